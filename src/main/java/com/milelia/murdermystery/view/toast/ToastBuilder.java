/*
 * Builds a toast around one TextView that the constructor creates and the chained setters style
 * before show. Each setter changes that TextView or a placement field and returns the builder, so
 * the order of calls doesn't matter. show reads gravity and offsetY only then. It maps the
 * requested milliseconds onto the platform's two toast lengths and cancels the toast after
 * durationMs on the main looper, so a short request can end the toast early.
 */
package com.milelia.murdermystery.view.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with styled text: gravity, vertical offset, size, weight, colour and shadow, shown for
 * about the given milliseconds.
 */
public class ToastBuilder {
    private final Activity activity;
    private final TextView textView;
    private final int durationMs;
    /**
     * Bottom unless setGravity is called; the x offset passed in show is always 0.
     */
    private int gravity = Gravity.BOTTOM;
    private int offsetY;

    private ToastBuilder(Activity activity, String text, int durationMs) {
        this.activity = activity;
        this.durationMs = durationMs;
        // The text starts white, and setTextColor can replace it.
        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
    }

    public static ToastBuilder makeText(Activity activity, String text, int durationMs) {
        return new ToastBuilder(activity, text, durationMs);
    }

    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public ToastBuilder setTextSize(float sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public ToastBuilder setBold(boolean bold) {
        textView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return this;
    }

    public ToastBuilder setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ToastBuilder setShadowLayer(float radius, float dx, float dy, int color) {
        textView.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public void show() {
        final Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(textView);
        toast.setGravity(gravity, 0, offsetY);
        // Anything above 2000 ms picks the long length, so 1500 gives LENGTH_SHORT and 3000 gives
        // LENGTH_LONG; the delayed cancel below then ends it at durationMs.
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
