/*
 * Lets the user type a short author tag, shows how many characters are left, and sends the tag
 * through AccountPresenter when the title bar's right button is tapped. The presenter reports back
 * through RequestSuccess. On success, the new tag's id and name are posted on the default
 * EventBus, a toast is shown and the screen closes. A TextWatcher keeps the remaining-count label
 * in step with the input and cuts back anything typed past the limit.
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
import com.milelia.murdermystery.model.eventbus.user.AddAuthorLableNotify;
import com.milelia.murdermystery.module.user.model.AddAuthorTag;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AddLableActivity extends BaseActivity implements RequestSuccessListener{

    /**
     * Upper limit on tag length, used by both the live counter in the TextWatcher and the check
     * before submitting. With 4, a fifth typed character is cut back, and a five-character trimmed
     * submit is refused with a toast.
     */
    private final static int MAX_LABEL_LENGTH = 4;
    private LinearLayout rootLayout;
    private EditText labelInput;
   private TextView countText;

    private AccountPresenter presenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lable);

        rootLayout = (LinearLayout)findViewById(R.id.ll_layout);
        labelInput = (EditText)findViewById(R.id.et_content);
        labelInput.setMaxEms(MAX_LABEL_LENGTH);
        labelInput.setHint("请输入你的标签");
        countText = (TextView)findViewById(R.id.tx_count);
        // Starts the counter at the full allowance because the field is empty; the watcher updates
        // it from the first edit.
        countText.setText(""+MAX_LABEL_LENGTH);
        labelInput.addTextChangedListener(textWatcher);

        presenter = new AccountPresenter(this);

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.setRightTextResource(getString(R.string.button_add));
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before checking, so input made only of spaces counts as empty and
                // surrounding spaces don't count toward the limit.
                String content =  labelInput.getText().toString().trim();

                if (!TextUtils.isEmpty(content)) {
                    // Checked here independently of the watcher, so only trimmed text of 1 to
                    // MAX_LABEL_LENGTH characters reaches the presenter.
                    if (content.length() > MAX_LABEL_LENGTH) {
                        ToastUtil.showToast(AddLableActivity.this, R.string.toast_lable_is_over_four,
                                Toast.LENGTH_SHORT);
                    } else {
                       presenter.addAuthorTag(content);
                    }
                } else {
                    ToastUtil.showToast(AddLableActivity.this, R.string.toast_lable_is_empty, Toast.LENGTH_SHORT);
                }

            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the background hides the soft keyboard.
                KeyboardUtils.hideSoftInput(AddLableActivity.this, rootLayout);
            }
        });

    }

    /**
     * Called by the presenter with the parsed response. A code of 0 counts as success, but only an
     * AddAuthorTag model is acted on; any other model type with code 0 is ignored and the screen
     * stays open. A non-zero code shows the server's msg text.
     */
    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof AddAuthorTag) {
                AddAuthorTag data = (AddAuthorTag) model;
                // The event carries the id and tag name returned by the server, not the text typed
                // into the field.
                AddAuthorLableNotify notify = new AddAuthorLableNotify(data.data.id, data.data.tag_name);
                EventBus.getDefault().post(notify);
                ToastUtil.showToast(AddLableActivity.this, R.string.add_success, Toast.LENGTH_SHORT);
                finish();

            }
        } else {
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Keeps the latest text reported by onTextChanged so that afterTextChanged can measure its
     * length; beforeTextChanged does nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = labelInput.getSelectionStart();
            selectionEnd = labelInput.getSelectionEnd();
            // Remaining count is the limit minus the current length, so it can briefly drop below
            // zero (4 - 5 = -1 when a fifth character arrives) before the cut below runs.
            countText.setText(String.valueOf(MAX_LABEL_LENGTH - text.length()));
            if (text.length() > MAX_LABEL_LENGTH) {
                if (selectionStart == 0 && selectionEnd == 0) {//控制光标越界造成下标为负数崩溃
                    return;
                } else {
                    // Removes the character just before the cursor. setText fires this watcher
                    // again for the shortened text, which refreshes the counter, and the cursor is
                    // then placed back at the saved position because setText moves it.
                    editable.delete(selectionStart - 1, selectionEnd);
                    int currentSelection = selectionStart;
                    labelInput.setText(editable);
                    labelInput.setSelection(currentSelection);

                }
            }
        }
    };
}
