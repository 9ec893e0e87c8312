// Stand-in for the app's Huawei pay helper (HMS in-app payment): pays nothing and shows nothing; the order stays unpaid. Requests are recorded in orders.
package com.huawei.android.hms.agent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HWPayUtils {
    public static final List<String> orders = new ArrayList<>();

    public static void payHw(Activity activity, Object info, String orderId) {
        orders.add(orderId);
    }
}
