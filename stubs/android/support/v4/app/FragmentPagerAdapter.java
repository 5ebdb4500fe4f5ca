// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter: only the
// members this project calls. Its pages are fragments hosted by the given FragmentManager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager mManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    // Called by ViewPager: puts the page's fragment view into the pager, creating the fragment the
    // first time.
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs every time, whereas the library reuses tagged fragments.
        Fragment fragment = getItem(position);
        if (!fragment.isAdded()) {
            mManager.addFragment(fragment, container);
        } else if (fragment.getView() != null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }
}
