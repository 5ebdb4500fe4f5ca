// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout: only the members this project calls.
// One equal-width tab per page of the ViewPager, titled from the adapter's getPageTitle; each tab is a
// TextView inside a RelativeLayout padded on either side. The selected tab's title is dark and bold,
// the others grey.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Builds one tab per ViewPager page and selects pages on click. In this stub the 14sp size, the
 * grey and dark colours and the bold selected title are fixed and no indicator is drawn, while
 * FlycoTabLayout takes these from its XML attributes and draws an indicator.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager mViewPager;
    private OnTabSelectListener mListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        removeAllViews();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(vp.getAdapter().getPageTitle(i));
            title.setTextSize(14);
            title.setGravity(Gravity.CENTER);
            RelativeLayout tab = new RelativeLayout(getContext());
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tab.addView(title, lp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateTabStyles();
    }

    public void setCurrentTab(int currentTab) {
        mViewPager.setCurrentItem(currentTab);
    }

    public TextView getTitleView(int tab) {
        return (TextView) ((RelativeLayout) getChildAt(tab)).getChildAt(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == mViewPager.getCurrentItem();
            getTitleView(i).setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#888888"));
            getTitleView(i).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
