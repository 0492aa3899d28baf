/*
 * Shows one anchored drop-down popup at a time through a shared instance. Each show dismisses the
 * previous popup, builds a new wrap-content window around the given view and places it below the
 * anchor; hide dismisses that window and forgets it.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

public class DropDownPopupHelper {
    private PopupWindow popupWindow;
    private static DropDownPopupHelper instance;

    public static DropDownPopupHelper getInstance() {
        // The instance is created on the first call and then reused, so every caller shares the
        // one popup slot.
        if (instance == null) {
            synchronized (DropDownPopupHelper.class) {
                instance = new DropDownPopupHelper();
            }
        }
        return instance;
    }

    public void show(Context context, View contentView, View anchorView, int xOffset, int yOffset) {
        hide();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // The dp offsets are converted to pixels and negated, so a positive offset moves the popup
        // by minus the converted amount on that axis.
        popupWindow.showAsDropDown(anchorView, -CommonUtil.dpToPx(context, xOffset), -CommonUtil.dpToPx(context, yOffset));
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
