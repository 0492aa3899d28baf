/*
 * Keeps one dialog in a static field. getInstance builds it on the first call with the given
 * context, and close, cancel or dismiss clears the field so the next getInstance builds a new one.
 * showWithButtons inflates a fresh layout each time, fills in the texts, routes both button clicks
 * to the current listener and sets the window width to 280 dp.
 */
package com.milelia.murdermystery.module.user.award;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * A question with two answers: a title, an optional description, and a negative and a positive
 * button that go to the listener. One shared instance, dropped on close.
 */
public class TwoButtonDialog extends BaseDialog {
    /**
     * Shared by all callers: until the dialog is closed, a later getInstance with another context
     * still gets the dialog built with the first context.
     */
    private static TwoButtonDialog instance;

    private final Context context;
    private ButtonListener listener;

    public interface ButtonListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    private TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static TwoButtonDialog getInstance(Context context) {
        if (instance == null) {
            instance = new TwoButtonDialog(context, R.style.baseDialog);
        }
        return instance;
    }

    public void showWithButtons(String title, String description, String negativeText, String positiveText) {
        // view is inherited from BaseDialog and is replaced on every call, so calling again swaps
        // in new texts and click handlers.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
        ((TextView) view.findViewById(R.id.tv_two_button_title)).setText(title);
        TextView descriptionText = view.findViewById(R.id.tv_two_button_description);
        descriptionText.setText(description);
        // A null or empty description hides its line.
        descriptionText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        Button negative = view.findViewById(R.id.btn_two_button_negative);
        Button positive = view.findViewById(R.id.btn_two_button_positive);
        negative.setText(negativeText);
        positive.setText(positiveText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called before or after
                // showWithButtons.
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        setContentView(view);
        // Window attributes are read, changed and written back. Only the width is set here;
        // setDialogHeight sets the height in the same way.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(280);
        getWindow().setAttributes(params);
    }

    /** The dialog's height, in dp. */
    public void setDialogHeight(int heightDp) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = CommonUtil.dpToPx(heightDp);
        getWindow().setAttributes(params);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the field after closing lets the next getInstance build a new dialog with the
        // caller's current context.
        instance = null;
    }

    @Override
    public void onCancelCallback() {
        // Cancelling goes through close, so the shared field is cleared as well.
        close();
    }

    @Override
    public void onDismissCallback() {
        // A dismiss from elsewhere also clears the field, without calling close again.
        instance = null;
    }
}
