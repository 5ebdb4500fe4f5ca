/*
 * Shows a fixed-width exit prompt as a DialogFragment and, when the exit-game button is tapped,
 * closes the prompt, asks SdkCenter to exit the game and then reports success to the exit listener
 * SdkCenter holds. The cancel and OK buttons only close the prompt. Callers use show(Activity),
 * which keeps the activity and shows the dialog through that activity's fragment manager.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ConvertUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 退出对话框
 */
public class ExitDialog extends DialogFragment implements View.OnClickListener {
    private View tvCancel;
    private View tvOk;
    private View viewExitGame;

    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the activity set in show() with the one the fragment is attached to.
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_exit"), null);
        initView(view);
        // Removes the title bar from the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is styled here, after the dialog exists: transparent background, width 320 dp
        // converted to pixels for the device, height wrapping the content.
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(mActivity, "transparent"));
        getDialog().getWindow().setLayout(ConvertUtils.dp2px(mActivity, 320.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initView(View view) {
        tvCancel = view.findViewById(ResourceUtils.getIdById(getActivity(), "bnt_close"));
        tvOk = view.findViewById(ResourceUtils.getIdById(getActivity(), "btn_ok"));
        viewExitGame = view.findViewById(ResourceUtils.getIdById(getActivity(), "btn_exit_game"));
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        viewExitGame.setOnClickListener(this);
    }

    public void show(Activity activity) {
        this.mActivity = activity;
        // The instance's toString() serves as the fragment tag.
        super.show(mActivity.getFragmentManager(), this.toString());
    }

    public void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtils.getIdById(getActivity(), "bnt_close")) {
            dismissDialog();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "btn_ok")) {
            dismissDialog();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "btn_exit_game")) {
            dismissDialog();
            // exitGame runs before the listener is told of success, so the listener sees the state
            // after exitGame has returned.
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "dialog_logoutButton")) {
            dismissDialog();
            SdkManager.getInstance().logout();
        }
    }
}
