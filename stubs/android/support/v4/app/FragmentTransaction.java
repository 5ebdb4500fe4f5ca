// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction: only the
// members this project calls. The operations run in order on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager mManager;
    private final List<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(final Fragment fragment, final String tag) {
        mOps.add(() -> mManager.addFragment(fragment, 0, tag));
        return this;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        mOps.add(() -> mManager.addFragment(fragment, containerViewId, null));
        return this;
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        mOps.add(() -> mManager.replaceFragment(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        mOps.add(() -> mManager.removeFragment(fragment));
        return this;
    }

    public int commit() {
        for (Runnable op : mOps) {
            op.run();
        }
        mOps.clear();
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
