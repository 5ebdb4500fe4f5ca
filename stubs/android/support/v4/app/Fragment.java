// Stand-in for the Android support library's android.support.v4.app.Fragment: only the members this
// project calls. A plain class, not a platform fragment: its FragmentManager attaches it and makes the
// lifecycle calls in order.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentManager mManager;
    FragmentActivity mActivity;
    View mView;
    String mTag;
    int mContainerId;
    private FragmentManager mChildManager;

    public Fragment() {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return mView;
    }

    public final FragmentManager getFragmentManager() {
        return mManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildManager == null) {
            mChildManager = new FragmentManager(null, this);
        }
        return mChildManager;
    }

    public final boolean isAdded() {
        return mManager != null;
    }

    // Called by the manager: attach, create, and put the view into the container (if any).
    void performAdd(FragmentManager manager, ViewGroup container) {
        mManager = manager;
        mActivity = manager.getActivity();
        onAttach(mActivity);
        onCreate(null);
        LayoutInflater inflater = LayoutInflater.from(container != null ? container.getContext() : mActivity);
        mView = onCreateView(inflater, container, null);
        if (mView != null) {
            onViewCreated(mView, null);
            if (container != null) {
                container.addView(mView);
            }
        }
        onActivityCreated(null);
        onStart();
        onResume();
    }

    void performRemove() {
        onPause();
        onStop();
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        onDestroyView();
        mView = null;
        onDestroy();
        onDetach();
        mManager = null;
        mActivity = null;
    }
}
