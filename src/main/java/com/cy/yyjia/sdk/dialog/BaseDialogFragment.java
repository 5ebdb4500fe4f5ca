/*
 * Gives subclasses a bare dialog window and a fixed setup order: inflate the layout, call
 * attachView, then initView with the inflated view.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base for support-v4 dialog fragments: no title, transparent background, not cancelable.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which DialogFragment does
        // later, so this call belongs here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back-key and outside-touch dismissal are turned off; closing needs an explicit dismiss.
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // getView() is still null during both hooks, so initView must use its view argument.
        attachView();
        initView(view);
        return view;
    }

    protected abstract int getLayoutResId();

    protected abstract void attachView();

    protected abstract void initView(View view);
}
