/*
 * Dialog with a confirm button that shows a countdown and confirms on its own when it ends, plus a
 * cancel button; both buttons and the timer report to the listener. The cancelled flag is set only
 * by close() and onCancelCallback. onDismissCallback sends onCancel when that flag is still false.
 * One shared instance is kept until close() clears it.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.SecondsCountdown;

public class HangUpDialog extends BaseDialog {

    private Context context;
    private Button confirmButton;
    private SecondsCountdown countDownTimer;

    private HangUpListener listener;
    private boolean cancelled;
    private static HangUpDialog instance = null;

    public interface HangUpListener {
        void onConfirm();
        void onCancel();
    }

    private HangUpDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked lazy creation; the first caller's context is kept for later calls.
     */
    public static HangUpDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (HangUpDialog.class) {
                if (instance == null) {
                    instance = new HangUpDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public void show() {
        // Reset first so each showing starts with no cancel recorded.
        cancelled = false;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_hang_up, null);
        // bindConfirmButton must run before startCountdown, because onTick writes to
        // confirmButton.
        bindConfirmButton();
        startCountdown();
        bindCancelButton();
        setContentView(view);
        setCancelable(true, true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(305);
        params.height = CommonUtil.dpToPx(198);
        getWindow().setAttributes(params);
        super.show();
    }

    private void bindCancelButton() {
        Button cr_cancel=view.findViewById(R.id.btn_cr_cancel);
        cr_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports onCancel without setting cancelled, and leaves the dialog open for the
                // listener to close.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void startCountdown() {
        countDownTimer = new SecondsCountdown();
        countDownTimer.setListener(new SecondsCountdown.CountdownListener() {
            @Override
            public void onTick(String second) {
                // The label is the ready string plus the tick text in parentheses; a tick of "2"
                // appends "(2s)".
                confirmButton.setText(context.getResources().getString(R.string.ready) + "(" + second +"s)");
            }

            @Override
            public void onFinish() {
                // Expiry confirms automatically; the dialog is left open for the listener to
                // close.
                countDownTimer.cancel();
                if (listener != null){
                    listener.onConfirm();
                }
            }
        });
        // 5 is the starting count given to SecondsCountdown; init must precede start.
        countDownTimer.init(5, false);
        countDownTimer.start();
    }

    @Override
    public void close() {
        // Closed by the app, not cancelled by the user: the dismissal reports nothing.
        cancelled = true;
        super.close();
        countDownTimer.cancel();
        instance = null;
    }

    private void bindConfirmButton() {
        confirmButton = (Button) view.findViewById(R.id.btn_cr_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(HangUpListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        // Sets cancelled before notifying, so onDismissCallback does not send a second onCancel.
        cancelled = true;
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismissCallback() {
        // Sends onCancel only while cancelled is false, that is, when neither close() nor
        // onCancelCallback has run since show().
        if (listener != null && !cancelled) {
            listener.onCancel();
        }
    }

}
