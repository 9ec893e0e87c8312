// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig, share platform keys): shares nothing, records each call in calls.
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

public class PlatformConfig {
    public static final List<String> calls = new ArrayList<>();

    public static void setQQZone(String id, String key) {
        calls.add("setQQZone " + id);
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        calls.add("setSinaWeibo " + key);
    }

    public static void setWeixin(String id, String secret) {
        calls.add("setWeixin " + id);
    }
}
