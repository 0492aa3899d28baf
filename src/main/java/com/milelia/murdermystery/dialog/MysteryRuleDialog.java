/*
 * Rules dialog with a single confirm button, held as one shared instance. create inflates the
 * layout and wires the button. Closing clears both the listener and the shared instance, so the
 * click handler captures the listener before closing and notifies it afterwards.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;

public class MysteryRuleDialog extends BaseDialog {

    private Context context;
    private RuleDialogListener listener;
    private static MysteryRuleDialog instance;
    private Button confirmButton;
    private TextView contentText;

    private MysteryRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context is captured only when the instance is first built.
     */
    public static MysteryRuleDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (MysteryRuleDialog.class) {
                if (instance == null) {
                    instance = new MysteryRuleDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_rule_mystery, null);

        confirmButton = view.findViewById(R.id.btn_common_single_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close nulls the listener field, so it is copied first to still deliver onClose
                // after the dialog is gone.
                RuleDialogListener closeListener = listener;
                close();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        setContentView(view);
    }


    public void setListener(RuleDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears both the listener and the shared instance; a later getInstance returns a new dialog
     * that needs its own listener.
     */
    @Override
    public void close() {
        super.close();

        if (this.listener != null) {
            listener = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Reports onClose on cancel without closing or clearing anything here.
     */
    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Only the shared reference is dropped; the listener stays on this object.
     */
    @Override
    public void onDismissCallback() {
        instance = null;
    }

    public interface RuleDialogListener {
        void onDismiss();
        void onClose();
    }
}
