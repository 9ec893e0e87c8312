// Stand-in for an obfuscated leak checker (com.b.a.a_2, LeakCanary-like): a(context) answers false (not the analyzer process) and counts calls.
package com.b.a;

import android.content.Context;

public class a_2 {
    public static int calls;

    public static boolean a(Context context) {
        calls++;
        return false;
    }
}
