/*
 * Generic title, description and button prompt held as a shared instance. showPositiveOnly and
 * showTwoButtons both go through setupViews. It inflates the layout and hides an empty
 * description, moving the title to suit. It hides the negative button for the one-button style,
 * wires both buttons to the listener and sizes the window. After setupViews, negativeButton is
 * always non-null because setupViews dereferences it, so cancel maps to the negative action even
 * when that button is hidden. close and onDismissCallback clear the static instance, but close
 * keeps the listener.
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

public class CommonDialog extends BaseDialog {

    private Context context;
    private TextView titleText;
    private TextView descriptionText;
    private Button negativeButton;
    private Button positiveButton;
    private CommonDialogListener listener;
    /**
     * Shared dialog, reset to null by close, onDismissCallback and resetInstance.
     */
    private static CommonDialog instance = null;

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

    public void resetInstance() {
        instance = null;
    }

    private CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * A style of 1 hides the negative button, and any other value shows it. Each call inflates a
     * new view and replaces the content, so the same instance can be reused with new text.
     */
    private void setupViews(String title, String description, String leftbutton, String rightbutton, int style) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleText = view.findViewById(R.id.tv_common_title);
        descriptionText = view.findViewById(R.id.tv_common_description);
        negativeButton = view.findViewById(R.id.btn_common_negative);
        positiveButton = view.findViewById(R.id.btn_common_positive);
        // A null or empty description is made INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if (description != null && !"".equals(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setVisibility(View.INVISIBLE);
        }
        if (style == 1) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        // The title's top margin is dialog_title_margin_top without a description and
        // dialog_title_margin_top_normal with one. The cast assumes the title's parent is a
        // RelativeLayout.
        float top = context.getResources().getDimension(R.dimen.dialog_title_margin_top);
        if (description != null && !"".equals(description)) {
            top = context.getResources().getDimension(R.dimen.dialog_title_margin_top_normal);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.setMargins(0, (int) top, 0, 0);
        titleText.setLayoutParams(params);
        // Both handlers read the listener at click time, so setListener may run after the dialog
        // is set up.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickNegative();
                }
            }
        });
        negativeButton.setText(leftbutton);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPositive();
                }
            }
        });
        positiveButton.setText(rightbutton);
        setContentView(view);
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.width = CommonUtil.dpToPx(297.0F);
        params1.height = CommonUtil.dpToPx(189.0F);
        getWindow().setAttributes(params1);

    }

    public void showPositiveOnly(String title, String description, String rightbutton) {
        // Passes an empty left label; style 1 hides that button anyway.
        setupViews(title, description, "", rightbutton, 1);
    }

    public void showTwoButtons(String title, String description, String leftbutton, String rightbutton) {
        setupViews(title, description, leftbutton, rightbutton, 2);
    }

    public void setListener(CommonDialogListener listener) {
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
     * Cancel counts as the negative action once setupViews has bound the button, even if it is
     * hidden by the one-button style. Before any setup, cancel counts as the positive action. With
     * no listener, nothing happens.
     */
    @Override
    public void onCancelCallback() {
        if (negativeButton != null) {
            if (listener != null) {
                listener.onClickNegative();
            }
        } else {
            if (listener != null) {
                listener.onClickPositive();
            }
        }
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }

    public interface CommonDialogListener {
        void onClickNegative();

        void onClickPositive();
    }
}
