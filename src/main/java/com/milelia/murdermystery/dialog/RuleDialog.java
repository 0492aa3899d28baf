/*
 * Single-button dialog that shows a rule text. showRule inflates the layout and wires the button,
 * and must run before show. The static instance lives until close or a dismissal clears it, and
 * close also drops the RuleListener.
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

public class RuleDialog extends BaseDialog {
    private static RuleDialog instance;
    private Context context;
    private Button confirmButton;
    private TextView descriptionView;
    private RuleListener listener;

    private RuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Later calls return the existing dialog and ignore the new context.
     */
    public static RuleDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (RuleDialog.class) {
                if (instance == null) {
                    instance = new RuleDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public void showRule(String rule) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_rule_single, null);
        descriptionView = view.findViewById(R.id.tv_rule_single_description);
        descriptionView.setText(rule);

        confirmButton = view.findViewById(R.id.btn_common_single_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied first because close sets listener to null; the button then reports
                // through onCancel, and this class never calls onConfirm.
                RuleListener current = listener;
                close();
                if (current != null) {
                    current.onCancel();
                }
            }
        });
        setContentView(view);
    }

    public void setListener(RuleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        // super.close dismisses the dialog, which already clears instance through
        // onDismissCallback if it was showing; the assignment here also covers a dialog that was
        // never shown.
        super.close();
        listener = null;
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }

    public interface RuleListener {
        public void onConfirm();

        public void onCancel();
    }
}
