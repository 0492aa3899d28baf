package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * The "get the SMS code" button of the account screens. Its screen runs the countdown and sets the
 * state: ready (can send), sending, or counting down the seconds until it may send again. Clicks
 * go to the listener with the inner view (id tv_send_verifi_code).
 */
public class SendVerificationCodeButton extends FrameLayout {
    private final TextView button;

    public SendVerificationCodeButton(Context context) {
        this(context, null);
    }

    public SendVerificationCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_send_verification_code, this, true);
        button = findViewById(R.id.tv_send_verifi_code);
        reset();
    }

    public void setSendVerifiCodeOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** Ready: the code can be sent. */
    public void reset() {
        button.setEnabled(true);
        button.setText(R.string.send_verify_code);
    }

    public void resetState() {
        reset();
    }

    public void stopCounting() {
        reset();
    }

    /** The countdown ended: the code can be sent again. */
    public void finishCounting() {
        button.setEnabled(true);
        button.setText(R.string.send_verify_code_again);
    }

    /** The request for a code is on its way. */
    public void showSending() {
        button.setEnabled(false);
        button.setText(R.string.send_verify_code_sending);
    }

    public void setSending() {
        showSending();
    }

    /** Seconds left until a new code may be asked for. */
    public void showCountdown(int seconds) {
        button.setEnabled(false);
        button.setText(getContext().getString(R.string.send_verify_code_countdown, seconds));
    }

    public void showCountDown(int seconds) {
        showCountdown(seconds);
    }

    public void updateCounting(int seconds) {
        showCountdown(seconds);
    }
}
