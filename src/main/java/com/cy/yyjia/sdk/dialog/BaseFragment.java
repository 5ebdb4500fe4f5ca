/*
 * Template for login pages: onCreateView sets the activity references, inflates the layout, then
 * runs attachView, initDatas and configViews in that order.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the login pages. mContext and mActivity are set before getLayoutResId() is called.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected FragmentActivity mActivity;
    protected View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = mActivity;
        // Assigned before the hooks so they can find child views through it while getView() is
        // still null.
        parentView = inflater.inflate(getLayoutResId(), container, false);
        attachView();
        initDatas();
        configViews();
        return parentView;
    }

    public abstract int getLayoutResId();

    public abstract void attachView();

    public abstract void initDatas();

    public abstract void configViews();
}
