/*
 * Abstract DialogFragment base that subclasses supply with a layout name and an initView hook.
 * onCreateView inflates the named layout, then calls initView. It also drops the title bar and
 * installs a key listener that calls onKeyDown on fast repeats. onResume makes the dialog
 * non-cancelable with a transparent, undimmed window. The dialog can be shown through an Activity
 * or a FragmentManager.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public abstract class BaseDialog extends DialogFragment {

    protected Activity mActivity;
    /**
     * Time of the last recorded key event. It starts at 0, so the first event only records a time.
     */
    private long mKeyDownTime = 0l;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // Passing a null parent means the root's own layout_ attributes are ignored.
        View root = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(root);
        // Requesting no title must happen before the dialog's content is set, which DialogFragment
        // does after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // A second key event within 500 ms is treated as a key press
                if (System.currentTimeMillis() - mKeyDownTime > 500l) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    // mKeyDownTime is not updated here. Events at 0, 300 and 450 ms therefore all
                    // compare against 0, so the second and third both call onKeyDown.
                    onKeyDown();
                }
                // Returning false lets the dialog's normal key handling continue.
                return false;
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps do not close it, so only dismissDialog or dismiss does.
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With dimAmount 0 the dim flag stays set, but nothing behind the dialog is darkened.
        layoutParams.dimAmount = 0.0f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    public void showDialog(Activity activity) {
        // commitAllowingStateLoss avoids the exception that commit throws after the activity has
        // saved its state, but the add can be lost on restore. The toString tag differs for each
        // instance.
        activity.getFragmentManager().beginTransaction()
                .add(this, this.toString()).commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fm) {
        show(fm, this.toString());
    }

    public void dismissDialog() {
        // getDialog() is null before the fragment creates its dialog, so the check avoids
        // dismissing too early.
        if (getDialog() != null) {
            dismiss();
        }
    }

    protected abstract String inflateLayoutName();

    protected abstract void initView(View root);

    /**
     * Empty hook that subclasses override to react to the fast repeat detected in onKey.
     */
    public void onKeyDown() {
    }
}
