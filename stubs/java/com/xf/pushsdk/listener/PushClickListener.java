// Stand-in for the vendor push SDK (com.xf.pushsdk tap listener): told the type and value of a tapped notification.
package com.xf.pushsdk.listener;

public interface PushClickListener {
    void onPushClick(String type, String value);
}
