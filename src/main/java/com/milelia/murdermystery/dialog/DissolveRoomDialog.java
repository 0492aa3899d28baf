/*
 * Shows another member's request to dissolve the room, with agree and disagree buttons and a
 * countdown. show() inflates the layout, writes the applicant's message, starts the countdown and
 * wires the buttons. Both buttons cancel the countdown and report to the listener. If the
 * countdown finishes first, the dialog closes itself. One shared instance is kept by getInstance
 * and cleared on close or dismissal.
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

public class DissolveRoomDialog extends BaseDialog {
    private Context context;
    private DissolveListener listener;
    private static DissolveRoomDialog instance = null;
    private Button agreeButton;
    private Button disagreeButton;
    private CountdownTimerHelper countDownTimer;
    private TextView countdownView;
    private TextView dissolveDescription;
    private TextView secondaryTextView;

    private DissolveRoomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked lazy creation; a later call with a different context still returns the dialog
     * built with the first context.
     */
    public static DissolveRoomDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (DissolveRoomDialog.class) {
                if (instance == null) {
                    instance = new DissolveRoomDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public interface DissolveListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Each call inflates a new view and creates a new countdown helper, so repeated calls rebuild
     * everything.
     */
    public void show(String applicant, String applicantDescription, int currentRole, int applicantRole) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_dissolve_room, null);
        setDescription(applicant, applicantDescription);
        startCountdown();
        bindButtons();

        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297);
        params.height = CommonUtil.dpToPx(280);
        getWindow().setAttributes(params);
    }

    private void setDescription(String applicant, String applicantDescription) {
        dissolveDescription = (TextView) view.findViewById(R.id.tv_dr_start_dissolve_description);

        String originValue;

        // The text is the applicant followed by the resource string. String.replace, not
        // String.format, then swaps every literal "%s" in the combined text for
        // applicantDescription, including any inside the applicant. A null applicant appends
        // "null", and a null applicantDescription makes replace throw.
        originValue = context.getString(R.string.dialog_start_dissolve);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(applicant).append(originValue);
        originValue = stringBuilder.toString();
        originValue = originValue.replace("%s", applicantDescription);
        dissolveDescription.setText(originValue);

    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void startCountdown() {
        countdownView = view.findViewById(R.id.tv_dr_countdown);
        countDownTimer = new CountdownTimerHelper();
        // Each tick writes the helper's text into tv_dr_countdown; on finish the helper is
        // cancelled and the dialog closes itself.
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(String second) {
                countdownView.setText(second);
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                close();
            }
        });
        // createTimer must be called before start; 60 is the starting count handed to the helper.
        countDownTimer.createTimer(60);
        countDownTimer.start();
    }

    private void bindButtons() {
        agreeButton = (Button) view.findViewById(R.id.btn_dr_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons cancel the countdown before calling the listener. Neither closes
                // the dialog, which is left to the listener.
                countDownTimer.cancel();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        disagreeButton = (Button) view.findViewById(R.id.btn_dr_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(DissolveListener listener) {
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
        countDownTimer.cancel();
        instance = null;
    }

    private void onSizeChanged(int width, int height) {
    }

    @Override
    public void onCancelCallback() {

    }
}
