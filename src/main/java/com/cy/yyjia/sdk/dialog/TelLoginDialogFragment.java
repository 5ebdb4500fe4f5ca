/*
 * A fragment inside LoginDialog that signs in with a phone number and an SMS code. configViews
 * wires the send-code and login buttons to the views in parentView. login() checks both inputs,
 * then shows a LoginLoadingDialog and hides the host dialog while HttpModel.phoneLogin runs. On
 * failure the loading dialog is dismissed and the host shown again, so the user is back at the
 * same inputs. On success the result goes to LoginActivity.loginSuccess with an empty password.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * 手机验证码登录
 */
public class TelLoginDialogFragment extends BaseFragment {
    private EditText etPhone, etCode;
    private LoginLoadingDialog loginLoadingDialog;
    /**
     * The host dialog; it is hidden rather than dismissed during the request, so the error path
     * can show it again.
     */
    private LoginDialog loginDialog;

    public TelLoginDialogFragment(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_tel_login");
    }

    @Override
    public void attachView() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        etPhone = parentView.findViewById(ResourceUtils.getIdById(mContext, "et_phone"));
        etCode = parentView.findViewById(ResourceUtils.getIdById(mContext, "et_code"));
        parentView.findViewById(ResourceUtils.getIdById(mContext, "btn_send_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendPhoneCode(mActivity, etPhone.getText().toString(), "yyj_sdk_login_input_phone", Constants.CODE_LOGIN);
            }
        });
        parentView.findViewById(ResourceUtils.getIdById(mContext, "btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(etPhone.getText().toString(), etCode.getText().toString());
            }
        });
    }

    private void login(final String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_phone"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_code"));
            return;
        }
        // A new loading dialog is made on each attempt and replaces the field, so the error
        // callback dismisses the one from the latest attempt.
        loginLoadingDialog = new LoginLoadingDialog(phone);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                // The switch-account action finishes the host activity first and then logs the SDK
                // out.
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // The loading dialog is shown before the host is hidden, so one of the two is on screen
        // throughout.
        loginDialog.getDialog().hide();
        HttpModel.phoneLogin(mActivity, phone, code, new CodeDataResult() {
            @Override
            public void onSuccess(String body) {
                // Phone login keeps no password, so an empty one is passed on; the loading dialog
                // is not dismissed in this file on success.
                LoginActivity.loginSuccess(mActivity, body, phone, "");
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoginActivity.loginError(mActivity, msg);
                loginLoadingDialog.dismissDialog();
                loginDialog.getDialog().show();
            }
        });
    }
}
