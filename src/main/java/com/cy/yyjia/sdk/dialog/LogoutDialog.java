/*
 * Shows the exit confirmation dialog with three buttons. Confirm logs out through SdkManager,
 * cancel only closes the dialog, and change closes it and then calls changeSmallAccount on the
 * registered listener. setChangeAccountListener must be called before the change button is
 * pressed, because the field is used without a check.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ConvertUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 显示退出的对话框
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {

    private Button btnOK, btnCancel, btnChange;
    private ChangeAccountListener changeAccountListener;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_logout";
    }

    @Override
    protected void initView(View parentView) {
        btnOK = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        btnCancel = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnChange = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume: the window gets a transparent background and a fixed 320 dp
        // width converted to pixels, with height wrapping the content.
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(mActivity, "transparent"));//设置dialog背景为透明
        // 设置宽高
        getDialog().getWindow().setLayout(ConvertUtils.dp2px(mActivity, 320),
                  ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdById(mActivity, "btn_ok")) {
            dismissDialog();
            SdkManager.getInstance().logout();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_cancel")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_change")) {
            dismissDialog();
            changeAccountListener.changeSmallAccount();
        }
    }

    public void setChangeAccountListener(ChangeAccountListener listener) {
        this.changeAccountListener = listener;
    }

}
