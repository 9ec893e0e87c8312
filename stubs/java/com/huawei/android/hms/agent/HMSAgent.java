// Stand-in for Huawei HMSAgent (HMS connection kit): connect answers 0, checkUpdate answers 0, Push.getToken hands over token; each call is recorded in calls.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.util.ArrayList;
import java.util.List;

public class HMSAgent {
    public static final List<String> calls = new ArrayList<>();
    public static String token = "hms-stand-in-token";

    public static boolean init(Application application) {
        calls.add("init");
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        calls.add("connect");
        // Answers 0 at once, before returning; Huawei's HMSAgent calls back later and may give an
        // error code.
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        calls.add("checkUpdate");
        handler.onResult(0);
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            calls.add("getToken");
            handler.onResult(token);
        }
    }
}
