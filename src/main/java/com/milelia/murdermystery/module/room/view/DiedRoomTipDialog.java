/*
 * Shows a tip dialog with a countdown from 30 and an online button, reused as a single shared
 * instance that getInstance returns and create fills. When the countdown finishes, the dialog
 * closes itself. Pressing the button stops the countdown and hands control to the listener without
 * closing. Closing or dismissing clears the shared instance, and dismissal also stops the
 * countdown.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountDownUtil;

/**
 * 死亡房间提示dialog
 */
public class DiedRoomTipDialog extends BaseDialog {

    private static DiedRoomTipDialog instance;
    private Context context;
    private TextView tvCountDown;
    private Button btnOnline;

    private OnDialogClickListener clickListener;
    private CountDownUtil countDownUtil;

    private DiedRoomTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Creation is double-checked under the class lock. An existing instance keeps its original
     * context and ignores the one passed in.
     */
    public static DiedRoomTipDialog getInstance(Context context) {
        LogUtil.log( "tobin", "DiedRoomTipDialog instance = " + instance);
        if (instance == null) {
            synchronized (DiedRoomTipDialog.class) {
                if (instance == null) {
                    instance = new DiedRoomTipDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * Left empty; stopping the countdown happens in onDismissCallback.
     */
    @Override
    public void onCancelCallback() {

    }

    @Override
    public void onDismissCallback() {
        // countDownUtil is only set in create, so this relies on create having run before any
        // dismissal.
        countDownUtil.cancel();
        instance = null;
    }

    @Override
    public void close() {
        super.close();
        LogUtil.log( "tobin", "DiedRoomTipDialog close");
        instance = null;
    }

    @Override
    public void create() {
        LogUtil.log( "tobin", "DiedRoomTipDialog create context = "+ context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_died_room_tip, null);

        initCountDown();
        initButton();

        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CommonUtil.dpToPx(297.0f);
        lp.height = CommonUtil.dpToPx(252.0f);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化倒计时
     */
    private void initCountDown() {
        tvCountDown = view.findViewById(R.id.tv_countdown);
        countDownUtil = new CountDownUtil();
        countDownUtil.setListener(new CountDownUtil.CountDownListener() {
            @Override
            public void onTick(String time) {
                tvCountDown.setText(time);
            }

            @Override
            public void onFinish() {
                // Stops the timer explicitly, then closes the dialog, which also clears the shared
                // instance.
                countDownUtil.cancel();
                close();
            }
        });
        // Counts down from 30, and each onTick writes its text straight into tvCountDown.
        countDownUtil.setCountDown(30, true);
        countDownUtil.start();
    }

    /**
     * 初始化上线按钮
     */
    private void initButton() {
        btnOnline = view.findViewById(R.id.btn_online);
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops but the dialog stays open, leaving closing to the listener.
                // With no listener set, the tap only freezes the timer.
                countDownUtil.cancel();
                if (clickListener != null) {
                    clickListener.onClickOnline();
                }
            }
        });
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDialogClickListener {
        void onClickOnline();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
