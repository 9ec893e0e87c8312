/*
 * Runs a splash screen that loads a splash image, fetches one pending ad, and then either shows
 * that ad with a skip countdown or moves straight on. All timing goes through one Handler on the
 * activity's thread. MSG_LOAD_AD, sent 3 seconds after onResume, chooses between the ad and
 * MSG_NEXT_STEP. MSG_UPDATE_TIMER ticks once a second until it reaches zero, unless the ad is
 * opened or the splash pauses (onPause drops every queued message). MSG_NEXT_STEP routes
 * to MainActivity, ExamGoalActivity or EntryActivity depending on login and exam-goal state.
 * pendingAd is filled by an asynchronous callback, so the ad only appears if that callback ran
 * before MSG_LOAD_AD. Every path into MainActivity calls setTags first, and every exit finishes
 * this activity.
 */
package com.jallevo.app.qqk.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.course.AllCourseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PublicLiveCourseActivity
import com.jallevo.app.qqk.question.vip.VipExamActivity as ExPaperActivity
import com.jallevo.app.qqk.user.ExamGoalActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.user.LoginActivity as EntryActivity
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.welfare.AdsActivityResponse
import com.jallevo.app.qqk.welfare.ExamSignUpActivity
import com.solmevan.village.huawei.R
import com.xf.pushsdk.PushSdk
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {

    companion object {
        const val TAG = "WelcomeActivity"
        /**
         * Message "what" codes for the handler below; they must stay distinct, because the
         * callback dispatches on them alone.
         */
        private const val MSG_NEXT_STEP = 0
        private const val MSG_LOAD_AD = 1
        private const val MSG_UPDATE_TIMER = 2
    }

    // Holds the first result of loadPendingAds. It stays null if the list was empty or the request
    // has not returned yet, and in that case showAdImage skips the ad.
    private var pendingAd: AdsActivityResponse? = null
    // Handler is built without an explicit Looper, so it binds to the thread constructing the
    // activity. Its messages therefore run on the same thread as the view code they touch.
    private val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            MSG_NEXT_STEP -> {
                // A logged-in user without an exam goal is sent to pick one first, with a target
                // extra telling that screen to continue to the main screen afterwards.
                if (UserHelper.isLoggedIn()) {
                    if (UserHelper.hasExamGoal()) {
                        setTags()
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        val intent = Intent(this, ExamGoalActivity::class.java)
                        intent.putExtra("KEY_TARGET", "TARGET_MAIN")
                        startActivity(intent)
                    }
                } else {
                    startActivity(Intent(this, EntryActivity::class.java))
                }
                // The splash finishes on every branch, so Back from the next screen does not
                // return here.
                finish()
                true
            }
            MSG_LOAD_AD -> {
                showAdImage()
                true
            }
            MSG_UPDATE_TIMER -> {
                updateJumpTimer(msg.arg1, msg.arg2)
                true
            }
            else -> false
        }
    })

    // Builds one tag set from the user type and adds the matching PushSdk tag. Unlisted types get
    // no type tag, but they still receive the build tag and are sent to JPush.
    private fun setTags() {
        val tags = HashSet<String>()
        when (UserHelper.getUserType()) {
            "3" -> {
                tags.add("xiangcun")
                PushSdk.pushManager().addTag(this, "xiangcun")
            }
            "4" -> {
                tags.add("linchuang")
                PushSdk.pushManager().addTag(this, "linchuang")
            }
            "6" -> {
                tags.add("zhyaoshi")
                PushSdk.pushManager().addTag(this, "zhyaoshi")
            }
            "7" -> {
                tags.add("xyaoshi")
                PushSdk.pushManager().addTag(this, "xyaoshi")
            }
            "8" -> {
                tags.add("zhongyi")
                PushSdk.pushManager().addTag(this, "zhongyi")
            }
            "9" -> {
                tags.add("zhongxiyi")
                PushSdk.pushManager().addTag(this, "zhongxiyi")
            }
            "12" -> {
                tags.add("hushi")
                PushSdk.pushManager().addTag(this, "hushi")
            }
        }
        if (!ToastHelper.isDebug(this)) {
            tags.add("release")
        } else {
            tags.add("debug")
        }
        // The user type doubles as the JPush sequence number. Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        JPushInterface.setTags(this, Integer.parseInt(UserHelper.getUserType()), tags)
        ApiClient.AdClickApi.report("login") {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // Replaces the layout's image with the first splash ad once it arrives. An empty list
        // keeps the default image.
        ApiClient.WelfareApi.getAds("1", "1", "1", "") { response ->
            if (response.isNotEmpty()) {
                val imageView: ImageView = tv_splash
                ImageLoader.load(imageView, response[0].imageUrl)
            }
        }
        ApiClient.WelfareApi.loadPendingAds { response ->
            if (response.isNotEmpty()) {
                pendingAd = response[0]
            }
        }

        // Connects to HMSAgent only in run mode "1". On result code 0 it requests an update check
        // and a push token, both with empty handlers.
        if (ToastHelper.getChannel() == "1") {
            HMSAgent.connect(this, object : ConnectHandler {
                override fun onConnect(resultCode: Int) {

                    Log.e(TAG, "-----connect------------->$resultCode")
                    if (resultCode == 0) {
                        HMSAgent.checkUpdate(this@WelcomeActivity, CheckUpdateHandler { })
                        HMSAgent.Push.getToken(GetTokenHandler { })
                    }
                }
            })
        }
        // Each launch resets the stored user type to "3", so setTags later uses that value unless
        // something else changes it in between.
        initPayAppType()
        Log.e(TAG, "-- 手机设备---->"+Build.MANUFACTURER)
    }

    private fun initPayAppType() {
        UserHelper.setUserType("3")
    }

    override fun onResume() {
        super.onResume()
        // Gives the two ad requests 3 seconds to return before deciding what to show.
        handler.sendEmptyMessageDelayed(MSG_LOAD_AD, 3000)
    }

    // onResume starts the wait again, so a splash that is left or paused drops what it queued.
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    private fun showAdImage() {
        // The ad is shown only to users who would otherwise go straight to MainActivity. Everyone
        // else goes through the normal routing.
        if (UserHelper.isLoggedIn() && UserHelper.hasExamGoal() && pendingAd != null) {
            val imageView: ImageView = tv_splash
            ImageLoader.load(imageView, pendingAd!!.imageUrl)
            // Copies pendingAd into a local value so the click listener keeps this ad even if the
            // field changes later.
            val ad = pendingAd!!
            // Opening the ad stops the countdown, so the main screen does not open on top of it.
            imageView.setOnClickListener { handler.removeMessages(MSG_UPDATE_TIMER); onAdClick(ad) }
            val timeTextView: TextView = welcome_jump
            timeTextView.visibility = View.VISIBLE
            timeTextView.setOnClickListener {
                // Drops the pending countdown tick, so the timer cannot start MainActivity a
                // second time after the skip.
                handler.removeMessages(MSG_UPDATE_TIMER)
                setTags()
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            val jumpTime = 3
            // Starts the countdown with arg1 as elapsed seconds and arg2 as the total.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_TIMER, 0, jumpTime))
        } else {
            handler.sendEmptyMessage(MSG_NEXT_STEP)
        }
    }

    private fun updateJumpTimer(curTime: Int, jumpTime: Int) {
        // With a total of 3, ticks (0,3), (1,3) and (2,3) show 3, 2 and 1 one second apart, and
        // tick (3,3) gives 0 and opens MainActivity.
        val jump = jumpTime - curTime
        if (jump <= 0) {
            /* 倒计时完毕，进入下一界面 */
            setTags()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            val timeTextView: TextView = welcome_jump
            timeTextView.text = getString(R.string.format_jump, jump)
            /* 每秒调用一次 */
            handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_TIMER, curTime + 1, jumpTime), 1000)
        }
    }

    private fun onAdClick(response: AdsActivityResponse) {
        // Link type "1" is an in-app route, and any other type opens the link in WebActivity.
        // Exact codes are checked first and return; the other links fall through to the substring
        // checks.
        if (response.linkType == "1") {
            when (response.link) {
                "yh" -> {
                    AllCourseActivity.startToActivity(this, 0)
                    return
                }
                "shsh" -> {
                    AllCourseActivity.startToActivity(this, 2)
                    return
                }
                "jp" -> {
                    AllCourseActivity.startToActivity(this, 1)
                    return
                }
                "gkk" -> {
                    startActivity(Intent(this, PublicLiveCourseActivity::class.java))
                    return
                }
            }
            // Because "mock_" contains an underscore, split always yields at least two parts, so
            // arr[1] exists. For example, "mock_12" passes "12" as examId.
            if (response.link.contains("mock_")){
                val arr = response.link.split("_")
                startActivity(Intent(this,ExamSignUpActivity::class.java).putExtra("examId",arr[1]))

            } else if (response.link.contains("vip_")){
                val arr = response.link.split("_")
                startActivity(Intent(this, ExPaperActivity::class.java).putExtra("courseId", arr[1]))
            } else{
                // Any other in-app link is treated as a raw course id.
                startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("courseId",response.link))
            }
        } else {
            WebActivity.start(this, response.link, true, response.title)
        }
    }
}
