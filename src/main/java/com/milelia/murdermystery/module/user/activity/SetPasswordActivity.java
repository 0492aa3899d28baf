/*
 * Collects and confirms a new password, then sends it along with the phone number and verification
 * code taken from the launching Intent. The int extra type picks the mode: 0 calls setPassword and
 * hides the back view, while 1 calls resetPassword and shows it. Replies arrive in RequestSuccess.
 * A RegisterPasswordModel that carries an access token triggers a phone login with the same
 * password, and the resulting UserModel is saved. Mode 0 then signs in to the Hyphenate chat
 * service and moves on to PerfectPersonalInfoActivity, while mode 1 returns to LoginActivity.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.RegisterPasswordModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

public class SetPasswordActivity extends BaseActivity implements RequestSuccessListener {
    private ClearEditText passwordInput;
    private ClearEditText reviewPasswordInput;
    private Button finishButton;
    private TextView backView;
    private AccountPresenter presenter;
    /**
     * Only 0 and 1 are acted on. Any other value leaves the back view as laid out, and finish
     * sends nothing.
     */
    private int type;
    private String phone;
    private LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseTranslucent = true;
        setContentView(R.layout.activity_set_password);
        presenter = new AccountPresenter(this);
        layout = (LinearLayout) findViewById(R.id.ll_layout);
        passwordInput = (ClearEditText) findViewById(R.id.et_password);
        reviewPasswordInput = (ClearEditText) findViewById(R.id.et_review_password);
        finishButton = (Button) findViewById(R.id.btn_finish);
        backView = (TextView) findViewById(R.id.tv_back);
        // Declared final so the click listener below can capture it. It is passed unchanged to the
        // presenter.
        final String code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", 0);
        phone = getIntent().getStringExtra("phone");
        if(type == 0){
            backView.setVisibility(View.GONE);
        }else if(type == 1){
            backView.setVisibility(View.VISIBLE);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }

                final String password = passwordInput.getText().toString().trim();
                String reviewPassword = reviewPasswordInput.getText().toString().trim();
                // Checks run in a fixed order: both fields non-empty after trimming, then both
                // valid, then equal. Each failure shows its own toast and sends nothing.
                if (!password.isEmpty() && !reviewPassword.isEmpty()) {
                    if (!CommonUtil.isPasswordValid(password)|| !CommonUtil.isPasswordValid(reviewPassword)) {
                        ToastUtil.show(SetPasswordActivity.this, getString(R.string.tip_password_illegal), Toast.LENGTH_SHORT);

                    } else if(password.equals(reviewPassword)){
                        if(type == 0){
                            // Both calls reply through RequestSuccess on this activity.
                            presenter.setPassword(phone, code, password);

                        }else if(type == 1){
                            presenter.resetPassword(phone, code, password);

                        }

                    }else{
                        ToastUtil.show(SetPasswordActivity.this, getString(R.string.tip_password_not_same), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.show(SetPasswordActivity.this, getString(R.string.tip_password_is_empty), Toast.LENGTH_SHORT);
                }

            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(SetPasswordActivity.this, layout);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    @Override
    public void RequestSuccess(BaseModel model) {
        if (model == null) {
            return;
        }

        if (model.code == 0) {
            if (model instanceof RegisterPasswordModel) {
                RegisterPasswordModel registerModel = (RegisterPasswordModel) model;
                // With an empty access token nothing further happens and no message is shown.
                if (!TextUtils.isEmpty(registerModel.data.meta.access_token)) {
                    // Before logging in, this sets the isFirstEaseVersion preference to false and
                    // reports the new user id to Umeng analytics as the signed-in profile.
                    UserInfoPrefs.getInstance().setBoolean("isFirstEaseVersion", false);
                    MobclickAgent.onProfileSignIn(String.valueOf(registerModel.data.id));
                    // The password is read again from the input, so the field must still hold the
                    // value that was submitted.
                    String password = passwordInput.getText().toString().trim();
                    presenter.phoneLogin(phone, password);
                }

            } else if (model instanceof UserModel) {
                UserModel userModel = (UserModel) model;
                // The user is saved before branching, so both modes keep the logged-in user.
                CommonUtil.saveUser(userModel);
                if (type == 0) {
                    loginChat(userModel);
                } else if (type == 1) {
                    ToastUtil.show(this, userModel.msg, Toast.LENGTH_SHORT);
                    openLogin();

                }
            }
        } else {
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }

    }


    /**
     * Shows progress, then logs in to the chat service with the user id. Each callback posts its
     * view work through runOnUiThread and hides the progress either way.
     */
    private void loginChat(UserModel model) {
        showProgress();
        LogUtil.log("jsmith", "model.data.meta.access_token received");
        EMClient.getInstance().login(model.data.id, "YOUR_CHAT_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HideProgress();
                        // On success the flow moves to PerfectPersonalInfoActivity, which also
                        // finishes this screen.
                        openPerfectInfo();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                // A failed chat login leaves the user on this screen, with the back view shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HideProgress();
                        ToastUtil.show(SetPasswordActivity.this, error, Toast.LENGTH_SHORT);
                        backView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }
    private void openPerfectInfo() {
        Intent intent = new Intent();
        intent.setClass(this, PerfectPersonalInfoActivity.class);
        startActivityAnim(intent);
        finish();
    }

    /**
     * Uses plain startActivity with is_set_pwd set to true, and finishes this screen so Back does
     * not return to it.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("is_set_pwd", true);
        startActivity(intent);
        finish();
    }

    @Override
     protected void onDestroy() {
        super.onDestroy();
        // Both inputs are released and nulled, the same cleanup RegisteredActivity does for its
        // inputs.
        if (passwordInput != null) {
            passwordInput.release();
            passwordInput = null;
        }

        if (reviewPasswordInput != null) {
            reviewPasswordInput.release();
            reviewPasswordInput = null;
        }
    }
}
