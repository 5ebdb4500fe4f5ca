/*
 * Detects HarmonyOS by calling a static brand getter through reflection; any failure, such as the
 * class being absent, counts as not HarmonyOS.
 */
package com.cy.yyjia.sdk.utils;

public class SystemUtils {

    // HarmonyOS: com.huawei.system.BuildEx.getOsBrand() returns "harmony"
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equals(brand);
        } catch (Throwable e) {
            return false;
        }
    }
}
