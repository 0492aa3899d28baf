/*
 * Shows a screen for writing a text reply to a theme and sends it with the theme id and theme
 * parts passed in the intent. The title bar's right button runs submitReply on the main thread
 * through the handler. submitReply hands the text to the presenter, which reports back through
 * RequestSuccess. The submitting flag is set after a send and cleared in the callback, so further
 * taps are ignored while a request is pending. A text watcher keeps a live count against a
 * 500-character limit and removes input beyond it.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.SendReasoningReplyNotify;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.model.DynamicSendModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.EventBus;

public class PublishReasoningReplyActivity extends BaseActivity implements RequestSuccessListener {
    private String themeId;
    /**
     * Stays 0 when the intent carries no theme_parts extra.
     */
    private int themeParts;
    /**
     * Set by submitReply once a send is issued and cleared only in RequestSuccess.
     */
    public boolean submitting = false;

    private EditText editText;
    private TitleBar titleBar;
    private CirclePresenter presenter;
    private TextView contentLimitView;

    /**
     * Bound to the looper of the thread that constructs the activity, which is where submitReply
     * ends up running.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_reasoning_reply);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.setRightTextResource(getString(R.string.publish_1));

        editText = (EditText) findViewById(R.id.et_content);
        contentLimitView = (TextView) findViewById(R.id.tv_content_limit);
        editText.addTextChangedListener(textWatcher);

        themeId = getIntent().getStringExtra("theme_id");
        if (getIntent().hasExtra("theme_parts")) {
            themeParts = getIntent().getIntExtra("theme_parts", 0);
        }

        presenter = new CirclePresenter(this);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within 1500 ms
                if (!CommonUtil.isFastDoubleClick(1500)) {
                    if (submitting) {
                        return;
                    }
                    // The worker thread does no work itself; it only posts submitReply back
                    // through the handler, so the views and presenter are used on the handler's
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    submitReply();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    private void submitReply() {
        // 判断是否为空
        String trim = editText.getText().toString().trim();
        String str = editText.getText().toString();
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.showResToast(this, R.string.publish_content_is_empty, Toast.LENGTH_SHORT);
            return;
        }

        // The untrimmed text is sent, so leading and trailing whitespace is kept; trim is used
        // only for the emptiness check.
        if (!TextUtils.isEmpty(str)) {
            presenter.sendThemeTopic(str, themeId, themeParts);
        }
        // Not reached for blank input, so a rejected empty reply leaves the button usable.
        submitting = true;
    }

    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // The counter shows the raw length before any trimming, so typing the 501st character
            // briefly shows 501/500.
            contentLimitView.setText(String.valueOf(lastText.length()) + "/500");

            // trim input that exceeds the 500-character limit
            if (lastText.length() > 500) {
                // With the cursor at position 0 there is no character before it to remove, so
                // over-limit text is left as it is.
                if (selectionStart == 0 && selectionEnd == 0) {
                    return;
                } else {
                    // Removes the character just before the cursor along with any selected range;
                    // for example, with the cursor at 501 this is delete(500, 501).
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // Setting the text runs this watcher again with the shortened text.
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    @Override
    public void RequestSuccess(BaseModel model) {
        // Success that is not a DynamicSendModel changes nothing, and submitting stays set.
        if (model.code == 0) {
            if (model instanceof DynamicSendModel) {
                DynamicSendModel dynamicSendModel = (DynamicSendModel) model;
                ToastUtil.showResToast(this, R.string.publish_success, Toast.LENGTH_SHORT);
                submitting = false;

                SendReasoningReplyNotify notify = new SendReasoningReplyNotify();
                EventBus.getDefault().post(notify);
                finish();
            }
        } else {
            submitting = false;
            ToastUtil.showTextToast(this, model.msg, Toast.LENGTH_SHORT);
            // The notify event is also posted on failure, and the screen stays open so the user
            // can try again.
            SendReasoningReplyNotify notify = new SendReasoningReplyNotify();
            EventBus.getDefault().post(notify);
        }
    }
}
