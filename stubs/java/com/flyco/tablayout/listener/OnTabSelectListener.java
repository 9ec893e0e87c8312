// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout tab listener): told when a tab is tapped, newly or again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
