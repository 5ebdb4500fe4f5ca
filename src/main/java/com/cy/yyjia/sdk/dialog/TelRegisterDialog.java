/*
 * Registers an account with a phone number, an SMS code and a password. Every clickable view uses
 * the dialog itself as listener. onClick tells them apart by comparing the view id with ids looked
 * up again by name. The back arrow and a successful registration both close the dialog and open
 * LoginActivity; the switch link replaces the dialog with CommonRegisterDialog, and the close icon
 * just dismisses it. On success the phone and password are saved through SPModel before
 * LoginActivity starts; this file sends no login request of its own.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * 手机号注册
 */
public class TelRegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read only when the send-code or register click runs, so the values are taken at click time.
     */
    private EditText etPhone, etCode, etPassword;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }

    @Override
    protected void initView(View root) {
        ImageView ivBack = root.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ImageView ivDismiss = root.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etPhone = root.findViewById(ResourceUtils.getIdById(mActivity, "et_phone"));
        etCode = root.findViewById(ResourceUtils.getIdById(mActivity, "et_code"));
        etPassword = root.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        Button btnRegister = root.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        TextView tvChangeAccount = root.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_account_register"));

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        root.findViewById(ResourceUtils.getIdById(mActivity, "tv_get_code")).setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvChangeAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click, so the names here must match those used in
        // initView; a view whose id matches none of them does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_change_account_register")) {
            dismissDialog();
            CommonRegisterDialog dialog = new CommonRegisterDialog();
            dialog.showDialog(mActivity);
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_get_code")) {
            // The phone goes to sendPhoneCode without any check here, with the phone prompt name
            // and CODE_REG.
            Utils.sendPhoneCode(mActivity, etPhone.getText().toString(), "yyj_sdk_login_input_phone", Constants.CODE_REG);
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_register")) {
            register();
        }
    }

    private void register() {
        // Phone and password are final locals, so the success callback saves exactly the values
        // that were sent, even if the fields change during the request.
        final String phone = etPhone.getText().toString();
        final String password = etPassword.getText().toString();
        // Checks run phone, code, then password (empty first, then validatePass) and stop at the
        // first failure with a single toast.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_phone"));
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_code"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));
            return;
        } else if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }

        LoadingDialog.startDialog(mActivity);
        HttpModel.register(mActivity, phone, password, etCode.getText().toString(), Constants.PHONE, "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                // Stored through SPModel before LoginActivity is started.
                SPModel.setUserName(mActivity, phone);
                SPModel.setPassword(mActivity, password);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                dismissDialog();
                LoadingDialog.stopDialog();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                // On error the dialog stays open with the inputs intact; only the loading dialog
                // is stopped.
                ToastUtils.showShortToast(mActivity, errorMsg);
                LoadingDialog.stopDialog();
            }
        });
    }
}
