// Stand-in for Huawei HMSAgent (connect callback): told the connect result code, 0 = connected.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
