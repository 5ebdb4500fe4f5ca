// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener: only the members this
// project calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
