/*
 * Downloads an APK over HTTP into a file, then lets the system installer open it. Builder collects
 * the URL, target path and callback; startDownload cancels any earlier download, records the new
 * OkHttp call in currentCall, and copies the body on a background thread into a temporary file
 * that is renamed to the target when complete. Callbacks are posted to the main thread through
 * post(). The permission methods check, or open the settings page for, the right to install
 * packages on Android 8 and later, and install() passes the file through a FileProvider URI.
 */
package com.milelia.murdermystery.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an update APK, asks for the right to install packages, and hands the APK to the system
 * installer through MNUpdateApkFileProvider. Download callbacks arrive on the main thread; one
 * download runs at a time, and cancel() stops it (onCancel) and drops the partial file.
 */
public class ApkInstaller {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The download in progress, read and cleared by cancel(); each startDownload replaces it.
     */
    private static Call currentCall;

    public interface DownloadCallback {
        void onStart();

        void onLoading(long total, long current);

        void onComplete(String path);

        void onFail(Exception e);

        void onCancel();
    }

    public interface InstallCallback {
        void onSuccess();

        void onFail(Exception e);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Builder download(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String url;
        private String path;
        private DownloadCallback callback;

        Builder(Context context) {
            // The application context is kept so the download does not hold on to an activity.
            this.context = context.getApplicationContext();
        }

        public Builder setApkUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return setApkUrl(url);
        }

        public Builder setApkPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSavePath(String path) {
            return setApkPath(path);
        }

        public Builder setCallBack(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            return setCallBack(callback);
        }

        public void startDownload() {
            // With no path set, the file goes to update.apk in the app's external cache directory.
            final File file = new File(path != null ? path
                    : new File(context.getExternalCacheDir(), "update.apk").getAbsolutePath());
            // Bytes go to a separate file named with the current nanotime, so a partial download
            // never takes the target's name and two downloads to one path write different files.
            final File tmp = new File(file.getPath() + "." + System.nanoTime() + ".part");
            final DownloadCallback cb = callback;
            // Stops the previous download before the new call becomes current; the previous thread
            // then reports onCancel.
            cancel();
            final Call call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
            currentCall = call;
            post(() -> cb.onStart(), cb);
            new Thread(() -> {
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long current = 0;
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long done = current;
                            // When the server sends no length, contentLength is -1 and the total
                            // reported is the bytes read so far. Example: a 20000-byte body read
                            // in full 8192-byte chunks reports (20000, 8192), (20000, 16384), then
                            // (20000, 20000).
                            final long all = total > 0 ? total : current;
                            post(() -> cb.onLoading(all, done), cb);
                        }
                    }
                    // Holds the same lock as the static synchronized cancel(), so a cancel either
                    // lands before this check and the file is not moved, or after the rename and
                    // the download completes.
                    synchronized (ApkInstaller.class) {
                        if (call.isCanceled()) {
                            throw new IOException("Canceled");
                        }
                        if (!tmp.renameTo(file)) {
                            throw new IOException("Cannot move download to " + file);
                        }
                    }
                    post(() -> cb.onComplete(file.getAbsolutePath()), cb);
                } catch (final IOException e) {
                    // Any I/O failure, cancellation included, deletes the partial file; isCanceled
                    // decides whether the caller hears onCancel or onFail.
                    tmp.delete();
                    if (call.isCanceled()) {
                        post(() -> cb.onCancel(), cb);
                    } else {
                        post(() -> cb.onFail(e), cb);
                    }
                }
            }, "apk-download").start();
        }

        public void start() {
            startDownload();
        }
    }

    private static void post(Runnable r, DownloadCallback cb) {
        // With no callback set, nothing is posted.
        if (cb != null) {
            MAIN.post(r);
        }
    }

    public static synchronized void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    public static void cancelDownload() {
        cancel();
    }

    public static void install(Context context, String apkPath, InstallCallback callback) {
        try {
            File apk = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".updateFileProvider"; a file outside the
            // provider's configured paths makes this throw, which ends in onFail.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".updateFileProvider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            if (callback != null) {
                // Success means only that the installer activity was started, not that the package
                // was installed.
                callback.onSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e);
            }
        }
    }

    public static void installApk(Context context, String apkPath, InstallCallback callback) {
        install(context, apkPath, callback);
    }

    /** Android 8 and later asks the user for the right to install packages; older ones grant it. */
    public static void checkInstallPermission(Activity activity, PermissionCallback callback) {
        // Answers at once from canInstall without showing anything to the user.
        if (canInstall(activity)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static void ensureInstallPermission(Activity activity, PermissionCallback callback) {
        checkInstallPermission(activity, callback);
    }

    /**
     * Opens the system page where the user allows this app to install packages, and answers when
     * the activity comes back to the front.
     */
    public static void openInstallPermissionSetting(final Activity activity, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        // Registered before the settings page opens; when this activity resumes, the callback
        // removes itself and checks the permission again.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    checkInstallPermission(activity, callback);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void openInstallPermissionSettings(Activity activity, PermissionCallback callback) {
        openInstallPermissionSetting(activity, callback);
    }

    private static boolean canInstall(Context context) {
        // Below Android 8 the answer is always true; from 8 on it is whether the user has allowed
        // this app to install packages.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }
}
