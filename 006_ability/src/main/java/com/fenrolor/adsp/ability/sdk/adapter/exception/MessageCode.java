/*
 * Lists message codes as bare constants with no fields or behavior.
 */
package com.fenrolor.adsp.ability.sdk.adapter.exception;

public enum MessageCode {
    E9001,

    E9002,

    E1001,

    W8001,

    E9003,

    E0001,

    E0000
}
