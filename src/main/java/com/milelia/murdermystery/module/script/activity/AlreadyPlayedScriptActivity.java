/*
 * Shows the result page for one room's finished script game: cover, name, rating, era and subject,
 * a four-column grid of per-player records, and the viewed player's win or lose badge with points
 * earned. onCreate binds the views, then the grid, then reads the intent extras and asks
 * AccountPresenter for the room's record. The reply arrives in RequestSuccess, which fills the
 * page and replaces the shared records list that the comment button later searches. Rating the
 * script goes through the same presenter. A successful evaluation posts two EventBus
 * notifications, refetches the record so the comment label and button behaviour update, and pops a
 * reward.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.script.EvaluationSuccessNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.room.view.GiveScriptScorePopupWindow;
import com.milelia.murdermystery.module.script.dialog.ScriptResultPopupWindow;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.adapter.MvpRecordListAdapter;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.award.GameResultCommentPopupWindow;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.model.ScriptRecordModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.WrappableGridLayoutManager;
import com.milelia.murdermystery.utils.DeviceInfo;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlreadyPlayedScriptActivity extends BaseActivity implements RequestSuccessListener {

    /**
     * Intent extra keys that callers must use to pass the room id, the viewed user's id, and
     * whether the viewer is looking at their own game.
     */
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_IS_MY_PLAYED_GAME = "is_my_played_game";
    /**
     * The initial 1 is replaced in initListeners by the intent value, which is 0 when the extra is
     * missing.
     */
    private int roomId = 1;
    private ScriptRecordModel scriptRecord;
    private RelativeLayout rootLayout;
    private RelativeLayout backLayout;
    private View maskView;
    private LinearLayout container;
    private ImageButton backButton;
    private ImageView coverImage;
    private RecyclerView recyclerView;
    private TextView nameText;
    private TextView scoreText;
    private TextView yearText;
    private TextView topicTypeText;
    private TextView resultScoreText;
    private TextView commentText;
    private RelativeLayout topLayout;
    private LinearLayout lookBackLayout;
    private LinearLayout rewardLayout;
    private LinearLayout commentLayout;
    private AccountPresenter presenter;
    private ImageView resultImage;
    private String userId;
    private boolean isMyPlayed;
    private LinearLayout bottomLayout;
    private ScriptResultPopupWindow detailPopup;
    private MvpRecordListAdapter adapter;
    /**
     * Starts empty and backs the adapter until RequestSuccess swaps in the server's game_record
     * list; the comment click handler reads whatever list is current.
     */
    private List<ScriptRecordModel.DataBean.GameRecordBean> records = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        isUseTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_played_script);
        // Order matters: initRecyclerView needs recyclerView from initViews, and initListeners
        // needs the adapter and bottomLayout that the two earlier calls set up.
        initViews();
        initRecyclerView();
        initListeners();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        backLayout = findViewById(R.id.rl_back);
        maskView = findViewById(R.id.view_mask);
        container = findViewById(R.id.ll_container);
        coverImage = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        backButton = findViewById(R.id.btn_back);
        scoreText = findViewById(R.id.tv_score);
        yearText = findViewById(R.id.tv_which_year);
        topicTypeText = findViewById(R.id.tv_topic_type);
        topLayout = findViewById(R.id.rl_script_top);
        recyclerView = findViewById(R.id.rv_mvp);
        resultScoreText = findViewById(R.id.tv_result_get_score);
        lookBackLayout = findViewById(R.id.ll_look_back);
        commentLayout = findViewById(R.id.ll_comment);
        commentText = findViewById(R.id.tv_comment_text);
        resultImage = findViewById(R.id.iv_result_success);
        bottomLayout = findViewById(R.id.ll_bottom);
        rewardLayout = findViewById(R.id.ll_reward);
    }

    private void initRecyclerView() {
        // Four columns per row; auto-measure is switched off and fixed size left false so the grid
        // can resize as records arrive.
        WrappableGridLayoutManager layoutManager = new WrappableGridLayoutManager(this, 4);
        // The adapter starts on the empty list; RequestSuccess hands it the real list through
        // setRecords.
        adapter = new MvpRecordListAdapter(records);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // The presenter reports back through this activity's RequestSuccess, which is where
        // fetchScriptRecord's result is handled.
        presenter = new AccountPresenter(this);
        Intent intent = getIntent();
        roomId = intent.getIntExtra(EXTRA_ROOM_ID, 0);
        isMyPlayed = intent.getBooleanExtra(EXTRA_IS_MY_PLAYED_GAME, false);
        // Player cells respond to taps and the bottom action bar appears only when the viewer is
        // looking at their own game.
        adapter.setClickable(isMyPlayed);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        if (isMyPlayed) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        presenter.fetchScriptRecord(roomId);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lookBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScriptDetail();
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so two popups are not stacked.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Finds the first record whose user_id matches the signed-in user; if the list is
                // empty or holds no match, the tap does nothing.
                for (int i = 0; i < records.size(); i++) {
                    if (CommonUtil.getUserId().equals(String.valueOf(records.get(i).user_id))) {
                        // A record counts as already reviewed when it has evaluation text or a
                        // positive score; it then opens a popup showing the past review, otherwise
                        // the rating popup.
                        if (!TextUtils.isEmpty(records.get(i).script_evaluation) || records.get(i).script_score > 0) {
                            GameResultCommentPopupWindow resultCommentPopupWindow
                                    = new GameResultCommentPopupWindow(AlreadyPlayedScriptActivity.this, records.get(i).updated_at, records.get(i).script_evaluation, records.get(i).script_score);
                            resultCommentPopupWindow.setCancelText(getString(R.string.back));
                            resultCommentPopupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
                        } else {
                            // Copied into a local so the anonymous listener below can capture it.
                            int recordRoomId = records.get(i).room_id;
                            GiveScriptScorePopupWindow giveScriptScorePopupWindow
                                    = new GiveScriptScorePopupWindow(AlreadyPlayedScriptActivity.this, false, records.get(i).script_score, true, new GiveScriptScorePopupWindow.OnPostClickListener() {
                                @Override
                                public void onCommitClick(String content, int score, int open) {
                                    // The popup's score is doubled before sending, so choosing 4
                                    // submits 8; the reply comes back as an EvaluationScriptModel
                                    // in RequestSuccess.
                                    presenter.evaluateScript(String.valueOf(recordRoomId), content, score * 2, open);
                                }
                            });
                            giveScriptScorePopupWindow.setButtonText(getString(R.string.commit_and_quit));
                            giveScriptScorePopupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
                        }
                        break;
                    }
                }
            }
        });

        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Does nothing until a record has loaded and its author has a user id;
                // RequestSuccess hides this button in the same author case.
                if (scriptRecord == null || scriptRecord.data == null) {
                    return;
                }
                if (scriptRecord.data.script.author_info == null || TextUtils.isEmpty(scriptRecord.data.script.author_info.user_id)) {
                    return;
                }
                openAuthorPage(scriptRecord.data.script.author_info.user_id, scriptRecord.data.script.author_info.nickname);
            }
        });

    }

    private void showScriptDetail() {
        try {
            // Closes any earlier detail popup first so at most one is held in detailPopup.
            dismissScriptDetail();
            // Any exception while building or showing the popup, including when no record has
            // loaded yet, is caught and nothing is shown.
            detailPopup = new ScriptResultPopupWindow(this, scriptRecord.data.script.id);
            detailPopup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            // 忽略弹窗显示失败
        }
    }

    private void dismissScriptDetail() {
        if (detailPopup != null) {
            detailPopup.dismiss();
            detailPopup = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open detail popup so it does not outlive the activity.
        dismissScriptDetail();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success; any other code shows the server's msg as a toast.
        if (model.code == 0) {
            if (model instanceof ScriptRecordModel) {
                scriptRecord = (ScriptRecordModel) model;
                if (scriptRecord.data == null) {
                    return;
                }
                if (scriptRecord.data.script.author_info == null || TextUtils.isEmpty(scriptRecord.data.script.author_info.user_id)) {
                    rewardLayout.setVisibility(View.GONE);
                } else {
                    rewardLayout.setVisibility(View.VISIBLE);
                }
                int width = DeviceInfo.getScreenWidth(this);
                // Keeps a 750:413 cover ratio using integer math: a 1080-pixel screen gives 1080 *
                // 413 / 750 = 594.
                int height = width * 413 / 750;
                maskView.setMinimumHeight((int) getResources().getDimension(R.dimen.title_bar_height));
                ImageLoader.loadUrlWithSize(this, scriptRecord.data.script.cover, coverImage, width, height);
                topLayout.setMinimumHeight(height);
                nameText.setText(scriptRecord.data.script.name);
                // A script flagged is_new == 1 shows the "new" label in place of its rate.
                if (scriptRecord.data.script.is_new == 1) {
                    scoreText.setText(R.string.put_new);
                } else {
                    scoreText.setText(scriptRecord.data.script.rate);
                }
                yearText.setText(scriptRecord.data.script.age_name);
                if (scriptRecord.data.script.subject != null) {
                    topicTypeText.setText(scriptRecord.data.script.subject.name);
                }
                // Replaces the field so the comment click handler searches the fresh server list.
                records = scriptRecord.data.game_record;
                adapter.setRecords(records);
                for (int i = 0; i < records.size(); i++) {
                    // Uses the signed-in user's id for one's own game and the intent's user id
                    // otherwise, and styles the badge from the first matching record.
                    if ((isMyPlayed ? CommonUtil.getUserId() : userId).equals(String.valueOf(records.get(i).user_id))) {
                        if (records.get(i).is_success == 1) {
                            resultImage.setImageResource(R.drawable.ic_game_result_success);
                            resultScoreText.setBackgroundResource(R.drawable.ic_game_result_success_score_bg);
                            resultScoreText.setTextColor(getResources().getColor(R.color.already_played_score_success));
                        } else {
                            resultImage.setImageResource(R.drawable.ic_game_result_fail);
                            resultScoreText.setBackgroundResource(R.drawable.ic_game_result_fail_score_bg);
                            resultScoreText.setTextColor(getResources().getColor(R.color.already_played_score_fail));
                        }
                        // Fills the %s placeholder in the label's current text with a signed
                        // score, so 12 becomes "+12"; once the placeholder is replaced, later
                        // refreshes leave the text as it is.
                        resultScoreText.setText(resultScoreText.getText().toString().replace("%s", "+" + records.get(i).score));
                        // Uses the same reviewed test as the comment click handler, so the label
                        // matches what a tap will open.
                        if (TextUtils.isEmpty(records.get(i).script_evaluation) && records.get(i).script_score <= 0) {
                            commentText.setText(getText(R.string.comment_script));
                        } else {
                            commentText.setText(getText(R.string.already_comment_script));
                        }
                        break;
                    }
                }
            } else if (model instanceof EvaluationScriptModel) {
                ToastUtil.show(this, getString(R.string.comment_success), Toast.LENGTH_SHORT);
                // Notifies other screens that this script was evaluated and that user info
                // changed, then refetches the record so the page shows the new review.
                EventBus.getDefault().post(new EvaluationSuccessNotify(scriptRecord.data.script.id));
                UserInfoUpdateNotify event = new UserInfoUpdateNotify("", 5);
                EventBus.getDefault().post(event);
                presenter.fetchScriptRecord(roomId);
                showCommentReward();
            }
        } else {
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }
    }


    private void openAuthorPage(String userId, String name) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", name);
        // Tells AuthorPageActivity to open its gift dialog on arrival, alongside the author's id
        // and name.
        intent.putExtra("need_open_give_gift_dialog", true);
        startActivity(intent);
    }

    private void showCommentReward() {
        // Builds a single fixed award entry with an image and a "+30" label and shows it centred
        // on the root layout.
        List<CheckInAwardModel> bonusPackages = new ArrayList<>();
        CheckInAwardModel checkInAwardModel = new CheckInAwardModel();
        checkInAwardModel.url = "http://assets.example/1i8x1brvv8fnpx0gjwe2.png";
        checkInAwardModel.text = "+30";
        bonusPackages.add(checkInAwardModel);
        CheckInAwardPopup popup = new CheckInAwardPopup(this);
        popup.showAwards(bonusPackages);
        popup.showAtLocation(rootLayout, Gravity.CENTER_VERTICAL, 0, 0);
    }
}
