/*
 * Settings and help screen that routes taps on its rows through one click handler, switching on
 * the view id, and receives the results of account requests through RequestSuccess. On creation it
 * binds the views, measures three cache directories and asks CommonEngine for the latest version.
 * The version fields that reply fills are what the version row later uses to build an
 * UpdateDialog. That dialog drives the download through ApkInstaller and the install-permission
 * checks, sharing apkPath, apkDownloaded and downloading with the download callbacks and
 * cancelUpdate. Cache clearing runs on a worker thread and reports back to the main thread through
 * ClearCacheHandler.
 */
package com.milelia.murdermystery.module.user.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.UpdateDialog;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.LatestVersionModel;
import com.milelia.murdermystery.model.eventbus.user.LoginUserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.award.ChooseAccountDialog;
import com.milelia.murdermystery.module.user.award.ShareAppPopupWindow;
import com.milelia.murdermystery.module.user.model.BindWechatModel;
import com.milelia.murdermystery.module.user.model.LoginOutModel;
import com.milelia.murdermystery.module.user.model.NotifyType;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.update.ApkInstaller;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.CacheUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.FileSizeUtil;
import com.milelia.murdermystery.utils.FileUtil;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置和帮助
 **/
public class SettingAndHelpActivity extends BaseFragmentActivity implements View.OnClickListener, RequestSuccessListener {
    /**
     * The message code the cache-clearing thread sends; ClearCacheHandler does not inspect it, so
     * any message it receives resets the cache label.
     */
    public static final int MSG_CACHE_CLEARED = 1;
    public static final String MESSAGE_KEY = "message";
    public static final String VERSION_KEY = "version";
    public static final String URL_KEY = "url";

    private RelativeLayout clearCacheLayout;
    private TextView cacheSizeText;
    private TitleBar titleBar;

    private LinearLayout settingLayout;
    private RelativeLayout firstAreaLayout;
    private TextView firstAreaText;
    private View firstAreaLine;
    private TextView loginOutText;

    private RelativeLayout versionUpdateLayout;
    private TextView versionCodeText;
    private TextView versionUpdateText;

    private RelativeLayout shareAppLayout;

    private RelativeLayout feedBackLayout;

    private RelativeLayout bindWechatLayout;

    private RelativeLayout joinQqGroupLayout;

    private RelativeLayout pushLayout;
    private TextView notificationStatusText;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. onDestroy sets it to null, and the worker thread checks for that before sending.
     */
    private Handler handler = new ClearCacheHandler();

    /**
     * Set from the third-party login callback before bindWechat is called; the request itself is
     * passed the callback's own openId and accessToken.
     */
    private String wechatOpenId;
    private String wechatAccessToken;

    //合并列表弹框
    private ChooseAccountDialog mergeDialog;

    /**
     * Built with this activity, which implements RequestSuccessListener; RequestSuccess below
     * sorts the replies by model type.
     */
    private AccountPresenter userPresenter;

    //自定义版本更新
    private TextView newVersionTipText;
    private CommonEngine commonEngine;
    /**
     * downloadUrl, appVersion, updateLog and internalSetup stay null or 0 until the version check
     * reports a newer version. The version row does nothing while appVersion is empty.
     */
    private String downloadUrl;
    private String appVersion;
    private String updateLog;
    private UpdateDialog updateDialog;
    private RxPermissions rxPermissions;
    private ApkInstaller.DownloadCallback downloadListener;
    /**
     * Set from appVersion when the version row is tapped, then replaced by the path onComplete
     * reports. The delete and install calls all read this shared field.
     */
    private String apkPath = null;
    // 是否已下载新版本
    private boolean apkDownloaded = false;
    /**
     * A value of 1 selects the in-app download; any other value sends the user to downloadUrl in a
     * browser.
     */
    private int internalSetup;
    /**
     * Stops a second startDownload while one is running. It is set by downloadApk and onStart and
     * cleared by onComplete, onFail, onCancel or a missing network.
     */
    private boolean downloading = false;
    /**
     * Kept only when the server answers with code 0; its data.file_size is the expected size that
     * isApkValid checks against.
     */
    private LatestVersionModel latestVersion;

    /**
     * 清理缓存的handler
     */
    private class ClearCacheHandler extends Handler {

        /**
         * Runs on the main thread once the worker thread has deleted the caches. It hides the
         * progress shown by the click and writes 0MB directly, without measuring the directories
         * again.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HideProgress();
            cacheSizeText.setText("0MB");
            ToastUtil.showText(SettingAndHelpActivity.this, "缓存清除成功", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Views are bound before listeners are attached. rxPermissions and downloadListener are
     * created here so they exist before any version-row tap can use them. The version request is
     * asynchronous, so the labels update later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_and_help);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        loginOutText = (TextView) findViewById(R.id.tv_login_out);
        firstAreaText = (TextView) findViewById(R.id.tv_first_area);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);

        firstAreaLine = findViewById(R.id.tv_first_area_line);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);

        versionUpdateLayout = (RelativeLayout) findViewById(R.id.rl_version_update);
        versionCodeText = (TextView) findViewById(R.id.tv_version_code);
        versionUpdateText = (TextView) findViewById(R.id.tv_version_update);

        newVersionTipText = (TextView) findViewById(R.id.tv_tip_new);

        shareAppLayout = (RelativeLayout) findViewById(R.id.rl_share_app);

        settingLayout = (LinearLayout) findViewById(R.id.ll_setting_layout);
        firstAreaLayout = (RelativeLayout) findViewById(R.id.rl_first_area);
        feedBackLayout = (RelativeLayout) findViewById(R.id.rl_feed_back);

        bindWechatLayout = (RelativeLayout) findViewById(R.id.rl_bind_wechat);

        joinQqGroupLayout = (RelativeLayout) findViewById(R.id.rl_join_qq_group);

        pushLayout = (RelativeLayout) findViewById(R.id.rl_tuisong);
        notificationStatusText = (TextView) findViewById(R.id.tv_open);
        //点击
        firstAreaLayout.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);

        versionUpdateLayout.setOnClickListener(this);

        shareAppLayout.setOnClickListener(this);

        settingLayout.setOnClickListener(this);

        feedBackLayout.setOnClickListener(this);

        bindWechatLayout.setOnClickListener(this);

        joinQqGroupLayout.setOnClickListener(this);

        pushLayout.setOnClickListener(this);
        //设置标题
        titleBar.setTitle(getString(R.string.setting_and_help));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化AccountPresenter
        userPresenter = new AccountPresenter(this);
        //初始化自定义版本更新
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        //更新缓存大小
        refreshCacheSize();
        rxPermissions = new RxPermissions(this);
        // downloadListener has to exist before downloadApk hands it to ApkInstaller.setCallBack.
        initDownloadListener();
        //查看是否有最新版本
        commonEngine.getLatestVersion(new Callback<LatestVersionModel>() {
            @Override
            public void onResponse(LatestVersionModel model) {
                // Code 0 with has_latest_version 1 fills the update fields; any other code, or
                // version flag 0, shows the "current version" state. onError leaves appVersion
                // null, so the version row stays inert.
                if (model.code == 0) {
                    latestVersion = model;
                    if (model.data.has_latest_version == 1) {
                        downloadUrl = model.data.download_url;
                        appVersion = model.data.app_version;
                        updateLog = model.data.update_log;
                        internalSetup = model.data.internal_setup;
                        // The tip appears only for a non-empty appVersion, which is the same
                        // condition the version row checks before opening the dialog.
                        if (!TextUtils.isEmpty(appVersion)) {
                            versionUpdateText.setText("版本更新");
                            newVersionTipText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newVersionTipText.setVisibility(View.GONE);
                        versionUpdateText.setText("当前版本");
                    }
                    versionCodeText.setText("V3.1.1");
                } else {
                    newVersionTipText.setVisibility(View.GONE);
                    versionUpdateText.setText("当前版本");
                    versionCodeText.setText("V3.1.1");
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        //判断是否绑定了微信
        if (TextUtils.isEmpty(UserInfoPrefs.getInstance().getString(UserInfoPrefs.getInstance().WEIXIN_OPENID, ""))) {
            bindWechatLayout.setVisibility(View.VISIBLE);
        } else {
            bindWechatLayout.setVisibility(View.GONE);
        }

        refreshNotificationStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("yunli", "onResume");
        // Reading the status again here picks up changes made in the system settings screen that
        // the push row opens.
        refreshNotificationStatus();
    }

    /**
     * Reflects the app-wide switch from areNotificationsEnabled, not any single channel.
     */
    private void refreshNotificationStatus() {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        boolean isOpened = managerCompat.areNotificationsEnabled();
        if (!isOpened) {
            notificationStatusText.setText(R.string.close);
        } else {
            notificationStatusText.setText(R.string.open);
        }
    }

    /**
     * 获取缓存大小
     */
    private void refreshCacheSize() {
        // Sums the same three directories that the clear-cache thread deletes, each measured by
        // FileSizeUtil with the argument 3, and shows the total with an MB suffix. Whatever
        // CacheUtil.clearAllCache removes is not included in this figure.
        File imagePath = FileUtil.getDiskCacheDir(this, "circle_bitmap");
        double fileSize = FileSizeUtil.getSize(imagePath.getAbsolutePath(), 3);
        File glideImage = Glide.getPhotoCacheDir(SettingAndHelpActivity.this);
        double glideFileSize = FileSizeUtil.getSize(glideImage.getAbsolutePath(), 3);
        File voicePath = FileUtil.getDiskCacheDir(this, "murdermystery");
        double voiceFileFize = FileSizeUtil.getSize(voicePath.getAbsolutePath(), 3);
        double allCacheSize = fileSize + glideFileSize + voiceFileFize;
        cacheSizeText.setText(CommonUtil.formatDecimal(allCacheSize) + "MB");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("yunli", "requestCode = " + requestCode + ",resultCode = " + resultCode);
    }

    @Override
    public void onClick(View view) {
        // This debounce applies to every row handled by this method.
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.rl_first_area:
                openPasswordPage();
                break;

            case R.id.tv_login_out:
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                userPresenter.logout();
                break;

            case R.id.rl_clear_cache: {
                // The progress indicator goes up before the thread starts; only ClearCacheHandler
                // hides it, after every delete has finished.
                showProgress();
                // Deleting the directories on a separate thread keeps file I/O off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File imagePath = FileUtil.getDiskCacheDir(SettingAndHelpActivity.this, "circle_bitmap");
                        File fileGlide = Glide.getPhotoCacheDir(SettingAndHelpActivity.this);
                        File voicePath = FileUtil.getDiskCacheDir(SettingAndHelpActivity.this, "murdermystery");
                        // 删除图像缓存
                        FileUtil.deleteDir(imagePath);
                        // 删除glide缓存
                        FileUtil.deleteDir(fileGlide);
                        // 删除声音缓存
                        FileUtil.deleteDir(voicePath);
                        CacheUtil.clearAllCache(SettingAndHelpActivity.this);
                        // The field is copied to a local before the null check because onDestroy
                        // can set it to null while this thread is running. Once the screen is
                        // gone, nothing is sent.
                        Handler clearHandler = handler;
                        if (clearHandler != null) {
                            clearHandler.sendEmptyMessage(MSG_CACHE_CLEARED);
                        }
                    }
                }).start();
            }
            break;

            case R.id.rl_version_update:
                // Returns until the version check has stored both a model and a non-empty
                // appVersion.
                if (latestVersion==null||TextUtils.isEmpty(appVersion)){
                    return;
                }
                apkPath = FileUtil.getApkPath(SettingAndHelpActivity.this, appVersion);
                // If a file of at least the server's file_size is already on disk, the button
                // reads "install" and the download is skipped; a shorter file is deleted inside
                // isApkValid.
                apkDownloaded = isApkValid(apkPath, latestVersion.data.file_size);
                String updateText = getString(apkDownloaded ? R.string.click_install : R.string.dialog_notify_positive);
                updateDialog = new UpdateDialog(SettingAndHelpActivity.this, getString(R.string.have_new_version),
                        getString(R.string.version_coode_number) + appVersion,
                        updateLog,
                        updateText,
                        getString(R.string.dialog_notify_negative),
                        true);
                updateDialog.setListener(new UpdateDialog.UpdateDialogListener() {
                    @Override
                    public void onNegative() {
                        cancelUpdate();
                    }

                    @Override
                    public void onPositive(String content) {
                        if (CommonUtil.isDoubleClick()) {
                            return;
                        }
                        // The in-app path asks for storage permission only when a download is
                        // still needed; an existing complete file goes straight to the
                        // install-permission check.
                        if (internalSetup == 1) {
                            //后台下载
                            if (!apkDownloaded) {
                                rxPermissions
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe((granted) -> {
                                            if (granted) {
                                                LogUtil.log("ttt", "onPositive downloadApk updateApkUrl = ");
                                                downloadApk();
                                            } else {
                                                ToastUtil.showText(SettingAndHelpActivity.this, "您需要开启权限", Toast.LENGTH_SHORT);
                                            }

                                        });
                            } else {
                                checkInstallPermission();
                            }
                        } else {
                            //跳转浏览器，外部下载
                            CommonUtil.openUrlInBrowser(SettingAndHelpActivity.this, downloadUrl);
                        }

                    }
                });
                updateDialog.show();
                break;

            case R.id.rl_share_app:
                String[] items = {
                        getString(R.string.share_app_title_1),
                        getString(R.string.share_app_title_2),
                        getString(R.string.share_app_title_3),
                        getString(R.string.share_app_title_4)};

                // Math.random is in [0,1), so the product is in [0,4) and the cast truncates it to
                // an index from 0 to 3. For example, 0.62 × 4 = 2.48 picks index 2, and index 4 is
                // never reached.
                double random = Math.random() * items.length;
                final String shareTitle = items[(int) random];

                // Each of the three share actions first checks by package name that the target
                // client is installed. Otherwise it shows a toast instead of sharing.
                ShareAppPopupWindow shareAppPopupWindow = new ShareAppPopupWindow(this, new ShareAppPopupWindow.ShareAppListener() {
                    @Override
                    public void onWechatShare() {
                        if (CommonUtil.isPackageInstalled(SettingAndHelpActivity.this, "com.tencent.mm")) {
                            UmengUtility.shareWebUrl(SettingAndHelpActivity.this, "http://service.example/h5/download.html",
                                    shareTitle,
                                    getString(R.string.share_app_content), R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, true);
                        } else {
                            ToastUtil.show(SettingAndHelpActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onWechatCircleShare() {
                        if (CommonUtil.isPackageInstalled(SettingAndHelpActivity.this, "com.tencent.mm")) {
                            UmengUtility.shareWebUrl(SettingAndHelpActivity.this, "http://service.example/h5/download.html",
                                    shareTitle,
                                    getString(R.string.share_app_content), R.mipmap.ic_launcher,
                                    SHARE_MEDIA.WEIXIN_CIRCLE, true);
                        } else {
                            ToastUtil.show(SettingAndHelpActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onQqShare() {
                        // Either of the two package names is enough to allow sharing to
                        // SHARE_MEDIA.QQ.
                        if (CommonUtil.isPackageInstalled(SettingAndHelpActivity.this, "com.tencent.mobileqq")
                                || CommonUtil.isPackageInstalled(SettingAndHelpActivity.this, "com.tencent.qqlite")) {
                            UmengUtility.shareWebUrl(SettingAndHelpActivity.this, "http://service.example/h5/download.html",
                                    shareTitle,
                                    getString(R.string.share_app_content), R.mipmap.ic_launcher,
                                    SHARE_MEDIA.QQ, true);
                        } else {
                            ToastUtil.show(SettingAndHelpActivity.this, R.string.tip_not_install_qq, Toast.LENGTH_SHORT);
                        }
                    }
                });
                // The popup is anchored to the root settings layout and shown at the bottom with
                // no offset.
                shareAppPopupWindow.showAtLocation(settingLayout, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.rl_feed_back:
                openFeedBack();
                break;

            case R.id.rl_bind_wechat: {
                // After the third-party login completes, third_uuid is stored, or reset to an
                // empty string so an earlier value does not linger. bindWechat is then sent, and
                // its reply reaches RequestSuccess either as a BindWechatModel with code 0 or with
                // code 10030.
                UmengUtility.umengLoginWithPlatform(this, SHARE_MEDIA.WEIXIN, new UmengUtility.UmengCallBackLisener() {
                    @Override
                    public void onCompletele(String third_uuid, String openId, String accessToken) {
                        LogUtil.logMessage("umengLoginWithPlatform onCompletele");

                        wechatOpenId = openId;
                        wechatAccessToken = accessToken;
                        if (!TextUtils.isEmpty(third_uuid)) {
                            UserInfoPrefs.getInstance().setString(UserInfoPrefs.getInstance().THIRD_UUID, third_uuid);
                        } else {
                            UserInfoPrefs.getInstance().setString(UserInfoPrefs.getInstance().THIRD_UUID, "");
                        }
                        userPresenter.bindWechat(accessToken, openId);
                    }
                });

            }
            break;

            case R.id.rl_join_qq_group: {
                // Opens the in-app web view with a fixed page, passed under the "web_url" extra.
                Intent toQq = new Intent(this, CommonWebviewActivity.class);
                toQq.putExtra("web_url", "https://service.example/banner?id=6");
                startActivity(toQq);
            }
            break;

            case R.id.rl_tuisong:
                // The app settings screen opened here is where notifications can be toggled;
                // onResume reads the result back.
                CommonUtil.openAppSettings(SettingAndHelpActivity.this);
                break;

            default:
                break;
        }
    }

    public void openPasswordPage() {
        Intent intent = new Intent(SettingAndHelpActivity.this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void RequestSuccess(BaseModel data) {

        if (data != null && data.code == 0) {
            if (data instanceof LoginOutModel) {

                //退出登录后，取消友盟注册
                UmengUtility.umengLoginOutWithPlatForm(this, SHARE_MEDIA.WEIXIN, new UmengUtility.UmengCallBackLisener() {
                    @Override
                    public void onCompletele(String third_uuid, String openId, String accessToken) {

                    }
                });
                // 更新信息
                EventBus.getDefault().post(new NotifyType(NotifyType.TYPE_LOGINOUT));
                CommonUtil.sessionActive = false;
                // 退出环信
                EMClient.getInstance().logout(true);
                // 清理内存
                System.gc();
                // 清空用户信息
                CommonUtil.clearUserCache();
                //跳转登陆页
                navigateToLogin();
            } else if (data instanceof UserModel) {
                final UserModel userModel = (UserModel) data;
                // Only a reply carrying an access token switches the IM session. It logs out of IM
                // first, then logs in with the new user id, and keeps progress showing until a
                // callback arrives.
                if (userModel.data.meta != null && !TextUtils.isEmpty(userModel.data.meta.access_token)) {
                    LogUtil.log("yunli", "model.data.meta.access_token received");
                    EMClient.getInstance().logout(true);
                    showProgress();
                    LogUtil.log("yunli", "model.data.id = " + userModel.data.id);
                    EMClient.getInstance().login(userModel.data.id, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Both IM callbacks go through runOnUiThread before touching views or
                            // showing toasts.
                            SettingAndHelpActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HideProgress();
                                    ToastUtil.showText(SettingAndHelpActivity.this, getResources().getString(R.string.merge_account_success), Toast.LENGTH_SHORT);

                                    bindWechatLayout.setVisibility(View.GONE);
                                    // 保存用户信息
                                    CommonUtil.saveUserInfo(userModel);
                                    com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(userModel.data.id));
                                    CommonUtil.sessionActive = true;

                                    // 更新信息
                                    EventBus.getDefault().post(new LoginUserInfoUpdateNotify(0));
                                }
                            });
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            SettingAndHelpActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showText(SettingAndHelpActivity.this, code + "---->" + message, Toast.LENGTH_SHORT);
                                    CommonUtil.sessionActive = false;
                                    HideProgress();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }


            } else if (data instanceof BindWechatModel) {
                // On a successful bind the row is hidden and a one-button dialog confirms it; both
                // dialog callbacks only close it.
                bindWechatLayout.setVisibility(View.GONE);

                final CommonDialog commonDialog = CommonDialog.getInstance(SettingAndHelpActivity.this);
                commonDialog.showPositiveOnly(getString(R.string.tip_band_phone_and_wechat_success), "", getString(R.string.ok));
                commonDialog.setCancelable(true, true);
                commonDialog.show();
                commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onClickNegative() {
                        commonDialog.close();
                    }

                    @Override
                    public void onClickPositive() {
                        commonDialog.close();

                    }
                });
            }

        } else {
            // Code 10030 on a bind reply opens a list of the candidate accounts. Choosing one
            // opens a second confirmation, and only its positive button calls chooseUser; if that
            // reply is a UserModel, the branch above switches the IM session.
            if (data != null && data.code == 10030) {
                if (data instanceof BindWechatModel) {
                    final BindWechatModel bindWechatModel = (BindWechatModel) data;
                    mergeDialog = ChooseAccountDialog.getInstance(this);
                    mergeDialog.showAccounts(bindWechatModel);
                    mergeDialog.show();
                    mergeDialog.setListener(new ChooseAccountDialog.MergeListener() {
                        @Override
                        public void onMerge(int wechatUserId, int phoneUserId, int chosenUserId) {
                            //弹出对话框，确认后再去合并
                            final CommonDialog mergeConfirmDialog = CommonDialog.getInstance(SettingAndHelpActivity.this);
                            mergeConfirmDialog.showTwoButtons(getString(R.string.tip_merge_account), "",
                                    getString(R.string.no_ok), getString(R.string.ok));
                            mergeConfirmDialog.setCancelable(true, true);
                            mergeConfirmDialog.show();
                            mergeConfirmDialog.setListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onClickNegative() {
                                    mergeConfirmDialog.close();
                                }

                                @Override
                                public void onClickPositive() {
                                    mergeConfirmDialog.close();
                                    //调用userchoose接口
                                    userPresenter.chooseUser(wechatUserId, phoneUserId, chosenUserId);
                                }
                            });
                        }
                    });
                }

            } else {
                if (data != null) {
                    ToastUtil.showText(SettingAndHelpActivity.this, data.msg, Toast.LENGTH_SHORT);
                }

            }
        }
    }

    private void navigateToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK is needed when starting from the application context, and CLEAR_TASK removes
        // the whole back stack so Back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 反馈
     */
    private void openFeedBack() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending messages are removed and the field is set to null so a still-running clear
        // thread skips sending. The merge dialog is closed so it does not outlive the activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (mergeDialog != null) {
            mergeDialog.close();
            mergeDialog = null;
        }
    }

    /**
     * 判断本地是否有完整的APK文件
     *
     * @param filePath APK文件路径
     * @param fileSize 文件大小
     * @return 文件存在且大小足够时为true
     */
    private boolean isApkValid(String filePath, long fileSize) {
        // For example, with file_size 20,000,000 a local file of 15,000,000 bytes is deleted and
        // false is returned, which forces a fresh download. A file of 20,000,000 or more returns
        // true, and any exception while reading the size returns false.
        File file = new File(filePath);

        if (file.exists()) {
            try {
                if (fileSize <= FileSizeUtil.getFileSize(file)) {
                    return true;
                } else {
                    FileUtil.deleteFile(filePath);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Synchronized together with the downloading flag, so repeated taps start at most one
     * download. An empty downloadUrl does nothing; with no network it shows a toast and clears the
     * flag.
     */
    private synchronized void downloadApk() {
        if (!TextUtils.isEmpty(downloadUrl)) {
            LogUtil.log("ttt", "downloadApk updateApkUrl = " + downloadUrl);
            final boolean networkConnected = NetworkUtil.isNetworkConnected(this);
            if (networkConnected) {
                if (!downloading) {
                    downloading = true;
                    // The dialog switches to its downloading state before ApkInstaller starts, so
                    // the first progress update already has a place to appear.
                    updateDialog.showDownloading();
                    ApkInstaller.with(this)
                            .setApkUrl(downloadUrl)//安装包地址
                            .setApkPath(apkPath)
                            .setCallBack(downloadListener)
                            .startDownload();
                }
            } else {
                downloading = false;
                ToastUtil.show(SettingAndHelpActivity.this, R.string.net_error, Toast.LENGTH_SHORT);
            }
        }
    }

    private void initDownloadListener() {
        downloadListener = new ApkInstaller.DownloadCallback() {
            @Override
            public void onStart() {
                // onStart repeats the dialog reset and sets the flag, but only when updateDialog
                // exists.
                LogUtil.log("ttt", "InstallUtils onStart");
                // 开始下载
                if (updateDialog != null) {
                    updateDialog.setProgress("0");
                    updateDialog.showDownloading();
                    downloading = true;
                }
            }


            @Override
            public void onLoading(long total, long curr) {
                // curr 512 and total 2048 give 0.25, so 25; curr 1 and total 3 round half-up to
                // 0.33, so 33. Progress therefore moves in whole percents.
                int progress = (int) (divideRounded(curr, total, 2) * 100);
                LogUtil.log("ttt", "InstallUtils onLoading current = " + curr + ",total = " + total + ",progress = " + progress);
                // 更新进度条
                updateDialog.setProgress(String.valueOf(progress));

            }

            @Override
            public void onComplete(String appPath) {
                LogUtil.log("ttt", "InstallUtils onComplete");
                // 下载完成 安装apk
                apkPath = appPath;
                updateDialog.setProgress(String.valueOf(100));
                updateDialog.showDownloadComplete();
                apkDownloaded = true;

                checkInstallPermission();

                downloading = false;
            }

            @Override
            public void onFail(Exception e) {
                apkDownloaded = false;
                LogUtil.log("ttt", "InstallUtils onFail e" + e.getMessage());
                ToastUtil.show(SettingAndHelpActivity.this, R.string.download_fail, Toast.LENGTH_SHORT);
                updateDialog.showDownloadFailed();
                FileUtil.deleteFile(apkPath);
                updateDialog.setProgress("0");
                downloading = false;
            }

            @Override
            public void onCancel() {
                // Same reset as onFail, but without a toast or the failed dialog state.
                apkDownloaded = false;
                LogUtil.log("ttt", "InstallUtils cancle");
                FileUtil.deleteFile(apkPath);
                updateDialog.setProgress("0");
                downloading = false;
            }
        };
    }

    /**
     * When install permission is granted, it installs from apkPath. When denied, it explains and
     * offers the system setting; granting it there installs, and refusing it there dismisses the
     * update dialog.
     */
    private void checkInstallPermission() {
        ApkInstaller.checkInstallPermission(this, new ApkInstaller.PermissionCallback() {

            @Override
            public void onGranted() {
                installApk(apkPath);
            }

            @Override
            public void onDenied() {
                new AlertDialog.Builder(SettingAndHelpActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApkInstaller.openInstallPermissionSetting(SettingAndHelpActivity.this,
                                        new ApkInstaller.PermissionCallback() {

                                            @Override
                                            public void onGranted() {
                                                installApk(apkPath);
                                            }

                                            @Override
                                            public void onDenied() {
                                                updateDialog.dismiss();
                                            }
                                        });
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * On success every activity is closed through AppActivityStack. On failure a toast is shown
     * and downloadUrl opens in a browser as the fallback.
     */
    private void installApk(final String apkPath) {
        ApkInstaller.installApk(this, apkPath, new ApkInstaller.InstallCallback() {
            @Override
            public void onSuccess() {
                //退出整个应用程序
                AppActivityStack.getInstance().exit();
                ToastUtil.show(SettingAndHelpActivity.this, R.string.installing_apk, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFail(Exception e) {
                LogUtil.log("ttt", "installApk onFail e = " + e.getMessage());
                ToastUtil.show(SettingAndHelpActivity.this, R.string.install_failed, Toast.LENGTH_SHORT);
                CommonUtil.openUrlInBrowser(SettingAndHelpActivity.this, downloadUrl);
            }
        });
    }

    /**
     * Long.toString feeds BigDecimal exact values, and the quotient is rounded half-up to scale
     * digits. A negative scale throws IllegalArgumentException, and a v2 of zero makes divide
     * throw ArithmeticException.
     */
    public static float divideRounded(long v1, long v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Long.toString(v1));
        BigDecimal b2 = new BigDecimal(Long.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * The dialog is dismissed and the download cancelled before the file is deleted. Because
     * apkPath may point to a finished download, cancelling means the next update downloads again.
     */
    private void cancelUpdate() {
        updateDialog.dismiss();
        ApkInstaller.cancelDownload();
        // 删除已下载的apk
        FileUtil.deleteFile(apkPath);
    }
}
