/*
 * Lets the user pick a time option and a speaking option with two pairs of check boxes, and
 * reports both as integer codes. create inflates the layout, sizes the window to 306 by 208 dp and
 * wires the confirm button. The button turns each pair into 0, 1 or -1 and passes them to the
 * listener. Close drops both the listener and the cached instance, and cancelling goes through
 * close.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 快速选择房间
 */
public class QuickSelectRoomDialog extends BaseDialog {
    public interface Listener {
        void onClickSure(int speakType, int timeType);
    }

    private static QuickSelectRoomDialog instance = null;
    private Context context;
    private Button confirmButton;
    private AppCompatCheckBox normalCheck;
    private AppCompatCheckBox noTimeCheck;
    private AppCompatCheckBox audioCheck;
    private AppCompatCheckBox textCheck;

    private Listener listener;

    private QuickSelectRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static QuickSelectRoomDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (QuickSelectRoomDialog.class) {
                if (instance == null)
                    instance = new QuickSelectRoomDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_quick_select_room, null);
        normalCheck = view.findViewById(R.id.cb_normal);
        noTimeCheck = view.findViewById(R.id.cb_no_time);
        audioCheck = view.findViewById(R.id.cb_audio);
        textCheck = view.findViewById(R.id.cb_text);

        confirmButton = view.findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In each pair, only the first box checked gives 0, only the second gives 1, and
                // both or neither give -1; for example, normal and text checked give timeType 0
                // and speakType 1.
                int timeType = 0;
                int speakType = 0;

                if (normalCheck.isChecked() && !noTimeCheck.isChecked()) {
                    timeType = 0;
                } else if (!normalCheck.isChecked() && noTimeCheck.isChecked()) {
                    timeType = 1;
                } else if (normalCheck.isChecked() && noTimeCheck.isChecked()) {
                    timeType = -1;
                } else {
                    timeType = -1;
                }

                if (audioCheck.isChecked() && !textCheck.isChecked()) {
                    speakType = 0;
                } else if (!audioCheck.isChecked() && textCheck.isChecked()) {
                    speakType = 1;
                } else if (audioCheck.isChecked() && textCheck.isChecked()) {
                    speakType = -1;
                } else {
                    speakType = -1;
                }

                // The speak type is passed first and the time type second, the reverse of the
                // order computed above; the button does not close the dialog.
                if (listener != null) listener.onClickSure(speakType, timeType);
            }
        });

        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(306.0F);
        params.height = CommonUtil.dpToPx(208.0F);
        getWindow().setAttributes(params);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        super.close();
        // The listener is cleared so a closed dialog cannot deliver further callbacks through this
        // object.
        listener = null;
        instance = null;
    }

    @Override
    public void onCancelCallback() {
        // Cancelling closes the dialog through close, which also drops the listener and the cached
        // instance.
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
