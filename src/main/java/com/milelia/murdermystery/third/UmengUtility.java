/*
 * Wraps the Umeng SDK for app startup, web sharing and third-party login. umengInit configures the
 * SDK with keys from string resources, then registers the WeChat and QQ platform keys through
 * platformInit. shareWebUrl posts a web card; when an app share succeeds on a platform outside the
 * excluded list, it reports the share to the server and broadcasts ShareAppNotify on EventBus.
 * Login and logout run through CustomLoginHandler, which shows and dismisses a loading dialog and
 * hands WeChat tokens to the caller. The host Activity's onActivityResult must be passed to
 * onActivityResult here for the SDK to deliver those callbacks.
 */
package com.milelia.murdermystery.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.ShareAppNotify;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UmengUtility {
    public interface THIRD_TYPE {
        int Sina = 1;
        int WeXin = 2;
        int QQ = 3;
    }

    public static void umengInit(Context context) {
        UMConfigure.setLogEnabled(false);// 设置true，输出友盟log日志
        UMConfigure.init(context, context.getString(R.string.uMeng_app_key)
                , context.getString(R.string.uMeng_app_bundle_id)
                , UMConfigure.DEVICE_TYPE_PHONE, null);
        // A failure to create the share API is printed and swallowed, so the platform keys are
        // still registered.
        try {
            UMShareAPI.get(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        platformInit(context);
    }

    /**
     * Only WeChat and QQ get keys here.
     */
    public static void platformInit(Context context) {
        PlatformConfig.setWeixin(context.getString(R.string.weChat_key)
                , context.getString(R.string.weChat_secret));
        PlatformConfig.setQQZone(context.getString(R.string.qq_key)
                , context.getString(R.string.qq_secret));
    }

    /**
     * resImage is a drawable resource id used as the thumbnail. The outcome arrives only through
     * the listener below, after share() returns.
     */
    public static void shareWebUrl(Activity context, String webUrl, String title
            , String description, int resImage, SHARE_MEDIA platform, boolean isShareApp) {
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        UMImage thumb = new UMImage(context, resImage);
        web.setThumb(thumb);

        web.setDescription(description);
        new ShareAction(context).withMedia(web).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // A result counts as success only for platforms outside this list; for listed
                // platforms it is ignored.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    if (isShareApp) {
                        // ShareAppNotify is posted only after the server accepts the share; a
                        // server error posts nothing.
                        EngineRegistry.getInstance().createEngine(CommonEngine.class).shareApp(new Callback<BaseModel>() {
                            @Override
                            public void onResponse(BaseModel response) {
                                ShareAppNotify baseNotify = new ShareAppNotify();
                                EventBus.getDefault().post(baseNotify);
                            }

                            @Override
                            public void onError(Throwable error) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Uses the same exclusion list as onResult, and logs the message only when the
                // throwable is non-null.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    if (t != null) {
                        LogUtil.logWithTag("throw", "throw:" + t.getMessage());
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        }).share();
    }

    /**
     * Receives the unionid, access_token and openid values from the WeChat authorization data, in
     * that order.
     */
    public interface UmengCallBackLisener {
        void onCompletele(String unionId, String access_token, String openId);
    }

    /**
     * Results come back asynchronously to a new CustomLoginHandler created for each call.
     */
    public static void umengLoginWithPlatform(Activity activity, SHARE_MEDIA platform, UmengCallBackLisener lisener) {
        UMShareAPI.get(activity).doOauthVerify(activity, platform, new CustomLoginHandler(activity, lisener));
    }

    /**
     * Uses the login handler, so a WeChat logout that completes with data also calls onCompletele.
     */
    public static void umengLoginOutWithPlatForm(Activity activity, SHARE_MEDIA platform, UmengCallBackLisener lisener) {
        UMShareAPI.get(activity).deleteOauth(activity, platform, new CustomLoginHandler(activity, lisener));
    }

    private static class CustomLoginHandler implements UMAuthListener {
        /**
         * Held weakly so a pending callback does not keep a finished Activity alive; get() may
         * then return null.
         */
        private WeakReference<Activity> mActivity;
        private UmengCallBackLisener listener;

        private CustomLoginHandler(Activity activity, UmengCallBackLisener lisener) {
            mActivity = new WeakReference<Activity>(activity);
            listener = lisener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            try {
                // Any failure to show the dialog, such as one caused by a null Activity, is
                // swallowed so authorization continues.
                LoadingDialogManager.getInstance().showLoading(mActivity.get(), true).show();
            } catch (Exception e) {

            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.log("CustomLoginHandler onComplete");
            // Dismissed before the data check, so the dialog closes on every completion.
            LoadingDialogManager.getInstance().dismissLoading();
            if (data != null) {
                // Only WeChat results reach the listener; other platforms complete without calling
                // it.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    LogUtil.log("CustomLoginHandler onComplete uid = " + data.get("uid")
                            + ",openid = " + data.get("openid"));
                    listener.onCompletele(data.get("unionid"), data.get("access_token"), data.get("openid"));
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.log("CustomLoginHandler onError t = " + t.getMessage());
            LoadingDialogManager.getInstance().dismissLoading();
            // Only errors whose message contains "2008" show the not-installed toast; all others
            // are only logged.
            if (t.getMessage().contains("2008")) {
                ToastUtil.show(mActivity.get(), "未安装微信", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.log("CustomLoginHandleronCancel");
            LoadingDialogManager.getInstance().dismissLoading();
            // Also shown when a logout is cancelled, since deleteOauth uses this handler.
            ToastUtil.show(mActivity.get(),  "取消登录", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Forwards the result to UMShareAPI so pending login or share flows can finish.
     */
    public static void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
}
