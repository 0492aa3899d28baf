/*
 * Static pass-throughs to CommonUtil and DeviceInfo for the signed-in user's avatar and id, click
 * throttling, dp conversion, screen width and difficulty text.
 */
package com.milelia.murdermystery.util;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;

/**
 * The signed-in user and small screen helpers under the names some screens use; each answer comes
 * from CommonUtil or DeviceInfo.
 */
public class UserManager {

    public static String getAvatar() {
        return CommonUtil.getAvatar();
    }

    /** A user is stored. */
    public static boolean isLoggedIn() {
        // Logged in means CommonUtil holds a non-empty user id; a null id counts as logged out.
        return !TextUtils.isEmpty(CommonUtil.getUserId());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isClickBlocked() {
        // Blocked means CommonUtil.isDoubleClick reports true for this click.
        return CommonUtil.isDoubleClick();
    }

    public static boolean isFastClick() {
        return CommonUtil.isFastClick();
    }

    public static boolean isFastClick(int windowMs) {
        return CommonUtil.isFastClick(windowMs);
    }

    public static boolean isFastDoubleClick() {
        return CommonUtil.isFastDoubleClick();
    }

    public static int dip2px(Context context, float dp) {
        return CommonUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Same answer as ScreenUtils.getScreenWidth, which also reads DeviceInfo.
        return DeviceInfo.getScreenWidth(context);
    }

    public static String getDifficultyText(Context context, int difficulty) {
        return CommonUtil.getDifficultyText(context, difficulty);
    }
}
