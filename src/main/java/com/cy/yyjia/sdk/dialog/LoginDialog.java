/*
 * Shows a tabbed login dialog: a ViewPager with four pages (quick login, phone login, password
 * login and quick register) linked to a SlidingTabLayout. initView first builds the title array,
 * because the adapter's getPageTitle reads it when the tab layout is attached. Then it creates the
 * pages in the same order, so page i pairs with title i. Tab backgrounds are kept by hand: the
 * selected tab has none, the first and last tabs get left and right end drawables, and the middle
 * tabs get a plain color.
 */
package com.cy.yyjia.sdk.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends BaseDialogFragment {
    private ViewPager viewPager;
    private SlidingTabLayout loginTablayout;
    private CustomViewpagerAdapter customViewpagerAdapter;
    /**
     * Pages and titles are only appended, in initView and initTitle; the list order sets the tab
     * order and must stay the same in both lists.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentActivity mActivity;
    private List<String> titleList = new ArrayList<>();
    private String[] titles;

    public LoginDialog() {

    }


    /**
     * Whatever is set here is replaced in attachView by the fragment's own activity.
     */
    public LoginDialog(FragmentActivity context) {
        mActivity = context;

    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getIdByLayout(getActivity(), "yyj_sdk_dialog_login_tap");
    }

    @Override
    protected void attachView() {
        mActivity = getActivity();
    }

    @Override
    protected void initView(View view) {
        initTitle();
        // The array must be filled before setViewPager below, which asks the adapter for page
        // titles by index.
        titles = titleList.toArray(new String[titleList.size()]);
        viewPager = view.findViewById(ResourceUtils.getIdById(mActivity, "yyjia_sdk_loginViewPage"));
        loginTablayout = view.findViewById(ResourceUtils.getIdById(mActivity, "yyjia_sdk_loginTablayout"));
        // Same order as the titles in initTitle: quick login, phone, password, register.
        fragmentList.add(new QuickLoginDialog());
        fragmentList.add(new TelLoginDialogFragment(this));
        fragmentList.add(new PasswordLoginDialogFragment(this));
        fragmentList.add(new QuickRegisterDialog());
        //添加viewpager页面
        customViewpagerAdapter = new CustomViewpagerAdapter(getChildFragmentManager(), fragmentList);

        viewPager.setAdapter(customViewpagerAdapter);
        loginTablayout.setViewPager(viewPager);
        // Tab 0 starts selected, so its background is left as the layout gives it; tabs 1 and 2
        // get the plain color and tab 3 gets the right-end drawable.
        loginTablayout.setCurrentTab(0);
        RelativeLayout relativeLayout = (RelativeLayout) loginTablayout.getTitleView(1).getParent();
        relativeLayout.setBackgroundResource(ResourceUtils.getIdByColor(mActivity, "yyj_sdk_tap_bg"));
        RelativeLayout relativeLayout2 = (RelativeLayout) loginTablayout.getTitleView(2).getParent();
        relativeLayout2.setBackgroundResource(ResourceUtils.getIdByColor(mActivity, "yyj_sdk_tap_bg"));
        RelativeLayout relativeLayout3 = (RelativeLayout) loginTablayout.getTitleView(3).getParent();
        relativeLayout3.setBackgroundResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_dialog_tap_bg_right"));
        loginTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The bound 4 matches the four pages added above. For example, selecting position
                // 2 gives tab 0 the left drawable, tab 1 the color, clears tab 2 and gives tab 3
                // the right drawable.
                for (int i = 0; i < 4; i++) {
                    if (i != position) {
                        RelativeLayout relativeLayout = (RelativeLayout) loginTablayout.getTitleView(i).getParent();
                        if (i == 0) {
                            relativeLayout.setBackgroundResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_dialog_tap_bg_left"));
                        } else if (i == 3) {
                            relativeLayout.setBackgroundResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_dialog_tap_bg_right"));
                        } else {
                            relativeLayout.setBackgroundResource(ResourceUtils.getIdByColor(mActivity, "yyj_sdk_tap_bg"));
                        }

                    } else {
                        RelativeLayout relativeLayout = (RelativeLayout) loginTablayout.getTitleView(i).getParent();
                        // Resource id 0 removes the background, which marks the tab as selected.
                        relativeLayout.setBackgroundResource(0);
                    }
                }

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Returns the fragment instances from the list it is given, so the pager shows the pages that
     * initView created.
     */
    public class CustomViewpagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public CustomViewpagerAdapter(FragmentManager fm, List<Fragment> fraglist) {
            super(fm);
            fragments = fraglist;
        }

        // 返回要显示的fragment
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // 返回fragment的页数
        @Override
        public int getCount() {
            return fragments.size();
        }

        // 返回要显示的tab title
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the titles array, which holds the same number of entries as the fragment
            // list.
            return titles[position];
        }
    }

    /**
     * Reads the four titles by string resource name in page order; it must run before the titles
     * array is built from titleList.
     */
    private List<String> initTitle() {
        titleList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_quicklogin"));
        titleList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_phonelogin"));
        titleList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_passwordlogin"));
        titleList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_reg"));

        return titleList;
    }
}
