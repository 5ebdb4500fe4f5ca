// Stand-in for the Android support library's android.support.v4.app.FragmentManager: only the members
// this project calls. Hosts the stand-in fragments of one activity (or of one parent fragment, whose
// view holds the containers); transactions run when committed.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mFragments = new ArrayList<>();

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

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : mFragments) {
            if (tag != null && tag.equals(fragment.mTag)) {
                return fragment;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mFragments);
    }

    void addFragment(Fragment fragment, ViewGroup container, int containerId, String tag) {
        fragment.mTag = tag;
        fragment.mContainerId = containerId;
        mFragments.add(fragment);
        fragment.performAdd(this, container);
    }

    void addFragment(Fragment fragment, int containerId, String tag) {
        ViewGroup container = null;
        if (containerId != 0) {
            View root = mParent != null ? mParent.getView() : getActivity().getWindow().getDecorView();
            container = (ViewGroup) root.findViewById(containerId);
        }
        addFragment(fragment, container, containerId, tag);
    }

    void replaceFragment(int containerId, Fragment fragment) {
        for (Fragment old : getFragments()) {
            if (old.mContainerId == containerId) {
                removeFragment(old);
            }
        }
        addFragment(fragment, containerId, null);
    }

    void removeFragment(Fragment fragment) {
        if (mFragments.remove(fragment)) {
            fragment.performRemove();
        }
    }
}
