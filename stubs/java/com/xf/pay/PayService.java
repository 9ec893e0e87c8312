// Stand-in for the vendor pay SDK (com.xf.pay billing service): takes no money, so pay() always answers onFailure("支付失败") and login() answers code -1 — unless TEST code sets answerPaid.
package com.xf.pay;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PayService {
    // For tests only (never set by app code): true makes pay() answer onSuccess("0").
    public static boolean answerPaid;
    public static final List<String> inits = new ArrayList<>();
    public static final List<PayRequest> requests = new ArrayList<>();
    public static PayChannel lastChannel;

    public void init(Context context, String appId, PayChannel channel) {
        inits.add(channel + " " + appId);
    }

    public void login(Activity activity, PayCallback callback) {
        callback.onResult(-1, "未登录");
    }

    public void pay(Activity activity, PayRequest request, PayResultCallback callback, PayChannel channel) {
        requests.add(request);
        lastChannel = channel;
        if (answerPaid) {
            callback.onSuccess("0");
        } else {
            callback.onFailure("支付失败");
        }
    }
}
