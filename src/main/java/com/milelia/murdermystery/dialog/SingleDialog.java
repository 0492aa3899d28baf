/*
 * One-button notice held as a shared instance. showContent inflates the layout, hides an empty
 * description and adjusts the title's top margin to match. It then wires the confirm button to the
 * listener and sizes the window. Cancel is treated as confirm, so the listener gets onConfirm
 * either way. close and onDismissCallback clear the static instance and leave the listener in
 * place.
 */
package com.milelia.murdermystery.dialog;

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
import com.milelia.murdermystery.utils.CommonUtil;

public class SingleDialog extends BaseDialog {

    private Context context;
    private TextView titleText;
    private TextView descriptionText;
    private Button confirmButton;
    private SingleDialogListener listener;
    /**
     * Shared dialog, reset to null by close and onDismissCallback.
     */
    private static SingleDialog instance = null;

    /**
     * The context only matters when the dialog is created; while an instance exists, later
     * contexts are ignored.
     */
    public static SingleDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (SingleDialog.class) {
                if (instance == null) {
                    instance = new SingleDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }


    private SingleDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void showContent(String title, String description, String confirm) {
        // Each call inflates a new view and replaces the content, so the same instance can show
        // new text.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_single_common, null);
        titleText = view.findViewById(R.id.tv_common_title);
        descriptionText = view.findViewById(R.id.tv_common_description);
        confirmButton = view.findViewById(R.id.btn_common_positive);
        // A null or empty description is made INVISIBLE, not GONE, so its space in the layout
        // stays.
        if (description != null && !"".equals(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setVisibility(View.INVISIBLE);
        }
        titleText.setText(title);
        // The title's top margin is dialog_title_margin_top without a description and
        // dialog_title_margin_top_normal with one. The cast requires a RelativeLayout parent.
        float top = context.getResources().getDimension(R.dimen.dialog_title_margin_top);
        if (description != null && !"".equals(description)) {
            top = context.getResources().getDimension(R.dimen.dialog_title_margin_top_normal);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.setMargins(0, (int) top, 0, 0);
        titleText.setLayoutParams(params);

        // The listener is read at click time, so it may be set after showContent.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        confirmButton.setText(confirm);
        setContentView(view);
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.width = CommonUtil.dpToPx(297.0F);
        params1.height = CommonUtil.dpToPx(189.0F);
        getWindow().setAttributes(params1);

    }

    public void setListener(SingleDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        super.close();
        this.instance = null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * Cancelling is reported as a confirm, so callers cannot tell the two apart. Without a
     * listener, nothing happens here.
     */
    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }


    public interface SingleDialogListener {
        void onConfirm();
    }

}
