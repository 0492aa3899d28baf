/*
 * A single shared dialog that shows a status message with a confirm button. getInstance builds it
 * once, and createDialog(status) inflates the layout, fills in the text, wires the button and
 * fixes the window height. Both close() and the dismiss callback clear the static instance, so the
 * next getInstance builds a fresh dialog with the new context. The confirm button only notifies
 * the listener; it does not close the dialog itself.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

public class NotAllowPlayGameDialog extends BaseDialog {
    private Button btnConfirm;
    private TextView tvContent;
    private OnDialogClickListener clickListener;
    private TextView tvTitle;

    private ImageButton imgbtnClose;

    private Context context;
    private static NotAllowPlayGameDialog instance;

    /**
     * While an instance exists, later calls return it and ignore the context they pass.
     */
    public static NotAllowPlayGameDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (NotAllowPlayGameDialog.class) {
                if (instance == null) {
                    instance = new NotAllowPlayGameDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    private NotAllowPlayGameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each call inflates a new layout and replaces the content, so it must run before the dialog
     * is shown.
     */
    public void createDialog(String status) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_not_allow_play_game, null);
        initContent(status);
        initButton();
        setContentView(view);
        this.setCancelable(true, true);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the height is forced, to 211 dp converted to pixels by CommonUtil; the width stays
        // as the window attributes already set it.
        attributes.height=CommonUtil.dpToPx(211.0F);
        getWindow().setAttributes(attributes);

    }

    private void initContent(String status) {

        tvContent = (TextView) view.findViewById(R.id.tv_cr_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent.setText(status);
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void initButton() {
        btnConfirm = (Button) view.findViewById(R.id.btn_cr_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, tapping confirm does nothing.
                if (clickListener != null) {
                    clickListener.onClickConfirm();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onDismissCallback() {
        // Clearing the instance here as well as in close() covers dismissals that do not go
        // through close().
        instance = null;
    }

    @Override
    public void onCancelCallback() {

    }

    public interface OnDialogClickListener {
        void onClickConfirm();
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
