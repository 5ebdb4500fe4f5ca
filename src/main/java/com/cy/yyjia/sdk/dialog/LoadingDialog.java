/*
 * Keeps at most one progress dialog in a static field: starting a new one dismisses the previous,
 * and stopping clears the field.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * One shared progress dialog; stopDialog() is safe when none is showing.
 */
public class LoadingDialog {

    private static ProgressDialog mDialog;

    public static void startDialog(Context context) {
        // For a start with context A then one with B, A's dialog is dismissed before B's shows.
        stopDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(ResourceUtils.getStringByString(context, "yyj_sdk_login_loading"));
        mDialog.show();
    }

    public static void stopDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
