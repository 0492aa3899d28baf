package com.milelia.murdermystery.util;

import android.content.Context;

import com.milelia.murdermystery.utils.CommonUtil;

/**
 * dp to px under the name some screens use; the answer comes from CommonUtil.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return CommonUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return CommonUtil.dpToPx(context, dp);
    }
}
