/*
 * Stand-in for the Umeng social SDK's entry point for QQ / WeChat / Weibo sign-in. There is no
 * platform client to ask, so an authorisation completes on the main thread with the data the app
 * hands on to its cloud: an open id and a token made from the platform name, and a user name.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = platform.name().toLowerCase(Locale.US);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", "standin-" + id + "-openid");
        data.put("access_token", "standin-" + id + "-token");
        data.put("name", platform.name() + " user");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
