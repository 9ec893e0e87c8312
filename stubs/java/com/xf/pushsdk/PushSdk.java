// Stand-in for the vendor push SDK (com.xf.pushsdk, Mi/OPPO push): no service; deliverToken and deliverClick let a caller play it for the registered listeners.
package com.xf.pushsdk;

import com.xf.pushsdk.listener.PushClickListener;
import com.xf.pushsdk.listener.PushDevice;

public class PushSdk {
    private static final PushManager MI = new PushManager();
    private static final PushManager OPPO = new PushManager();
    private static final PushManager DEFAULT = new PushManager();
    private static PushDevice tokenListener;
    private static PushClickListener clickListener;

    public static PushManager getMiPushManager() {
        return MI;
    }

    public static PushManager getOppoPushManager() {
        return OPPO;
    }

    public static PushManager pushManager() {
        return DEFAULT;
    }

    public static void setPushTokenListener(PushDevice listener) {
        tokenListener = listener;
    }

    public static void setPushClickListener(PushClickListener listener) {
        clickListener = listener;
    }

    // Plays the push service: a registration id arrives.
    public static void deliverToken(String tokenID) {
        if (tokenListener != null) tokenListener.onTokenRegID(tokenID);
    }

    // Plays the push service: the user taps a notification carrying type and value.
    public static void deliverClick(String type, String value) {
        if (clickListener != null) clickListener.onPushClick(type, value);
    }
}
