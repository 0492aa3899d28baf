package com.milelia.murdermystery.util;

import android.content.Context;

import com.milelia.murdermystery.utils.DeviceInfo;

/**
 * The screen width under the name some screens use; the answer comes from DeviceInfo.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DeviceInfo.getScreenWidth(context);
    }
}
