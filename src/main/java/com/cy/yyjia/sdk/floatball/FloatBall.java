/*
 * A lazily made, synchronized singleton with no views: getInstance ignores its Activity argument
 * and dismissDialog does nothing, so callers get a working no-op.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;

/**
 * 悬浮球（占位）：本工程不显示悬浮球，只保留调用方用到的入口
 */
public class FloatBall {

    private static FloatBall sInstance;

    private FloatBall() {
    }

    public static synchronized FloatBall getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatBall();
        }
        return sInstance;
    }

    /** 关闭悬浮球弹出的菜单；没有悬浮球，故无事可做 */
    public void dismissDialog() {
    }
}
