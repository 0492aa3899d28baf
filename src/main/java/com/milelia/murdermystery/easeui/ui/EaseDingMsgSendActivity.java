/*
 * Lets the user type a group notification message and hands it back to the caller as an activity
 * result. onCreate inflates the layout, finds the title bar and the input field, then builds the
 * title bar. The send label is a TextView added into the right layout at run time. A tap on that
 * layout returns the typed text under the extra key "msg" with RESULT_OK, then finishes.
 */
package com.milelia.murdermystery.easeui.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.EMLog;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.easeui.widget.EaseTitleBar;

public class EaseDingMsgSendActivity extends EaseBaseActivity {
    private static final String TAG = "DingMsgSendActivity";
    private EditText messageInput;
    private EaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_acitivity_ding_msg_send);

        titleBar = findViewById(R.id.title_bar);
        messageInput = (EditText) findViewById(R.id.et_sendmessage);

        // initTitleBar uses titleBar and messageInput, so it must run after both are found.
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.title_group_notification));
        titleBar.setRightLayoutVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tvSend = new TextView(this);
        tvSend.setText(getString(R.string.button_send));
        tvSend.setTextColor(Color.WHITE);
        tvSend.setTextSize(18);
        tvSend.setLayoutParams(layoutParams);
        titleBar.getRightLayout().addView(tvSend);

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back(view);
            }
        });

        // The listener sits on the whole right layout, not on the TextView, so taps anywhere in it
        // send. An empty input still returns, as an empty string.
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLog.i(TAG, "Click to send ding-type message.");
                String message = messageInput.getText().toString();
                Intent data = new Intent();
                data.putExtra("msg", message);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }
}
