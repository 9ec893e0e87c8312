// Stand-in for Huawei HMSAgent (update-check callback): told the check's result code, 0 = done.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
