/*
 * Runs a six-question self-assessment quiz, then lets the user jump into a game room. onCreate
 * reads the script extras, asks CommonPresenter for the questions and wires the three answer
 * buttons. Each button records its option index for the current question and advances through
 * nextQuestion. Every network reply arrives in RequestSuccess, which dispatches on the model type.
 * The question list fills the screen, the submitted answers swap the question panel for the result
 * panel, and a room join or create result opens the wait room.
 */
package com.milelia.murdermystery.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.exception.NetworkException;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.SimulationAnswerModel;
import com.milelia.murdermystery.model.SimulationQuestionsModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.RoomCreateResultModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalogRatingNewActivity extends BaseActivity implements RequestSuccessListener {
    private TitleBar titleBar;
    private ImageView questionPic;
    private TextView titleText;
    private TextView sortText;
    private Button answerOneButton;
    private Button answerTwoButton;
    private Button answerThreeButton;
    private LinearLayout questionLayout;
    private LinearLayout resultLayout;
    private TextView resultNameText;
    private ImageView resultPic;
    private TextView adviceText;
    private Button fastJoinButton;
    private CommonPresenter simulationClient;
    private RoomPresenter roomPresenter;
    private List<SimulationQuestionsModel.DataBean> questions = new ArrayList<>();
    /**
     * Zero-based position of the question on screen. Only nextQuestion advances it, and it also
     * selects which question id receives the next answer.
     */
    private int questionIndex = 0;
    /**
     * Maps each question id to the chosen option index as a string: "0", "1" or "2". Answering the
     * same question again overwrites the earlier entry, and the whole map is what gets submitted.
     */
    private HashMap<String, String> answers = new HashMap<>();
    private int scriptId;
    /**
     * When true, the fast-join button creates a room for scriptId instead of quick-joining any
     * room. Both values come from the intent and default to false and 0.
     */
    private boolean isStartScript = false;
    private ImageView analogFinishImage;
    public static final String SCRIPT_ID_EXTRA = "script_id";
    public static final String IS_START_SCRIPT_EXTRA = "is_start_script";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_rating_new);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.analog_rating));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questionPic = (ImageView) findViewById(R.id.iv_question_pic);
        titleText = (TextView) findViewById(R.id.tv_title);
        sortText = (TextView) findViewById(R.id.tv_sort);
        answerOneButton = (Button) findViewById(R.id.btn_answer_one);
        answerTwoButton = (Button) findViewById(R.id.btn_answer_two);
        answerThreeButton = (Button) findViewById(R.id.btn_answer_three);
        questionLayout = (LinearLayout) findViewById(R.id.ll_question);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        resultNameText = (TextView) findViewById(R.id.tv_result_name);
        resultPic = (ImageView) findViewById(R.id.iv_result_pic);
        adviceText = (TextView) findViewById(R.id.tv_advice);
        fastJoinButton = (Button) findViewById(R.id.btn_fast_join);
        analogFinishImage = (ImageView) findViewById(R.id.iv_analog_finish);
        roomPresenter = new RoomPresenter(this);
        simulationClient = new CommonPresenter(this);
        scriptId = getIntent().getIntExtra(SCRIPT_ID_EXTRA, 0);
        isStartScript = getIntent().getBooleanExtra(IS_START_SCRIPT_EXTRA, false);
        // Questions arrive asynchronously in RequestSuccess. Until then, questions stays the empty
        // list, so the answer buttons below do nothing.
        simulationClient.loadSimulationQuestions();
        answerOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps, so one press cannot record an answer and also skip
                // past the next question.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Guards against taps that come before the questions have loaded, or after a reply
                // that left the list null or empty.
                if (questions != null && questions.size() > 0) {
                    answers.put(questions.get(questionIndex).id, "0");
                    nextQuestion();
                }
            }
        });
        answerTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (questions != null && questions.size() > 0) {
                    answers.put(questions.get(questionIndex).id, "1");
                    nextQuestion();
                }
            }
        });
        answerThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (questions != null && questions.size() > 0) {
                    answers.put(questions.get(questionIndex).id, "2");
                    nextQuestion();
                }
            }
        });
        fastJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Both room requests report back through RequestSuccess, as a
                // RoomCreateResultModel or a JoinResultModel.
                if (isStartScript) {
                    roomPresenter.createRoom(scriptId, getString(R.string.room_default_name),
                            0, 0, "",
                            new NetworkException());
                } else {
                    roomPresenter.quickJoinRoom(0, 0, new NetworkException());
                }
            }
        });
    }

    /**
     * Called after each answer is stored. At index 5 the sixth answer has just been recorded, so
     * the map is submitted instead of moving on; otherwise the index advances and the next
     * question is drawn. Example: after the answer at index 2, questionIndex becomes 3 and the
     * counter shows "4/6".
     */
    private void nextQuestion() {
        if (questionIndex == 5) {
            simulationClient.submitSimulationAnswer(answers);
        } else {
            ++questionIndex;
            showQuestion(questionIndex);
        }
    }

    private void showQuestion(int index) {
        // The picture is fetched by the 1-based question number and falls back to the default
        // image resource.
        ImageLoader.loadUrlWithPlaceholder(this,
                "http://api.studio.example/h5/images/" + String.valueOf(index + 1) + ".png",
                questionPic, R.drawable.ic_img_default);
        titleText.setText(questions.get(index).question);
        sortText.setText(String.valueOf(index + 1) + "/6");
        // Each question needs at least three options, one per button. The button order matches the
        // "0", "1", "2" answer codes.
        answerOneButton.setText(questions.get(index).options.get(0));
        answerTwoButton.setText(questions.get(index).options.get(1));
        answerThreeButton.setText(questions.get(index).options.get(2));
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // A code of 0 marks success. Any other code only shows the server message.
        if (model.code == 0) {
            if (model instanceof JoinResultModel) {
                // Room replies dismiss the progress indicator before leaving this screen. The
                // question and answer replies do not touch it.
                HideProgress();
                JoinResultModel resultModel = (JoinResultModel) model;
                enterWaitRoom(resultModel.data.room_id, resultModel.data.room_type);
            } else if (model instanceof RoomCreateResultModel) {
                HideProgress();
                RoomCreateResultModel resultModel = (RoomCreateResultModel) model;
                enterWaitRoom(resultModel.data.room_id, resultModel.data.room_type);
            } else if (model instanceof SimulationQuestionsModel) {
                // Replaces the empty list and draws the question at the current index, which is
                // normally 0.
                questions = ((SimulationQuestionsModel) model).data;
                showQuestion(questionIndex);
            } else if (model instanceof SimulationAnswerModel) {
                SimulationAnswerModel resultModel = (SimulationAnswerModel) model;
                //显示分数、建议等
                questionLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultNameText.setText(resultModel.data.advice.name);
                // Joins the advice lines with CRLF and no trailing separator, so ["a", "b", "c"]
                // becomes "a\r\nb\r\nc". An empty list gives an empty string.
                StringBuilder sbAdvice = new StringBuilder();
                for (int i = 0; i < resultModel.data.advice.advice.size(); i++) {
                    if (i == resultModel.data.advice.advice.size() - 1) {
                        sbAdvice.append(resultModel.data.advice.advice.get(i));
                    } else {
                        sbAdvice.append(resultModel.data.advice.advice.get(i));
                        sbAdvice.append("\r\n");
                    }
                }
                adviceText.setText(sbAdvice.toString());
                // Only levels 1 to 3 load a picture, drawn with 5 dp corners. Any other level
                // leaves resultPic as it was.
                if (resultModel.data.level == 1) {
                    ImageLoader.loadUrlOrDefault(this, "http://api.studio.example/h5/images/level-1.png",
                            resultPic, CommonUtil.dpToPx(this, 5f), R.drawable.ic_img_default);
                } else if (resultModel.data.level == 2) {
                    ImageLoader.loadUrlOrDefault(this, "http://api.studio.example/h5/images/level-2.png",
                            resultPic, CommonUtil.dpToPx(this, 5f), R.drawable.ic_img_default);
                } else if (resultModel.data.level == 3) {
                    ImageLoader.loadUrlOrDefault(this, "http://api.studio.example/h5/images/level-3.png",
                            resultPic, CommonUtil.dpToPx(this, 5f), R.drawable.ic_img_default);
                }
                // Once the result is shown, the out animation plays on the finish image over 300
                // ms.
                Animation alphaOut = AnimationUtils.loadAnimation(this, R.anim.mvp_out_anim);
                alphaOut.setDuration(300);
                analogFinishImage.startAnimation(alphaOut);
                alphaOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        } else {
            // Failed room replies dismiss the progress indicator as well as showing the message.
            if (model instanceof JoinResultModel || model instanceof RoomCreateResultModel) {
                HideProgress();
                ToastUtil.show(model.msg);
            } else {
                ToastUtil.show(model.msg);
            }
        }
    }

    private void enterWaitRoom(int roomId, int roomType) {
        // Finishing after opening the wait room keeps back navigation from returning to the
        // finished quiz.
        RoomUtils.gotoWaitRoomActivity(this, roomId, roomType);
        this.finish();
    }
}
