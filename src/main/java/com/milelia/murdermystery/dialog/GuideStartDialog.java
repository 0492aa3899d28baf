/*
 * Shows a single-button guide dialog and reports the user's confirmation through a listener.
 * getInstance hands out one shared dialog, and create builds its view and fixes its size. Close or
 * dismissal clears the shared reference, so the next getInstance call builds a fresh dialog.
 * Tapping the button and cancelling both end in the same onConfirm callback.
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

public class GuideStartDialog extends BaseDialog {
    public interface Listener {
        void onConfirm();
    }

    /**
     * Shared dialog; stays set until close or the dismiss callback resets it to null.
     */
    private static GuideStartDialog instance = null;
    private Context context;
    private Button confirmButton;
    private Listener listener;

    private GuideStartDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Builds the dialog on the first call only; later calls return the same object and ignore
     * their context until the reference is cleared.
     */
    public static GuideStartDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (GuideStartDialog.class) {
                if (instance == null) instance = new GuideStartDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    @Override
    public void create() {
        // Inflated with a null parent, so the window parameters set below decide the size rather
        // than the layout root.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_new_guide_start, null);
        confirmButton = view.findViewById(R.id.btn_positive);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only notifies and does not close the dialog, so the listener must
                // close it if needed.
                if (listener != null) listener.onConfirm();
            }
        });
        setContentView(view);
        // The window is fixed at 263 by 270 dp, converted to pixels for the current screen
        // density.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(263.0F);
        params.height = CommonUtil.dpToPx(270.0F);
        getWindow().setAttributes(params);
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
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        // Cancelling reports the same onConfirm as the button, so the listener cannot tell the two
        // apart.
        if (listener != null) listener.onConfirm();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
