// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure, analytics set-up): reports nothing, records each call in calls.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        calls.add("init " + appkey + " " + channel + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        calls.add("setLogEnabled " + enabled);
    }
}
