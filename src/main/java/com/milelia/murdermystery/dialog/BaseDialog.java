/*
 * Base for the app's dialogs. It turns a back-key press or an outside touch into onCancelCallback,
 * and the dismissal of a showing dialog into onDismissCallback; subclasses define both. The two
 * public flags gate the cancel path, and setCancelable(boolean, boolean) also copies them into the
 * platform settings.
 */
package com.milelia.murdermystery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class BaseDialog extends Dialog {

    public View view;
    public boolean cancelByBackKey = true;
    public boolean cancelOnTouchOutside = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void close() {
        this.dismiss();
    }

    /**
     * Every dismissal of a showing dialog, through close() or a direct dismiss(), ends in
     * onDismissCallback.
     */
    @Override
    public void dismiss() {
        // Read before super.dismiss, because afterwards the dialog no longer reports itself as
        // showing; dismissing a dialog that is already hidden therefore fires no callback.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing) {
            onDismissCallback();
        }
    }

    /**
     * Keeps the flags for this class's own key and touch handlers and also hands them to the
     * platform Dialog settings.
     */
    public void setCancelable(boolean cancelByBackKey, boolean cancelOnTouchOutside) {
        this.cancelByBackKey = cancelByBackKey;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.setCancelable(cancelByBackKey);
        this.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (cancelByBackKey) {
                    onCancelCallback();
                }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press counts. super.onTouchEvent is never called, so an outside touch
        // acts only through onCancelCallback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = getContext();
            if (isOutOfBounds(context, event) && cancelOnTouchOutside) {
                onCancelCallback();
            }
        }
        return false;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Example: with a slop of 32 px and a decor view 800 px wide, x = 820 still counts as
        // inside and x = 833 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public abstract void onCancelCallback();

    public abstract void onDismissCallback();
}
