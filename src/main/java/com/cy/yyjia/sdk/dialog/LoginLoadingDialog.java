/*
 * Shows the given user name while a login runs, with a switch button that closes this dialog and
 * then hands control to SwitchAccountListener.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * Shown while an account logs in; offers to switch to another account.
 */
public class LoginLoadingDialog extends BaseDialog {

    private String userName;
    private SwitchAccountListener switchAccountListener;

    public LoginLoadingDialog(String userName) {
        this.userName = userName;
    }

    public void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    protected void initView(View root) {
        TextView tvUserName = root.findViewById(ResourceUtils.getIdById(mActivity, "tv_user_name"));
        tvUserName.setText(userName);
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Called without a null check, so the listener must be set before the button is
                // tapped; it runs after the dismiss.
                switchAccountListener.switchAccount();
            }
        });
    }

    public interface SwitchAccountListener {
        void switchAccount();
    }
}
