// Stand-in for Umeng share and third-party sign-in (not served): plain. There is no WeChat here:
// signing in with WEIXIN completes on the main thread with one local identity (the constants
// below); any other platform fails with Umeng's "not installed" error 2008.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final String LOCAL_WEIXIN_OPENID = "wx-openid-local";
    public static final String LOCAL_WEIXIN_UNIONID = "wx-unionid-local";
    public static final String LOCAL_WEIXIN_ACCESS_TOKEN = "wx-access-token-local";

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform == SHARE_MEDIA.WEIXIN) {
                    Map<String, String> data = new HashMap<>();
                    data.put("uid", LOCAL_WEIXIN_UNIONID);
                    data.put("unionid", LOCAL_WEIXIN_UNIONID);
                    data.put("openid", LOCAL_WEIXIN_OPENID);
                    data.put("access_token", LOCAL_WEIXIN_ACCESS_TOKEN);
                    listener.onComplete(platform, ACTION_AUTHORIZE, data);
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("2008 app not installed"));
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }

    /**
     * This is empty here, so no result is passed on. The real UMShareAPI hands the platform app's
     * result back to the pending sign-in or share callback, which this stub never waits for.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
