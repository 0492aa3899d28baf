/*
 * Lets the user edit a short personal signature and save it through AccountPresenter. onCreate
 * fills the box from the cached "content" preference. The text watcher keeps the remaining-count
 * label current and cuts input back to MAX_LENGTH characters. The title bar's save button checks
 * the length and sends the text to the presenter. The presenter answers through RequestSuccess,
 * which on success caches the text, posts a UserInfoUpdateNotify of type 2 on the default EventBus
 * and closes the screen.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 个性签名
 */
public class ChangeContentActivity extends BaseActivity implements RequestSuccessListener {
    private EditText etContent;
    private TextView countView;
    private AccountPresenter presenter;
    private LinearLayout rootLayout;
    /**
     * The save check and the watcher both use this limit; the counter label shows MAX_LENGTH minus
     * the current length, so 12 typed characters show 18.
     */
    private static final int MAX_LENGTH = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_content);
        rootLayout = findViewById(R.id.ll_layout);
        etContent = findViewById(R.id.et_content);
        countView = findViewById(R.id.tx_count);
        // The watcher is attached before the cached text is set below, so that setText also runs
        // it and the counter starts from the real length.
        etContent.addTextChangedListener(textWatcher);

        presenter = new AccountPresenter(this);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.private_content));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeContentActivity.this.finish();
            }
        });
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.setRightTextResource(getString(R.string.save));
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // The length check uses the trimmed text, so " abc " counts as 3; empty or
                // whitespace-only text skips the check and is still submitted.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > MAX_LENGTH) {
                        ToastUtil.show(ChangeContentActivity.this, R.string.toast_content_is_over_twenty, Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Sends the untrimmed box text; the reply arrives in RequestSuccess.
                presenter.updateIntroduction(etContent.getText().toString());
            }
        });

        String content = UserInfoPrefs.getInstance().getString("content", "");
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            // Puts the cursor after the last character so typing continues at the end.
            etContent.setSelection(content.length());
            etContent.requestFocus();
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ChangeContentActivity.this, rootLayout);
            }
        });
    }

    /**
     * Field initialisers run before onCreate, so the watcher already exists when onCreate attaches
     * it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart; // 光标开始位置
        private int selectionEnd;   // 光标结束位置
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the full current text for afterTextChanged, which uses its length for both the
            // counter and the limit check.
            text = s;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = etContent.getSelectionStart();
            selectionEnd = etContent.getSelectionEnd();

            // Goes negative while the text is over the limit, for example 31 characters give -1
            // until the cut below.
            int remain = MAX_LENGTH - text.length();
            countView.setText(String.valueOf(remain));

            if (text.length() > MAX_LENGTH) {
                // With the cursor at position 0 there is no character before it to remove, so
                // over-length text is left as it is.
                if(selectionStart==0&&selectionEnd==0){return;}
                // Removes the character just before the cursor plus any selected range; 31
                // characters with the caret at 31 delete index 30, leaving 30.
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // setText runs this watcher again, which refreshes the counter and repeats the cut
                // while the text is still too long.
                etContent.setText(editable);
                etContent.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Only code 0 with an UpdateUserModel saves anything; code 0 with another model type is
        // ignored.
        if (baseModel.code == 0) {
            if (baseModel instanceof UpdateUserModel) {
                UpdateUserModel updateUserModel = (UpdateUserModel) baseModel;
                // Caches the box text rather than a value from the reply, so the next visit opens
                // with it.
                UserInfoPrefs.getInstance().setString("content", etContent.getText().toString());
                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify(etContent.getText().toString(), 2);
                EventBus.getDefault().post(userInfoUpdateNotify);
                ToastUtil.show(this, R.string.change_success, Toast.LENGTH_SHORT);
                finish();
            }
        } else {
            ToastUtil.show(this, baseModel.msg, Toast.LENGTH_SHORT);
        }
    }
}
