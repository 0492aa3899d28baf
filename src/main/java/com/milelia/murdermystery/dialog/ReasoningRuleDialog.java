/*
 * Shows a rule text passed by the caller with a single button. showRule builds the content each
 * time it is called. The button closes the dialog and then reports onClose. Cancelling reports
 * onClose without calling close.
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

/**
 * 推理规则说明
 */
public class ReasoningRuleDialog extends BaseDialog {
    public interface Listener {
        void onConfirm();

        void onClose();
    }

    private static ReasoningRuleDialog instance = null;
    private Context context;
    private Button confirmButton;
    private TextView descriptionText;

    private Listener listener;

    private ReasoningRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ReasoningRuleDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ReasoningRuleDialog.class) {
                if (instance == null)
                    instance = new ReasoningRuleDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    public void showRule(String desp) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_reasoning_agency_rule, null);
        descriptionText = view.findViewById(R.id.tv_rule_single_description);
        descriptionText.setText(desp);

        confirmButton = view.findViewById(R.id.btn_common_single_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is copied first because close sets the field to null, and reading
                // the field afterwards would skip the callback.
                Listener current = listener;
                close();
                if (current != null) current.onClose();
            }
        });
        setContentView(view);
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
        // Dropping the listener means a later cancel on this object reports nothing.
        listener = null;
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        // Calls onClose but leaves the listener and cached instance in place; only dismissal or
        // close clears the instance.
        if (listener != null) listener.onClose();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
