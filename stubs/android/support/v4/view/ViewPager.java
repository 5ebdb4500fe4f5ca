// Stand-in for the Android support library's android.support.v4.view.ViewPager: only the members this
// project calls. Shows the current page's fragment view, one page at a time, without swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches only the current page's fragment view; onPageScrolled and onPageScrollStateChanged are
 * never called here, unlike the support library ViewPager, which also keeps neighbouring pages and
 * reports scrolling.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private FragmentPagerAdapter mAdapter;
    private int mCurItem;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        mAdapter = adapter;
        mCurItem = 0;
        populate();
    }

    public FragmentPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || item == mCurItem) {
            return;
        }
        mCurItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void populate() {
        removeAllViews();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.instantiateItem(this, mCurItem);
        }
    }
}
