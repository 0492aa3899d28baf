/*
 * Lets the user change their nickname, with a confirm dialog whose wording depends on whether the
 * free change has been used. onCreate reads the cached nickname and the "is_modify_nickname" flag,
 * which together fill the input, choose the tip text and its colour, and decide which prompt the
 * save button shows. Saving passes a double-click guard and an unchanged-name check, then a
 * confirm dialog, and only then a validity check before AccountPresenter.updateNickname is called.
 * RequestSuccess stores the nickname returned by the server, sets the flag to 1 and posts a
 * UserInfoUpdateNotify of type 1. Code 16 instead opens a login-required dialog that can restart
 * the app at LoginActivity.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.utils.LoginRequiredDialog;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 更改昵称
 */
public class ChangeNameActivity extends BaseActivity implements RequestSuccessListener {
    private LinearLayout rootLayout;
    private EditText nameInput;
    private TextView tipView;
    private AccountPresenter presenter;
    /**
     * Read from "is_modify_nickname"; 1 selects the paid-change prompt and the already-used tip,
     * and any other value selects the free ones. A successful change sets it to 1.
     */
    private int modifyFlag;
    /**
     * Cached nickname from when the screen opened. The exact, untrimmed comparison against it
     * means an added trailing space counts as a change.
     */
    private String originalNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        rootLayout = findViewById(R.id.ll_layout);
        nameInput = findViewById(R.id.et_name);
        tipView = findViewById(R.id.tv_tip_update_name);

        presenter = new AccountPresenter(this);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.nickname));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNameActivity.this.finish();
            }
        });
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.setRightTextResource(getString(R.string.save));
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so a single save opens only one dialog.
                if (!CommonUtil.isDoubleClick()) {
                    // Read once when save is tapped; the listener below captures this value, so
                    // the request uses the same name the dialog message shows.
                    String nickname = nameInput.getText().toString();


                    // originalNickname is assigned later in onCreate, but a click can only arrive
                    // after onCreate has returned.
                    if (originalNickname.equals(nickname)) {
                        ToastUtil.show(R.string.nickname_not_change);
                    } else {
                        if (modifyFlag == 1) {
                            final CommonDialog dialog = CommonDialog.getInstance(ChangeNameActivity.this);
                            // Paid-change wording, with the entered nickname embedded in the
                            // message.
                            dialog.showTwoButtons("确定支付1000M币，更改昵称为【" + nickname + "】", "", getString(R.string.ok), getString(R.string.cancel));
                            dialog.setCancelable(false, false);
                            dialog.show();
                            dialog.setListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onClickPositive() {
                                    // This callback only closes the dialog; no request is made.
                                    dialog.close();
                                }

                                @Override
                                public void onClickNegative() {
                                    dialog.close();
                                    // isValidNickname runs only after confirmation and receives
                                    // the activity as context; the update is sent only when it
                                    // returns true.
                                    if (CommonUtil.isValidNickname(ChangeNameActivity.this, nickname))
                                        presenter.updateNickname(nickname);
                                }
                            });
                        } else {
                            final CommonDialog dialog = CommonDialog.getInstance(ChangeNameActivity.this);
                            // Same flow as the branch above, but with the free-change wording.
                            dialog.showTwoButtons("确定使用免费机会，更改昵称为【" + nickname + "】", "", getString(R.string.ok), getString(R.string.cancel));
                            dialog.setCancelable(false, false);
                            dialog.show();
                            dialog.setListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onClickPositive() {
                                    dialog.close();
                                }

                                @Override
                                public void onClickNegative() {
                                    dialog.close();
                                    if (CommonUtil.isValidNickname(ChangeNameActivity.this, nickname))
                                        presenter.updateNickname(nickname);
                                }
                            });
                        }
                    }
                }
            }
        });

        // Read after the save listener is registered but before any tap can reach it.
        modifyFlag = UserInfoPrefs.getInstance().getInt("is_modify_nickname", 0);
        originalNickname = UserInfoPrefs.getInstance().getString("nickname", "");
        // When the cached nickname is empty the box stays empty, so saving an empty box hits the
        // unchanged check.
        if (!TextUtils.isEmpty(originalNickname)) {
            nameInput.setText(originalNickname);
            nameInput.setSelection(originalNickname.length());
            nameInput.requestFocus();
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ChangeNameActivity.this, rootLayout);
            }
        });

        if (modifyFlag == 1) {
            String tip = getString(R.string.tip_update_name_already_use);
            SpannableString spannableString = new SpannableString(tip);
            ForegroundColorSpan const_color = new ForegroundColorSpan(Color.parseColor("#AA5A4D"));
            // Colours characters 27 to 29 of the tip (end 30 is exclusive); the string resource
            // must be at least 30 characters long or setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(const_color, 27, 30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableString);
        } else {
            String tip = getString(R.string.tip_update_name_can_use);
            SpannableString spannableString = new SpannableString(tip);
            ForegroundColorSpan const_color = new ForegroundColorSpan(Color.parseColor("#56A76D"));
            // Colours characters 27 and 28, so this tip must be at least 29 characters long.
            spannableString.setSpan(const_color, 27, 29, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableString);
        }
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        if (baseModel.code == 0) {
            if (baseModel instanceof UpdateUserModel) {
                UpdateUserModel updateUserModel = (UpdateUserModel) baseModel;
                // Stores the nickname from the server reply, not the box text, so any change the
                // server made is what gets cached.
                UserInfoPrefs.getInstance().setString("nickname", updateUserModel.data.nickname);
                // Marks the free change as used, so the next visit takes the paid path.
                UserInfoPrefs.getInstance().setInt("is_modify_nickname", 1);
                // Type 1 tells EventBus subscribers that the nickname changed, and carries the new
                // value.
                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify(updateUserModel.data.nickname, 1);
                EventBus.getDefault().post(userInfoUpdateNotify);
                ToastUtil.show(this, R.string.change_success, Toast.LENGTH_SHORT);
                finish();
            }
        } else if (baseModel.code == 16) {
            new LoginRequiredDialog(this, new LoginRequiredDialog.LoginRequiredCallback() {
                @Override
                public void onConfirm() {
                    goToLogin();
                }
            }).show();
        } else {
            ToastUtil.show(this, baseModel.msg, Toast.LENGTH_SHORT);
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes this activity
        // and everything else in the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
