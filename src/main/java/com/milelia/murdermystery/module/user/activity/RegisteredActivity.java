/*
 * Runs the first step of phone sign-up: the user enters a phone number, asks for an SMS code,
 * types the code and submits it once the agreement box is ticked. Clicks go through onClick, which
 * hands requests to an AccountPresenter. The presenter reports back through RequestSuccess or
 * RequestError, which branch on the reply model type. A verified code opens SetPasswordActivity in
 * registration mode and closes this screen, while a 60-second timer drives the resend button
 * between requests.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.GetVerfyCodeModel;
import com.milelia.murdermystery.module.user.model.VerifyCodeModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.SendVerificationCodeButton;
import com.milelia.murdermystery.view.ToastUtil;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener, RequestSuccessListener {

    private ClearEditText phoneInput, codeInput;
    TextView commitButton;
    SendVerificationCodeButton sendCodeButton;
    private TextView protocolView, backView, secretView;
    private RelativeLayout rootLayout;
    private CheckBox agreeCheckBox;
    private AccountPresenter presenter;

    /**
     * Assigned on every send-code tap, before the format check, so it holds the last number sent
     * or attempted. Submit reuses this value rather than rereading the input, and it stays null
     * until the first tap.
     */
    private String phone;
    /**
     * Read from the code field at submit time and forwarded to SetPasswordActivity once the server
     * accepts it.
     */
    String verifyCode;

    /**
     * At most one timer is kept: cancelCountDown stops and nulls it before a new one is made and
     * whenever it finishes.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseTranslucent = true;
        setContentView(R.layout.activity_registered);

        phoneInput = (ClearEditText) findViewById(R.id.et_phone_number);
        codeInput = (ClearEditText) findViewById(R.id.et_verifi_code);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_input);
        commitButton = (TextView) findViewById(R.id.tv_regist_commit);
        protocolView = (TextView) findViewById(R.id.tv_user_protocol);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        backView = (TextView) findViewById(R.id.tv_back);
        secretView = (TextView) findViewById(R.id.tv_user_secret);

        sendCodeButton = (SendVerificationCodeButton) findViewById(R.id.svcb);
        // The send action is handled in onClick under the tv_send_verifi_code id, not under this
        // view's svcb id.
        sendCodeButton.setSendVerifiCodeOnClickListener(this);
        commitButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        secretView.setOnClickListener(this);

        // The presenter gets this activity as its listener, so every reply lands in RequestSuccess
        // or RequestError.
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneInput != null) {
            phoneInput.release();
            phoneInput = null;
        }

        if (codeInput != null) {
            codeInput.release();
            codeInput = null;
        }

        // Stops the timer so its onTick and onFinish no longer drive the send button after the
        // screen is gone.
        cancelCountDown();
    }


    /**
     * Does nothing when no timer exists, so callers can call it without checking first.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Only code-request and code-check replies are handled; other model types and a null model
        // fall through with no effect.
        if (model != null) {
            if (model instanceof GetVerfyCodeModel) {
                if (model.code == 0) {
                    GetVerfyCodeModel codeModel = (GetVerfyCodeModel) model;
                    // Any earlier timer is stopped first, so two timers never update the button at
                    // the same time.
                    cancelCountDown();
                    // 60 second resend countdown, ticking every second
                    countDownTimer = new CountDownTimer(60000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the remainder, e.g. 59999 ms left shows as 59
                            // and 1500 ms shows as 1.
                            int tick = (int) (millisUntilFinished / 1000);
                            updateSendButton(false, tick, false);
                        }

                        @Override
                        public void onFinish() {
                            updateSendButton(true, 0, false);
                            cancelCountDown();
                        }
                    };
                    countDownTimer.start();
                } else {
                    // A nonzero code shows the server message and re-enables the button so the
                    // user can request again at once.
                    ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                    updateSendButton(true, 0, false);
                }

            } else if (model instanceof VerifyCodeModel) {
                if (model.code == 0) {
                    // Type 0 opens the password screen in registration mode. Finishing removes
                    // this screen from the back stack.
                    openSetPassword(verifyCode, 0,phone);
                    finish();
                } else {
                    ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                }
            }

        }
    }


    private void openSetPassword(String code, int type, String phone) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        startActivityAnim(intent);
    }

    @Override
    public void RequestError(Throwable throwable) {
        // Any failed request, including a failed code check, puts the send button back to its
        // ready state and stops the countdown.
        super.RequestError(throwable);
        updateSendButton(true, 0, false);
        cancelCountDown();
    }


    private void openPrivacyStatement() {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("web_url", "http://api.app.example/privacyStatement.html");
        startActivityAnim(intent);
    }

    /**
     * pressed takes priority over canSend, giving three states: sending, ready, or a countdown
     * showing the seconds left.
     */
    private void updateSendButton(boolean canSend, int countdown, boolean pressed) {
        if (pressed) {
            sendCodeButton.showSending();
        } else if (canSend) {
            sendCodeButton.reset();
        } else {
            sendCodeButton.showCountdown(countdown);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that arrive too quickly are dropped for every button handled here.
        if (CommonUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_send_verifi_code:
                phone = phoneInput.getText().toString().trim();
                if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.show(this, getString(R.string.toast_need_correct_mobile), Toast.LENGTH_SHORT);
                    return;
                }

                // The button shows the sending state until the reply either starts the countdown
                // or resets it.
                updateSendButton(true, 0, true);
                presenter.requestVerifyCode(phone);
                codeInput.requestFocus();
                break;

            case R.id.tv_regist_commit:
                verifyCode = codeInput.getText().toString().trim();
                // A null phone means no code was ever requested, so this fixed toast also covers
                // that case.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(this, "手机号、验证码为空", Toast.LENGTH_SHORT);
                } else {
                    // The code is sent for checking only while the agreement box is ticked.
                    if (agreeCheckBox.isChecked()) {
                        presenter.verifyCode(phone, verifyCode);
                    } else {
                        ToastUtil.show(this, getString(R.string.tip_please_agree_user_protocol_and_user_secret), Toast.LENGTH_SHORT);
                    }
                }
                break;

            case R.id.rl_layout:
                // A tap on the background hides the soft keyboard.
                KeyboardUtils.hideSoftInput(this, rootLayout);
                break;


            case R.id.tv_user_protocol:
                Intent intent = new Intent();
                intent.setClass(this, UserProtocolActivity.class);
                startActivityAnim(intent);
                break;
            case R.id.tv_user_secret:
                openPrivacyStatement();
                break;

            case R.id.tv_back:
                finish();
                break;

        }
    }

}
