/*
 * Lets a user who signed in through a third-party login attach a phone number and password to that
 * account. Clicks are checked locally and then passed to AccountPresenter, whose replies come back
 * to RequestSuccess. The type of the reply picks the next step. A ThirdBindVerifyCodeModel starts
 * a 60-second resend countdown, and a UserModel logs the EMClient chat session in again and opens
 * MainActivity. A BindWechatModel shows a success dialog, or with code 10030 opens a chooser for
 * merging two accounts, and the chosen merge is sent back to the presenter once confirmed. The
 * countdown timer and the merge dialog are fields that onDestroy releases.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginUserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.award.ChooseAccountDialog;
import com.milelia.murdermystery.module.user.model.BindWechatModel;
import com.milelia.murdermystery.module.user.model.ThirdBindVerifyCodeModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.SendVerificationCodeButton;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginBindPhoneActivity extends BaseActivity implements View.OnClickListener, RequestErrorListener, RequestSuccessListener {
    private ClearEditText phoneNumberEdit;
    private ClearEditText verifiCodeEdit;
    private ClearEditText passwordEdit;
    private TextView commitButton;
    private SendVerificationCodeButton sendCodeButton;

    private AccountPresenter bindPresenter;
    private CountDownTimer countDownTimer;

    /**
     * Overwritten from the trimmed phone field on every commit or send-code click, so it holds the
     * number last submitted, not whatever the field shows now.
     */
    private String phone;
    private int pendingCount;
    /**
     * Assigned only when a commit click gets past the phone and verification-code checks.
     */
    private String password;
    /**
     * Kept as a field so onDestroy can close the chooser if the activity is destroyed while it is
     * open.
     */
    private ChooseAccountDialog mergeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set while the base class's
        // onCreate runs.
        isUseTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrid_login_bind_phone);

        initViews();
    }

    private void initViews() {
        // The presenter receives this activity, which implements both request listener interfaces.
        bindPresenter = new AccountPresenter(this);

        phoneNumberEdit = findViewById(R.id.third_login_bind_phone_phone_number);
        verifiCodeEdit = findViewById(R.id.third_login_bind_phone_verifi_code);
        passwordEdit = findViewById(R.id.third_login_bind_phone_password);
        commitButton = findViewById(R.id.third_login_bind_phone_regist_commit);
        sendCodeButton = findViewById(R.id.third_login_bind_phone_svcb);

        commitButton.setOnClickListener(this);
        // Send-code clicks reach onClick, which handles them under R.id.tv_send_verifi_code rather
        // than the id used to find this button.
        sendCodeButton.setSendVerifiCodeOnClickListener(this);
    }

    /**
     * sending takes precedence and puts the button in its sending state whatever the other two
     * arguments are. Otherwise enabled=true restores the button, and false shows secondsLeft.
     */
    private void updateSendCodeState(boolean enabled, int secondsLeft, boolean sending) {
        if (sending) {
            sendCodeButton.setSending();
            return;
        }
        // For example, a countdown tick with 42 seconds left calls (false, 42, false) and reaches
        // showCountDown(42).
        if (enabled) {
            sendCodeButton.resetState();
        } else {
            sendCodeButton.showCountDown(secondsLeft);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.third_login_bind_phone_regist_commit: {
                // Checks run in order: phone, then verification code, then password. The first
                // failure shows its toast and returns, so no request is made.
                phone = phoneNumberEdit.getText().toString().trim();
                String verifiCode = verifiCodeEdit.getText().toString().trim();
                if (!CommonUtil.isMobileNumber(phone)) {
                    ToastUtil.show(this, getResources().getString(R.string.toast_need_correct_mobile), Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(verifiCode)) {
                    ToastUtil.show(this, getResources().getString(R.string.hint_text_verifi_code), Toast.LENGTH_SHORT);
                    return;
                }
                password = passwordEdit.getText().toString().trim();
                if (!CommonUtil.isPasswordValid(password)) {
                    ToastUtil.show(this, getResources().getString(R.string.please_input_correct_password), Toast.LENGTH_SHORT);
                    return;
                }
                // The reply is handled later in RequestSuccess according to its model type.
                bindPresenter.bindPhone(phone, verifiCode, password);
                break;
            }
            case R.id.tv_send_verifi_code: {
                phone = phoneNumberEdit.getText().toString().trim();
                if (!CommonUtil.isMobileNumber(phone)) {
                    ToastUtil.show(this, getResources().getString(R.string.toast_need_correct_mobile), Toast.LENGTH_SHORT);
                    return;
                }
                bindPresenter.sendBindVerifyCode(phone);
                // The button enters its sending state as soon as the request is issued. The
                // countdown starts only when a ThirdBindVerifyCodeModel with code 0 comes back,
                // and a failed one resets the button.
                updateSendCodeState(true, 0, true);
                verifiCodeEdit.requestFocus();
                break;
            }
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Only code 0 counts as success. Null models and non-zero codes fall to the else branch,
        // where 10030 is handled separately.
        if (model != null && model.code == 0) {
            if (model instanceof ThirdBindVerifyCodeModel) {
                // Any earlier timer is cancelled first, so two timers never drive the button at
                // the same time.
                cancelCountDown();
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59,400 ms left shows as 59.
                        int seconds = (int) (millisUntilFinished / 1000);
                        updateSendCodeState(false, seconds, false);
                    }

                    @Override
                    public void onFinish() {
                        updateSendCodeState(true, 0, false);
                        // After restoring the button, the field is cleared so a later send creates
                        // a fresh timer.
                        cancelCountDown();
                    }
                };
                countDownTimer.start();
                ToastUtil.show(this, getResources().getString(R.string.verify_code_send), Toast.LENGTH_SHORT);
            } else if (model instanceof UserModel) {
                UserModel userModel = (UserModel) model;
                ToastUtil.show(this, getResources().getString(R.string.merge_account_success), Toast.LENGTH_SHORT);
                // The current chat session is ended before logging in as the returned user's id,
                // so the chat identity follows the account the bind produced.
                EMClient.getInstance().logout(true);
                LogUtil.d("jdoe", "ThirdLoginBindPhoneActivity model.data.id = " + userModel.data.id);
                EMClient.getInstance().login(userModel.data.id, "YOUR_CHAT_PASSWORD", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Each callback moves to the UI thread with runOnUiThread before it
                        // touches views, progress or the shared login state.
                        ThirdLoginBindPhoneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HideProgress();
                                // The user is saved and the IM flag is set only after chat login
                                // succeeds. Then a LoginUserInfoUpdateNotify(0) is posted before
                                // MainActivity opens and this screen finishes.
                                CommonUtil.saveUser(userModel);
                                CommonUtil.isImLoggedIn = true;
                                EventBus.getDefault().post(new LoginUserInfoUpdateNotify(0));
                                goToMain();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        ThirdLoginBindPhoneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On chat login failure, the code and message are shown, the flag
                                // is cleared and the activity stays open.
                                ToastUtil.show(ThirdLoginBindPhoneActivity.this, code + "---->" + message, Toast.LENGTH_SHORT);
                                CommonUtil.isImLoggedIn = false;
                                HideProgress();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } else if (model instanceof BindWechatModel) {
                final CommonDialog commonDialog = CommonDialog.getInstance(this);
                commonDialog.showPositiveOnly(getString(R.string.tip_band_phone_and_wechat_success), "", getString(R.string.ok));
                commonDialog.setCancelable(false, false);
                commonDialog.show();
                // Only the positive button moves on to MainActivity and finishes this screen; the
                // negative handler just closes the dialog.
                commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onClickNegative() {
                        commonDialog.close();
                    }

                    @Override
                    public void onClickPositive() {
                        commonDialog.close();
                        goToMain();
                        finish();
                    }
                });
            }
        } else {
            // Code 10030 returns early without a toast. Only a BindWechatModel with that code
            // opens the merge chooser; any other model with 10030 is dropped.
            if (model != null && model.code == 10030) {
                if (model instanceof BindWechatModel) {
                    final BindWechatModel bindModel = (BindWechatModel) model;
                    mergeDialog = ChooseAccountDialog.getInstance(this);
                    mergeDialog.showAccounts(bindModel);
                    mergeDialog.show();
                    mergeDialog.setListener(new ChooseAccountDialog.MergeListener() {
                        @Override
                        public void onMerge(final int wechatUserId, final int phoneUserId, final int chosenUserId) {
                            final CommonDialog confirmDialog = CommonDialog.getInstance(ThirdLoginBindPhoneActivity.this);
                            confirmDialog.showTwoButtons(getString(R.string.tip_merge_account), "", getString(R.string.no_ok), getString(R.string.ok));
                            confirmDialog.setCancelable(true, true);
                            confirmDialog.show();
                            confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onClickNegative() {
                                    confirmDialog.close();
                                }

                                @Override
                                public void onClickPositive() {
                                    confirmDialog.close();
                                    bindPresenter.chooseUser(wechatUserId, phoneUserId, chosenUserId);
                                }
                            });
                        }
                    });
                }
                return;
            }
            // Other failures show the server's msg. A failed verify-code request also restores the
            // send button, undoing the sending state set in onClick.
            if (model != null) {
                if (model instanceof ThirdBindVerifyCodeModel) {
                    ToastUtil.show(this, ((ThirdBindVerifyCodeModel) model).msg, Toast.LENGTH_SHORT);
                    updateSendCodeState(true, 0, false);
                } else {
                    ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each edit field is released and nulled. Then the timer is cancelled so its ticks stop
        // reaching sendCodeButton after destruction, and an open merge dialog is closed.
        if (phoneNumberEdit != null) {
            phoneNumberEdit.release();
            phoneNumberEdit = null;
        }
        if (verifiCodeEdit != null) {
            verifiCodeEdit.release();
            verifiCodeEdit = null;
        }
        if (passwordEdit != null) {
            passwordEdit.release();
            passwordEdit = null;
        }
        cancelCountDown();
        if (mergeDialog != null) {
            mergeDialog.close();
            mergeDialog = null;
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivityAnim(intent);
    }

    /**
     * Does nothing when no timer exists, so it can be called before a timer is created or after
     * one has finished.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The empty body swallows back presses. This screen finishes only after a successful chat
     * login or through the bind-success dialog's positive button.
     */
    @Override
    public void onBackPressed() {

    }
}
