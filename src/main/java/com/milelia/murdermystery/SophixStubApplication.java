/*
 * Bootstrap Application that starts the Sophix hot-patch SDK before the real application named in
 * the SophixEntry annotation is created. attachBaseContext first installs MultiDex, then
 * configures SophixManager with the installed version name and with a listener that logs patch
 * load results.
 */
package com.milelia.murdermystery;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {

    private final String TAG = SophixStubApplication.class.getSimpleName();

    // 此处SophixEntry应指定真正的Application, 并且保证RealApplicationStub类名不被混淆
    @SophixEntry(YokaApplication.class)
    static class RealApplicationStub {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before initSophix, so classes outside the main dex can
        // load during patch setup.
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {
        // Reported to the SDK as the version when the package lookup throws.
        String version = "0.0.0";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }

        // 初始化SDK
        SophixManager.getInstance().setContext(this)
                .setAppVersion(version)
                .setSecretMetaData(null, null, null)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlerVersion) {
                        // Only code 1 (patch loaded) and code 12 (preloaded, takes effect after a
                        // restart) are logged; any other code is ignored.
                        if (code == 1) {
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }
}
