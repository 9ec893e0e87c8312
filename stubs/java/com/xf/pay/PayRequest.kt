// Stand-in for the vendor pay SDK (com.xf.pay order request): the signed order fields a channel pays with.
package com.xf.pay

class PayRequest(
    val appId: String = "",
    val productName: String = "",
    val orderNumber: String = "",
    val productDesc: String = "",
    val orderAmount: String = "",
    val signature: String = "",
    val extInfo: String = "",
    val payJson: String = ""
)
