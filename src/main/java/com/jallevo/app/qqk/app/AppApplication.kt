/*
 * Sets up app-wide services when the process starts. It stores itself in a static field, then
 * initializes MMKV, Umeng analytics and sharing, the push service chosen by
 * TimeFormatter.getChannel(), Huawei HMS, a payment channel and LiveModule. Several of
 * these steps read the static appApplication, so onCreate assigns it before calling any of them.
 * Mi and OPPO push taps reach PushClickListener callbacks, which pass a type and a value to
 * jumpToActivity; that method maps them to an Intent for a screen. Share keys and WeChat-pay IDs
 * are picked by when expressions over string literals, so only the "QQKVillage" and "huawei"
 * branches ever run.
 */
package com.jallevo.app.qqk.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.huawei.android.hms.agent.HMSAgent
import com.jallevo.app.qqk.course.AllCourseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PublicLiveCourseActivity
import com.jallevo.app.qqk.live.LiveModule
import com.jallevo.app.qqk.question.vip.VipExamActivity as ExPaperActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.user.LoginActivity as EntryActivity
import com.jallevo.app.qqk.welfare.ExamActivity
import com.jallevo.app.qqk.welfare.ExamSignUpActivity
import com.squareup.leakcanary.LeakCanary
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xf.pay.PayChannel
import com.xf.pay.PayServiceManager
import com.xf.pushsdk.PushSdk
import com.xf.pushsdk.listener.PushClickListener

class AppApplication : Application(){
    companion object {

        /**
         * The running instance. It is null until onCreate assigns it, so any read before that
         * returns null.
         */
        var appApplication: AppApplication? = null
        private const val TAG = "AppApplication"
        /**
         * Keys for the plain QQK build. The groups below repeat the same set for each suffix
         * (CLINICAL, CHDOCTOR, VILLAGE, CHWEDOCTOR, DOCTOR, NURSE). Each group adds a WX_*_HW
         * pair, which initUmengShare uses when its inner when matches "huawei".
         */
        const val UMENG_APPKEY_QQK = "YOUR_UMENG_APPKEY_QQK"
        const val QQ_APPKEY = "YOUR_QQ_APPKEY"
        const val QQ_APPID = "YOUR_QQ_APPID"
        const val WX_APPSECRET = "YOUR_WX_APPSECRET"
        const val WX_APPID = "YOUR_WX_APPID"
        const val SinaWeibo_APPSECRET = "YOUR_SINAWEIBO_APPSECRET"
        const val SinaWeibo_APPKEY = "YOUR_SINAWEIBO_APPKEY"

        //小米推送
        const val Mi_APPID = "YOUR_MI_APPID"
        const val Mi_APPKEY = "YOUR_MI_APPKEY"

        //oppo推送key
        const val OPPO_APPKEY = "YOUR_OPPO_APPKEY"
        const val OPPO_APPSECRET = "YOUR_OPPO_APPSECRET"

        const val UMENG_APPKEY_CLINICAL = "YOUR_UMENG_APPKEY_CLINICAL"
        const val QQ_APPKEY_CLINICAL = "YOUR_QQ_APPKEY_CLINICAL"
        const val QQ_APPID_CLINICAL = "YOUR_QQ_APPID_CLINICAL"
        const val SinaWeibo_APPSECRET_CLINICAL = "YOUR_SINAWEIBO_APPSECRET_CLINICAL"
        const val SinaWeibo_APPKEY_CLINICAL = "YOUR_SINAWEIBO_APPKEY_CLINICAL"
        const val WX_APPSECRET_CLINICAL = "YOUR_WX_APPSECRET_CLINICAL"
        const val WX_APPID_CLINICAL = "YOUR_WX_APPID_CLINICAL"
        const val WX_APPSECRET_HW_CLINICAL = "YOUR_WX_APPSECRET_HW_CLINICAL"
        const val WX_APPID_HW_CLINICAL = "YOUR_WX_APPID_HW_CLINICAL"

        const val UMENG_APPKEY_CHDOCTOR = "YOUR_UMENG_APPKEY_CHDOCTOR"
        const val QQ_APPKEY_CHDOCTOR = "YOUR_QQ_APPKEY_CHDOCTOR"
        const val QQ_APPID_CHDOCTOR = "YOUR_QQ_APPID_CHDOCTOR"
        const val SinaWeibo_APPSECRET_CHDOCTOR = "YOUR_SINAWEIBO_APPSECRET_CHDOCTOR"
        const val SinaWeibo_APPKEY_CHDOCTOR = "YOUR_SINAWEIBO_APPKEY_CHDOCTOR"
        const val WX_APPSECRET_CHDOCTOR = "YOUR_WX_APPSECRET_CHDOCTOR"
        const val WX_APPID_CHDOCTOR = "YOUR_WX_APPID_CHDOCTOR"
        const val WX_APPSECRET_HW_CHDOCTOR = "YOUR_WX_APPSECRET_HW_CHDOCTOR"
        const val WX_APPID_HW_CHDOCTOR = "YOUR_WX_APPID_HW_CHDOCTOR"

        const val UMENG_APPKEY_VILLAGE = "YOUR_UMENG_APPKEY_VILLAGE"
        const val QQ_APPKEY_VILLAGE = "YOUR_QQ_APPKEY_VILLAGE"
        const val QQ_APPID_VILLAGE = "YOUR_QQ_APPID_VILLAGE"
        const val SinaWeibo_APPSECRET_VILLAGE = "YOUR_SINAWEIBO_APPSECRET_VILLAGE"
        const val SinaWeibo_APPKEY_VILLAGE = "YOUR_SINAWEIBO_APPKEY_VILLAGE"
        const val WX_APPSECRET_VILLAGE = "YOUR_WX_APPSECRET_VILLAGE"
        const val WX_APPID_VILLAGE = "YOUR_WX_APPID_VILLAGE"
        const val WX_APPSECRET_HW_VILLAGE = "YOUR_WX_APPSECRET_HW_VILLAGE"
        const val WX_APPID_HW_VILLAGE = "YOUR_WX_APPID_HW_VILLAGE"

        const val UMENG_APPKEY_CHWEDOCTOR = "YOUR_UMENG_APPKEY_CHWEDOCTOR"
        const val QQ_APPKEY_CHWEDOCTOR = "YOUR_QQ_APPKEY_CHWEDOCTOR"
        const val QQ_APPID_CHWEDOCTOR = "YOUR_QQ_APPID_CHWEDOCTOR"
        const val SinaWeibo_APPSECRET_CHWEDOCTOR = "YOUR_SINAWEIBO_APPSECRET_CHWEDOCTOR"
        const val SinaWeibo_APPKEY_CHWEDOCTOR = "YOUR_SINAWEIBO_APPKEY_CHWEDOCTOR"
        const val WX_APPSECRET_CHWEDOCTOR = "YOUR_WX_APPSECRET_CHWEDOCTOR"
        const val WX_APPID_CHWEDOCTOR = "YOUR_WX_APPID_CHWEDOCTOR"
        const val WX_APPSECRET_HW_CHWEDOCTOR = "YOUR_WX_APPSECRET_HW_CHWEDOCTOR"
        const val WX_APPID_HW_CHWEDOCTOR = "YOUR_WX_APPID_HW_CHWEDOCTOR"

        //vivo pay
        const val VIVO_APP_ID = "YOUR_VIVO_APP_ID"

        const val UMENG_APPKEY_DOCTOR = "YOUR_UMENG_APPKEY_DOCTOR"
        const val QQ_APPKEY_DOCTOR = "YOUR_QQ_APPKEY_DOCTOR"
        const val QQ_APPID_DOCTOR = "YOUR_QQ_APPID_DOCTOR"
        const val SinaWeibo_APPSECRET_DOCTOR = "YOUR_SINAWEIBO_APPSECRET_DOCTOR"
        const val SinaWeibo_APPKEY_DOCTOR = "YOUR_SINAWEIBO_APPKEY_DOCTOR"
        const val WX_APPSECRET_DOCTOR = "YOUR_WX_APPSECRET_DOCTOR"
        const val WX_APPID_DOCTOR = "YOUR_WX_APPID_DOCTOR"
        const val WX_APPSECRET_HW_DOCTOR = "YOUR_WX_APPSECRET_HW_DOCTOR"
        const val WX_APPID_HW_DOCTOR = "YOUR_WX_APPID_HW_DOCTOR"

        const val UMENG_APPKEY_NURSE = "YOUR_UMENG_APPKEY_NURSE"
        const val QQ_APPKEY_NURSE = "YOUR_QQ_APPKEY_NURSE"
        const val QQ_APPID_NURSE = "YOUR_QQ_APPID_NURSE"
        const val SinaWeibo_APPSECRET_NURSE = "YOUR_SINAWEIBO_APPSECRET_NURSE"
        const val SinaWeibo_APPKEY_NURSE = "YOUR_SINAWEIBO_APPKEY_NURSE"
        const val WX_APPSECRET_NURSE = "YOUR_WX_APPSECRET_NURSE"
        const val WX_APPID_NURSE = "YOUR_WX_APPID_NURSE"
        const val WX_APPSECRET_HW_NURSE = "YOUR_WX_APPSECRET_HW_NURSE"
        const val WX_APPID_HW_NURSE = "YOUR_WX_APPID_HW_NURSE"
    }
    /**
     * The order of the calls matters: the static must be set first, and the pay setup for channel
     * "5" relies on running WeChat-pay setup before Mi pay.
     */
    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else because initUmengShare, initHuaWeiService and initCCLive
        // all read appApplication instead of this.
        appApplication = this@AppApplication
        // MMKV has to be initialized before any MMKV instance is opened, so it runs ahead of the
        // other setup steps.
        MMKV.initialize(this)
        initUmengShare()
        initOVMIpush()
        initHuaWeiService()
        // For channel "5", initVivoPayService takes its else branch and sets up WeChat pay, and
        // then initMiPayService sets up Mi pay, so both channels get init calls.
        initVivoPayService()
        initMiPayService()
        //初始化CCLive
        initCCLive()
    }

    private fun initCCLive() {
        // appApplication is non-null here only because onCreate sets it before calling this
        // method.
        LiveModule.init(appApplication)
    }

    private fun initMiPayService() {
        // Runs only when getChannel() returns "5". If getService() returns null, no pay channel is
        // set and nothing is reported.
        if(TimeFormatter.getChannel() == "5") {
            PayServiceManager.getService()?.init(this, AppApplication.Mi_APPID, PayChannel.MIPAY)
        }
    }

    private fun checkOOM() {
        if (LeakCanary.isInAnalyzerProcess(this)) { return }
        LeakCanary.install(this)
    }

    private fun initVivoPayService() {
        // Example: channel "3" sets up VIVOPAY with VIVO_APP_ID. Any other value, such as "5",
        // falls to the else branch and sets up WXPAY with the village WeChat ID.
        when(TimeFormatter.getChannel()){
            "3" ->{//vivo
                PayServiceManager.getService()?.init(this, AppApplication.VIVO_APP_ID, PayChannel.VIVOPAY)
            }
            else ->{
                // The subject is a literal, so only the "QQKVillage" branch can match and the
                // other branches never run.
                when("QQKVillage"){
                    "QQK" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID", PayChannel.WXPAY)
                    "QQKClinical" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_CLINICAL", PayChannel.WXPAY)
                    "QQKDoctor" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_DOCTOR", PayChannel.WXPAY)
                    "QQKNurse" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_NURSE", PayChannel.WXPAY)
                    "QQKChDoctor" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_CHDOCTOR", PayChannel.WXPAY)
                    "QQKVillage" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_VILLAGE", PayChannel.WXPAY)
                    "QQKChWeDoctor" -> PayServiceManager.getService()?.init(this,"YOUR_WX_APPID_CHWEDOCTOR", PayChannel.WXPAY)
                }
            }
        }
    }

    /**
     * Picks a push service from getChannel(). "6" starts JPush. "1" only stops JPush. "5" starts Mi
     * push if the device supports it. "2" starts OPPO push if the device supports it. The Mi and
     * OPPO branches also stop JPush if it is running. For any one channel value, at most one of
     * these branches matches.
     */
    private fun initOVMIpush() {

        if(TimeFormatter.getChannel() == "6") {
            Log.e(TAG,"------------->JPUSH 初始化")
            //极光推送
            initJPush()
        }
        //小米、oppo 推送
        //关闭极光推送
        if(TimeFormatter.getChannel() == "1") {
            // isPushStopped is checked first so stopPush is called only while JPush is still
            // active.
            if (!JPushInterface.isPushStopped(this)) {
                JPushInterface.stopPush(this)
            }
        }
        if(TimeFormatter.getChannel() == "5") {
            // On a device without Mi push support, nothing in this branch runs: no token or click
            // listener is set, and JPush is left as it is.
            if (PushSdk.getMiPushManager().isSupported(this)) {
                PushSdk.getMiPushManager().init(this, "YOUR_MI_APPID", "YOUR_MI_APPKEY")
                // Registration IDs reported by the Mi service are saved through MiTokenListener.
                PushSdk.setPushTokenListener(MiTokenListener())
                PushSdk.setPushClickListener(object: PushClickListener {
                    override fun onPushClick(type: String, value: String) {
                        // this@AppApplication is passed as the context, so the activities started
                        // from here are launched from the application rather than from an
                        // activity.
                        jumpToActivity(this@AppApplication, type, value)
                    }
                })
                if (!JPushInterface.isPushStopped(this)){
                    JPushInterface.stopPush(this)
                }
            }
        }
        // The && short-circuits, so the channel check runs only after OPPO support is confirmed.
        // Here the listeners are set before init, while the Mi branch calls init first.
        if (PushSdk.getOppoPushManager().isSupported(this) && TimeFormatter.getChannel() == "2") {
            PushSdk.setPushTokenListener(OppoTokenListener())
            PushSdk.setPushClickListener(object: PushClickListener {
                override fun onPushClick(type: String, value: String) {
                    Log.e(TAG,"------------->oppo 点击")
                    jumpToActivity(this@AppApplication, type, value)
                }
            })
            PushSdk.getOppoPushManager().init(this, "YOUR_OPPO_APPKEY", "YOUR_OPPO_APPSECRET")
            if (!JPushInterface.isPushStopped(this)){
                JPushInterface.stopPush(this)
            }
        }
    }


    /**
     * Routes a push tap to a screen. A user who is not logged in always goes to EntryActivity.
     * Otherwise type picks the activity, and value becomes that activity's extra, or for type "2"
     * selects which screen to open.
     */
    private fun jumpToActivity(context: Context, type: String, value: String) {
        if(!UserHelper.isLoggedIn()){
            // Login is checked before the type is read, so every push tap from a logged-out user
            // opens EntryActivity whatever its payload.
            var intent = Intent(this@AppApplication, EntryActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required because the context is the application, not an
            // activity. CLEAR_TOP clears the activities above an existing instance of the target.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            return
        }
        // Stays null for a type other than "0" to "5", and for a type "2" value not listed below.
        // In those cases the method starts nothing.
        var intent: Intent? = null
        when(type){
            "0" -> intent = Intent(context, MainActivity::class.java)//首页
            "1" -> {
                //福利页
                intent = Intent(context, ExamSignUpActivity::class.java)
                // Example: type "1" with value "42" opens ExamSignUpActivity with examId set to
                // "42".
                intent.putExtra("examId", value)
            }
            "2" -> {
                //视频课
                when (value) {
                    "yh" -> {
                        //医师
                        intent = Intent(context, AllCourseActivity::class.java)
                        // Example: type "2" with value "yh" opens AllCourseActivity with the Int
                        // extra type set to 0. "jp" gives 1 and "shsh" gives 2.
                        intent.putExtra("type", 0)
                    }
                    "jp" -> {
                        //精品课
                        intent = Intent(context, AllCourseActivity::class.java)
                        intent.putExtra("type", 1)
                    }
                    "shsh" -> {
                        //视频课
                        intent = Intent(context, AllCourseActivity::class.java)
                        intent.putExtra("type", 2)
                    }
                    "gkk" -> {
                        //公开课
                        intent = Intent(context, PublicLiveCourseActivity::class.java)
                    }
                    "mock" -> {
                        //模拟考试
                        intent = Intent(context, ExamActivity::class.java)
                    }
                }
            }
            "3" -> {
                //视频详情
                intent = Intent(context, CourseDetailActivity::class.java)
                // Example: type "3" with value "123" opens CourseDetailActivity with courseId set
                // to "123".
                intent.putExtra("courseId", value)
            }
            "4" -> {
                //网页
                intent = Intent(context, WebActivity::class.java)
                // The value is passed to WebActivity unchanged under KEY_URL.
                intent.putExtra("KEY_URL", value)
            }
            "5" -> {
                //跳试卷
                intent = Intent(context, ExPaperActivity::class.java)
                // ExPaperActivity receives the value under the key courseId, the same key used for
                // type "3".
                intent.putExtra("courseId", value)
            }
        }
        // The safe calls skip both the flags and startActivity when no branch produced an Intent.
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent?.let { context.startActivity(it) }
    }

    private fun initHuaWeiService() {
        // Reads the static rather than this, so it depends on onCreate having assigned
        // appApplication first.
        HMSAgent.init(AppApplication.appApplication)
    }

    private fun initUmengShare() {
        // The subject is a literal, so only the "QQKVillage" block runs. The other blocks show how
        // the same setup would look for each key group.
        when("QQKVillage") {
            "QQK" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_QQK, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID, AppApplication.QQ_APPKEY)
                // Sina Weibo is registered with an empty third argument.
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY, AppApplication.SinaWeibo_APPSECRET, "")
                //微信
                PlatformConfig.setWeixin(AppApplication.WX_APPID, AppApplication.WX_APPSECRET)
            }
            "QQKClinical" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_CLINICAL, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_CLINICAL, AppApplication.QQ_APPKEY_CLINICAL)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_CLINICAL, AppApplication.SinaWeibo_APPSECRET_CLINICAL, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_CLINICAL, AppApplication.WX_APPSECRET_HW_CLINICAL)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_CLINICAL, AppApplication.WX_APPSECRET_CLINICAL)
                }
            }
            "QQKDoctor" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_DOCTOR, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_DOCTOR, AppApplication.QQ_APPKEY_DOCTOR)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_DOCTOR, AppApplication.SinaWeibo_APPSECRET_DOCTOR, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_DOCTOR, AppApplication.WX_APPSECRET_HW_DOCTOR)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_DOCTOR, AppApplication.WX_APPSECRET_DOCTOR)
                }
            }
            "QQKNurse" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_NURSE, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_NURSE, AppApplication.QQ_APPKEY_NURSE)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_NURSE, AppApplication.SinaWeibo_APPSECRET_NURSE, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_NURSE, AppApplication.WX_APPSECRET_HW_NURSE)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_NURSE, AppApplication.WX_APPSECRET_NURSE)
                }
            }
            "QQKChDoctor" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_CHDOCTOR, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_CHDOCTOR, AppApplication.QQ_APPKEY_CHDOCTOR)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_CHDOCTOR, AppApplication.SinaWeibo_APPSECRET_CHDOCTOR, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_CHDOCTOR, AppApplication.WX_APPSECRET_HW_CHDOCTOR)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_CHDOCTOR, AppApplication.WX_APPSECRET_CHDOCTOR)
                }
            }
            "QQKVillage" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_VILLAGE, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_VILLAGE, AppApplication.QQ_APPKEY_VILLAGE)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_VILLAGE, AppApplication.SinaWeibo_APPSECRET_VILLAGE, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_VILLAGE, AppApplication.WX_APPSECRET_HW_VILLAGE)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_VILLAGE, AppApplication.WX_APPSECRET_VILLAGE)
                }
            }
            "QQKChWeDoctor" -> {
                //U-MengSDK
                UMConfigure.init(this, AppApplication.UMENG_APPKEY_CHWEDOCTOR, "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
                //QQ
                PlatformConfig.setQQZone(AppApplication.QQ_APPID_CHWEDOCTOR, AppApplication.QQ_APPKEY_CHWEDOCTOR)
                PlatformConfig.setSinaWeibo(AppApplication.SinaWeibo_APPKEY_CHWEDOCTOR, AppApplication.SinaWeibo_APPSECRET_CHWEDOCTOR, "")
                //微信
                when("huawei") {
                    "huawei" -> PlatformConfig.setWeixin(AppApplication.WX_APPID_HW_CHWEDOCTOR, AppApplication.WX_APPSECRET_HW_CHWEDOCTOR)
                    else -> PlatformConfig.setWeixin(AppApplication.WX_APPID_CHWEDOCTOR, AppApplication.WX_APPSECRET_CHWEDOCTOR)
                }
            }
        }
        // Uses the static instance and sets the normal analytics scenario after the key block
        // above has called UMConfigure.init.
        MobclickAgent.setScenarioType(AppApplication.appApplication, MobclickAgent.EScenarioType.E_UM_NORMAL)
        // Umeng logging is switched on only when TimeFormatter.isDebug returns true.
        if (TimeFormatter.isDebug(this)) {
            UMConfigure.setLogEnabled(true)
        } else {
            UMConfigure.setLogEnabled(false)
        }
    }

    /**
     * Called only from initOVMIpush when getChannel() is "6".
     */
    private fun initJPush() {
        //极光推送
        // 设置开启日志,发布时请关闭日志
        if(TimeFormatter.isDebug(this)) {
            // The debug mode is set before JPushInterface.init, so the setting already applies
            // while JPush initializes.
            JPushInterface.setDebugMode(true)
        }else{
            JPushInterface.setDebugMode(false)
        }
        // 初始化 JPush
        JPushInterface.init(this)
    }
}
