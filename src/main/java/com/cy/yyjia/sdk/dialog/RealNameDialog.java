/*
 * Shows a real-name verification dialog that sends the entered name and ID number for the stored
 * uid. On success it saves the verified flag, name, ID number and age under the current account,
 * then closes. A close icon appears only when the config's bind-authentication value is "tips".
 * The change-account button logs out through SdkManager and dismisses the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.UserInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class RealNameDialog extends BaseDialog {


    private EditText etUserName;
    private EditText etIdCardNum;
    private Button btnSubmit;
    private ImageView ivDismiss;

    @Override
    protected void initView(View v) {
        etUserName = v.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etIdCardNum = v.findViewById(ResourceUtils.getIdById(mActivity, "et_id_num"));
        btnSubmit = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit"));
        ivDismiss = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        // equals is called on the config value itself, so that value must be non-null here;
        // INVISIBLE hides the icon but keeps its layout space.
        if (SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("tips")) {
            ivDismiss.setVisibility(View.VISIBLE);

        } else {
            ivDismiss.setVisibility(View.INVISIBLE);

        }
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked locally; whether the name and ID are valid is decided
                // by the verify request.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_name"));
                    return;
                }
                if (TextUtils.isEmpty(etIdCardNum.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_id_card"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // Verification is sent for the uid that SPModel holds from login.
                HttpModel.realNameVerify(mActivity, SPModel.getUid(mActivity), etUserName.getText().toString(), etIdCardNum.getText().toString(), new CodeDataResult() {
                    @Override
                    public void onSuccess(String string) {

                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_verify_successful"));
                        // The response is mapped to UserInfo, and its name, ID and age are stored
                        // under the current user name next to the verified flag.
                        UserInfo userInfo = JsonUtils.GsonToBean(string, UserInfo.class);
                        SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                        SPModel.setRealName(mActivity, userInfo.getRealName(), SPModel.getUserName(mActivity));
                        SPModel.setIDCard(mActivity, userInfo.getIdCard(), SPModel.getUserName(mActivity));
                        SPModel.setAge(mActivity, userInfo.getAge(), SPModel.getUserName(mActivity));
                        dismissDialog();

                    }

                    @Override
                    public void onError(int status, String msg, Exception e) {
                        // On failure the dialog stays open and shows the server message.
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
        v.findViewById(ResourceUtils.getIdById(mActivity, "btn_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out comes before the dismissal, so the dialog closes only once the
                // session is cleared.
                SdkManager.getInstance().logout();
                dismissDialog();

            }
        });
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_realname";
    }
}
