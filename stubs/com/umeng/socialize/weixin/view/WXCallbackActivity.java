/*
 * Stand-in for the Umeng social SDK's WeChat callback screen (the base of the app's
 * wxapi.WXEntryActivity). There is no WeChat client to answer, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
