/*
 * Hosts the five main tabs. Tab views are inflated from titles in order, and selectTab keeps their
 * selected state and the visible fragment in step by index. A fragment is added on its first
 * selection and is afterwards only hidden or shown. The activity listens on the app EventBus from
 * creation to destruction, and a type 3 event switches to the question-bank tab.
 */
package com.jallevo.app.qqk.app

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.TextView
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.course.CourseCenterFragment
import com.jallevo.app.qqk.message.RecommendFragment
import com.jallevo.app.qqk.question.ExerciseCenterFragment
import com.jallevo.app.qqk.welfare.WelfareFragment
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: 课程, 题库, 福利, 消息 and 我的 tabs; AppEvent 3 selects 题库.
 */
class MainActivity : BaseActivity() {

    private val titles = arrayOf("课程", "题库", "福利", "消息", "我的")
    /**
     * Same order as titles; index 1 is the question-bank fragment that AppEvent 3 selects.
     */
    private val fragments: Array<Fragment> = arrayOf(CourseCenterFragment(), ExerciseCenterFragment.newInstance("TYPE_CHAPTER"),
            WelfareFragment(), RecommendFragment(), MineFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        titles.forEachIndexed { index, title ->
            layoutInflater.inflate(R.layout.item_main_tab, main_tabs, false).let {
                (it as TextView).text = title
                it.setOnClickListener { selectTab(index) }
                main_tabs.addView(it)
            }
        }
        selectTab(0)
        EventBus.register(this)
    }

    private fun selectTab(index: Int) {
        // Child i of main_tabs is the tab for titles[i], because onCreate adds them in that order.
        for (i in titles.indices) main_tabs.getChildAt(i).isSelected = i == index
        // Hidden, not replaced: loads still pending find their views.
        val shown = fragments[index]
        val transaction = supportFragmentManager.beginTransaction()
        fragments.filter { it.isAdded && it != shown }.forEach { transaction.hide(it) }
        (if (shown.isAdded) transaction.show(shown) else transaction.add(R.id.main_container, shown)).commitNow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent<Any?>) {
        if (event.type == 3) selectTab(1)
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        super.onDestroy()
    }
}
