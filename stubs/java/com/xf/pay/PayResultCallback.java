// Stand-in for the vendor pay SDK (com.xf.pay payment callback): told whether a payment succeeded, failed or was cancelled.
package com.xf.pay;

public interface PayResultCallback {
    void onSuccess(String resultCode);

    void onFailure(String resultCode);

    void onCancel(String resultCode);
}
