/*
 * Runs the first half of a password reset: the user asks for a code by phone number, then submits
 * the phone and code for checking. Taps go through onClick to AccountPresenter, and both replies
 * come back to RequestSuccess, which tells them apart by model type. A successful code request
 * starts a 60-second countdown on the send button. A successful check opens SetPasswordActivity
 * with the code, type 1 and phone, then closes this screen. The countdown timer is cancelled
 * before a new one starts and again in onDestroy.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.model.GetVerfyCodeModel;
import com.milelia.murdermystery.module.user.model.VerifyCodeModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.SendVerificationCodeButton;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,RequestSuccessListener {
    private LinearLayout rootLayout;     // 跟布局
    private ClearEditText phoneEdit;     // 手机号码输入框
    private ClearEditText codeEdit;      // 验证码输入框
    private TextView backView;           // 返回
    private TextView commitButton;       // 提交
    private SendVerificationCodeButton sendCodeButton;
    /**
     * Holds at most one running countdown; cancelCountdown stops it and clears the field.
     */
    private CountDownTimer countDownTimer;

    private AccountPresenter presenter;

    private String phone;   // 手机号码
    /**
     * The code from the last submit, kept so the success reply can pass it on to
     * SetPasswordActivity.
     */
    private String verifyCode;
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseTranslucent = true;
        setContentView(R.layout.activity_forget_pwd);

        rootLayout = findViewById(R.id.ll_layout);
        phoneEdit = findViewById(R.id.et_phone_number);
        codeEdit = findViewById(R.id.et_verifi_code);
        backView = findViewById(R.id.tv_back);
        commitButton = findViewById(R.id.tv_regist_commit);
        sendCodeButton = findViewById(R.id.svcb);
        // The send button reports its tap through this activity's onClick, where the
        // tv_send_verifi_code case handles it.
        sendCodeButton.setSendVerifiCodeOnClickListener(this);

        commitButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        backView.setOnClickListener(this);

        presenter = new AccountPresenter(this);

    }

    @Override
    public void RequestSuccess(BaseModel data) {
        LogUtil.print("Kai", "111");
        if (data != null && data instanceof GetVerfyCodeModel) {
            if (data.code == 0) {
                GetVerfyCodeModel getVerfyCodeModel = (GetVerfyCodeModel) data;
                // Any earlier timer is cancelled first so two countdowns never update the button
                // at once.
                cancelCountdown();
                // Runs 60 000 ms in total with a tick every 1 000 ms. onTick passes whole seconds
                // left, so 59 400 ms becomes 59.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateCountdown(false, (int) (millisUntilFinished / 1000), false);
                    }

                    @Override
                    public void onFinish() {
                        // At zero the button is returned to its finished state and the timer
                        // reference is dropped.
                        updateCountdown(true, 0, false);
                        cancelCountdown();
                    }
                };
                countDownTimer.start();
            } else {
                ToastUtil.showToast(this, data.msg, Toast.LENGTH_SHORT);
                // A refused request resets the button at once so the user can ask again.
                updateCountdown(true, 0, false);
            }
        } else if (data != null && data instanceof VerifyCodeModel) {
            if (data.code == 0) {
                // The phone is read from the input field when the reply arrives, while the code is
                // the value saved at submit.
                openSetPassword(verifyCode,1,phoneEdit.getText().toString().trim());
            } else {
                ToastUtil.showToast(this, data.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    public void openSetPassword(String verifyCode,int type,String phoneNum) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("code", verifyCode);
        intent.putExtra("type", type);
        intent.putExtra("phone", phoneNum);
        startActivityAnim(intent);
        // This screen finishes once the next one starts, so going back from SetPasswordActivity
        // skips it.
        finish();
    }

    /**
     * cancelCountdown takes priority over isFinish; with both false the button shows the given
     * seconds. Every call in this class passes cancelCountdown as false.
     */
    private void updateCountdown(boolean isFinish, int second, boolean cancelCountdown) {
        if (cancelCountdown) {
            sendCodeButton.stopCounting();
        } else if (isFinish) {
            sendCodeButton.finishCounting();
        } else {
            sendCodeButton.updateCounting(second);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send_verifi_code:
                LogUtil.print("test", "发送验证码");

                phone = phoneEdit.getText().toString().trim();
                // Only a non-empty trimmed number is sent; otherwise a toast asks for one.
                if (!TextUtils.isEmpty(phone)) {
                    presenter.requestResetPwdCode(phone);
                } else {
                    ToastUtil.showToast(this, getString(R.string.please_input_phone), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_regist_commit:
                phone = phoneEdit.getText().toString().trim();
                verifyCode = codeEdit.getText().toString().trim();

                // The phone is checked before the code, so when both are empty only the phone
                // prompt shows.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, getString(R.string.please_input_phone), Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToast(this, getString(R.string.hint_text_verifi_code), Toast.LENGTH_SHORT);
                    return;
                }

                presenter.verifyResetPwdCode(verifyCode, phone);
                break;
            // Tapping the background hides the soft keyboard.
            case R.id.ll_layout:
                KeyboardUtils.hideSoftInput(ForgetPwdActivity.this, rootLayout);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each edit field is released and set to null; the null checks skip fields that are
        // already released.
        if (phoneEdit != null) {
            phoneEdit.release();
            phoneEdit = null;
        }
        if (codeEdit != null) {
            codeEdit.release();
            codeEdit = null;
        }

        // Cancelling here keeps ticks from reaching the button after the activity is destroyed.
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
