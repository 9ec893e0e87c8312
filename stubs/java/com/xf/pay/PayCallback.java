// Stand-in for the vendor pay SDK (com.xf.pay login callback): told the login result code (0 = logged in) and a message.
package com.xf.pay;

public interface PayCallback {
    void onResult(int code, String info);
}
