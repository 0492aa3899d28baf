/*
 * Places a popup above an anchor view through a shared instance. The content is measured before
 * showing so its height is known. The window is then shown at screen coordinates computed from the
 * anchor's position, and hide dismisses the popup the last show created.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

public class LocationPopupHelper {
    private PopupWindow popupWindow;
    private static LocationPopupHelper instance;

    public static LocationPopupHelper getInstance() {
        if (instance == null) {
            synchronized (LocationPopupHelper.class) {
                instance = new LocationPopupHelper();
            }
        }
        return instance;
    }

    public void show(Context context, View contentView, View anchorView, int xOffset) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // 获取弹窗内容的高度
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        // 获取锚点视图的宽度
        int popupWidth = anchorView.getMeasuredWidth();

        // 计算弹窗应该显示的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // xOffset is used as pixels, unlike the dp margin below. An anchor at left 300 and width
        // 200 with xOffset 10 gives x = 300 - 100 + 10 = 210.
        int x = location[0] - (popupWidth / 2) + xOffset;  // 使用 xOffset 进行调整
        // Anchor top 800, popup height 60, and 40dp coming to 120px: y = 800 - 60 - 120 = 620.
        int y = location[1] - popupHeight - CommonUtil.dpToPx(context, 40);

        // 显示弹窗
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
