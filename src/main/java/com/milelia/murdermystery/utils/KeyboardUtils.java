/*
 * Static helpers for the soft keyboard. One hit-tests a touch against the vertical band of an
 * EditText, and three hide or show the input method through the system InputMethodManager. The
 * methods keep no state and do not call each other.
 */
package com.milelia.murdermystery.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils
{
    /**
     * Returns true only when v is an EditText and the touch lies outside it. Null and non-EditText
     * views give false. For example, with the view at window top 200 and height 100, y 250 is
     * inside and y 310 is outside.
     */
    public static boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {

            int[] location = { 0, 0 };
            v.getLocationInWindow(location);

            // location[1] is the view's top edge in window coordinates, filled by
            // getLocationInWindow above.
            int top = location[1];
            int bottom = top + v.getHeight();
            int width = DeviceInfo.getScreenWidth(v.getContext());

            // horizontally the whole screen width counts as inside
            if (!(event.getX()> 0 && event.getX()<width && event.getY()>top && event.getY()<bottom)) {
                return true;
            } else {

                return false;
            }
        }else {
            return false;
        }

    }

    /**
     * Returns false when the input-method service is unavailable. Otherwise it returns whatever
     * hideSoftInputFromWindow reports, using the window token of the given view.
     */
    public static Boolean hideSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null)
            return false;
        return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     * @param mActivity
     */
    public static void hideKeyboard(Activity mActivity) {
        // peekDecorView returns null before the window's decor view exists, and in that case there
        // is nothing to hide.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Show the input method.
    public static void showSoftInput(Context context, EditText et)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the user has not explicitly focused the
        // field.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }
}
