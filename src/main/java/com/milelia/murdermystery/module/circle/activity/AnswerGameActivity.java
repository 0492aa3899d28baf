/*
 * Runs a timed quiz in one of two modes chosen by the launching intent: answering (status 0), with
 * questions passed in the intent, a countdown and a commit button, or reviewing (status 1), with
 * no timer and with questions filled in from presenter replies that carry the stored answers. Each
 * question becomes an AnswerGameFragment shown in a ViewPager whose title tracks the current
 * position. submitAnswers sends the questions through CirclePresenter, and the countdown calls it
 * when time runs out. A successful AnswerResultModel reply switches status to 1, stops the timer
 * and opens AnswerResultActivity. When that screen returns with code 2002, each page is given its
 * graded result.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.fragment.AnswerGameFragment;
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.module.circle.model.AnswerPhaseModel;
import com.milelia.murdermystery.module.circle.model.AnswerResultModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.view.AnswerCardPopup;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerGameActivity extends BaseFragmentActivity implements RequestSuccessListener {

    /**
     * Intent extra for the time limit in seconds; startCountDown multiplies it by 1000.
     */
    public static final String ANSWER_TIME_KEY = "answer_time";
    public static final String ANSWER_GAME_KEY = "answer_game";
    /**
     * Fallback time limit in seconds: 600 gives a countdown starting at 10:00.
     */
    public static final int DEFAULT_ANSWER_TIME = 600;
    /**
     * Extra under which the result part of AnswerResultModel is handed to AnswerResultActivity.
     */
    public static final String ANSWER_RESULT_KEY = "answer_result";
    /**
     * Extra holding the mode; a missing extra means 0, the answering mode.
     */
    public static final String ANSWER_STATUS_KEY = "answer_status";
    private ViewPager viewPager;
    private LinearLayout quitLayout;
    private TextView titleText;
    private TextView countdownText;
    private RefreshDialog errorDialog;
    private Button commitButton;
    private CountDownTimer countDownTimer;
    private CirclePresenter presenter;
    /**
     * In answering mode this is replaced by the intent's list, which may be null; in review mode
     * it starts empty and addPhaseData fills it.
     */
    private ArrayList<AnsQuestionBean> questions = new ArrayList<>();
    private RelativeLayout timerContainer;
    private AnswerCardPopup answerCardPopup;
    /**
     * One fragment per question, in the same order as questions; refreshAfterResult relies on that
     * index pairing.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set only by a successful submit reply; startResultActivity and refreshAfterResult read it,
     * so both must run after that reply.
     */
    private AnswerResultModel resultModel;
    private int status = 0;// 0为即将回答，1为已回答，查看解析
    /**
     * Stays 0 in review mode, where startCountDown returns before using it.
     */
    private int timeLimit = 0;
    private TextView quitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isUseTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_game);
        // Views are bound before initData, which sets their visibility and text.
        initViews();
        initData();
    }

    private void initViews() {
        quitLayout = findViewById(R.id.ll_answer_quit);
        titleText = findViewById(R.id.tv_title);
        timerContainer = findViewById(R.id.rl_timer_container);
        countdownText = findViewById(R.id.tv_answer_time);
        commitButton = findViewById(R.id.btn_commit);
        viewPager = findViewById(R.id.viewPager);
        quitText = findViewById(R.id.tv_quit);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardPopup();
            }
        });
        quitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    requestQuit();
                    return true;
                }
        }
        return false;
    }

    /**
     * While answering, quitting needs confirmation in a dialog; once answered, the screen finishes
     * at once.
     */
    public void requestQuit() {
        if (status == 0) {
            showQuitDialog();
        } else {
            finishAnswer();
        }
    }

    private void showQuitDialog() {
        // setCancelable(false, false) below means the dialog closes only through its two buttons,
        // and only the positive one ends the quiz.
        final CommonDialog dialog = CommonDialog.getInstance(this);
        dialog.showTwoButtons(getString(R.string.quit_answer_dialog_title), "", getString(R.string.continue_answer), getString(R.string.sure_quit));
        dialog.show();
        dialog.setCancelable(false, false);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                dialog.close();
            }

            @Override
            public void onClickPositive() {
                dialog.close();
                finishAnswer();
            }
        });
    }

    /**
     * After grading, an empty AnswerResultModel is posted on the default EventBus before closing;
     * in answering mode the screen closes without posting.
     */
    private void finishAnswer() {
        if (status == 1) {
            EventBus.getDefault().post(new AnswerResultModel());
        }
        finish();
    }

    /**
     * Sends every question with its current selection state; the reply is handled in
     * RequestSuccess.
     */
    public void submitAnswers() {
        presenter.commitAnswers(questions);
    }

    private void initData() {
        presenter = new CirclePresenter(this);
        status = getIntent().getIntExtra(ANSWER_STATUS_KEY, 0);
        if (status == 0) {
            // getParcelableArrayListExtra returns null when the extra is absent; setupViewPager
            // then builds no pages.
            questions = getIntent().getParcelableArrayListExtra(ANSWER_GAME_KEY);
            timeLimit = getIntent().getIntExtra(ANSWER_TIME_KEY, DEFAULT_ANSWER_TIME);
            commitButton.setVisibility(View.VISIBLE);
            quitText.setText(getString(R.string.quit_answer_game));
        } else {
            // No questions come in the intent here, so setupViewPager below returns early and
            // pages are built later, when an AnswerPhaseModel reaches RequestSuccess.
            presenter.fetchAnswerResult();
            commitButton.setVisibility(View.GONE);
            quitText.setText(getString(R.string.quit_answer_anylse));
        }

        setupViewPager();
        // Returns at once in review mode; otherwise counts down from timeLimit seconds.
        startCountDown(timeLimit);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof AnswerResultModel) {
                resultModel = (AnswerResultModel) model;
                // Switching to status 1 makes a later quit skip the confirmation dialog and post
                // the completion event.
                status = 1;
                dismissCardPopup();
                startResultActivity();
                timerContainer.setVisibility(View.GONE);
                // Cancelling the timer here means its onFinish cannot submit a second time.
                cancelCountDown();
            } else if (model instanceof AnswerPhaseModel) {
                addPhaseData((AnswerPhaseModel) model);
                // setupViewPager builds fragments only while its list is empty, so the pages come
                // from the first phase reply.
                setupViewPager();
            }
        } else {
            if (model instanceof AnswerResultModel) {
                dismissCardPopup();
                ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * For each returned entry, marks the option whose key equals the stored answer as selected,
     * then appends the question. Example: with myAnswer "B" and options A to D, only B gets
     * isSelect; a null myAnswer matches nothing.
     */
    private void addPhaseData(AnswerPhaseModel model) {
        if (model.data != null && model.data.size() > 0) {
            for (int i = 0; i < model.data.size(); i++) {
                AnswerPhaseModel.DataBean dataBean = model.data.get(i);
                AnsQuestionBean questionBean = dataBean.question;
                for (int j = 0; j < questionBean.options.size(); j++) {
                    if (questionBean.options.get(j).key.equals(dataBean.myAnswer)) {
                        questionBean.options.get(j).isSelect = true;
                    }
                }
                questions.add(questionBean);
            }
        }
    }

    private void startResultActivity() {
        Intent intent = new Intent(this, AnswerResultActivity.class);
        intent.putExtra(ANSWER_RESULT_KEY, resultModel.data.result);
        // Request code 1001 pairs with the check in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the code AnswerResultActivity sets from its confirm button; any other return
        // leaves the pages without results.
        if (requestCode == 1001 && resultCode == 2002) {
            refreshAfterResult();
        }
    }

    /**
     * Hides the commit button, returns to the first page, then pairs fragment i with question i
     * and searches the graded questions for the same id; each match calls showResult on that page.
     * A question with no graded entry keeps its page unchanged.
     */
    private void refreshAfterResult() {
        commitButton.setVisibility(View.GONE);
        viewPager.setCurrentItem(0);
        for (int i = 0; i < fragments.size(); i++) {
            AnswerGameFragment fragment = (AnswerGameFragment) fragments.get(i);
            AnsQuestionBean questionBean = questions.get(i);
            int size = resultModel.data.questions.size();
            for (int j = 0; j < size; j++) {
                AnswerResultModel.DataBean.QuestionsBean questionsBean = resultModel.data.questions.get(j);
                if (questionBean.id == questionsBean.id) {
                    fragment.showResult(questionsBean);
                }
            }
        }
    }

    /**
     * Fragments are built once, each taking the status at that moment; later calls only create a
     * new adapter and reset the title. A null or empty question list returns before any adapter is
     * set.
     */
    private void setupViewPager() {
        if (fragments.size() == 0) {
            if (questions == null || questions.size() <= 0) {
                return;
            }

            for (int i = 0; i < questions.size(); i++) {
                AnswerGameFragment questionFragment = new AnswerGameFragment();
                questionFragment.setQuestionData(questions.get(i), status);
                fragments.add(questionFragment);
            }
        }

        if (status == 1) {
            commitButton.setVisibility(View.GONE);
            timerContainer.setVisibility(View.GONE);
        }
        QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);// 给ViewPager设置适配器
        // A limit equal to the page count keeps every question's fragment retained while paging.
        viewPager.setOffscreenPageLimit(fragments.size());
        if (status == 0) {
            // The title starts at 1 because the new adapter opens on the first page;
            // onPageSelected then keeps it current, e.g. position 2 of 5 reads "3/5".
            titleText.setText("1/" + fragments.size());
        } else {
            titleText.setText(getString(R.string.answer_anlys) + "1/" + fragments.size());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (status == 0) {
                    titleText.setText(String.format("%d/%d", position + 1, fragments.size()));
                } else {
                    titleText.setText(String.format("%s%d/%d", getString(R.string.answer_anlys), position + 1, fragments.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the activity's fragments list directly, so that list must not change order or size
     * while it is attached.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Moves forward one page and stays on the last one; with 5 pages it stops at index 4.
     */
    public void goToNextPage() {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage < fragments.size() - 1) {
            viewPager.setCurrentItem(++currentPage);
        }
    }

    @Override
    public void RequestError(Throwable t) {
        if (t instanceof ServerException) {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        // Closing any earlier dialog first keeps at most one referenced.
        dismissErrorDialog();
        errorDialog = RefreshDialog.getInstance(this);
        errorDialog.create();
        errorDialog.show();
        errorDialog.setCancelable(false, false);
        errorDialog.setListener(new RefreshDialog.RefreshListener() {
            @Override
            public void onClickPositive() {
                dismissErrorDialog();
            }
        });
    }

    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.close();
            errorDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissErrorDialog();
        dismissCardPopup();
        cancelCountDown();
    }

    /**
     * Rebuilt from the current questions on every open; tapping an entry closes it and jumps to
     * that question's page.
     */
    private void showCardPopup() {
        dismissCardPopup();
        answerCardPopup = new AnswerCardPopup(this);
        answerCardPopup.setData(questions, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dismissCardPopup();
                viewPager.setCurrentItem(position);
            }
        });
        answerCardPopup.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Ticks once a second for time seconds; in review mode no timer is started.
     */
    public void startCountDown(int time) {
        if (status == 1) {
            return;
        }

        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, that is 2 minutes and 5 seconds, shown as
                // "02:05"; 600 s gives "10:00".
                int totalTime = (int) millisUntilFinished / 1000;
                int minute = totalTime / 60;
                int second = totalTime % 60;

                if (minute < 10 && second < 10) {
                    countdownText.setText("0" + minute + ":" + "0" + second);
                } else if (minute >= 10 && second < 10) {
                    countdownText.setText(minute + ":" + "0" + second);
                } else if (minute < 10 && second >= 10) {
                    countdownText.setText("0" + minute + ":" + second);
                } else {
                    countdownText.setText(minute + ":" + second);
                }
                if (minute == 0 && second == 0) {
                    countdownText.setText("00:00");
                }
            }

            @Override
            public void onFinish() {
                // When time runs out the answers are submitted as they stand, with whatever has
                // been selected.
                cancelCountDown();
                submitAnswers();
            }
        };
        countDownTimer.start();
    }

    /**
     * The null check and reset let this run more than once, e.g. from a result reply and again
     * from onDestroy.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Clearing the field after dismissing lets showCardPopup and onDestroy call this without
     * checking state first.
     */
    private void dismissCardPopup() {
        if (answerCardPopup != null) {
            answerCardPopup.dismiss();
            answerCardPopup = null;
        }
    }
}
