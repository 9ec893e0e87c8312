// Stand-in for the vendor pay SDK (com.xf.pay service lookup): the three getters hand out the one unpaid-answering PayService.
package com.xf.pay;

public class PayServiceManager {
    private static final PayService SERVICE = new PayService();

    public static PayService getService() {
        return SERVICE;
    }

    public static PayService getPayService() {
        return SERVICE;
    }

    public static PayService getPayProvider() {
        return SERVICE;
    }
}
