/*
 * Shows the user's daily tasks and lets them claim coin rewards for each task, for overall
 * progress and for a timed profile task. onCreate fetches the task list through AccountPresenter,
 * and every server reply comes back through RequestSuccess, which picks the action by the reply's
 * model type. A task-list reply replaces taskData and rebuilds the progress icons, the gift box
 * and one row per task. A bonus reply updates taskData in place and redraws only the affected row
 * or the gift. The click handlers in the rows start claims, open other screens or start sharing,
 * and a finished share leads to another fetch.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.RuleDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.ShareAppNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.circle.model.AnswerGameModel;
import com.milelia.murdermystery.module.room.activity.GameCenterActivity;
import com.milelia.murdermystery.module.user.adapter.BonusListAdapter;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.award.ShareAppPopupWindow;
import com.milelia.murdermystery.module.user.model.DailyTaskModel;
import com.milelia.murdermystery.module.user.model.LimitTaskBonusModel;
import com.milelia.murdermystery.module.user.model.RewardBonusModel;
import com.milelia.murdermystery.module.user.model.TaskBonusModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.LocationPopupHelper;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives presenter results through RequestSuccess. The ShareAppNotify subscriber method only
 * runs while this instance is registered with the default EventBus.
 */
public class DailyTaskActivity extends BaseActivity implements RequestSuccessListener {

    private TitleBar titleBar;
    private LinearLayout ruleContainer;
    private AccountPresenter presenter;
    /**
     * Holds the latest task payload and stays null until the first successful fetch; most click
     * handlers and redraws read it, so each of them checks it or runs only after updateViews has
     * used it.
     */
    private DailyTaskModel.DataBean taskData;
    private TextView processText;
    private LinearLayout taskProgressContainer;
    private ImageView giftImage;
    private LinearLayout taskContainer;
    private LinearLayout rootLayout;

    /**
     * Row icons chosen by task position rather than by task id, so the server's task order decides
     * which picture each row gets; rows from index 4 onward keep the layout's own image.
     */
    private int[] taskIcons = new int[]{R.drawable.ic_task_game, R.drawable.ic_task_zan,
            R.drawable.ic_task_share, R.drawable.ic_task_answer};

    /**
     * Copy of progress.finish_count made in updateViews; the gift click and updateGiftState
     * compare it with progress.count to decide whether the overall bonus can be claimed.
     */
    private int finishCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        initViews();
        // The views must be found before the presenter starts a fetch, because its reply redraws
        // them through updateViews.
        initPresenter();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.daily_task));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ruleContainer = (LinearLayout) findViewById(R.id.ll_rule_container);
        ruleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();
            }
        });
        processText = (TextView) findViewById(R.id.tv_process);
        taskProgressContainer = (LinearLayout) findViewById(R.id.ll_task_pro_container);
        taskContainer = (LinearLayout) findViewById(R.id.ll_task_container);
        giftImage = (ImageView) findViewById(R.id.iv_gift);
        rootLayout = (LinearLayout) findViewById(R.id.ll_layout);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first task list arrives, a tap on the gift does nothing.
                if (taskData != null && taskData.progress != null) {
                    // Task id 0 asks for the overall progress bonus, which onBonusReceived treats
                    // as the gift box. For example, with count 4, finishCount 4 and is_bonus 0 the
                    // claim is sent; with finishCount 3, or with is_bonus already 1, only the
                    // preview opens.
                    if (finishCount == taskData.progress.count && taskData.progress.is_bonus == 0) {
                        presenter.claimTaskBonus(0);
                    } else {
                        // The preview lists a single coin entry, whose name field carries the
                        // progress bonus amount as text.
                        List<RewardBonusModel> rewardBonusModelList = new ArrayList<>();
                        RewardBonusModel bonusModel = new RewardBonusModel();
                        bonusModel.name = String.valueOf(taskData.progress.bonus);
                        bonusModel.type = "coin";
                        rewardBonusModelList.add(bonusModel);
                        showBonusPopup(giftImage, rewardBonusModelList);
                    }
                }
            }
        });
    }

    /**
     * Lists the given rewards in a vertical RecyclerView inside a popup placed by the shared
     * LocationPopupHelper, anchored to the given view.
     */
    private void showBonusPopup(View parent, List<RewardBonusModel> bonusModelList) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_bonus_window, null);
        RecyclerView rvBonus = (RecyclerView) contentView.findViewById(R.id.rv_bonus);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvBonus.setLayoutManager(manager);
        BonusListAdapter adapter = new BonusListAdapter(bonusModelList);
        rvBonus.setAdapter(adapter);
        // Shown once its list is filled, so the helper measures the popup's full height.
        LocationPopupHelper.getInstance().show(this, contentView, parent, 0);
    }

    private void initPresenter() {
        presenter = new AccountPresenter(this);
        // The reply arrives later in RequestSuccess as a DailyTaskModel.
        presenter.fetchDailyTasks();
    }

    /**
     * Rebuilds the whole screen from taskData. Old progress icons and rows are removed first, so a
     * repeated fetch replaces them instead of adding more. If the reply has no progress section,
     * nothing on screen changes.
     */
    private void updateViews() {
        if (taskData != null && taskData.progress != null) {
            finishCount = taskData.progress.finish_count;
            processText.setText(finishCount + "/" + taskData.progress.count);
            updateGiftState();

            // With a count of zero the old icons stay, because the container is cleared only
            // inside this branch.
            if (taskData.progress.count > 0) {
                taskProgressContainer.removeAllViews();
                // Draws one icon per required task, lit for those already done. For example, count
                // 5 with finishCount 2 gives two hover icons followed by three default icons, each
                // given equal width by the weight of 1.0.
                for (int i = 0; i < taskData.progress.count; ++i) {
                    ImageView iconImage = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    iconImage.setLayoutParams(layoutParams);
                    iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The margin is set on the same params object that was already attached, so it
                    // still applies; the value is in pixels, not dp.
                    layoutParams.setMargins(8, 0, 0, 0);
                    if (i < finishCount) {
                        iconImage.setImageResource(R.drawable.ic_task_hover);
                    } else {
                        iconImage.setImageResource(R.drawable.ic_task_def);
                    }
                    taskProgressContainer.addView(iconImage);
                }
            }
            // The daily rows and the timed row are rebuilt only when the list has at least one
            // task. An empty list leaves the previous rows on screen.
            if (taskData.tasks != null && taskData.tasks.size() > 0) {
                taskContainer.removeAllViews();
                for (int i = 0; i < taskData.tasks.size(); ++i) {
                    // Inflating with the container as parent but without attaching it gives the
                    // row the container's LinearLayout params; the row is added by addView on the
                    // next lines.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.daily_task_item, taskContainer, false);
                    bindTaskItem(itemView, i);
                    taskContainer.addView(itemView);
                }
                // The timed task row is always added after all the daily rows. hideLimitTaskItem
                // depends on it being the last child.
                View limitTaskView = LayoutInflater.from(this).inflate(R.layout.limit_time_layout, taskContainer, false);
                bindLimitTask(limitTaskView);
                taskContainer.addView(limitTaskView);
            }
        }
    }

    /**
     * 限时任务
     */
    private void bindLimitTask(View limitTaskView) {
        // Binds the timed profile task row. The row is hidden once its bonus has been taken.
        // Otherwise it shows the claim button if the profile is complete, or a prompt to complete
        // it if not.
        Button btnReceive = (Button) limitTaskView.findViewById(R.id.btn_receive);
        TextView completeStatus = (TextView) limitTaskView.findViewById(R.id.tv_complete_status);
        if (taskData.progress.user_profile_info.is_profile_bonus) {
            limitTaskView.setVisibility(View.GONE);
        } else {
            limitTaskView.setVisibility(View.VISIBLE);
            if (taskData.progress.user_profile_info.is_profile_complete) {
                btnReceive.setVisibility(View.VISIBLE);
                completeStatus.setVisibility(View.GONE);
            } else {
                btnReceive.setVisibility(View.GONE);
                completeStatus.setVisibility(View.VISIBLE);
                completeStatus.setText(R.string.go_to_complete);
            }
        }
        // Both listeners are set whatever the state, because only visibility decides which of the
        // two controls can be tapped.
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply comes back as a LimitTaskBonusModel, which RequestSuccess handles by
                // showing a fixed reward and hiding this row.
                presenter.fetchProfileBonus();
            }
        });
        completeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUpdateProfile();
            }
        });
    }

    /**
     * This screen is closed after the profile editor starts, so coming back means a new launch,
     * and its onCreate fetches the tasks again.
     */
    private void gotoUpdateProfile() {
        Intent intent = new Intent(this, UpdatePersonalActivity.class);
        startActivityAnim(intent);
        finish();
    }

    /**
     * Changes the gift only when all tasks are done. An unclaimed bonus gets the hover image and
     * the shake, and a claimed one has the hover image replaced at once by the open box. Below the
     * count, the layout's default image stays.
     */
    private void updateGiftState() {
        if (finishCount == taskData.progress.count) {
            giftImage.setImageResource(R.drawable.ic_gift_hover);
            if (taskData.progress.is_bonus == 0) {
                playGiftShakeAnimation();
            } else {
                giftImage.setImageResource(R.drawable.ic_gift_open);
            }
        }
    }

    /**
     * The animation keeps running until clearAnimation is called, either when the bonus is
     * received or in onDestroy.
     */
    private void playGiftShakeAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.get_award_box_shake_anim);
        giftImage.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocationPopupHelper is reached through getInstance rather than owned by this activity,
        // so any popup it still shows is hidden here along with the gift's animation.
        giftImage.clearAnimation();
        LocationPopupHelper.getInstance().hide();
    }

    /**
     * Fills one daily row from taskData.tasks at the given index. It is also called again on an
     * existing row after a claim, so each step sets every view state it relies on rather than
     * assuming a fresh layout.
     */
    private void bindTaskItem(View taskItemView, final int index) {
        final DailyTaskModel.DataBean.TasksBean task = taskData.tasks.get(index);
        ImageView gameImage = (ImageView) taskItemView.findViewById(R.id.iv_task_game);
        TextView nameText = (TextView) taskItemView.findViewById(R.id.tv_name);
        LinearLayout priceContainer = (LinearLayout) taskItemView.findViewById(R.id.ll_price_container);
        TextView priceText = (TextView) taskItemView.findViewById(R.id.tv_price);
        TextView detailText = (TextView) taskItemView.findViewById(R.id.tv_detail);
        Button btnReceive = (Button) taskItemView.findViewById(R.id.btn_receive);
        TextView completeStatus = (TextView) taskItemView.findViewById(R.id.tv_complete_status);
        View lineView = taskItemView.findViewById(R.id.view_line);
        // The last daily row drops its divider. A rebind never sets the divider back to visible,
        // so it depends on index staying the same.
        if (index == taskData.tasks.size() - 1) {
            lineView.setVisibility(View.GONE);
        }
        nameText.setText(task.name);
        priceText.setText("+" + String.valueOf(task.bonus));
        // Caps the shown progress at the target. For example, 5 done against a value of 3 shows
        // the content followed by 3/3, not 5/3.
        if (task.user_finish_num > task.value) {
            detailText.setText(task.content + task.value + "/" + task.value);
        } else {
            detailText.setText(task.content + task.user_finish_num + "/" + task.value);
        }
        if (index < taskIcons.length) {
            gameImage.setImageResource(taskIcons[index]);
        }
        // Claimed takes priority over finished. A claimed task hides its price and shows the
        // already-received label. A finished but unclaimed task shows the claim button. Any other
        // task shows the go-to-complete prompt.
        if (task.is_bonus == 1) {
            priceContainer.setVisibility(View.GONE);
            btnReceive.setVisibility(View.GONE);
            completeStatus.setVisibility(View.VISIBLE);
            completeStatus.setText(R.string.already_receive);
        } else if (task.is_finish == 1) {
            // This else-if runs when is_bonus is not 1 and is_finish is 1.
            priceContainer.setVisibility(View.VISIBLE);
            btnReceive.setVisibility(View.VISIBLE);
            completeStatus.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            btnReceive.setVisibility(View.GONE);
            completeStatus.setVisibility(View.VISIBLE);
            completeStatus.setText(R.string.go_to_complete);
        }

        // Claims this task by its own id. The TaskBonusModel reply leads to onBonusReceived, which
        // rebinds this row.
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.claimTaskBonus(task.id);
            }
        });

        // The prompt also shows the already-received label for claimed tasks, so its action runs
        // only while is_finish is 0.
        completeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.is_finish == 0) {
                    // The action is chosen by row position. Rows 0 and 1 open the game center, row
                    // 2 starts an app share, and every later row posts an AnswerGameModel on the
                    // default bus and then closes this screen.
                    if (index < 2) {
                        openGameCenter();
                    } else if (index == 2) {
                        // One of four share titles is chosen at random.
                        String[] shareTitles = {getString(R.string.share_app_title_1),
                                getString(R.string.share_app_title_2),
                                getString(R.string.share_app_title_3),
                                getString(R.string.share_app_title_4),
                        };
                        double rand = Math.random();
                        // Math.random returns a value in [0, 1), so the index stays in range 0 to
                        // 3. For example, 0.6 × 4 = 2.4 gives index 2.
                        int titleIndex = (int) (rand * shareTitles.length);
                        String title = shareTitles[titleIndex];
                        ShareAppPopupWindow popupWindow =
                                new ShareAppPopupWindow(DailyTaskActivity.this,
                                        new ShareAppPopupWindow.ShareAppListener() {
                                            @Override
                                            public void onWechatShare() {
                                                // The share is started only when the target app's
                                                // package is installed; otherwise a toast explains
                                                // why nothing happened.
                                                if (CommonUtil.isPackageInstalled(DailyTaskActivity.this, "com.tencent.mm")) {
                                                    UmengUtility.shareWebUrl(DailyTaskActivity.this,
                                                            "http://api.app.example/h5/download.html",
                                                            title,
                                                            getString(R.string.share_app_content),
                                                            R.mipmap.ic_launcher,
                                                            SHARE_MEDIA.WEIXIN, true);
                                                } else {
                                                    ToastUtil.show(DailyTaskActivity.this,
                                                            R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                                                }
                                            }

                                            @Override
                                            public void onWechatCircleShare() {
                                                if (CommonUtil.isPackageInstalled(DailyTaskActivity.this, "com.tencent.mm")) {
                                                    UmengUtility.shareWebUrl(DailyTaskActivity.this,
                                                            "http://api.app.example/h5/download.html",
                                                            title,
                                                            getString(R.string.share_app_content),
                                                            R.mipmap.ic_launcher,
                                                            SHARE_MEDIA.WEIXIN_CIRCLE, true);
                                                } else {
                                                    ToastUtil.show(DailyTaskActivity.this,
                                                            R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                                                }
                                            }

                                            @Override
                                            public void onQqShare() {
                                                // Either of the two listed packages is enough for
                                                // this target.
                                                if (CommonUtil.isPackageInstalled(DailyTaskActivity.this, "com.tencent.mobileqq") ||
                                                        CommonUtil.isPackageInstalled(DailyTaskActivity.this, "com.tencent.qqlite")) {
                                                    UmengUtility.shareWebUrl(DailyTaskActivity.this,
                                                            "http://api.app.example/h5/download.html",
                                                            title,
                                                            getString(R.string.share_app_content),
                                                            R.mipmap.ic_launcher,
                                                            SHARE_MEDIA.QQ, true);
                                                    // After starting the share, this branch also reports
                                                    // it to the server through CommonEngine. A success
                                                    // refetches the tasks and posts a
                                                    // UserInfoUpdateNotify, and an error is ignored.
                                                    EngineRegistry.getInstance().createEngine(CommonEngine.class)
                                                            .shareApp(new Callback<BaseModel>() {
                                                                @Override
                                                                public void onError(Throwable error) {

                                                                }

                                                                @Override
                                                                public void onResponse(BaseModel data) {
                                                                    // The fetch redraws the rows through RequestSuccess,
                                                                    // so the share task's count updates.
                                                                    presenter.fetchDailyTasks();
                                                                    UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
                                                                    EventBus.getDefault().post(notify);
                                                                }
                                                            });
                                                } else {
                                                    ToastUtil.show(DailyTaskActivity.this,
                                                            R.string.tip_not_install_qq, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                        // The share chooser slides in at the bottom of the root layout.
                        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    } else {
                        EventBus.getDefault().post(new AnswerGameModel());
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Hides the timed task row by position. It relies on updateViews adding that row after every
     * daily row, so it is the container's last child.
     */
    private void hideLimitTaskItem() {
        int count = taskContainer.getChildCount();
        View lastTaskItemView = taskContainer.getChildAt(count - 1);
        lastTaskItemView.setVisibility(View.GONE);
    }

    /**
     * Applies a successful claim to taskData without a new fetch. Task id 0 marks the overall
     * bonus as taken, opens the gift and stops its shake. Any other id finds the matching daily
     * task, marks it claimed, shows its reward and rebinds its row. An id with no match shows
     * nothing.
     */
    private void onBonusReceived(int taskId) {
        int index = -1;
        if (taskId == 0) {
            taskData.progress.is_bonus = 1;
            giftImage.setImageResource(R.drawable.ic_gift_open);
            giftImage.clearAnimation();
            showBonusDialog(taskData.progress.bonus);
        } else {
            if (taskData.tasks != null && taskData.tasks.size() > 0) {
                for (int i = 0; i < taskData.tasks.size(); i++) {
                    if (taskData.tasks.get(i).id == taskId) {
                        taskData.tasks.get(i).is_bonus = 1;
                        index = i;
                        showBonusDialog(taskData.tasks.get(i).bonus);
                        break;
                    }
                }
            }
            // Daily rows were added in task order starting at child 0, so a task's list index is
            // also its row index; the child-count check keeps getChildAt in range.
            if (index != -1 && taskContainer.getChildCount() > index) {
                bindTaskItem(taskContainer.getChildAt(index), index);
            }
        }
    }

    /**
     * The popup shows the reward as a multiplier label built from the amount; for example, 20
     * becomes ×20.
     */
    private void showBonusDialog(int bonus) {
        CheckInAwardPopup awardPopup = new CheckInAwardPopup(DailyTaskActivity.this);
        awardPopup.showAward(R.drawable.ic_m_bi_big, "×" + bonus);
        awardPopup.showAtLocation(rootLayout, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * As with the profile screen, this screen closes after launching the next one.
     */
    private void openGameCenter() {
        Intent intent = new Intent(this, GameCenterActivity.class);
        startActivityAnim(intent);
        finish();
    }

    private void showRuleDialog() {
        RuleDialog ruleDialog = RuleDialog.getInstance(this);
        ruleDialog.showRule(getResources().getString(R.string.rule_task_description));
        ruleDialog.show();
    }

    /**
     * Sorts replies by model type. A non-zero code shows the server message as a toast, whatever
     * the type.
     */
    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof DailyTaskModel) {
                taskData = ((DailyTaskModel) data).data;
                updateViews();
            } else if (data instanceof TaskBonusModel) {
                TaskBonusModel taskBonusModel = (TaskBonusModel) data;
                if (taskBonusModel.data != null) {
                    onBonusReceived(taskBonusModel.data.task_id);
                    UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
                    EventBus.getDefault().post(notify);
                }
            } else if (data instanceof LimitTaskBonusModel) {
                // The timed task's reward is a fixed amount here, not a value from the reply.
                showBonusDialog(100);
                hideLimitTaskItem();
            }
        } else {
            ToastUtil.show(this, data.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs on the main thread because it uses the presenter, whose replies redraw views. It
     * creates a presenter if none exists yet, refetches the tasks and announces that user info
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareAppNotify shareAppNotify) {
        if (presenter == null) {
            presenter = new AccountPresenter(this);
        }
        presenter.fetchDailyTasks();
        UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
        EventBus.getDefault().post(notify);
    }
}
