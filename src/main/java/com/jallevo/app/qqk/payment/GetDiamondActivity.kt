/*
 * Hosts three diamond task tabs and a buy button, and keeps the displayed diamond balance current.
 * The balance is fetched again from the profile service on every resume and whenever an EventBus
 * message with the matching code arrives. The session cache is updated before the label reads from
 * it. Event bus registration spans onCreate to onDestroy.
 */
package com.jallevo.app.qqk.payment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.jallevo.app.qqk.app.EventBus as EventBusManager
import com.jallevo.app.qqk.app.AppEvent as MessageEvent
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient.AdClickApi
import com.jallevo.app.qqk.network.ApiClient.ProfileUpdater
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_get_diamond.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GetDiamondActivity : BaseActivity() {


    companion object {
        const val TAG = "GetDiamondActivity"
    }

    private val fragments = ArrayList<Fragment>()
    private val titles = arrayOf("每日任务", "新手任务", "进阶任务")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_diamond)
        EventBusManager.register(this)
        initView()
    }

    private fun initView() {
        toolbar_back.setOnClickListener {
            finish()
        }
        toolbar_title.setText(R.string.label_make_diamond)
        iv_right.setImageResource(R.drawable.diamond_help)
        iv_right.visibility = View.VISIBLE
        iv_right.setOnClickListener {
            WebActivity.start(this@GetDiamondActivity, "https://m.diamond-help.example/special/explain.html")
        }
        // Fragment indices 0 to 2 are added in the same order as titles, so each tab label pairs
        // with its task list.
        fragments.add(DiamondTaskFragment.newInstance(0))
        fragments.add(DiamondTaskFragment.newInstance(1))
        fragments.add(DiamondTaskFragment.newInstance(2))
        tab_layout.setViewPager(vp, titles, this, fragments)
        diamond_buy.setOnClickListener {
            startActivity(Intent(this@GetDiamondActivity, BuyDiamondActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        // Both ad requests fire on every start with empty callbacks, so their responses are not
        // used here.
        AdClickApi.requestForUser(UserSession.getUserId()) { }
        AdClickApi.request { }
    }

    override fun onResume() {
        super.onResume()
        updateDiamonds()
    }

    /**
     * MAIN thread mode lets this handler update views through updateDiamonds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: MessageEvent<Int>) {
        // refresh the balance on event code 35
        if (event.type == 35) {
            updateDiamonds()
        }
    }

    private fun updateDiamonds() {
        //更新钻石数
        ProfileUpdater.fetchUserInfo {
            // Saving first matters because the label reads the balance back from UserSession
            // rather than from the fetched object.
            UserSession.saveUserInfo(it)
            tv_diamond_total.text = UserSession.getDiamondCount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate so the destroyed activity stops receiving events.
        EventBusManager.unregister(this)
    }
}
