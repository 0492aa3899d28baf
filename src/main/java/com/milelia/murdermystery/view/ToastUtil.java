/*
 * Shows a custom Toast built from the custom_toast layout, with the text placed in its message
 * view. The toast is anchored to the top of the screen and pushed down by half the display height.
 * Four showToast forms do the work. They differ in whether the text is a string or a string
 * resource, and in whether the duration is given or fixed at LENGTH_SHORT. Every other method
 * forwards to one of them, and all of them need YokaApplication.appContext to be set.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;

public class ToastUtil {

    /**
     * resId is a string resource id and duration the Toast duration; the layout and the toast use
     * YokaApplication.appContext, not the context argument.
     */
    public static void showToast(Context context, int resId, int duration) {
        // The layout is inflated with no parent because the Toast will own the view.
        LayoutInflater inflater = LayoutInflater.from(YokaApplication.appContext);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView txtContent = (TextView) view.findViewById(R.id.message);
        // setText(int) looks the id up as a string resource rather than showing the number.
        txtContent.setText(resId);
        Toast toast = new Toast(YokaApplication.appContext);
        WindowManager wm = (WindowManager) YokaApplication.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        // This is the default display's height in pixels. With a height of 2000 the y offset is
        // 1000, so the toast's top edge sits halfway down the screen.
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 2);
        toast.setDuration(duration);
        toast.setView(view);
        // A new Toast and view are built on every call; nothing is reused between calls.
        toast.show();
    }

    /**
     * Same as the resource id version, but with literal text; duration is passed straight to setDuration.
     */
    public static void showToast(Context context, String txtValue, int duration) {
        LayoutInflater inflater = LayoutInflater.from(YokaApplication.appContext);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView txtContent = (TextView) view.findViewById(R.id.message);
        txtContent.setText(txtValue);
        Toast toast = new Toast(YokaApplication.appContext);
        WindowManager wm = (WindowManager) YokaApplication.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 2);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    public static void showToast(String txtValue) {
        // Only this form returns early on null or empty text, so nothing is shown instead of a
        // blank toast.
        if(TextUtils.isEmpty(txtValue)){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(YokaApplication.appContext);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView txtContent = (TextView) view.findViewById(R.id.message);
        txtContent.setText(txtValue);
        Toast toast = new Toast(YokaApplication.appContext);
        WindowManager wm = (WindowManager) YokaApplication.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 2);
        // Forms without a duration argument always use LENGTH_SHORT.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * resId must be a valid string resource id, or setText(int) throws Resources.NotFoundException.
     */
    public static void showToast(int resId) {
        LayoutInflater inflater = LayoutInflater.from(YokaApplication.appContext);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView txtContent = (TextView) view.findViewById(R.id.message);
        txtContent.setText(resId);
        Toast toast = new Toast(YokaApplication.appContext);
        WindowManager wm = (WindowManager) YokaApplication.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 2);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    // The names the callers use; each is one of the showToast forms above.
    public static void show(Context context, int resId, int duration) { showToast(context, resId, duration); }
    /**
     * Forwards to the string form with the caller's duration, which still shows empty text.
     */
    public static void show(Context context, String text, int duration) { showToast(context, text, duration); }
    /**
     * Goes through the only form that skips null or empty text.
     */
    public static void show(String text) { showToast(text); }
    public static void show(int resId) { showToast(resId); }
    /**
     * showRes, showResToast and the three-argument showToastRes are the same resource-id call
     * under different names.
     */
    public static void showRes(Context context, int resId, int duration) { showToast(context, resId, duration); }
    public static void showResToast(Context context, int resId, int duration) { showToast(context, resId, duration); }
    public static void showToastRes(Context context, int resId, int duration) { showToast(context, resId, duration); }
    public static void showToastRes(int resId) { showToast(resId); }
    public static void showTextRes(int resId) { showToast(resId); }
    /**
     * The three-argument showText and showTextToast pass their duration through. The one-argument
     * showText and showMessage use LENGTH_SHORT and skip empty text.
     */
    public static void showText(Context context, String text, int duration) { showToast(context, text, duration); }
    public static void showTextToast(Context context, String text, int duration) { showToast(context, text, duration); }
    public static void showText(String text) { showToast(text); }
    public static void showMessage(String text) { showToast(text); }
}
