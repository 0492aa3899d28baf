/*
 * Asks the user whether to play another round with a named player in a given room, with a
 * countdown started at 60 shown in the dialog. showPlayAgain inflates the layout, fills the
 * description, starts the countdown and wires two buttons before setting the content. When the
 * countdown finishes it closes the dialog. Either button stops the countdown and passes the choice
 * to the listener, and dismissal stops it and clears the cached instance.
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

/**
 * 再来一局
 */
public class PlayAgainDialog extends BaseDialog {
    public interface Listener {
        void onConfirm();

        void onDecline();
    }

    private static PlayAgainDialog instance = null;
    private Context context;
    private Button agreeButton;
    private Button disagreeButton;
    private TextView hintText;
    private TextView countdownText;
    /**
     * Replaced on every startCountdown; the old timer is cancelled first so two timers never write
     * to the countdown text.
     */
    private CountdownTimerHelper countdown;
    private TextView descriptionText;

    private Listener listener;

    private PlayAgainDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static PlayAgainDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayAgainDialog.class) {
                if (instance == null)
                    instance = new PlayAgainDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    public void showPlayAgain(String nick, String room) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_play_again_ntf, null);

        bindDescription(nick, room);
        startCountdown();
        bindButtons();

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297.0F);
        params.height = CommonUtil.dpToPx(280.0F);
        getWindow().setAttributes(params);
    }

    private void bindDescription(String nick, String room) {
        descriptionText = view.findViewById(R.id.tv_dr_start_dissolve_description);
        // The nick is put in front of the resource text, then every literal "%s" in the result,
        // including any inside the nick, is replaced by room; for nick "Ann", a template " invites
        // you to %s" and room "12", this gives "Ann invites you to 12".
        String description = nick + context.getString(R.string.dialog_play_again_with_you);
        description = description.replace("%s", room);
        descriptionText.setText(description);
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void startCountdown() {
        countdownText = view.findViewById(R.id.tv_dr_countdown);

        // A timer left from an earlier showPlayAgain call is stopped so its ticks do not keep
        // writing into the previous text view.
        if (countdown != null) countdown.cancel();
        countdown = new CountdownTimerHelper();
        countdown.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(String timeText) {
                PlayAgainDialog.this.countdownText.setText(timeText);
            }

            @Override
            public void onFinish() {
                // A timeout closes the dialog without calling the listener, so neither onConfirm
                // nor onDecline is reported.
                countdown.cancel();
                close();
            }
        });
        countdown.createTimer(60);
        countdown.start();
    }

    private void bindButtons() {
        agreeButton = view.findViewById(R.id.btn_dr_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons only stop the timer and notify; the dialog stays open until
                // something else closes it.
                countdown.cancel();
                if (listener != null) listener.onConfirm();
            }
        });

        disagreeButton = view.findViewById(R.id.btn_dr_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown.cancel();
                if (listener != null) listener.onDecline();
            }
        });
    }

    public void setListener(Listener listener) {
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

    @Override
    public void onDismissCallback() {
        // Stops the timer so its finish cannot call close on a dialog that is already gone.
        countdown.cancel();
        instance = null;
    }

    @Override
    public void onCancelCallback() {

    }
}
