/*
 * Shows a payment-success message with a caller-supplied title and one button wired to a listener.
 * getInstance caches one dialog in a static field, and showWithTitle builds the content each time
 * it is called. Close or dismissal clears the cache. Cancelling reports the same onClickPositive
 * as the button.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

public class PaySuccessDialog extends BaseDialog {
    public interface Listener {
        void onClickPositive();
    }

    /**
     * Shared dialog; reset to null by close and by the dismiss callback.
     */
    private static PaySuccessDialog instance = null;
    private Context context;
    private Button confirmButton;
    private TextView titleText;

    private Listener listener;

    private PaySuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls get the cached dialog until it is
     * cleared.
     */
    public static PaySuccessDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySuccessDialog.class) {
                if (instance == null)
                    instance = new PaySuccessDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    /**
     * Inflates new content on every call, so a second call replaces the old view and button with
     * new ones showing the new title.
     */
    public void showWithTitle(String title) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_success, null);
        titleText = view.findViewById(R.id.tv_common_title);
        confirmButton = view.findViewById(R.id.btn_back);

        titleText.setText(title);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only notifies; closing is left to the listener.
                if (listener != null) listener.onClickPositive();
            }
        });
        setContentView(view);
        // The window is fixed at 297 by 198 dp, converted to pixels.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297.0F);
        params.height = CommonUtil.dpToPx(198.0F);
        getWindow().setAttributes(params);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        super.close();
        // Cleared after the base close so the next getInstance builds a new dialog.
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        if (listener != null) listener.onClickPositive();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
