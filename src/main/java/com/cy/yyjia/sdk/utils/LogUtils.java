/*
 * Writes logcat messages under one fixed tag, but only while either static switch is true;
 * otherwise D and E drop the message.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yyj_sdk";
    // showBack: manifest "debug_logcat" == 1; sDebug: SdkManager.setDebug
    public static boolean showBack = false;
    public static boolean sDebug = false;

    public static void D(String msg) {
        if (showBack || sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void E(String msg) {
        if (showBack || sDebug) {
            Log.e(TAG, msg);
        }
    }
}
