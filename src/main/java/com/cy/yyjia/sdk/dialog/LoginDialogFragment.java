/*
 * Fragment form of the login screen: it supplies the same login layout name as LoginDialogBak,
 * while its lifecycle hooks and click handler are empty.
 */
package com.cy.yyjia.sdk.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 用户登录
 */
public class LoginDialogFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity mActivity;

    @Override
    public void configViews() {

    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {

    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_login");
    }

    @Override
    public void onClick(View v) {

    }

}
