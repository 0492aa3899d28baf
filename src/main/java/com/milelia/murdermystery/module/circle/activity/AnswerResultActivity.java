/*
 * Shows the graded summary passed from AnswerGameActivity (right and wrong counts, time used and
 * trophies) and, on confirm, returns result code 2002 so the caller shows each question's result.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.friend.util.TimeFormatter;
import com.milelia.murdermystery.module.circle.model.AnswerResultModel;

public class AnswerResultActivity extends BaseActivity {

    private Button confirmButton;
    private AnswerResultModel.DataBean.ResultBean resultData;
    private TextView trophyText;
    private TextView timeText;
    private TextView rightText;
    private TextView wrongText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result);
        // Read under the key AnswerGameActivity uses when it passes the result part of its
        // AnswerResultModel.
        resultData = getIntent().getParcelableExtra(AnswerGameActivity.ANSWER_RESULT_KEY);
        confirmButton = findViewById(R.id.btn_sure);
        trophyText = findViewById(R.id.tv_answer_get);
        timeText = findViewById(R.id.tv_answer_time);
        rightText = findViewById(R.id.tv_answer_right);
        wrongText = findViewById(R.id.tv_answer_wrong);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets 2002 here; it is the code AnswerGameActivity checks before
                // showing graded pages.
                setResult(2002);
                finish();
            }
        });

        rightText.setText(String.valueOf(resultData.answer_right));
        wrongText.setText(String.valueOf(resultData.answer_wrong));
        // used_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 95 becomes 95000.
        timeText.setText(TimeFormatter.formatDuration(Long.valueOf(resultData.used_time * 1000L)));
        trophyText.setText(String.valueOf(resultData.trophy_num));
    }
}
