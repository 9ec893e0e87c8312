// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): reports nothing, records each call in calls.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> calls = new ArrayList<>();

    public static void setScenarioType(Context context, EScenarioType type) {
        calls.add("setScenarioType " + type);
    }

    public static void onProfileSignIn(String id) {
        calls.add("onProfileSignIn " + id);
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }
}
