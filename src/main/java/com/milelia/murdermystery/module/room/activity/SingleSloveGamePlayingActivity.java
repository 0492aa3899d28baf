/*
 * Runs a single-player deduction game room. It loads the room from the server, takes the first
 * entry of the stage list as the current stage, and shows the fragment mapped to that stage's type
 * behind a phase animation. Every server reply arrives in RequestSuccess, which chains the loading
 * calls (room info, script detail, area clues, keyword clues) and reacts to ready, vote, explore,
 * leave and evaluation replies. A handler, the title timer and a network event drive the ready
 * button and the automatic ready on timeout. The script, group chat and clue manager panels are
 * overlays added to one container on first use, and opening one hides the others.
 */
package com.milelia.murdermystery.module.room.activity;

import android.Manifest;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.im.websocket.websocketlib.util.PermissionUtil;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.ClueView;
import com.milelia.murdermystery.dialog.RoomDialogUtils;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.NetWorkConnectModel;
import com.milelia.murdermystery.model.eventbus.room.ShowSendGiftToAuthorTipDialogNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.adapter.SinglePlayingHeadAdapter;
import com.milelia.murdermystery.module.room.fragment.EvaluationFragment;
import com.milelia.murdermystery.module.room.model.ActionPointModel;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.DissolveSingleRoomModel;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.room.model.ExploreClueModel;
import com.milelia.murdermystery.module.room.model.GameFinishNotify;
import com.milelia.murdermystery.module.room.model.LeaveSingleRoomModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.SingleKeyClueModel;
import com.milelia.murdermystery.module.room.model.SingleRoomData;
import com.milelia.murdermystery.module.room.model.SingleRoomInfoModel;
import com.milelia.murdermystery.module.room.model.SingleRoomReadyModel;
import com.milelia.murdermystery.module.room.model.SingleTaskRefreshData;
import com.milelia.murdermystery.module.room.model.SingleVoteModel;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.singlefragment.BaseSingleRefreshFragment;
import com.milelia.murdermystery.module.room.singlefragment.KeySearchPhaseFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleAreaSearchPhaseFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleDeskPhaseFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleReadRoleScriptFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleResultPhaseFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleVotePhaseFragment;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.util.ScreenStatusController;
import com.milelia.murdermystery.module.room.view.ClueDetailsDialog;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.GamePhaseAnimation;
import com.milelia.murdermystery.module.room.view.GiveScriptScorePopupWindow;
import com.milelia.murdermystery.module.room.view.GroupChatView;
import com.milelia.murdermystery.module.room.view.IEvaluaListener;
import com.milelia.murdermystery.module.room.view.MarqueeView;
import com.milelia.murdermystery.module.room.view.OnClueClickListener;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.module.room.view.SingleClueManagerView;
import com.milelia.murdermystery.module.room.view.SingleGroupChatView;
import com.milelia.murdermystery.module.room.view.SingleRoomCommonTitleLayout;
import com.milelia.murdermystery.module.room.view.SingleScriptLayoutView;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.SingleNetworkReceiver;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for its stage fragments, clue dialogs, evaluation fragment, chat
 * view and presenter replies, so most callbacks come back to the stage and room state held in this
 * class.
 */
public class SingleSloveGamePlayingActivity extends BaseFragmentActivity implements ClueView, KeySearchPhaseFragment.KeySearchInterface, ClueDialog.OnDialogClickListener, IEvaluaListener, OnClueClickListener, SingleGroupChatView.SingleGroupChatInterface, RequestSuccessListener {

    private RelativeLayout rl_layout;
    private ImageView iv_user_head;
    private ImageView iv_head_owner_frame;
    private TextView tv_user_name;
    private LinearLayout ll_layout;
    private RelativeLayout rl_container;
    public RoomCommonBottomLayout mPlayRCB;
    public SingleRoomCommonTitleLayout mPlayRCT;
    private SingleNetworkReceiver networkReceiver;
    private ClueDetailsDialog clueDetailsDialog;
    public RoleGroupPresenter roleGroupPresenter;
    private RoomDialogUtils roomDialogUtils;
    private SingleRoomDataPresenter roomDataPresenter;
    public int roomId;
    public int scriptId;
    public ChatRoomPresenter chatRoomPresenter;
    public String userId;
    private AccountPresenter userPresenter;
    /**
     * True between onStart or onResume and onPause or onStop. updateStage switches stages only
     * while it is true; otherwise it sets isShowStageError so that onResume reloads the room.
     */
    private boolean isInPage = false;
    /**
     * Stage fragments keyed by stage type and filled once in initFragment. getCurFragment looks up
     * curStageBean.type here, so a type that is not in the map yields null.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();
    private GamePhaseAnimation gamePhaseAnimation;
    private ScreenStatusController mScreenStatusController = null;
    /**
     * The stage shown before the current one. It is set only when the current stage's phase
     * animation finishes, and the next switch uses it to hide that stage's fragment.
     */
    private SingleRoomData.StageListBean oldStageBean;
    /**
     * The current stage, taken from the first entry of the latest stage_list. It stays null until
     * the first room info reply has been applied on a visible page.
     */
    private SingleRoomData.StageListBean curStageBean;
    public int type = 0;
    private EvaluationFragment evaluationFragment;
    private boolean isShowEvaFragment = false;
    private boolean isEvaEnd = false;

    public SingleGroupChatView groupChatView;
    private SingleClueManagerView managerClueView;
    private SingleScriptLayoutView scriptView;
    /**
     * Every stage applied so far, in order and with duplicates. A type already listed here has its
     * fragment in the container, so that fragment is shown again rather than added.
     */
    private List<SingleRoomData.StageListBean> mLocalHistoryStage = new ArrayList<>();
    private LinearLayout ll_advice;
    private MarqueeView tv_advice;
    private FrameLayout fl_surface_container;
    private boolean isShowLookDialog = true;
    /**
     * Position of the last clue tapped. lookClue saves it so that the detail dialog opened after
     * the explore reply can use it.
     */
    private int click_position = 0;
    /**
     * Remaining action points. Each explore reply replaces the value, and it is then passed to the
     * clue dialogs and posted as an ActionPointModel.
     */
    public int action_point = 6;
    private SingleRoomData roomInfo;
    private ScriptDetailModel scriptDetailModel;
    /**
     * True when the room reports is_played == 1. In the result phase it decides between leaving
     * and scoring or evaluating.
     */
    private boolean is_played = false;
    /**
     * Set from the star value picked in the score dialog. It is read when the evaluation reply
     * arrives, to decide whether the gift tip event is posted.
     */
    private boolean isNeedShowSendGiftToAuthorTipDialog = false;


    /**
     * Runs the delayed work posted from this activity. A message with what 0 sends an automatic
     * ready or vote; any other value restores the right button through updateReadyStatus.
     * onDestroy removes pending messages.
     */
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                autoClickReadyBtn();
            } else {
                updateReadyStatus();
            }
        }
    }

    private MyHandle handle = new MyHandle();

    /**
     * Set when a room reply arrives while the page is not visible. onResume then requests the room
     * info again so that the stage gets applied.
     */
    private boolean isShowStageError = false;

    /**
     * Set by commitScoreAndCommentSuccess. While it is true, finishActivity does not finish, and
     * closing the screen is left to the dismissal of the coin popup.
     */
    private boolean isAlreadyCommitCommentSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game_playing_single_slove);
        // Global flag that finishActivity and the coin popup's dismiss listener set back to false.
        AppConstants.isInGameRoom = true;
        userId = CommonUtil.getUserId();
        initCtrl();
        initFragment();
        initScreenStatusListen();
        // initData must run before refreshData, because it creates the mRoomPresenter that
        // refreshData calls.
        initData();
        refreshData();
        registerNetworkChangedReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInPage = true;
        // A stage update skipped while the page was hidden is recovered here by reloading the room
        // info.
        if (isShowStageError) {
            refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInPage = false;
    }

    private void registerNetworkChangedReceiver() {
        // The receiver is registered only with the network-state permission. Without the
        // permission, or if registration throws, only a log entry is written.
        if (PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                networkReceiver = new SingleNetworkReceiver();
                registerReceiver(networkReceiver, filter);
            } catch (Exception e) {
                LogUtil.logException("haoran", "网络监听广播注册失败：", e);
            }
        } else {
            LogUtil.error("haoran", "未获取到网络状态权限，广播监听器无法注册");
        }
    }

    private void unRegisterNetworkChanged() {
        unregisterReceiver(networkReceiver);
    }

    private RoomPresenter mRoomPresenter;

    private void initData() {
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        // The room and role presenters are shared singletons, and roomDialogUtils reports its
        // dialog actions back to this activity.
        roomDialogUtils = RoomDialogUtils.getInstance(this);
        roomDialogUtils.setRoomActivityCallback(this);
        mRoomPresenter = new RoomPresenter(this);
    }

    @Override
    public void refreshData() {
        // Starts the loading chain; the reply comes back to RequestSuccess as a
        // SingleRoomInfoModel.
        mRoomPresenter.getSingleRoomInfo(new ServerException());
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Code 0 is success, and each model class continues a different step. The loading chain is
        // room info, then script detail, then area clues, then keyword clues, ending in
        // updateClueManager.
        if (baseModel.code == 0) {
            if (baseModel instanceof SingleRoomInfoModel) {
                SingleRoomInfoModel roomInfoModel = (SingleRoomInfoModel) baseModel;
                roomInfo = roomInfoModel.data;
                roomId = roomInfo.room_id;
                scriptId = roomInfo.room_info.script_id;
                boolean isReady = roomInfo.room_info.is_played == 1 ? true : false;
                this.is_played = isReady;
                // The room data and the played flag are mirrored into the shared presenter, which
                // showManagerClueView, getRoleId and getClueContent read from.
                roomDataPresenter.is_played = isReady;
                roomDataPresenter.setRoomInfo(roomInfo);
                updateStage();
                updateData();

                // Restores the right button one second after the new stage is applied.
                Message message = handle.obtainMessage();
                message.what = 1;
                handle.sendMessageDelayed(message, 1000);
            } else if (baseModel instanceof ScriptDetailModel) {
                scriptDetailModel = (ScriptDetailModel) baseModel;
                roomDataPresenter.is_test = scriptDetailModel.data.is_test;
                updateRoleData(scriptDetailModel);
            } else if (baseModel instanceof SingleRoomReadyModel) {
                // Task counts before and after the ready reply are compared, and only a change
                // posts SingleTaskRefreshData. For example, 3 tasks before and 4 after posts the
                // event; 3 and 3 does not.
                int oldTaskSize = roomInfo.tasks.size();
                SingleRoomReadyModel roomReadyModel = (SingleRoomReadyModel) baseModel;
                int newTaskSize = roomReadyModel.data.tasks.size();
                roomInfo = roomReadyModel.data;
                roomDataPresenter.setRoomInfo(roomInfo);
                // Resets the stored elapsed time so that updateCurTime starts the next stage's
                // timer from zero and does not treat the stage as used up.
                GamePrefs.getInstance().setInt("single_use_time", 0);
                updateStage();
                LogUtil.debug("slovePlaying", "SingleRoomReadyModel curStageBean.type = " + curStageBean.type);
                if (oldTaskSize != newTaskSize) {
                    EventBus.getDefault().post(new SingleTaskRefreshData());
                }

                Message message = handle.obtainMessage();
                message.what = 1;
                handle.sendMessageDelayed(message, 1000);
            } else if (baseModel instanceof DissolveSingleRoomModel) {
                roomDialogUtils.showExitDialog(getString(R.string.room_is_delete));
            } else if (baseModel instanceof LeaveSingleRoomModel) {
                finishActivity();
            } else if (baseModel instanceof AllClueModel) {
                AllClueModel allClueModel = (AllClueModel) baseModel;
                // A missing or empty area clue list leaves the presenter's previous list in place;
                // keyword clues are requested either way.
                if (null != allClueModel.data && allClueModel.data.size() > 0) {
                    roomDataPresenter.setAreaClueList(allClueModel.data);
                }
                mRoomPresenter.getKeyWordClues(roomId, new ServerException());
            } else if (baseModel instanceof SingleKeyClueModel) {
                updateClueManager();
            } else if (baseModel instanceof ExploreClueModel) {
                ExploreClueModel exploreClueModel = (ExploreClueModel) baseModel;
                exploreClueSuccess(exploreClueModel);
            } else if (baseModel instanceof EvaluationScriptModel) {
                commitScoreAndCommentSuccess(isNeedShowSendGiftToAuthorTipDialog, true);
            }
        } else {
            // readyButtonClick disabled the right button, so a failed ready call still restores it
            // after one second.
            if (baseModel instanceof SingleRoomReadyModel) {
                Message message = handle.obtainMessage();
                message.what = 1;
                handle.sendMessageDelayed(message, 1000);
            }
            // Code 11002 closes the room screen; the server message is still shown as a toast.
            if (baseModel.code == 11002) {
                finishActivity();
            }
            ToastUtil.showToast(this, baseModel.msg, Toast.LENGTH_SHORT);
        }
    }

    private void updateRoleData(ScriptDetailModel scriptModel) {
        // The script roles are matched against the room's role_id to find the player's own role.
        // Its avatar and name fill the header, and a stored frame image is loaded only when it is
        // non-empty.
        roleGroupPresenter.setSingleScriptRoleModel(scriptModel.data.roles, roomInfo.room_info.role_id);
        roomDataPresenter.mSelfModel = roleGroupPresenter.getSelfGroupModel();
        //初始化view
        String head_url = roomDataPresenter.mSelfModel.role_avatar;
        String head_frame = UserInfoPrefs.getInstance().getString("avatar_frame", "");
        String name = roomDataPresenter.mSelfModel.role_name;
        ImageLoader.loadImageWithPlaceholder(this, head_url, iv_user_head, 2, R.drawable.ic_default_head_square);
        if (!TextUtils.isEmpty(head_frame)) {
            ImageLoader.loadImage(this, head_frame, iv_head_owner_frame);
        }
        tv_user_name.setText(name);
        // Continues the loading chain with the area clues.
        mRoomPresenter.getAreaClues(roomId, new ServerException());
    }

    private void exploreClueSuccess(ExploreClueModel exploreClueModel) {
        // The presenter marks the clue with this id as explored and returns its model; the new
        // action point total comes from the reply.
        ClueNewModel clueNewModel = roomDataPresenter.updateLookClueModel(exploreClueModel.data.clue_id);
        this.action_point = exploreClueModel.data.area_clue_ap_point;

        // An open detail dialog first gets the new points and deep-clue button state. For type 3
        // clues it stays open under the deep clue dialog; for other types showClueDetailDialog
        // replaces it.
        if (null != clueDetailsDialog && clueDetailsDialog.isShowing()) {
            clueDetailsDialog.setActionPoint(action_point);
            //更新深度线索按钮状态
            clueDetailsDialog.setDeepClueButton(clueNewModel);
        }

        // Type 3 clues open the deep clue dialog; every other type opens the detail dialog at the
        // saved click position.
        if (clueNewModel.type == 3) {
            showDeepDialog(clueNewModel, action_point, 0);
        } else {
            showClueDetailDialog(clueNewModel, action_point, click_position, 0);
        }

        // Broadcasts the updated clue and the new action point total to EventBus subscribers.
        EventBus.getDefault().post(clueNewModel);

        ActionPointModel actionPoint = new ActionPointModel();
        actionPoint.action_point = this.action_point;
        EventBus.getDefault().post(actionPoint);
    }

    @Override
    public void showClueDetailDialog(ClueNewModel clue, int action_point, int clickPostion, int openType) {
        // Only one detail dialog is kept at a time: the previous one is closed and dropped before
        // a new one is built.
        closeClueDetailDialog();
        clueDetailsDialog = ClueDetailsDialog.getInstance(this);
        clueDetailsDialog.setClickListener(this);
        clueDetailsDialog.create(clue, action_point, clickPostion, openType);
        clueDetailsDialog.show();

    }

    private void closeClueDetailDialog() {
        if (null != clueDetailsDialog) {
            clueDetailsDialog.close();
            clueDetailsDialog = null;
        }
    }

    @Override
    public void finishActivity() {
        // Resets the static chat index used by the single-room presenter before leaving.
        SingleRoomDataPresenter.chatIndex = 0;
        closeDialog();
        // When a comment was accepted, the coin popup's dismiss listener closes the screen
        // instead, so the award stays visible until it is dismissed.
        if (!isAlreadyCommitCommentSuccess) {
            AppConstants.isInGameRoom = false;
            finish();
        }

    }

    private void updateData() {
        mRoomPresenter.getScriptDetail(scriptId, new ServerException());
    }

    private void updateClueManager() {
        // The clue manager button is shown as soon as either area clues or keyword clues exist.
        if (roomDataPresenter.areaClueList.size() == 0 && roomDataPresenter.keyWordClueList.size() == 0) {
            mPlayRCB.setClueManagerViewVisable(false);
        } else {
            mPlayRCB.setClueManagerViewVisable(true);
        }

        // Only the area search fragment is told to reload its clues, and only while that stage is
        // current.
        if (null != curStageBean && curStageBean.type == RoomUtils.SLOVE_AREA_SEARCH_PHASE) {
            SingleAreaSearchPhaseFragment fragment = (SingleAreaSearchPhaseFragment) getCurFragment();
            fragment.updateAllClue();
        }
    }

    private BaseFragment getCurFragment() {
        // Requires curStageBean to be set; the result can be null for a type missing from
        // mFragmentMap.
        return mFragmentMap.get(curStageBean.type);
    }

    private void updateStage() {
        if (!isInPage) {
            isShowStageError = true;
            return;
        } else {
            isShowStageError = false;
        }

        List<SingleRoomData.StageListBean> stageList = roomInfo.stage_list;
        // A missing or empty stage list leaves the current stage unchanged.
        if (null == stageList || stageList.size() <= 0) {
            return;
        }

        // When the first stage equals the current one, nothing is redone, so the animation and
        // timer are not restarted.
        if (curStageBean != null && curStageBean.equals(stageList.get(0))) {
            return;
        }
        curStageBean = stageList.get(0);

        // Before the switch, open dialogs and all overlay panels are closed. The header, timer and
        // fragment then follow the new stage.
        this.closeDialog();
        this.hideManagerClueView();
        this.hideGroupChatView();
        this.hideReadScriptView();
        updateCurHeadRecycler();
        updateCurTime();
        showStage();
    }

    private void updateCurHeadRecycler() {
        // The bottom bar is told whether this is the role script phase. The header grid adapter is
        // created once, and later calls refresh it with roomInfo.variable.
        if (curStageBean.type == RoomUtils.SLOVE_ROLE_SCRIPT_PHASE) {
            mPlayRCB.setFirstStep(true);
        } else {
            mPlayRCB.setFirstStep(false);
        }

        if (null == headAdapter) {
            headAdapter = new SinglePlayingHeadAdapter(roomInfo.variable);
            recycle_head.setAdapter(headAdapter);
        } else {
            headAdapter.updateData(roomInfo.variable);
        }
    }

    @Override
    public void updateHeadValue() {
        // Takes the room data the presenter now holds, then redraws the header values from it.
        roomInfo = roomDataPresenter.roomInfo;
        updateCurHeadRecycler();
    }




    private void updateCurTime() {
        mPlayRCT.setMiddleText(curStageBean.name);
        // A stage with time 0 has no countdown, so the timer is stopped and hidden.
        if (curStageBean.time == 0) {
            mPlayRCT.cancelTimer();
            mPlayRCT.hideTimeZera();
        } else {
            // single_use_time is stored in minutes and compared with the stage time in seconds.
            // For example, time 600 with useTime 10 gives 600 == 600: the stage is treated as
            // expired, and a ready is sent after three seconds instead of starting the timer.
            int useTime = GamePrefs.getInstance().getInt("single_use_time", 0);
            LogUtil.debug("haoran", "useTime = " + useTime);
            if (useTime != 0 && curStageBean.time == useTime * 60) {
                Message message = handle.obtainMessage();
                message.what = 0;
                handle.sendMessageDelayed(message, 3000);
                return;
            }

            mPlayRCT.showTimeZera();
            mPlayRCT.cancelTimer();
            // Otherwise the timer restarts with the total and the elapsed seconds. For example,
            // time 600 with useTime 4 initialises with 600 and 240.
            mPlayRCT.initTimer(curStageBean.time, useTime * 60);
            mPlayRCT.startTimer();
        }
    }

    private void updateLocalHistoryStage() {
        // The stage is appended even when its type is already listed, and the list is shared with
        // the presenter.
        mLocalHistoryStage.add(curStageBean);
        roomDataPresenter.setLocalHistoryStage(mLocalHistoryStage);
    }

    private void showStage() {
        // A failing fragment switch is only logged, so the phase animation below still runs.
        try {
            updateFragmentToTransManager();
        } catch (Exception e) {
            LogUtil.debug("haoran", "showStage error");
        }

        // Any phase animation still showing is closed before the one for the new stage is built.
        closePhaseAnimation();
        String imgUrl = curStageBean.finish_notice;
        String describe = curStageBean.name;
        gamePhaseAnimation = GamePhaseAnimation.getInstance(this);
        gamePhaseAnimation.create(imgUrl, describe);
        gamePhaseAnimation.setOnAnimationListener(new GamePhaseAnimation.OnAnimationListener() {
            @Override
            public void omAnimationAllFinished() {
                oldStageBean = curStageBean;
                onPhaseAnimationFinished();
            }
        });
    }

    private void onPhaseAnimationFinished() {
        // After the animation, the desk phase closes the clue manager and script panels, and the
        // result phase tells its fragment that the main animation is done.
        if (curStageBean.type == RoomUtils.SLOVE_GAME_DESK_PHASE) {
            hideManagerClueView();
            hideReadScriptView();
        }
        if (curStageBean.type == RoomUtils.SLOVE_SHOW_RESULT_PHASE) {
            if (null != mFragmentMap && null != mFragmentMap.get(RoomUtils.SLOVE_SHOW_RESULT_PHASE)) {
                ((SingleResultPhaseFragment) mFragmentMap.get(RoomUtils.SLOVE_SHOW_RESULT_PHASE)).setMainAnimationFinish();
            }
        }
    }

    private void updateFragmentToTransManager() {
        // Membership must be checked before the current stage is appended; otherwise the stage
        // would always be found.
        boolean isInHistory = isLocalHistoryStage();
        updateLocalHistoryStage();
        // When the type matches the previous stage, the visible fragment is only refreshed and no
        // transaction is made.
        if (null != oldStageBean && curStageBean.type == oldStageBean.type) {
            BaseSingleRefreshFragment curFragment = (BaseSingleRefreshFragment) getCurFragment();
            curFragment.refreshData();
            return;
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        BaseFragment curFragment = getCurFragment();

        if (null != oldStageBean) {
            BaseFragment oldFragment = mFragmentMap.get(oldStageBean.type);
            LogUtil.debug("slovePlaying", "oldFragment = " + oldFragment);
            // The previous stage's fragment is hidden rather than removed, so it can be shown
            // again later. Leaving area search also closes that fragment's dialog.
            trans.hide(oldFragment);
            //离开了自由搜证阶段
            if (oldStageBean.type == RoomUtils.SLOVE_AREA_SEARCH_PHASE) {
                SingleAreaSearchPhaseFragment areaSearchPhaseFragment = (SingleAreaSearchPhaseFragment) oldFragment;
                areaSearchPhaseFragment.closeDialog();
            }
        }

        // A type seen before is already in the container, so its fragment is shown and refreshed;
        // a new type is added to the container.
        if (isInHistory) {
            LogUtil.debug("slovePlaying", "isInHistory curFragment= " + curFragment);
            trans.show(curFragment);
            trans.commit();
            BaseSingleRefreshFragment refreshFragment =
                    (BaseSingleRefreshFragment) getCurFragment();
            refreshFragment.refreshData();
        } else {
            LogUtil.debug("slovePlaying", "add curFragment= " + curFragment);
            trans.add(R.id.room_playing_fragment_container, curFragment);
            trans.commit();
        }
    }

    private boolean isLocalHistoryStage() {
        // Linear scan that matches by type only, so any earlier stage of the same type counts.
        for (int i = 0; i < mLocalHistoryStage.size(); i++) {
            if (mLocalHistoryStage.get(i).type == curStageBean.type) {
                return true;
            }
        }
        return false;
    }

    private void setPlayRCBListener() {
        mPlayRCB.setRoom_type(2);
        mPlayRCB.setListener(new RoomCommonBottomLayout.RoomCommonBottomListener() {
            @Override
            public void onLeftItemPositionClick(int position, boolean isSelect) {
                // Position 1 toggles the script panel, 2 the group chat and 4 the clue manager.
                // isSelect true means the panel is open, so it is closed instead.
                switch (position) {
                    case 1:
                        //剧本
                        if (null != curStageBean && curStageBean.type != RoomUtils.SLOVE_ROLE_SCRIPT_PHASE) {
                            if (!isSelect) {
                                showReadScriptView();
                            } else {
                                hideReadScriptView();
                            }
                        } else {
                            hideGroupChatView();
                            hideManagerClueView();
                        }
                        break;
                    case 2:
                        //圆桌团讨
                        if (null != curStageBean && curStageBean.type != RoomUtils.SLOVE_GAME_DESK_PHASE) {
                            if (!isSelect) {
                                showGroupChatView(false);
                            } else {
                                hideGroupChatView();
                            }
                        } else {
                            hideReadScriptView();
                            hideManagerClueView();
                        }
                        break;
                    case 4:
                        //线索管理器
                        if (!isSelect) {
                            showManagerClueView();
                        } else {
                            hideManagerClueView();
                        }
                        break;
                }

            }

            @Override
            public void onRightAllClick() {
                // Ignores taps within 1500 ms of the previous one, and does nothing before a stage
                // exists.
                if (CommonUtil.isRapidClick(1500)) {
                    return;
                }
                if (null == curStageBean) {
                    return;
                }
                LogUtil.debug("haoran", "mRightLL setRightPartClickState false");
                // In the result phase the button's meaning depends on the state. For test scripts
                // it leaves, or toggles between the result and evaluation views while the room is
                // unplayed. For other scripts it leaves when played and otherwise asks for a
                // score. All other phases send ready.
                if (curStageBean.type == RoomUtils.SLOVE_SHOW_RESULT_PHASE) {
                    if (roomDataPresenter.is_test == 1) {
                        if (mPlayRCB.getRcbStatus() == RoomCommonBottomLayout.LEAVE_STATUS) {
                            selfExitRoom();
                        } else {
                            if (!is_played) {
                                if (!isShowEvaFragment) {
                                    showEvaFragment();
                                } else {
                                    showResultFragment();
                                }
                            }
                        }
                    } else {
                        if (mPlayRCB.getRcbStatus() == RoomCommonBottomLayout.LEAVE_STATUS) {
                            mPlayRCB.setRightPartClickState(true);
                            if (is_played) {
                                selfExitRoom();
                            } else {
                                showGiveScoreDialog();
                            }
                        }
                    }
                } else {
                    readyButtonClick();
                }
            }
        });
    }

    public void showGiveScoreDialog() {
        // Only scripts with is_test 0 ask for a score; other scripts go straight to finishing
        // without the coin popup.
        if (roomDataPresenter.is_test == 0) {
            GiveScriptScorePopupWindow popupWindow = new GiveScriptScorePopupWindow(this, true, 0, true, (content, value, voice_addr) -> {
                // With no rating and no text, nothing is reported to the server and the player
                // leaves directly, without the coin popup.
                if (TextUtils.isEmpty(content) && value == 0) {
                    // 没有评分也没有文字：不上报服务器，直接退出房间
                    commitScoreAndCommentSuccess(false, false);
                    return;
                }
                //4颗星、5颗星时提示给剧本作者送礼
                if (value != 4 && value != 5) {
                    isNeedShowSendGiftToAuthorTipDialog = false;
                } else {
                    isNeedShowSendGiftToAuthorTipDialog = true;

                }
                // Stars are sent doubled, so 4 stars is sent as 8 and 5 as 10. The
                // EvaluationScriptModel reply calls commitScoreAndCommentSuccess with the gift
                // flag set here.
                mRoomPresenter.evaluationScript(roomId, value * 2, content, voice_addr);
            });

            popupWindow.showAtLocation(rl_container, Gravity.BOTTOM, 0, 0);
        } else {
            commitScoreAndCommentSuccess(false, false);
        }
    }

    //评论提交完成（isAlreadyCommitCommentSuccess=false时不展示领取金币动画界面）
    public void commitScoreAndCommentSuccess(boolean isShowSendGiftToAuthorTipDialog, boolean isAlreadyCommitCommentSuccess) {
        // Only a comment the server accepted shows the coin popup. The flag is stored so that
        // finishActivity leaves closing the screen to that popup.
        if (isAlreadyCommitCommentSuccess) {
            showReceiveCoinPopupWindow();
        }
        this.isAlreadyCommitCommentSuccess = isAlreadyCommitCommentSuccess;
        // Posts the game-finished and user-info events, then the gift tip event when asked and the
        // author id is non-empty, and finally leaves the room; the leave reply calls
        // finishActivity.
        EventBus.getDefault().post(new GameFinishNotify());
        UserInfoUpdateNotify userModel = new UserInfoUpdateNotify("", 5);
        EventBus.getDefault().post(userModel);
        if (isShowSendGiftToAuthorTipDialog) {
            if (null != scriptDetailModel && null != scriptDetailModel.data.author_info && !TextUtils.isEmpty(scriptDetailModel.data.author_info.user_id)) {
                EventBus.getDefault().post(new ShowSendGiftToAuthorTipDialogNotify(scriptDetailModel.data.author_info.user_id, scriptDetailModel.data.author_info.nickname, scriptDetailModel.data.author_info.avatar, scriptDetailModel.data.author_info.sex));
            }
        }
        selfExitRoom();
    }


    //展示领取金币的动画
    private void showReceiveCoinPopupWindow() {
        // Builds one fixed award entry showing +30 and closes the screen when the popup is
        // dismissed.
        List<CheckInAwardModel> list = new ArrayList<>();
        CheckInAwardModel awardModel = new CheckInAwardModel();
        awardModel.url = "http://cdn.example/1i8x1brvv8fnpx0gjwe2.png";
        awardModel.text = "+30";
        list.add(awardModel);
        CheckInAwardPopup popup = new CheckInAwardPopup(this);
        popup.showAwards(list);
        popup.showAtLocation(rl_layout, Gravity.CENTER_VERTICAL, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppConstants.isInGameRoom = false;
                finish();
            }
        });
    }

    private void readyButtonClick() {
        LogUtil.debug("slovePlaying", "curStageBean.type = " + curStageBean.type);
        // The right button stays disabled until a reply or an error restores it through
        // updateReadyStatus.
        mPlayRCB.setRightPartClickState(false);
        if (curStageBean.type != RoomUtils.SLOVE_VOTE_PHASE) {
            mRoomPresenter.singleRoomReady();
        } else {
            SingleVotePhaseFragment curFragment = (SingleVotePhaseFragment) getCurFragment();
            List<SingleVoteModel> voteList = curFragment.getExpandMurder();
            // A vote needs at least one selection. Without one, a toast is shown and the button is
            // restored at once.
            if (null == voteList || voteList.size() == 0) {
                ToastUtil.showToastRes(this, R.string.please_select_vote_data, Toast.LENGTH_SHORT);
                updateReadyStatus();
                return;
            }
            mRoomPresenter.singleRoomVoteReady(voteList);
        }
    }

    private void showResultFragment() {
        isShowEvaFragment = false;
        hideReadScriptView();
        hideGroupChatView();
        hideManagerClueView();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        BaseFragment resultFragment = mFragmentMap.get(RoomUtils.SLOVE_SHOW_RESULT_PHASE);

        // The views are switched only once the evaluation fragment exists; otherwise no
        // transaction is committed.
        if (null != evaluationFragment) {
            trans.show(resultFragment).hide(evaluationFragment).commit();
        }
    }

    private void showEvaFragment() {
        isShowEvaFragment = true;
        hideReadScriptView();
        hideGroupChatView();
        hideManagerClueView();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        BaseFragment resultFragment = mFragmentMap.get(RoomUtils.SLOVE_SHOW_RESULT_PHASE);
        // The evaluation fragment is created and added once; after that it and the result fragment
        // are toggled by hide and show.
        if (null == evaluationFragment) {
            evaluationFragment = new EvaluationFragment();
            evaluationFragment.setIEvaluaListener(this);
            trans.add(R.id.room_playing_fragment_container, evaluationFragment);
            trans.hide(resultFragment).show(evaluationFragment).commit();
        } else {
            trans.hide(resultFragment).show(evaluationFragment).commit();
        }
    }

    public void showReadScriptView() {
        // Every panel opener first hides all panels, its own included, so that at most one overlay
        // is visible. Each panel is created and added to rl_container only on first use.
        hideGroupChatView();
        hideManagerClueView();
        hideReadScriptView();
        hideEvaFragment();
        if (null == scriptView) {
            scriptView = new SingleScriptLayoutView(this);
            scriptView.setScriptInterface(new SingleScriptLayoutView.ScriptInterface() {
                @Override
                public void close() {
                    hideReadScriptView();

                }
            });
            scriptView.initData();
            rl_container.addView(scriptView);
        }
        mPlayRCB.setOpenScriptClickState(2);
        scriptView.setVisibility(View.VISIBLE);
        scriptView.showSingleScenceView();
    }

    public void hideReadScriptView() {
        if (null != scriptView) {
            mPlayRCB.setOpenScriptClickState(0);
            scriptView.setVisibility(View.GONE);
        }
    }

    public void showGroupChatView(boolean scrollToBottom) {
        hideManagerClueView();
        hideReadScriptView();
        hideGroupChatView();
        hideEvaFragment();
        if (null == groupChatView) {
            groupChatView = new SingleGroupChatView(this);
            groupChatView.setSingleGroupChatInterface(this);
            rl_container.addView(groupChatView);
        }
        groupChatView.updateRecycleList();
        groupChatView.showView();
        groupChatView.setVisibility(View.VISIBLE);
        // Opening the chat clears the unread message tip.
        setUnReadMessageTipVisable(false);
        mPlayRCB.setChatViewState(true);
        if (scrollToBottom) {
            if (null != groupChatView) {
                groupChatView.scrollToBottom();
            }
        }
    }

    private void hideEvaFragment() {
        // Hiding the evaluation view brings the result fragment back when it exists.
        if (evaluationFragment != null) {
            isShowEvaFragment = false;
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(evaluationFragment);
            BaseFragment resultFragment = mFragmentMap.get(RoomUtils.SLOVE_SHOW_RESULT_PHASE);
            if (null != resultFragment) {
                trans.show(resultFragment);
            }
            trans.commit();
        }
    }

    public void showManagerClueView() {
        // Does nothing until the presenter holds a room id.
        if (roomDataPresenter.room_id == 0) {
            return;
        }
        hideGroupChatView();
        hideManagerClueView();
        hideReadScriptView();
        hideEvaFragment();
        if (null == managerClueView) {
            managerClueView = new SingleClueManagerView(this);
            managerClueView.setOnClueClickListener(this);
            managerClueView.initData(this);
            rl_container.addView(managerClueView);
        }
        mPlayRCB.setClueManagerOpenState(true);
        mPlayRCB.setUnreadClueMessageTipVisible(false);
        managerClueView.updateClueResouce();
        managerClueView.setVisibility(View.VISIBLE);
    }

    private void setPlayRCTListener() {
        mPlayRCT.setListener(new SingleRoomCommonTitleLayout.ExitActionListener() {
            @Override
            public void onActionMenuClick(String module, int type) {
                // The title menu dissolves the room, guarded against double taps; the reply shows
                // the exit dialog.
                if (!CommonUtil.isDoubleClick()) {
                    mRoomPresenter.dissolveSingleRoom();
                }
            }

            @Override
            public void autoClickReady() {
                autoClickReadyBtn();
            }
        });
    }

    private void autoClickReadyBtn() {
        // Automatic ready works like readyButtonClick, but an empty vote selection is replaced by
        // a random one, so a vote is always sent. The button state is not changed first.
        if (curStageBean.type != RoomUtils.SLOVE_VOTE_PHASE) {
            mRoomPresenter.singleRoomReady();
        } else {
            SingleVotePhaseFragment curFragment = (SingleVotePhaseFragment) getCurFragment();
            List<SingleVoteModel> voteList = curFragment.getExpandMurder();
            if (null == voteList || voteList.size() == 0) {
                voteList = curFragment.getRandomExpandMurder();
            }
            mRoomPresenter.singleRoomVoteReady(voteList);
        }
    }

    @Override
    public void clearOpenClueUnread() {

    }

    @Override
    public void hideGroupChatView() {
        if (null != groupChatView) {
            groupChatView.hideView();
            groupChatView.setVisibility(View.GONE);
            mPlayRCB.setChatViewState(false);
        }
    }

    @Override
    public void setUnReadMessageTipVisable(boolean isVisable) {
        // Outside the desk phase, the unread tip is suppressed while the chat panel is showing. In
        // the desk phase the requested visibility is used as given.
        if (null != mPlayRCB) {
            if (curStageBean.type != RoomUtils.SLOVE_GAME_DESK_PHASE) {
                if (null != groupChatView) {
                    if (groupChatView.isShowView()) {
                        mPlayRCB.setUnreadMessageTipVisible(false);
                    } else {
                        mPlayRCB.setUnreadMessageTipVisible(isVisable);
                    }
                } else {
                    mPlayRCB.setUnreadMessageTipVisible(isVisable);
                }

            } else {
                mPlayRCB.setUnreadMessageTipVisible(isVisable);
            }


        }
    }

    @Override
    public void hideManagerClueView() {
        if (null != managerClueView) {
            mPlayRCB.setClueManagerOpenState(false);
            managerClueView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInPage = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInPage = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ready and status messages so they cannot run after destruction, then stops
        // the timers, removes the stored keys and clears the shared presenters.
        handle.removeCallbacksAndMessages(null);
        closeClueDetailDialog();
        closePhaseAnimation();
        mPlayRCT.cancelTimer();
        // Removing the per-room key brings back the look-clue confirmation on the next visit.
        GamePrefs.getInstance().removeKeys(new String[]{"room_notify" + roomId});
        GamePrefs.getInstance().removeKeys(new String[]{"single_use_time"});
        roleGroupPresenter.clear();
        roomDataPresenter.clearData();
        mScreenStatusController.stopListen();
        destoryMargueeView();
        unRegisterNetworkChanged();
        if (null != chatRoomPresenter) {
            chatRoomPresenter.clear();
        }
        roomDialogUtils.release();
        GroupChatView.chatIndex = 0;
        ChatRoomPresenter.getInstance().clearInstance();
    }

    private void closeDialog() {
        // Closes the clue detail dialog and every dialog held by roomDialogUtils.
        if (null != clueDetailsDialog) {
            clueDetailsDialog.close();
            clueDetailsDialog = null;

        }
        roomDialogUtils.dismissAll();
    }

    private void closePhaseAnimation() {
        if (null != gamePhaseAnimation && gamePhaseAnimation.isShowing()) {
            gamePhaseAnimation.setAnimationNull();
            gamePhaseAnimation.close();
            gamePhaseAnimation = null;
        }
    }

    private void initScreenStatusListen() {
        mScreenStatusController = new ScreenStatusController(this);
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {
                LogUtil.info("Tao", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtil.info("Tao", "onScreenOff");
            }

            @Override
            public void userPresent() {
                // Unlocking the device reloads the room, so stage changes made while the screen
                // was off get applied.
                refreshData();
            }
        });
        mScreenStatusController.startListen();
    }


    /**
     * Back presses are ignored; the room is left through the title menu or the result phase
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    private void startMargueeView() {
        ll_advice.setVisibility(View.VISIBLE);
        tv_advice.startScroll();
        tv_advice.setVisibility(View.VISIBLE);
        fl_surface_container.setVisibility(View.VISIBLE);
    }

    private void stopMargueeView() {
        ll_advice.setVisibility(View.GONE);
        tv_advice.stopScroll();
        tv_advice.setVisibility(View.GONE);
        fl_surface_container.setVisibility(View.GONE);
    }

    private void destoryMargueeView() {
        stopMargueeView();
        fl_surface_container.removeAllViews();
    }

    /**
     * The leave reply arrives as a LeaveSingleRoomModel and calls finishActivity.
     */
    public void selfExitRoom() {
        mRoomPresenter.leaveSingleRoom();
    }

    @Override
    public void evaluationEnd() {
        isEvaEnd = true;
        showResultFragment();
        updateReadyStatus();
    }

    @Override
    public int getScriptId() {
        return scriptId;
    }

    /**
     * Maps the current stage to the right button. The result phase gives leave, except evaluate
     * for an unplayed test script whose evaluation has not ended; the vote phase gives vote; all
     * other stages give not ready.
     */
    private void updateReadyStatus() {
        if (null == curStageBean) {
            return;
        }

        if (curStageBean.type == RoomUtils.SLOVE_SHOW_RESULT_PHASE) {
            if (isEvaEnd) {
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
            } else {
                if (roomDataPresenter.is_test == 1 && !is_played) {
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.EVASCRIPT_STATUS);
                } else {
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
                }
            }
        } else if (curStageBean.type == RoomUtils.SLOVE_VOTE_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.VOTE_STATUS);
        } else {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.NONE_READY);
        }


    }

    @Override
    public void getSpecialTaskTool(ClueNewModel model) {

    }

    @Override
    public void onClueDialogClose() {

    }

    @Override
    public void showExclusiveClueDialog() {

    }

    @Override
    public void NetWorkError() {
        super.NetWorkError();
        showRefreshDialog();
    }

    @Override
    public void RequestError(Throwable t) {
        super.RequestError(t);

        // A failed request also restores the right button after one second; server errors
        // additionally show the refresh dialog.
        Message message = handle.obtainMessage();
        message.what = 1;
        handle.sendMessageDelayed(message, 1000);

        if (t instanceof ServerException) {
            showRefreshDialog();
        }
    }

    public void showRefreshDialog() {
        HideProgress();
        roomDialogUtils.showRefreshDialog();
    }


    /**
     * One fragment per stage type is created up front. The desk, key search and area search
     * fragments get this activity as their callback.
     */
    private void initFragment() {
        mFragmentMap.put(RoomUtils.SLOVE_ROLE_SCRIPT_PHASE, new SingleReadRoleScriptFragment());
        SingleDeskPhaseFragment deskPhaseFragment = new SingleDeskPhaseFragment();
        deskPhaseFragment.setGroupChatInterface(this);
        mFragmentMap.put(RoomUtils.SLOVE_GAME_DESK_PHASE, deskPhaseFragment);
        KeySearchPhaseFragment keySearchPhaseFragment = new KeySearchPhaseFragment();
        keySearchPhaseFragment.setKeySearchInterface(this);
        mFragmentMap.put(RoomUtils.SLOVE_KEY_SEARCH_PHASE, keySearchPhaseFragment);
        SingleAreaSearchPhaseFragment areaSearchPhaseFragment = new SingleAreaSearchPhaseFragment();
        areaSearchPhaseFragment.setOnDialogClickListener(this);
        mFragmentMap.put(RoomUtils.SLOVE_AREA_SEARCH_PHASE, areaSearchPhaseFragment);
        mFragmentMap.put(RoomUtils.SLOVE_VOTE_PHASE, new SingleVotePhaseFragment());
        mFragmentMap.put(RoomUtils.SLOVE_SHOW_RESULT_PHASE, new SingleResultPhaseFragment());
    }


    private RecyclerView recycle_head;
    private SinglePlayingHeadAdapter headAdapter;

    private void initCtrl() {
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        iv_head_owner_frame = (ImageView) findViewById(R.id.iv_head_owner_frame);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        mPlayRCT = (SingleRoomCommonTitleLayout) findViewById(R.id.room_playing_rtl);
        mPlayRCB = (RoomCommonBottomLayout) findViewById(R.id.room_playing_rcb);
        // The right button starts as a plain ready label.
        mPlayRCB.setRightOnlyVisibleBigText(getResources().getString(R.string.ready));
        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
        tv_advice = (MarqueeView) findViewById(R.id.tv_advice);
        recycle_head = (RecyclerView) findViewById(R.id.recycle_head);
        tv_advice.setSelected(true);
        // When the advice marquee rolls over, the advice bar and surface container are hidden;
        // when it restarts, they are shown again.
        tv_advice.setOnMargueeListener(new MarqueeView.OnMargueeListener() {
            @Override
            public void onRollOver() {
                stopMargueeView();
            }

            @Override
            public void onRestartMarquee() {
                startMargueeView();
            }
        });
        fl_surface_container = (FrameLayout) findViewById(R.id.fl_surface_container);
        initHeadRecycler();
        // Listeners are attached after both bars have been found.
        setPlayRCTListener();
        setPlayRCBListener();
    }

    private void initHeadRecycler() {
        // Header values are laid out in two columns.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recycle_head.setLayoutManager(manager);
    }

    @Override
    public void onClueView(ClueNewModel clue, int clickPostion) {
        // A clue that has been looked at but not explored asks for confirmation first, unless the
        // stored per-room flag is false. Other clues are explored right away.
        if (clue.is_look == 1 && clue.is_explore == 0) {
            String key = "room_notify" + roomId;
            isShowLookDialog = GamePrefs.getInstance().getBoolean(key, true);
            if (isShowLookDialog) {
                roomDialogUtils.showLookClue(clue, clickPostion);
            } else {
                lookClue(clue, clickPostion);
            }
        } else {
            lookClue(clue, clickPostion);
        }
    }

    @Override
    public void lookClue(ClueNewModel clue, int clickPostion) {
        click_position = clickPostion;
        // The reply arrives as an ExploreClueModel and is handled by exploreClueSuccess.
        mRoomPresenter.singleExplodeClue(roomId, clue.id);
    }

    @Override
    public void showInputPwdClueDialog(ClueNewModel clue, int clickPortion) {
        roomDialogUtils.showClueConfirm(clue, clickPortion);
    }

    @Override
    public String getClueContent(ClueNewModel clue) {
        return roomDataPresenter.getClueContent(clue);
    }

    @Override
    public int getRoleId() {
        return roomDataPresenter.role_id;
    }

    @Override
    public void showDeepDialog(ClueNewModel clue, int action_point, int openType) {
        roomDialogUtils.showDeepClueDetails(clue, action_point, openType, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkConnectModel netWorkConnectModel) {
        // On a network event, a timed stage whose countdown has already ended gets its automatic
        // ready, so an expired stage still sends one.
        if (curStageBean != null && curStageBean.time != 0 && mPlayRCT != null) {
            if (mPlayRCT.isTimeEnd()) {
                autoClickReadyBtn();
            }
        }
    }


}
