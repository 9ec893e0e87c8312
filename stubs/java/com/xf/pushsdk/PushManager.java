// Stand-in for the vendor push SDK (com.xf.pushsdk per-vendor push manager): supported everywhere; records its init keys and tags.
package com.xf.pushsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    public String appId;
    public String appKey;
    public final List<String> tags = new ArrayList<>();

    public boolean isSupported(Context context) {
        return true;
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addTag(Context context, String tag) {
        tags.add(tag);
    }
}
