// Stand-in for Umeng share's WeChat callback screen (com.umeng.socialize WXCallbackActivity): records the intent it was started with in lastIntent and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    public static Intent lastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastIntent = getIntent();
        finish();
    }
}
