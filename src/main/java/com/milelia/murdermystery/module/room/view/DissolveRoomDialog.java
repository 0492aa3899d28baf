/*
 * Shared dialog that asks a player to agree or disagree with dissolving the room, with a countdown
 * whose end counts as a disagree. getInstance hands out the one instance, and create inflates the
 * layout, fills the title, starts the countdown, wires the buttons and sizes the window. The
 * countdown's end and both buttons cancel the timer before notifying the listener. close and
 * dismissal clear the shared instance, so the next getInstance builds a fresh dialog with a new
 * context.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.CountDownUtil;
import com.milelia.murdermystery.util.DensityUtil;
import com.milelia.murdermystery.dialog.BaseDialog;

public class DissolveRoomDialog extends BaseDialog {
    /**
     * Shared across calls and reset to null in close and onDismissCallback, so it lasts for one
     * showing.
     */
    private static DissolveRoomDialog instance;
    private Context context;
    private OnDialogClickListener clickListener;
    private CountDownUtil countDownUtil;

    private TextView tvTitle;
    private TextView tvAgreePlayer;
    private TextView tvCountDown;

    private Button btnAgree;
    private Button btnDisagree;

    private DissolveRoomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 获取实例
     */
    public static DissolveRoomDialog getInstance(Context context) {
        // The context matters only on the call that builds the instance. Later calls return the
        // existing dialog and ignore their argument until the instance is cleared.
        if (instance == null) {
            synchronized (DissolveRoomDialog.class) {
                if (instance == null) {
                    instance = new DissolveRoomDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * view and countDownUtil are first assigned here, so this must run before the callbacks fire.
     * Inflation comes first because each init step looks up its widgets in view.
     */
    public void create(String userName, String roleName, int agreeRole, int allRole) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_dissolve_room, null);
        initTitle(userName, roleName);
        initCountDown();
        initButton();

        setContentView(view);
        //设置弹窗大小、样式等
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height are fixed in dp and converted to pixels for the current screen density.
        lp.width = DensityUtil.dp2px(context, 297);
        lp.height = DensityUtil.dp2px(context, 280);
        getWindow().setAttributes(lp);
    }

    private void initTitle(String userName, String roleName) {
        tvTitle = (TextView) view.findViewById(R.id.tv_dr_start_dissolve_description);
        String content = userName + context.getString(R.string.dialog_start_dissolve);
        // Every "%s" in the joined text becomes roleName, copied literally.
        content = content.replace("%s", roleName);
        tvTitle.setText(content);
    }

    private void initAgreeRole(int agreeRole, int allRole) {
        tvAgreePlayer = (TextView) view.findViewById(R.id.tv_dr_agree_player_count);

    }

    @Override
    public void close() {
        super.close();
        context = null;
        instance = null;
    }

    private void initCountDown() {
        tvCountDown = (TextView) view.findViewById(R.id.tv_dr_countdown);
        countDownUtil = new CountDownUtil();
        // Each timer tick writes straight into the countdown text, and reaching the end counts as
        // a disagree.
        countDownUtil.setCountDownListener(new CountDownUtil.CountDownListener() {
            @Override
            public void onTick(String time) {
                tvCountDown.setText(time);
            }

            @Override
            public void onFinish() {
                // The timer is stopped before the listener runs, as in both button handlers, so no
                // further ticks update the text afterwards.
                countDownUtil.cancel();
                // Answers are dropped silently when no listener has been set through
                // setClickListener.
                if (clickListener != null) {
                    clickListener.onClickDisagree();
                }
            }
        });
        countDownUtil.setTime(60);
        countDownUtil.start();
    }

    private void initButton() {
        btnAgree = (Button) view.findViewById(R.id.btn_dr_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownUtil.cancel();
                if (clickListener != null) {
                    clickListener.onClickAgree();
                }
            }
        });
        btnDisagree = (Button) view.findViewById(R.id.btn_dr_disagree);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownUtil.cancel();
                if (clickListener != null) {
                    clickListener.onClickDisagree();
                }
            }
        });
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {

    }

    /**
     * Dismissal stops the timer and clears the shared instance, so the next getInstance builds a
     * new dialog. countDownUtil is assigned only by create.
     */
    @Override
    public void onDismissCallback() {
        countDownUtil.cancel();
        instance = null;
    }

    public interface OnDialogClickListener {
        void onClickAgree();

        void onClickDisagree();
    }
}
