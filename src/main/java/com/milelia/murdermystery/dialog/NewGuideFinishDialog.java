/*
 * Single-button completion dialog. create() inflates the layout, makes the positive button call
 * the listener's onConfirm, and fixes the window at 263 by 270 dp. A cancel is handled the same as
 * pressing the button, so the listener hears onConfirm either way. One shared instance is kept and
 * cleared on close or dismissal.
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

public class NewGuideFinishDialog extends BaseDialog {

    private Context context;
    private Button positiveButton;

    private NewGuideListener listener;
    private static NewGuideFinishDialog instance = null;

    public interface NewGuideListener {
        void onConfirm();
    }



    private NewGuideFinishDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked lazy creation; the first caller's context is kept for later calls.
     */
    public static NewGuideFinishDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (NewGuideFinishDialog.class) {
                if (instance == null) {
                    instance = new NewGuideFinishDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_new_guide_finish, null);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only notifies; closing the dialog is left to the listener.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(263);
        params.height = CommonUtil.dpToPx(270);
        getWindow().setAttributes(params);
    }

    public void setListener(NewGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        // Clears the shared instance after the base close so the next getInstance builds a new
        // dialog.
        super.close();
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
