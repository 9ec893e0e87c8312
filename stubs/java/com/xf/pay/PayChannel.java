// Stand-in for the vendor pay SDK (com.xf.pay channels): which payment service an order goes to.
package com.xf.pay;

public enum PayChannel {
    MIPAY, VIVOPAY, WXPAY, ALIPAY
}
