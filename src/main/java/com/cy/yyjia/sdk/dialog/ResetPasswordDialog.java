/*
 * Resets a password in two steps. A send-code button asks Utils.sendPhoneCode for a lost-password
 * code to the typed contact. A submit button then checks the three inputs in order and calls
 * HttpModel.resetPassword. The fields are found once in initView but read at click time, so each
 * request uses what is typed at that moment. A loading dialog covers the request and is stopped on
 * both outcomes; the dialog closes only on success, so after an error the inputs stay for a retry.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * 找回密码：向手机号或邮箱发送验证码，再设置新密码
 */
public class ResetPasswordDialog extends BaseDialog {

    private EditText etPhone, etCode, etPassword;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }

    @Override
    protected void initView(View root) {
        etPhone = root.findViewById(ResourceUtils.getIdById(mActivity, "et_phone"));
        etCode = root.findViewById(ResourceUtils.getIdById(mActivity, "et_code"));
        etPassword = root.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        root.findViewById(ResourceUtils.getIdById(mActivity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact goes out without any check here. The constant sets this send apart
                // from the login and register screens, which pass CODE_LOGIN and CODE_REG.
                Utils.sendPhoneCode(mActivity, etPhone.getText().toString(), "yyj_sdk_login_input_contact", Constants.CODE_LOSTPASSWD);
            }
        });
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order contact, code, password and stop at the first failure
                // with one toast; for example, an empty code plus a bad password reports only the
                // code.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_contact"));
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_code"));
                    return;
                }
                // An empty password has no message of its own: it reaches this single check, so
                // empty and invalid passwords get the same tip.
                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // The fixed "86" argument is sent with every reset, whatever contact was typed.
                HttpModel.resetPassword(mActivity, "86", etPhone.getText().toString(), etPassword.getText().toString(),
                        etCode.getText().toString(), new CodeMsgResult() {
                            @Override
                            public void onSuccess(String msg) {
                                LoadingDialog.stopDialog();
                                // On success the server's message is not shown; a local string is
                                // used instead, while errors below show the server's message as
                                // is.
                                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_reset_success"));
                                dismissDialog();
                            }

                            @Override
                            public void onError(int code, String msg, Exception e) {
                                LoadingDialog.stopDialog();
                                ToastUtils.showShortToast(mActivity, msg);
                            }
                        });
            }
        });
    }
}
