/*
 * Shows a fixed-size dialog about game difficulty and keeps it as one shared instance. getInstance
 * creates it lazily with double-checked locking, and create inflates the layout and wires its two
 * buttons to the DifficultyListener. close, releaseInstance and onDismissCallback clear the static
 * reference, so the next getInstance builds a fresh dialog. Button presses and a cancel reach the
 * caller only after setListener; a cancel is reported as the positive callback.
 */
package com.milelia.murdermystery.module.script.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 游戏难度的弹窗
 */
public class DifficultyTipDialog extends BaseDialog {

    /**
     * Shared across callers and holds the Context it was first built with until close,
     * releaseInstance or onDismissCallback sets it to null.
     */
    private static DifficultyTipDialog instance;
    private DifficultyListener listener;

    private Context context;
    private Button negativeButton;
    private Button positiveButton;

    private DifficultyTipDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * While an instance exists, the context passed on later calls is ignored and only the first
     * caller's context is kept.
     */
    public static DifficultyTipDialog getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a dialog.
            synchronized (DifficultyTipDialog.class) {
                if (instance == null) {
                    instance = new DifficultyTipDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void releaseInstance() {
        instance = null;
    }

    @Override
    public void create() {
        // Inflated with a null parent, so the window size set below decides the dialog's
        // dimensions.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_script_difficuty_tip, null);
        negativeButton = (Button) view.findViewById(R.id.btn_common_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_common_positive);

        // Buttons are null-checked, so a layout without one of them still builds.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickNegative();
                    }
                }
            });
        }

        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCLickPositive();
                    }
                }
            });
        }

        // The window size is applied after setContentView: 297 by 189 dp, converted to pixels.
        setContentView(view);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = CommonUtil.dpToPx(297.0F); // 弹窗宽度
        attributes.height = CommonUtil.dpToPx(189.0F); // 弹窗高度
        getWindow().setAttributes(attributes);
    }

    public void setListener(DifficultyListener listener) {
        this.listener = listener;
    }

    public interface DifficultyListener {
        void onCLickPositive();

        void onClickNegative();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the listener and the shared instance after closing, so callbacks cannot reach the old
     * caller and getInstance starts over.
     */
    @Override
    public void close() {
        super.close();
        listener = null;
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A cancel is reported to the listener as onCLickPositive.
     */
    @Override
    public void onCancelCallback()
    {
        if (listener != null) {
            listener.onCLickPositive();
        }
    }

    /**
     * Only clears the shared reference; the listener stays set on this object.
     */
    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
