package com.jallevo.app.qqk.course

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One tab of a CommonTabLayout: its title and the icons shown when it is selected or not.
 */
class TabEntity(val title: String, val selectedIcon: Int, val unselectedIcon: Int) : CustomTabEntity {

    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unselectedIcon
}
