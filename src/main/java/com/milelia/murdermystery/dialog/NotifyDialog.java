/*
 * Confirmation prompt with a per-room checkbox. create inflates the layout. The negative button
 * closes the dialog, and the positive button calls the listener's onConfirm. Each checkbox change
 * writes a boolean to GamePrefs under ROOM_NOTIFY_KEY plus the presenter's current room_id. show
 * dismisses a visible dialog before showing again, and cancel closes it. close and
 * onDismissCallback clear the static instance.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;

public class NotifyDialog extends BaseDialog {
    private Context context;
    private Button negativeButton;
    private Button positiveButton;
    private NotifyListener listener;
    /**
     * Supplies room_id for the pref key; the presenter is fetched once, in the constructor.
     */
    private RoomPlayDataPresenter presenter;

    private static NotifyDialog instance = null;
    /**
     * Prefix of the per-room key; the room id is appended to it.
     */
    public static final String ROOM_NOTIFY_KEY = "room_notify";

    public static NotifyDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyDialog.class) {
                if (instance == null) {
                    instance = new NotifyDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }


    private NotifyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        presenter = RoomPlayDataPresenter.getInstance();
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_check, null);
        final CheckBox checkBox = view.findViewById(R.id.cb_room_nofity);
        negativeButton = view.findViewById(R.id.btn_common_negative);
        positiveButton = view.findViewById(R.id.btn_common_positive);

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The negative button closes directly and never notifies the listener.
                close();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box drawable is swapped by hand to match the check state.
                if (isChecked) {
                    checkBox.setButtonDrawable(R.drawable.btn_room_level_select);
                } else {
                    checkBox.setButtonDrawable(R.drawable.btn_room_level_unselect);
                }
                // per-room flag, stored as the inverse of the check state
                String key = ROOM_NOTIFY_KEY + presenter.room_id;
                // For example, a room_id of 12 and a checked box store false under room_notify12.
                // room_id is read on every change, so the key follows the presenter's current
                // room.
                GamePrefs.getInstance().applyBoolean(key, !isChecked);

            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297.0F);
        params.height = CommonUtil.dpToPx(199.0F);
        getWindow().setAttributes(params);
    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (isShowing()) {
            dismiss();
        }
        super.show();

    }

    @Override
    public void close() {
        super.close();
        // Drops the listener and the shared instance, so a later getInstance builds a new dialog.
        listener = null;
        instance = null;
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }


    public interface NotifyListener {
        void onConfirm();
    }

}
