/*
 * Shows a confirmation dialog with a title, an optional description, and one or two buttons, and
 * reports taps through ButtonListener. One shared instance comes from getInstance and is cleared
 * by close, clearInstance or dismissal. bindDialog chooses the single-button layout when the
 * negative text is null or empty, fills the views, attaches the button handlers and sizes the
 * window. The button handlers only call the listener and do not close the dialog.
 */
package com.milelia.murdermystery.module.user.award;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

public class CommonDialog extends BaseDialog {
    /**
     * The shared instance. While it is non-null, getInstance returns it and ignores the context
     * passed in.
     */
    private static CommonDialog instance;
    private Context context;

    private CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked locking skips the lock once an instance exists and keeps two threads from
     * both creating one.
     */
    public static CommonDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonDialog.class) {
                if (instance == null) {
                    instance = new CommonDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void clearInstance() {
        instance = null;

    }

    private TextView titleView;
    private TextView descriptionView;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * Receives button taps and cancel events. It is cleared by close.
     */
    private ButtonListener listener;

    private void bindDialog(String title, String description, String negativeButtonText, String positiveButtonText) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Both null and "" select the single-button layout. In that case negativeButton stays
        // null, and onCancelCallback later uses that to decide which callback to fire.
        if (negativeButtonText == null || "".equals(negativeButtonText)) {
            // 单按钮弹窗
            view = inflater.inflate(R.layout.dialog_common_single, null);
            titleView = (TextView) view.findViewById(R.id.tv_common_single_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_common_single_description);
            negativeButton = null;
            positiveButton = (Button) view.findViewById(R.id.btn_common_single_button);
        } else {
            view = inflater.inflate(R.layout.dialog_common, null);
            titleView = (TextView) view.findViewById(R.id.tv_common_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_common_description);
            negativeButton = (Button) view.findViewById(R.id.btn_common_negative);
            positiveButton = (Button) view.findViewById(R.id.btn_common_positive);
        }

        // INVISIBLE keeps the description's space in the layout. Only the title's top margin
        // changes: dialog_title_margin_top is used without a description and
        // dialog_title_margin_top_normal with one.
        if (description == null || "".equals(description)) {
            descriptionView.setVisibility(View.INVISIBLE);
        } else {
            descriptionView.setText(description);
        }

        titleView.setText(title);

        float topMargin = description == null || "".equals(description) ? context.getResources().getDimension(R.dimen.dialog_title_margin_top) :
                context.getResources().getDimension(R.dimen.dialog_title_margin_top_normal);

        // The cast requires the title's parent to be a RelativeLayout in both layouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        layoutParams.setMargins(0, (int) topMargin, 0, 0);
        titleView.setLayoutParams(layoutParams);


        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                }
            });
            negativeButton.setText(negativeButtonText);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });

        positiveButton.setText(positiveButtonText);

        setContentView(view);
        //设置dialog的大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The default window size is 297 by 189 dp. setDialogHeight can replace the height.
        params.width = CommonUtil.dpToPx(297);
        params.height = CommonUtil.dpToPx(189);

        getWindow().setAttributes(params);

    }

    /**
     * Passes "" as the negative text, which makes bindDialog use the single-button layout. Neither
     * show method calls show() itself.
     */
    public void showWithOneButton(String title, String description, String positiveButtonText) {
        bindDialog(title, description, "", positiveButtonText);
    }

    public void showWithButtons(String title, String description, String negativeButtonText, String positiveButtonText) {
        bindDialog(title, description, negativeButtonText, positiveButtonText);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        super.close();
        // After BaseDialog's close, drops the listener and the shared instance, so the next
        // getInstance call creates a dialog with no listener.
        listener = null;
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 接口
    public interface ButtonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public void onCancelCallback() {
        // A cancel maps to the negative callback when there are two buttons, and to the positive
        // callback otherwise. A single-button dialog therefore reports a cancel as a tap on its
        // only button.
        if (negativeButton != null) {
            if (listener != null) {
                listener.onNegativeClick();
            }
        } else {
            if (listener != null) {
                listener.onPositiveClick();
            }
        }
    }

    @Override
    public void onDismissCallback() {
        // Dismissal clears only the shared instance. The listener stays on this object.
        instance = null;
    }

    /**
     * Keeps the 297 dp width. Call this after a show method, because bindDialog resets the height
     * to 189 dp.
     */
    public void setDialogHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297);
        params.height = CommonUtil.dpToPx(height);
        getWindow().setAttributes(params);
    }

}
