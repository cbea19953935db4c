/*
 * Lists the front-end app kinds, each pairing a type code string with a Chinese display name, read
 * through Lombok getters.
 */
package com.fenrolor.adsp.sdk.project.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FrontAppType {
    PC_ADMIN("PC-ADMIN","PC端应用"),
    WX_MINI_PROGRAM("WX_MINI_PROGRAM","微信小程序"),
    ANDROID_APP("ANDROID-APP","安卓APP"),

    PC("PC","PC端应用"),
    MOBILE_APP("MOBILE-APP","移动端应用");

    /**
     * The code compared with stored type codes, e.g. "MOBILE-APP", not the constant name.
     */
    private final String type;
    private final String name;
}
