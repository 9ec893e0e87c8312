// Stand-in for the vendor push SDK (com.xf.pushsdk token listener): handed the device's push registration id.
package com.xf.pushsdk.listener;

public interface PushDevice {
    void onTokenRegID(String tokenID);
}
