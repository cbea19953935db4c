/*
 * Empty class with no fields or methods.
 */
package com.fenrolor.adsp.ability.approval.common.util;

public class ProjectUtil {
}
