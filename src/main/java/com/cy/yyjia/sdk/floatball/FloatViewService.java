/*
 * A Service with no work of its own: binding returns a plain Binder, and destroyFloat just
 * forwards to FloatBall's empty dismissDialog.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 悬浮球服务（占位）
 */
public class FloatViewService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public void destroyFloat(Activity activity) {
        FloatBall.getInstance(activity).dismissDialog();
    }
}
