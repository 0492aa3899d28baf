/*
 * Changes the signed-in user's password. The finish button reads the old password, the new
 * password and its repeat, checks each with CommonUtil.isPasswordValid and requires the two new
 * entries to match. It then sends old and new with the stored token through AccountPresenter. The
 * result returns to RequestSuccess, which finishes the screen on code 0 and otherwise shows the
 * server message. Tapping the root layout hides the keyboard, and the back view finishes without
 * sending anything.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.ClearEditText;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

public class UpdatePasswordActivity extends BaseActivity implements RequestSuccessListener {
    private ClearEditText originalPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText reviewPasswordEdit;
    private Button finishButton;
    private LinearLayout layoutRoot;
    private TextView backView;

    private AccountPresenter updatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseTranslucent = true;
        setContentView(R.layout.activity_update_password);

        // Created with this activity so results arrive in its RequestSuccess.
        updatePresenter = new AccountPresenter(this);
        originalPasswordEdit = findViewById(R.id.et_original_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        reviewPasswordEdit = findViewById(R.id.et_review_new_password);
        finishButton = findViewById(R.id.btn_finish);
        layoutRoot = findViewById(R.id.ll_layout);
        backView = findViewById(R.id.tv_back);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are trimmed, so leading or trailing spaces never reach
                // validation or the request.
                String oldPassword = originalPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String reviewNewPassword = reviewPasswordEdit.getText().toString().trim();
                // If any of the three fails validation, a single toast is shown and nothing is
                // sent.
                if (!CommonUtil.isPasswordValid(oldPassword)
                        || !CommonUtil.isPasswordValid(newPassword)
                        || !CommonUtil.isPasswordValid(reviewNewPassword)) {
                    ToastUtil.show(UpdatePasswordActivity.this, getString(R.string.tip_password_illegal), Toast.LENGTH_SHORT);
                    return;
                }
                if (oldPassword.isEmpty() || newPassword.isEmpty() || reviewNewPassword.isEmpty()) {
                    ToastUtil.showRes(UpdatePasswordActivity.this, R.string.toast_password_is_null, Toast.LENGTH_SHORT);
                    return;
                }
                // The comparison is exact on trimmed text: "abc123" and "abc123 " match after
                // trimming, but "Abc123" does not.
                if (newPassword.equals(reviewNewPassword)) {
                    // The token from CommonUtil.getToken goes with the request.
                    updatePresenter.updatePassword(
                            oldPassword,
                            newPassword,
                            CommonUtil.getToken());
                } else {
                    // The mismatch toast uses fixed text rather than a string resource.
                    ToastUtil.show(UpdatePasswordActivity.this, "新密码和确认新密码不一样", Toast.LENGTH_SHORT);
                }
            }
        });

        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(UpdatePasswordActivity.this);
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
        // A null model is ignored: no toast is shown and the screen stays open.
        if (model != null) {
            if (model.code == 0) {
                ToastUtil.showRes(this, R.string.change_pwd_success, Toast.LENGTH_SHORT);
                finish();
            } else {
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is released and then nulled, so the null checks skip any field already
        // cleared.
        if (newPasswordEdit != null) {
            newPasswordEdit.release();
            newPasswordEdit = null;
        }
        if (originalPasswordEdit != null) {
            originalPasswordEdit.release();
            originalPasswordEdit = null;
        }
        if (reviewPasswordEdit != null) {
            reviewPasswordEdit.release();
            reviewPasswordEdit = null;
        }
    }
}
