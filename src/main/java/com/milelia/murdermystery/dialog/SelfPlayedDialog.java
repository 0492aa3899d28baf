/*
 * Fixed-size dialog with confirm and cancel buttons, held as one shared instance. setupView
 * inflates the layout, wires both buttons and sizes the window. The cancel button, close and
 * cancellation all clear the shared instance, while confirm only reports to the listener.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 之前玩过
 */
public class SelfPlayedDialog extends BaseDialog {

    private Context context;
    /**
     * Cleared by close and onDismissCallback, so the next getInstance starts over with the
     * caller's context.
     */
    private static SelfPlayedDialog instance;
    private Button confirmButton;
    private ImageButton closeButton;
    private TextView tipText;

    private SelfPlayedListener listener;

    private SelfPlayedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context is used only on first creation.
     */
    public static SelfPlayedDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (SelfPlayedDialog.class) {
                if (instance == null) {
                    instance = new SelfPlayedDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void setupView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_self_played, null);

        bindConfirm();
        bindCancel();
        setContentView(view);

        setCancelable(false, false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 305 by 275 dp converted to pixels, regardless of the content size.
        lp.width = CommonUtil.dpToPx(305.0F);
        lp.height = CommonUtil.dpToPx(275.0F);
        getWindow().setAttributes(lp);
    }

    private void bindCancel() {
        Button cancelButton = view.findViewById(R.id.btn_cr_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Runs BaseDialog's close, then drops the shared reference; a listener set on this object does
     * not carry over to the next instance.
     */
    public void close() {
        super.close();

        if (instance != null) {
            instance = null;
        }
    }

    private void bindConfirm() {
        confirmButton = view.findViewById(R.id.btn_cr_confirm);
        // Confirm leaves the dialog open and leaves closing to the listener; with no listener the
        // tap does nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickConfirm();
                }
            }
        });
    }

    public void setListener(SelfPlayedListener listener) {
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

    /**
     * Cancellation follows the same close path as the cancel button.
     */
    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }

    public interface SelfPlayedListener {
        void onClickConfirm();
    }
}
