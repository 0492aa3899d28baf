/*
 * Runs at app launch: it clears notifications, reads an optional invite deep link, checks the
 * server for a newer version, then routes the user to the main screen or to login. When an update
 * is offered, an UpdateDialog either downloads the APK through ApkInstaller and installs it once
 * install permission is granted, reusing a complete cached copy, or opens the download link in a
 * browser. No update, a skipped update or a failed version check all lead to checkLoginStatus.
 * That method may refresh the access token before navigateByLogin picks MainActivity or
 * LoginActivity. Declining a forced update exits the app instead.
 */
package com.milelia.murdermystery.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.UpdateDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.LatestVersionModel;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.module.user.model.LogStartUpModel;
import com.milelia.murdermystery.module.user.model.UserTokenModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.update.ApkInstaller;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.FileSizeUtil;
import com.milelia.murdermystery.utils.FileUtil;
import com.milelia.murdermystery.utils.LogUtil;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.support.Logger;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigDecimal;

public class SplashActivity extends BaseFragmentActivity implements RequestSuccessListener {

    private static final String LOG_TAG = SplashActivity.class.getSimpleName();
    private final int startupState = 0;
    /**
     * Stack position of the activity that is finished when a room-invite link arrives.
     */
    public static final int ACTIVITY_STACK_INDEX = 1;

    //apk缓存路径
    private String apkPath = null;
    //是否正在下载apk
    private boolean downloading = false;
    //apk文件是否准备好了
    private boolean apkReady = false;
    private AccountPresenter userService;
    private CommonEngine engine;
    /**
     * Holds 1 when the server offers a newer version. checkLoginStatus skips the token refresh in
     * that case.
     */
    private int hasLatestVersion;
    private String updateApkUrl;
    /**
     * 1 marks a forced update: declining it, or declining the install permission, exits the app.
     */
    private int mustUpdate;
    /**
     * 1 lets the app download and install the APK itself. Any other value sends the user to the
     * download URL in a browser.
     */
    private int internalSetup;
    /**
     * Set only from a joinroom deep link and stays null otherwise.
     */
    private String inviteRoomNumber;
    private String inviteRoomPassword;
    private UpdateDialog updateDialog;
    private ApkInstaller.DownloadCallback installCallback;
    private RxPermissions permissions;
    /**
     * Read from preferences in onCreate. While it is true, isLoggedIn reports false and the user
     * is sent to login.
     */
    private boolean isFirstEaseVersion = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelNotifications();

        // If the launch only brought an existing task to the front, this extra splash closes at
        // once and the running app keeps its place.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        Uri uri = getIntent().getData();
        isFirstEaseVersion = UserInfoPrefs.getInstance().getBoolean("isFirstEaseVersion", true);
        if (uri != null && uri.getHost() != null) {
            Logger.log("yunli", "host = " + uri.getHost());
            // A joinroom link carries the room number and password as query parameters, for
            // example roomNumber=1234 and roomPassword=abc. They are kept until startMainActivity.
            if (uri.getHost().equals("joinroom")) {
                inviteRoomNumber = uri.getQueryParameter("roomNumber");
                inviteRoomPassword = uri.getQueryParameter("roomPassword");
                Logger.log("yunli", "SplashActivity onCreate inviteRoomNumber = " + inviteRoomNumber);
                // When the stack holds at least one activity, the activity at stack index 1, if
                // present, is finished before startup continues.
                if (AppActivityStack.getInstance().getActivityCount() >= ACTIVITY_STACK_INDEX) {
                    Activity activity = AppActivityStack.getInstance().getActivity(ACTIVITY_STACK_INDEX);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else {
                if (uri.getHost().equals("openapp")) {
                    Logger.log("yunli", "SplashActivity onCreate openapp");
                }
            }
        }

        initData();
    }

    private void initData() {
        Logger.log("initData");
        // The download callback must exist before any download can start, so it is built first.
        initInstallCallback();
        userService = new AccountPresenter(this);
        permissions = new RxPermissions(this);
        engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        engine.getLatestVersion(new Callback<LatestVersionModel>() {
            @Override
            public void onResponse(LatestVersionModel latestVersionModel) {
                // Only code 0 counts as success. Any other code, like a request error, falls
                // through to checkLoginStatus, so a failed version check never blocks startup.
                if (latestVersionModel.code == 0) {
                    hasLatestVersion = latestVersionModel.data.has_latest_version;
                    if (latestVersionModel.data.has_latest_version == 1) {
                        updateApkUrl = latestVersionModel.data.download_url;
                        String newVersionCode = latestVersionModel.data.app_version;
                        String newVersionDesc = latestVersionModel.data.update_log;
                        mustUpdate = latestVersionModel.data.must_update;
                        internalSetup = latestVersionModel.data.internal_setup;

                        // The APK path depends on the new version number, so a copy cached by an
                        // earlier launch for that same version is found again.
                        FileUtil.prepareApkDir(SplashActivity.this, newVersionCode);
                        apkPath = FileUtil.getApkPath(SplashActivity.this, newVersionCode);
                        // A valid cached file changes the positive button from download to
                        // install.
                        apkReady = isApkValid(apkPath, latestVersionModel.data.file_size);
                        String btnPositive = apkReady ? getString(R.string.click_install) : getString(R.string.dialog_notify_positive);
                        // The last argument is false only for a forced update, where must_update
                        // is 1.
                        updateDialog = new UpdateDialog(
                                SplashActivity.this,
                                getString(R.string.have_new_version),
                                getString(R.string.version_coode_number) + newVersionCode,
                                newVersionDesc,
                                btnPositive,
                                getString(R.string.dialog_notify_negative),
                                latestVersionModel.data.must_update != 1
                        );

                        updateDialog.setOnClickListener(new UpdateDialog.UpdateDialogListener() {
                            @Override
                            public void onPositive(String value) {
                                // Repeated quick taps are ignored, so one tap starts at most one
                                // download or install request.
                                if (!CommonUtil.isDoubleClick()) {
                                    // 判断是否可以内部升级
                                    if (internalSetup == 1) {
                                        // apk不存在才需要去下载，其他情况直接启动安装apk
                                        if (!apkReady) {
                                            // Downloading writes to storage, so the write
                                            // permission is requested first. The result arrives in
                                            // handleStoragePermission, which downloads on grant
                                            // and shows a toast on refusal.
                                            permissions.request("android.permission.WRITE_EXTERNAL_STORAGE")
                                                    .subscribe(this::handleStoragePermission);
                                        } else {
                                            // A complete cached APK skips the download and goes
                                            // straight to the install-permission check.
                                            requestInstallPermission();
                                        }
                                    } else {
                                        // Without in-app install, the download URL opens in a
                                        // browser and the splash stays open.
                                        CommonUtil.openUrlInBrowser(SplashActivity.this, updateApkUrl);
                                    }
                                }
                            }

                            private void handleStoragePermission(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Logger.log("ttt", "onPositive downloadApk updateApkUrl = ");
                                    downloadApk();
                                } else {
                                    ToastUtil.showToast(SplashActivity.this, "您需要开启存储权限", Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling follows the skip path: forced updates exit, and the
                                // others continue to the login check.
                                skipUpdate();
                            }
                        });

                        updateDialog.show();
                    } else {
                        checkLoginStatus();
                    }
                } else {
                    checkLoginStatus();
                }
            }

            @Override
            public void onError(Throwable e) {
                checkLoginStatus();
            }
        });
    }

    /**
     * Returns true when the file exists and is at least the expected size. A shorter file, such as
     * one left by an interrupted download, is deleted so it is fetched again. For example, an
     * expected 20,000,000 against a found 12,000,000 gives deletion and false. Any error while
     * reading the size also gives false.
     */
    private boolean isApkValid(String filePath, long fileSize) {
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            return false;
        }
        try {
            // 如果本地文件已存在(没抛异常)，但是实际大小 小于 目标大小，则删除原文件
            long fs = FileSizeUtil.getFileSize(apkFile);
            if (fileSize > fs) {
                FileUtil.deleteFile(filePath);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳过升级，判断如果是强制更新的，则直接退出，不是强制更新的，则进入app
     */
    private void skipUpdate() {
        // Cancels any running download and removes its partial file before deciding whether to
        // exit or continue.
        updateDialog.dismiss();
        ApkInstaller.cancel();  // 取消下载
        FileUtil.deleteFile(apkPath);
        if (mustUpdate == 1) {
            AppActivityStack.getInstance().exit();
        } else {
            checkLoginStatus();
        }
    }

    /**
     * 初始化下载安装回调
     */
    private void initInstallCallback() {
        installCallback = new ApkInstaller.DownloadCallback() {
            @Override
            public void onStart() {
                Logger.log("ttt", "InstallUtils onStart");
                if (updateDialog != null) {
                    // Only an existing dialog is reset to 0 and switched to its progress view.
                    updateDialog.setProgress("0");
                    updateDialog.showProgress();
                    downloading = true;
                }
            }

            @Override
            public void onComplete(String path) {
                Logger.log("ttt", "InstallUtils onComplete");
                // The path the downloader reports replaces the planned one, so installation uses
                // the file actually written.
                apkPath = path;
                updateDialog.setProgress("100");
                updateDialog.showSuccess();
                apkReady = true;
                requestInstallPermission();
                downloading = false;
            }

            @Override
            public void onLoading(long total, long current) {
                // The fraction is rounded half-up to two places, then scaled to a percentage:
                // 1,234 of 5,000 gives 0.2468, which rounds to 0.25 and shows as 25. A total of 0
                // makes divideRounded throw.
                int progress = (int) (divideRounded(current, total, 2) * 100);
                Logger.log("ttt", "InstallUtils onLoading current = " + current + ",total = " + total + ",progress = " + progress);
                updateDialog.setProgress(String.valueOf(progress));
            }

            @Override
            public void onFail(Exception e) {
                apkReady = false;
                Logger.log("ttt", "InstallUtils onFail e" + e.getMessage());
                ToastUtil.showToast(SplashActivity.this, R.string.download_fail, Toast.LENGTH_SHORT);
                updateDialog.showError();
                // The partial file is removed so the next attempt starts a fresh download.
                FileUtil.deleteFile(apkPath);
                updateDialog.setProgress("0");
                downloading = false;
            }

            @Override
            public void onCancel() {
                apkReady = false;
                Logger.log("ttt", "InstallUtils cancle");
                FileUtil.deleteFile(apkPath);
                updateDialog.setProgress("0");
                downloading = false;
            }
        };
    }

    /**
     * 两个Long类数相除，四舍五入
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 保留小数点，如果是负数，会抛出异常
     * @return 两个参数的商
     */
    public static float divideRounded(long v1, long v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building from the decimal strings of the longs keeps the division exact before rounding.
        // 2 / 3 at scale 2 gives 0.67, and 1 / 8 gives 0.13 because ties round up. A divisor of 0
        // throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Long.toString(v1));
        BigDecimal b2 = new BigDecimal(Long.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    /**
     * Asks ApkInstaller for install permission. On grant it installs apkPath right away; on denial
     * it shows an alert offering the system settings.
     */
    private void requestInstallPermission() {
        ApkInstaller.ensureInstallPermission(this, new ApkInstaller.PermissionCallback() {
            @Override
            public void onGranted() {
                installApk(apkPath);
            }

            @Override
            public void onDenied() {
                AlertDialog dlg = new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result from the settings screen decides again. Grant
                                // installs; denial dismisses the update dialog, then exits on a
                                // forced update or continues to the login check.
                                ApkInstaller.openInstallPermissionSettings(SplashActivity.this, new ApkInstaller.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        installApk(apkPath);
                                    }

                                    @Override
                                    public void onDenied() {
                                        LogUtil.recordLog("10006", "未授权安装apk");
                                        updateDialog.dismiss();
                                        if (mustUpdate == 1) {
                                            AppActivityStack.getInstance().exit();
                                        } else {
                                            checkLoginStatus();
                                        }
                                    }
                                });
                            }
                        })
                        .create();
                dlg.show();
            }
        });
    }

    private void installApk(String apkPath) {
        ApkInstaller.install(this, apkPath, new ApkInstaller.InstallCallback() {
            @Override
            public void onSuccess() {
                // On success the app exits its activity stack, then shows the installing toast.
                AppActivityStack.getInstance().exit();
                ToastUtil.showToast(SplashActivity.this, R.string.installing_apk, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFail(Exception e) {
                LogUtil.recordLog("10006", "安装失败");
                Logger.log("ttt", "installApk onFail e = " + e.getMessage());
                ToastUtil.showToast(SplashActivity.this, R.string.install_failed, Toast.LENGTH_SHORT);
                // A failed install falls back to opening the download URL in a browser.
                CommonUtil.openUrlInBrowser(SplashActivity.this, updateApkUrl);
            }
        });
    }

    /**
     * Synchronized and guarded by downloading, so repeated requests cannot start parallel
     * downloads. An empty URL does nothing, and a missing network only logs and shows a toast.
     */
    private synchronized void downloadApk() {
        if (!TextUtils.isEmpty(updateApkUrl)) {
            Logger.log("ttt", "downloadApk updateApkUrl = " + updateApkUrl);
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (!downloading) {
                    downloading = true;
                    updateDialog.showProgress();
                    ApkInstaller.download(this)
                            .setUrl(updateApkUrl)
                            .setSavePath(apkPath)
                            .setCallback(installCallback)
                            .start();
                }
            } else {
                downloading = false;
                LogUtil.recordLog("10006", "网络异常");
                ToastUtil.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
            }
        }
    }

    public void navToLogin() {
        Logger.log("yunli_stack", "navToLogin");
        CommonUtil.clearUserCache();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // The cached user data is cleared first. NEW_TASK with CLEAR_TASK then starts login as the
        // only activity in a new task, removing everything behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty stored user id and a first-version flag that is already
        // false.
        String token = CommonUtil.getUserId();
        if (token != null && !isFirstEaseVersion && !TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    public void navigateHome() {
        CommonUtil.sessionActive = true;
        // Platform 2 logins also need a stored phone number. Without one, the user is sent to
        // login, which clears the cached user data.
        int platForm = UserInfoPrefs.getInstance().getInt("login_plat_form", -1);
        if (platForm == 2) {
            String phone = UserInfoPrefs.getInstance().getString("phone", "");
            if (TextUtils.isEmpty(phone)) {
                navToLogin();
            } else {
                startMainActivity();
            }
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        try {
            // Invite extras are added only for a real room number, so "undefined" and empty values
            // are skipped. With no invite link the field is null, equals throws, and the catch
            // skips the extras. A non-numeric number fails in parseInt before either extra is put,
            // so MainActivity starts without them.
            if (!inviteRoomNumber.equals("undefined")) {
                if (!TextUtils.isEmpty(inviteRoomNumber)) {
                    intent.putExtra("invite_room_number", Integer.parseInt(inviteRoomNumber));
                    intent.putExtra("invite_room_password", inviteRoomPassword);
                    Logger.log("yunli", "startMainActivity inviteRoomNumber = " + inviteRoomNumber);
                }
            }
        } catch (Exception e) {

        }

        // CLEAR_TOP closes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void checkLoginStatus() {
        Log.d(LOG_TAG, "initIMsdk");
        // logStartUp returns the server's current time in model.data. It is compared with the
        // stored expiry to decide whether to refresh the token.
        userService.logStartUp(new Observer<LogStartUpModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LogStartUpModel model) {
                if (!TextUtils.isEmpty(CommonUtil.getUserId()) && !TextUtils.isEmpty(CommonUtil.getAccessToken())) {
                    long expiredTime = UserInfoPrefs.getInstance().getLong("expires_in", 0);
                    long nowTime = model.data;
                    // Remaining lifetime in hours, treating both values as seconds. An expiry
                    // 72,000 ahead of now gives 20, which is under 24, so a refresh runs. A
                    // missing expires_in reads as 0 and yields a negative value, which also
                    // triggers a refresh.
                    long timeLength = (expiredTime - nowTime) / 3600;
                    if (timeLength < 24 && hasLatestVersion != 1) {
                        userService.refreshToken(CommonUtil.getUserId(), new Observer<UserTokenModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserTokenModel model) {
                                if (model.code == 0) {
                                    if (model.data != null && !TextUtils.isEmpty(model.data.access_token)) {
                                        UserInfoPrefs.getInstance().setString("access_token", model.data.access_token);
                                        // The combined token is the type, a space, then the access
                                        // token, so type "T" and token "abc" are stored as "T
                                        // abc".
                                        UserInfoPrefs.getInstance().setString("token", model.data.token_type + " " + model.data.access_token);
                                        UserInfoPrefs.getInstance().commitLong("expires_in", model.data.expires_in);
                                    }
                                    // Code 0 without a new token still proceeds with the stored
                                    // credentials. A non-zero code or a failed request sends the
                                    // user to login.
                                    navigateByLogin();
                                } else {
                                    navToLogin();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                navToLogin();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        navigateByLogin();
                    }
                } else {
                    // Without a stored user id and access token there is nothing to refresh, so
                    // routing uses the local login state.
                    navigateByLogin();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed startup call does not block the launch; routing falls back to the
                // locally stored login state.
                navigateByLogin();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void navigateByLogin() {
        if (isLoggedIn()) {
            navigateHome();
        } else {
            navToLogin();
        }
    }

    private void cancelNotifications() {
        // Clears all notifications this app has posted whenever the splash starts.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }


    @Override
    public void RequestSuccess(BaseModel baseModel) {

    }

    @Override
    public void RequestError(Throwable e) {

    }
}
