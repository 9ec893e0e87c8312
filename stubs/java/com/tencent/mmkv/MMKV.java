// Stand-in for MMKV (com.tencent.mmkv, a native key-value store that can't load on the JVM): initialize only records that it was called.
package com.tencent.mmkv;

import android.content.Context;

public class MMKV {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
