// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout tab data): a tab's title and its selected and unselected icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
