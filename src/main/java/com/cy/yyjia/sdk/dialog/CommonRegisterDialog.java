/*
 * Collects an account name, a password and a repeated password, checks them in a fixed order, and
 * then sends an account registration request through HttpModel behind a loading dialog. If the
 * request succeeds, it saves the name and password through SPModel, closes itself and opens
 * LoginActivity. If it fails, it shows the error message and stays open. Other controls switch to
 * TelRegisterDialog, open the agreement or privacy page in WebViewActivity, toggle the agreement
 * flag that gates registration, or save a picture of the form panel to the gallery.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class CommonRegisterDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivDismiss;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnRegister;
    private Button btnSaveScreen;
    private LinearLayout llPanel;

    private TextView tvChangeTel;

    private ImageView ivAgree;
    private TextView tvAgreement, tvPrivacy;

    /**
     * Starts false, so registration is refused until the agreement icon has been tapped once; each
     * tap flips the flag and swaps the icon to match.
     */
    private boolean isChecked;


    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_common_register";
    }

    @Override
    protected void initView(View viewGroup) {
        // Views are looked up by resource name at runtime through ResourceUtils, so each name here
        // must match an id in the yyj_sdk_dialog_common_register layout.
        ivBack = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etUsername = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etConfirmPassword = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "et_repeat_password"));
        btnRegister = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_tel_register"));
        ivAgree = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = viewGroup.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));

        // Only these two icons go through the class-level onClick; every other control gets its
        // own listener below.
        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);

        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so only the phone registration dialog is left on
                // screen.
                dismissDialog();
                TelRegisterDialog dialog = new TelRegisterDialog();
                dialog.showDialog(mActivity);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure and show one toast, in this order: name,
                // password empty, password format, confirmation empty, confirmation format,
                // agreement, match. For example, with valid fields, the box unticked and different
                // passwords, the user sees only the agreement toast.
                if (!Utils.validateUsername(etUsername.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                //验证密码
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));
                    return;
                } else if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_confirm_new_password"));
                    return;
                } else if (!Utils.validatePass(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_different"));
                    return;
                }

                // Both callbacks below close this loading dialog.
                LoadingDialog.startDialog(mActivity);
                HttpModel.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_ACCOUNT, "", "", new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        // The name and password are read from the fields again when the response
                        // arrives, not when the request is sent, so the saved values are whatever
                        // the fields hold at that moment.
                        SPModel.setUserName(mActivity, etUsername.getText().toString());
                        SPModel.setPassword(mActivity, etPassword.getText().toString());
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                        // The dialog is closed before LoginActivity starts, which is the same
                        // destination the back icon leads to.
                        dismissDialog();
                        LoadingDialog.stopDialog();
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Exception e) {
                        // Only the server's message is shown; the dialog stays open with the input
                        // kept, so the user can tap register again.
                        ToastUtils.showShortToast(mActivity, errorMsg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }

            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                // The URL comes from the configuration held by SdkManager, read at the moment of
                // the tap.
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the registration panel is captured, not the whole dialog; the success toast
                // follows the save call without checking any result from it.
                Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity, bitmap);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name again on each click and compared with the tapped view's id.
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
