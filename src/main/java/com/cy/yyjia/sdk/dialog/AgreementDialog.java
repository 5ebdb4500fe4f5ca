/*
 * Shows the agreement prompt, with the layout and texts resolved by name through ResourceUtils.
 * Tapping the agreement text opens WebViewActivity with a title and the config's agreement URL.
 * "No" dismisses, exits the game and reports onSuccess to the exit listener. "Agree" dismisses and
 * calls SdkCenter.Agree().
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * Agreement prompt. Show it with show(Activity). This class's own mActivity hides the BaseDialog
 * field; initView sets it from the hosting activity, and onClick reads it.
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView tvAgreement;
    private TextView tvNo;
    private TextView tvAgree;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View root) {
        // BaseDialog.onCreateView calls initView, so this overwrites the activity stored by show()
        // with the one now hosting the fragment.
        mActivity = getActivity();
        tvAgreement = root.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agreement"));
        tvNo = root.findViewById(ResourceUtils.getIdById(getActivity(), "tv_no"));
        tvAgree = root.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agree"));
        // Html.fromHtml renders the markup in the string resource instead of showing raw tags.
        tvAgreement.setText(Html.fromHtml(ResourceUtils.getStringByString(mActivity, "yyj_sdk_agreement_tip")));
        tvAgreement.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_agreement";
    }

    public void show(Activity activity) {
        mActivity = activity;
        this.showDialog(activity);
    }

    @Override
    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The ids are looked up by resource name on each click because they are resolved at run
        // time, not from R constants.
        if (v.getId() == ResourceUtils.getIdById(getActivity(), "tv_agreement")) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
            intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtils.getIdById(getActivity(), "tv_no")) {
            dismissDialog();
            // Dismisses first, then asks SdkCenter to exit and tells the exit listener.
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (v.getId() == ResourceUtils.getIdById(getActivity(), "tv_agree")) {
            dismissDialog();
            SdkCenter.getInstance().Agree();
        }
    }
}
