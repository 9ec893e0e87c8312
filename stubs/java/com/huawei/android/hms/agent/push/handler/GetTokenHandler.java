// Stand-in for Huawei HMSAgent (push token callback): handed the push token.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(String token);
}
