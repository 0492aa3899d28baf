// Stand-in for Umeng analytics (com.umeng.umsdk:analytics, not run here): plain.
// Page and sign-in events are only counted in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumed;
    private static String signedInUser;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }

    public static void onProfileSignIn(String userId) {
        signedInUser = userId;
    }

    public static void onKillProcess(Context context) {
        resumed = 0;
    }
}
