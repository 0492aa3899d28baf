/*
 * Collects four star ratings and a text comment after a script is played, then submits them
 * through AccountPresenter. Each rating bar's listener keeps its value as an int, and the submit
 * button sends only when all four are nonzero, using the script id from the IEvaluaListener. The
 * reply reaches RequestSuccess, which shows the server message and, for the accepted codes, tells
 * the listener the evaluation is over.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.view.IEvaluaListener;
import com.milelia.murdermystery.module.room.view.ratingbar.BaseRatingBar;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

/**
 * 玩剧本后的评论
 */

public class EvaluationFragment extends BaseFragment implements RequestSuccessListener {
    private BaseRatingBar starView;
    private int mMark;

    private BaseRatingBar story_star;
    private int storyMark;

    private BaseRatingBar shoufa_star;
    private int shoufaMark;

    private BaseRatingBar renshe_star;
    private int rensheMark;

    private EditText et_comment_script;

    private Button btn_commit_and_quit;

    private AccountPresenter userPresenter;

    private IEvaluaListener evaluaListener;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_evalution, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        btn_commit_and_quit = view.findViewById(R.id.btn_commit_and_quit);
        et_comment_script = view.findViewById(R.id.et_comment_script);
        starView = view.findViewById(R.id.starview);
        story_star = view.findViewById(R.id.story_star);
        shoufa_star = view.findViewById(R.id.shoufa_star);
        renshe_star = view.findViewById(R.id.renshe_star);

        starView.setOnRatingChangeListener((ratingBar, rating) -> {
            // The cast drops any fraction, so a 3.5-star rating is stored as 3; the starting value
            // 0 means not yet rated.
            mMark = (int) rating;
        });

        story_star.setOnRatingChangeListener((ratingBar, rating) -> {
            storyMark = (int) rating;
        });

        shoufa_star.setOnRatingChangeListener((ratingBar, rating) -> {
            shoufaMark = (int) rating;
        });

        renshe_star.setOnRatingChangeListener((ratingBar, rating) -> {
            rensheMark = (int) rating;
        });

        btn_commit_and_quit.setOnClickListener(v -> {
            // Every mark must be nonzero, and each is doubled before sending, so 4 stars goes out
            // as 8. Nothing is sent without a listener, because the script id comes from it. An
            // empty comment is allowed.
            if(mMark != 0 && storyMark != 0 && shoufaMark != 0 && rensheMark != 0) {
                String content = et_comment_script.getText().toString();
                if(evaluaListener != null) {
                    int scriptId = evaluaListener.getScriptId();
                    userPresenter.testEvaluation(scriptId, mMark*2, storyMark*2, shoufaMark*2, rensheMark*2, content);
                }
            } else {
                ToastUtil.showRes(getActivity(), R.string.please_input_score, Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void initDataFragment() {
        // The submit click uses this presenter, so this method must have run before the button is
        // pressed.
        userPresenter = new AccountPresenter(this);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        // Codes 0 and 30001 both end the evaluation. Any other code only shows the message and
        // leaves the form open for another try.
        if (model.code == 0) {
            if(evaluaListener != null) {
                evaluaListener.evaluationEnd();
            }
        }else if(model.code == 30001){
            if(evaluaListener != null) {
                evaluaListener.evaluationEnd();
            }
        }
    }

    public void setIEvaluaListener(IEvaluaListener evaluaListener) {
        this.evaluaListener = evaluaListener;
    }
}
