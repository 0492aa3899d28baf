/*
 * Shows the login screen and signs the user in either with phone and password or with a WEIXIN
 * account obtained through UmengUtility, and both paths hand their credentials to an
 * AccountPresenter that answers through RequestSuccess or RequestError. A server reply with an
 * access token starts a second login to EMClient using the returned user id. Only after EMClient
 * accepts does onLoginSucceeded save the user, mark the session active and route onward. That
 * route is MainActivity, or the bind-phone screen for a third-party account without a phone. The
 * agreement checkbox gates both login paths.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginUserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.Logger;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.utils.LogUtil;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

/**
 * 登录，登录成功后跳转主页面
 */
public class LoginActivity extends BaseActivity implements RequestSuccessListener {
    /**
     * Intent extra key read into isSetPwd in onCreate; a missing extra leaves the flag false.
     */
    public static final String EXTRA_IS_SET_PWD = "is_set_pwd";
    private ClearEditText phoneEditText;
    private ClearEditText passwordEditText;
    private TextView registerText;
    private AccountPresenter userPresenter;
    private TextView forgetPwdText;
    private LinearLayout rootLayout;
    private boolean isSetPwd = false;
    /**
     * Filled from the trimmed text fields only once the login button has passed its agreement
     * check.
     */
    private String phoneNum;
    private String password;
    /**
     * Set from the third-party callback just before thirdPartyLogin is requested with the same
     * values.
     */
    private String thirdOpenId;
    private String thirdToken;
    /**
     * Set by the third-party path and read by onLoginSucceeded to choose between MainActivity and
     * the bind-phone screen; once true it stays true for the life of this activity.
     */
    private boolean isThirdLogin;

    private ImageView wechatLoginIcon;
    private TextView secretText, protocolText;
    private CheckBox agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isUseTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A session still flagged active when this screen is created is ended before the form is
        // built: the flag is cleared, EMClient is logged out and the cached user data is wiped.
        if (CommonUtil.isSessionActive()) {
            CommonUtil.sessionActive = false;
            logoutIm();
            CommonUtil.clearUserCache();
        }

        // Initialises the push SDK with its PushService each time this screen is created.
        PushManager.getInstance().initialize(this, PushService.class);

        //根据id找到对应的控件
        Button btnLogin = (Button) findViewById(R.id.login);
        phoneEditText = (ClearEditText) findViewById(R.id.et_phoneNum);
        passwordEditText = (ClearEditText) findViewById(R.id.et_password);
        registerText = (TextView) findViewById(R.id.tv_register_account);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        rootLayout = (LinearLayout) findViewById(R.id.ll_layout);
        wechatLoginIcon = (ImageView) findViewById(R.id.iv_wechat_login);
        secretText = (TextView) findViewById(R.id.tv_user_secret);
        protocolText = (TextView) findViewById(R.id.tv_user_protocol);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_input);

        isSetPwd = getIntent().getBooleanExtra(EXTRA_IS_SET_PWD, false);
        // Prefills the last stored phone number and puts the cursor after it, so a stored 11-digit
        // number gives setSelection(11); an empty stored value leaves the field untouched.
        String phone = UserInfoPrefs.getInstance().getString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
            phoneEditText.setSelection(phone.length());
            phoneEditText.requestFocus();
        }

        // Passing this activity as the listener is what routes the presenter's replies into
        // RequestSuccess and RequestError below.
        userPresenter = new AccountPresenter(this);

        // Restores the agreement box from the stored flag, which onLoginSucceeded sets to true, so
        // after one successful login the box starts checked.
        boolean isChecked = AppConfigPrefs.getInstance().getBoolean("is_agree_service", false);
        if (isChecked) {
            agreeCheckBox.setChecked(true);
        } else {
            agreeCheckBox.setChecked(false);
        }

        //监听登录按钮
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logs each entry of the activity stack for debugging; nothing here affects the
                // login.
                LinkedList queue = AppActivityStack.getInstance().getActivities();
                if (queue.size() > 0) {
                    for (int i = 0; i < queue.size(); i++) {
                        Logger.debug("devlog", "queue " + " = " + queue.get(i));
                    }
                }

                // Drops a tap that comes within 2000 ms of the previous one, so a quick double
                // press sends one login request, not two.
                if (CommonUtil.isRapidClick(2000)) {
                    return;
                }

                // Checks run in order: agreement, non-empty phone, phone format, non-empty
                // password. The first failure shows a toast and returns, so no request is sent.
                if (agreeCheckBox.isChecked()) {
                    //获取输入的电话号码和密码
                    phoneNum = phoneEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.showRes(LoginActivity.this, R.string.please_input_phone, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (!CommonUtil.isPhoneNumber(phoneNum)) {
                        ToastUtil.showText(LoginActivity.this, getString(R.string.toast_need_correct_mobile), Toast.LENGTH_SHORT);
                        return;
                    }
                    password = passwordEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showRes(LoginActivity.this, R.string.please_input_password, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The result arrives later in RequestSuccess; isThirdLogin is left as it is on
                    // this path.
                    userPresenter.phoneLogin(phoneNum, password);
                } else {
                    ToastUtil.showText(LoginActivity.this, getString(R.string.tip_please_agree_user_protocol_and_user_secret), Toast.LENGTH_SHORT);
                }

            }
        });

        //登录页面跳转注册页面
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister();
            }
        });

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPwd();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(LoginActivity.this, rootLayout);
            }
        });

        wechatLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a shorter 1000 ms repeat-tap window than the phone login button.
                if (CommonUtil.isRapidClick(1000)) {
                    return;
                }
                if (agreeCheckBox.isChecked()) {
                    // On completion the openid and token are kept, the platform value 2 and the
                    // uuid are saved to UserInfoPrefs (an empty uuid is stored as an empty
                    // string), and the server login is requested.
                    UmengUtility.umengLoginWithPlatform(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UmengUtility.UmengCallBackLisener() {
                        @Override
                        public void onCompletele(String uuid, String openid, String access_token) {
                            Logger.print("umengLoginWithPlatform onCompletele");
                            thirdOpenId = openid;
                            thirdToken = access_token;
                            UserInfoPrefs.getInstance().setInt("login_plat_form", 2);
                            if (!TextUtils.isEmpty(uuid)) {
                                UserInfoPrefs.getInstance().setString("third_uuid", uuid);
                            } else {
                                UserInfoPrefs.getInstance().setString("third_uuid", "");
                            }
                            userPresenter.thirdPartyLogin(openid, access_token);
                            isThirdLogin = true;
                        }
                    });
                } else {
                    ToastUtil.showText(LoginActivity.this, getString(R.string.tip_please_agree_user_protocol_and_user_secret), Toast.LENGTH_SHORT);
                }
            }
        });

        secretText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(LoginActivity.this, CommonWebviewActivity.class);
                // Opens a fixed web page in CommonWebviewActivity, passed through its web_url
                // extra.
                intent.putExtra("web_url", "http://api.service.example/privacyStatement.html");
                startActivityAnim(intent);
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, UserProtocolActivity.class);
                startActivityAnim(intent);
            }
        });
    }

    /**
     * Only a code 0 UserModel whose meta holds a non-empty access_token goes on to the EMClient
     * login. Any other code 0 reply is ignored. A non-zero code shows the server message, and for
     * a UserModel it is also recorded under log code 10005.
     */
    @Override
    public void RequestSuccess(final BaseModel model) {
        if (model.code == 0) {
            if (model instanceof UserModel) {
                UserModel userModel = (UserModel) model;
                if (userModel.data.meta != null && !TextUtils.isEmpty(userModel.data.meta.access_token)) {
                    // The progress indicator stays up until one of the EMClient callbacks hides
                    // it.
                    showProgress();

                    Logger.debug("devlog", "model.data.id = " + userModel.data.id);
                    EMClient.getInstance().login(userModel.data.id, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.debug("devlog", "EMClient onSuccess ");
                            // UI work from the EMClient callbacks is posted with runOnUiThread
                            // before touching views or starting activities.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginSucceeded(userModel);
                                    HideProgress();
                                }
                            });
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            Logger.debug("devlog", "EMClient onError " + code + "---->" + message);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Error code 200 is handled exactly like success and continues
                                    // into onLoginSucceeded. Any other code shows the code and
                                    // message, hides progress and leaves the user on this screen.
                                    if (code == 200) {
                                        onLoginSucceeded(userModel);
                                        HideProgress();
                                    } else {
                                        ToastUtil.showText(LoginActivity.this, code + "---->" + message, Toast.LENGTH_SHORT);
                                        HideProgress();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }
            }
        } else {
            if (model instanceof UserModel) {
                LogUtil.recordLog("10005", model.msg);
            }

            ToastUtil.showText(LoginActivity.this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs only after both the server and EMClient logins are accepted. The user data is saved,
     * the agreement flag and analytics sign-in are recorded, the session is flagged and the
     * database is opened before LoginUserInfoUpdateNotify is posted. As a result, subscribers
     * reacting to the event find the new user already stored.
     */
    private void onLoginSucceeded(UserModel model) {
        CommonUtil.saveUserInfo(model);
        AppConfigPrefs.getInstance().applyBoolean("is_agree_service", true);
        com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(model.data.id));
        CommonUtil.sessionActive = true;

        MyDatabase.createInstance(this);
        EventBus.getDefault().post(new LoginUserInfoUpdateNotify(0));
        Logger.debug("devlog", "isThirdLogin = " + isThirdLogin);
        // A third-party login whose account has no phone opens ThirdLoginBindPhoneActivity and
        // keeps this screen. Every other case opens MainActivity and finishes this screen.
        if (isThirdLogin) {
            if (!TextUtils.isEmpty(model.data.phone)) {
                jumpToSuccessActivity();
            } else {
                openBindPhone();
            }
        } else {
            jumpToSuccessActivity();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UmengUtility after the base class has handled it.
        UmengUtility.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void RequestError(Throwable e) {
        // After the base handling, records a fixed message under the same log code 10005 used for
        // rejected logins.
        super.RequestError(e);
        LogUtil.recordLog("10005", "\u7f51\u7edc\u5f02\u5e38");
    }

    private void openForgetPwd() {
        Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
        startActivityAnim(intent);
    }

    private void openRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
        startActivityAnim(intent);
    }

    private void openMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task has the activities
        // above it cleared, rather than another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAnim(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each ClearEditText is released and its reference dropped; a field already null is
        // skipped.
        if (phoneEditText != null) {
            phoneEditText.release();
            phoneEditText = null;
        }

        if (passwordEditText != null) {
            passwordEditText.release();
            passwordEditText = null;
        }

        // Dismisses a loading dialog that may still be showing if the screen is destroyed while a
        // login is in progress.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    private void openBindPhone() {
        Intent intent = new Intent(LoginActivity.this, ThirdLoginBindPhoneActivity.class);
        startActivityAnim(intent);
    }
    private void jumpToSuccessActivity() {
        Logger.debug("devlog", "jumpToSuccActivity");
        // Sets the session flag (onLoginSucceeded has already set it) before opening MainActivity
        // and finishing this screen.
        CommonUtil.sessionActive = true;
        openMain();
        LoginActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back hands control to AppActivityStack.exit() instead of just closing this screen.
        AppActivityStack.getInstance().exit();
    }

    private void logoutIm() {
        // Logs the EMClient session out with true as the argument; onCreate calls this when it
        // finds a session still flagged active.
        EMClient.getInstance().logout(true);
    }
}
