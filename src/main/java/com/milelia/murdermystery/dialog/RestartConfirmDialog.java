/*
 * Shows one restart request at a time. The requester and role go into the description, and a
 * countdown ticks in its own text view. The agree and disagree buttons stop the countdown and
 * report to a RestartConfirmListener without closing the dialog themselves. The single instance
 * stays in a static field until close or a dismissal clears it, so the next getInstance builds a
 * new dialog with the context given then. showRestartDialog must run before show, because it
 * inflates the layout, creates the timer and sizes the window.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountdownTimerHelper;

public class RestartConfirmDialog extends BaseDialog {
    private static RestartConfirmDialog instance;
    private Context context;

    private Button agreeButton;
    private Button disagreeButton;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView countdownView;
    private CountdownTimerHelper countdownTimer;
    private RestartConfirmListener listener;

    private RestartConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context is used only when the instance is first built; later calls return the existing
     * dialog unchanged.
     */
    public static RestartConfirmDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (RestartConfirmDialog.class) {
                if (instance == null) {
                    instance = new RestartConfirmDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public void showRestartDialog(String requester, String role) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_play_again_ntf, null);
        TextView tipTitle = view.findViewById(R.id.tv_content);
        tipTitle.setText(context.getResources().getString(R.string.restart_dialog_content));
        setDescription(requester, role);
        startCountdown();
        bindButtons();
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297f);
        params.height = CommonUtil.dpToPx(280f);
        getWindow().setAttributes(params);
    }

    private void setDescription(String requester, String role) {
        descriptionView = view.findViewById(R.id.tv_dr_start_dissolve_description);
        String playerInfo = requester;
        String info = context.getString(R.string.dialog_restart_play_again);
        // Every %s in the joined text, including any in the requester part, is replaced by the
        // role. Example: "Ann" plus " asks, playing %s" with role "Judge" gives "Ann asks, playing
        // Judge".
        String template = playerInfo + info;
        template = template.replace("%s", role);
        descriptionView.setText(template);
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    /**
     * 开始60秒倒计时，结束时关闭弹窗
     **/
    private void startCountdown() {
        countdownView = view.findViewById(R.id.tv_dr_countdown);
        // Stops a timer left from an earlier call before a new one replaces it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountdownTimerHelper();
        countdownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(String format) {
                countdownView.setText(format);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out the dialog closes itself; close leads to
                // onDismissCallback, which cancels the timer again and clears the instance.
                countdownTimer.cancel();
                close();
            }
        });
        countdownTimer.createTimer(60);
        countdownTimer.start();
    }

    private void bindButtons() {
        agreeButton = view.findViewById(R.id.btn_dr_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setListener may come after
                // showRestartDialog and show, as RoomDialogUtils does.
                countdownTimer.cancel();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        disagreeButton = view.findViewById(R.id.btn_dr_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownTimer.cancel();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(RestartConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A back-key press or an outside touch runs no action in this class.
     */
    @Override
    public void onCancelCallback() {
    }

    @Override
    public void onDismissCallback() {
        // Runs for every dismissal of the showing dialog, so the timer stops and the slot is freed
        // whichever path closed it.
        countdownTimer.cancel();
        instance = null;
    }

    public interface RestartConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
