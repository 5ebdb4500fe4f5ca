// Stand-in for the Android support library's android.support.v4.app.FragmentManager: only the members
// this project calls. Hosts the stand-in fragments of one activity (or of one parent fragment);
// transactions run when committed.
package android.support.v4.app;

import android.view.ViewGroup;

public class FragmentManager {

    private final FragmentActivity mActivity;
    private final Fragment mParent;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    FragmentActivity getActivity() {
        return mParent != null ? mParent.getActivity() : mActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void addFragment(Fragment fragment, ViewGroup container) {
        fragment.performAdd(this, container);
    }
}
