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
        mOps.add(() -> mManager.addFragment(fragment, null));
        return this;
    }

    public int commit() {
        // Runs now, whereas the library schedules commits.
        for (Runnable op : mOps) {
            op.run();
        }
        mOps.clear();
        return 0;
    }
}
