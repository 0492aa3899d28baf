// Stand-in for Umeng share (not served): plain. Keeps the platform keys in memory.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String qqId;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
    }
}
