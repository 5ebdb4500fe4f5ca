// Stand-in for the Android support library's android.support.v4.app.Fragment: only the members this
// project calls. A plain class, not a platform fragment: its FragmentManager attaches it, makes its
// view and starts it.
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentManager mManager;
    FragmentActivity mActivity;
    View mView;
    private FragmentManager mChildManager;

    public Fragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final Resources getResources() {
        // Detached, this throws NullPointerException, whereas the support library throws
        // IllegalStateException.
        return mActivity.getResources();
    }

    public View getView() {
        return mView;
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

    // Called by the manager: attach, make the view, put it into the container (if any), start.
    void performAdd(FragmentManager manager, ViewGroup container) {
        mManager = manager;
        mActivity = manager.getActivity();
        LayoutInflater inflater = LayoutInflater.from(container != null ? container.getContext() : mActivity);
        mView = onCreateView(inflater, container, null);
        if (mView != null && container != null) {
            container.addView(mView);
        }
        onStart();
    }

    void performRemove() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mManager = null;
        mActivity = null;
    }
}
