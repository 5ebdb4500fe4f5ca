/*
 * Lets the logged-in user bind a phone: one button requests a verification code, another sends
 * phone, code and the stored uid to the server, and a third closes. Both server actions need a
 * non-empty phone. On bind success the phone-bound flag is saved for the current user name and the
 * dialog closes; a failure only shows the server message and leaves the dialog open for another
 * try.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * 绑定手机号
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

    // 国内手机区号
    private static final String AREA = "86";
    private EditText etPhone, etCode;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }

    @Override
    protected void initView(View root) {
        etPhone = root.findViewById(ResourceUtils.getIdById(mActivity, "et_phone"));
        etCode = root.findViewById(ResourceUtils.getIdById(mActivity, "et_code"));
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code")).setOnClickListener(this);
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_bind")).setOnClickListener(this);
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Button ids are resolved by name on each click and compared with the clicked view's id.
        int id = view.getId();
        String phone = etPhone.getText().toString().trim();
        // Close is checked before the phone test so the dialog can be closed with the field empty.
        if (id == ResourceUtils.getIdById(mActivity, "btn_close")) {
            dismissDialog();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_phone"));
            return;
        }
        if (id == ResourceUtils.getIdById(mActivity, "btn_send_code")) {
            // Requests the code with the registration code type from Constants.
            Utils.sendPhoneCode(mActivity, phone, "yyj_sdk_login_input_phone", Constants.CODE_REG);
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_bind")) {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_input_code"));
                return;
            }
            LoadingDialog.startDialog(mActivity);
            // The area code is fixed to 86 for every bind; the trailing 0 is passed as given.
            HttpModel.bindingPhone(mActivity, SPModel.getUid(mActivity), phone, AREA, code, "0", new CodeMsgResult() {
                @Override
                public void onSuccess(String message) {
                    LoadingDialog.stopDialog();
                    // Stored under the current user name, the same key loginSuccess uses for this
                    // flag, so the value follows that account.
                    SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_bind_phone_success"));
                    dismissDialog();
                }

                @Override
                public void onError(int code, String message, Exception e) {
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, message);
                }
            });
        }
    }
}
