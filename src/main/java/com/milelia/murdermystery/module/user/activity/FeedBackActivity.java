/*
 * Sends a written suggestion and an optional contact string through AccountPresenter. On success
 * it thanks the user and closes; on failure it shows an error and keeps the text so the user can
 * send again.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

public class FeedBackActivity extends BaseActivity implements RequestSuccessListener {

    private EditText contentInput;
    private EditText contactInput;
    private Button commitButton;
    private AccountPresenter presenter;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        presenter = new AccountPresenter(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.feed_back));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentInput = (EditText) findViewById(R.id.et_content);
       contactInput = (EditText) findViewById(R.id.et_contact);
        commitButton = (Button) findViewById(R.id.btn_commit);
        // Both fields are read as typed. Only the suggestion must be non-blank, so the contact may
        // be sent empty.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentInput.getText().toString();
                String contact = contactInput.getText().toString();

                // Text made only of spaces counts as empty and is rejected; accepted text is still
                // sent untrimmed.
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    ToastUtil.show(FeedBackActivity.this,
                            R.string.tip_your_suggest_is_null, Toast.LENGTH_SHORT);
                } else {
                    presenter.submitFeedback(content, contact);
                }
            }
        });
    }

    /**
     * Any reply with code 0 is taken as accepted.
     */
    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            ToastUtil.show(FeedBackActivity.this,
                    R.string.thank_you_for_your_feed_back, Toast.LENGTH_SHORT);
            finish();
        } else {
            // The toast shows a fixed error string rather than the server's message.
            ToastUtil.show(FeedBackActivity.this,
                    R.string.tip_your_suggest_is_commit_error, Toast.LENGTH_SHORT);
        }
    }
}
