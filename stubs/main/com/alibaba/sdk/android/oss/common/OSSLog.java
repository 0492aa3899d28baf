/* Plain stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss 2.9.x): objects are kept in memory, no network. */
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static boolean isEnableLog() {
        return enabled;
    }
}
