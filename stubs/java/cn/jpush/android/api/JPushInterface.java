// Stand-in for JPush (cn.jpush.android.api.JPushInterface, push service): delivers nothing, keeps the stopped flag and records each call in calls.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only records each call and keeps a stopped flag; unlike JPush, setTags and setAlias reach no
 * server and report no result for their sequence.
 */
public class JPushInterface {
    public static final List<String> calls = new ArrayList<>();
    private static boolean stopped;

    public static void init(Context context) {
        calls.add("init");
        stopped = false;
    }

    public static void setDebugMode(boolean debug) {
        calls.add("setDebugMode " + debug);
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        calls.add("stopPush");
        stopped = true;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        calls.add("setTags " + sequence + " " + tags);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        calls.add("setAlias " + sequence + " " + alias);
    }
}
