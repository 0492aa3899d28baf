/*
 * Runs the in-game screen of a murder-mystery room as an abstract base activity, with subclasses
 * supplying the ready button, desk-phase fragments, the clue list and several empty hooks. Setup
 * is a chain of HTTP replies through RequestSuccess: room member detail leads to clue list, script
 * detail and script times; script times then fetches room status, and room status fetches stage
 * start times, which load the chat history. After that, server pushes arrive through the
 * IGamePlayingProtoInterface callbacks, and user actions go out through sendData with
 * ProtoSendUtil. The inherited mCurPhase selects which fragment in mFragmentMap is shown, which
 * timers run and what the bottom button does. Subclasses must call initView before initData,
 * because initData writes to the bottom bar and the member list that initView finds.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.im.websocket.websocketlib.WebSocketClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.ActivityFinisher;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.RoomDialogCallback;
import com.milelia.murdermystery.dialog.RoomDialogUtils;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.GetTaskClueNtf;
import com.milelia.murdermystery.GetTaskClueRep;
import com.milelia.murdermystery.GiveClueNtf;
import com.milelia.murdermystery.GiveClueRep;
import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.base.activity.AbsWebSocketFragmentActivity;
import com.milelia.murdermystery.LikeRoleNtf;
import com.milelia.murdermystery.LikeRoleRep;
import com.milelia.murdermystery.IntValueMessage;
import com.milelia.murdermystery.PairMessage;
import com.milelia.murdermystery.PairValueMessage;
import com.milelia.murdermystery.PlayAgainNtf;
import com.milelia.murdermystery.PlayAgainResNtf;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.ReStartNtf;
import com.milelia.murdermystery.RestartResNtf;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.ClueInfo;
import com.milelia.murdermystery.RoleSpeakNtf;
import com.milelia.murdermystery.UserActionRep;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.VoteType;
import com.milelia.murdermystery.VoteResNtf;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.ViewClueNtf;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.room.OpenClueNewNotify;
import com.milelia.murdermystery.model.eventbus.room.RefreshMarqueeMessageNotify;
import com.milelia.murdermystery.model.eventbus.room.ShowNewGuideFinishDialogNotify;
import com.milelia.murdermystery.model.eventbus.room.ShowSendGiftToAuthorTipDialogNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.adapter.MemberPlayingListAdapter;
import com.milelia.murdermystery.module.room.fragment.BaseDeskPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.BasePhaseFragment;
import com.milelia.murdermystery.module.room.fragment.EvaluationFragment;
import com.milelia.murdermystery.module.room.fragment.IntroduceFragment;
import com.milelia.murdermystery.module.room.fragment.LastTalkPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ReadRoleScriptFragment;
import com.milelia.murdermystery.module.room.fragment.SearchPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ShowResultPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.VotePhaseFragment;
import com.milelia.murdermystery.module.room.model.ActionPointModel;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.DeskTalkModel;
import com.milelia.murdermystery.module.room.model.GameFinishNotify;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.MyClueListModel;
import com.milelia.murdermystery.module.room.model.NpcChatModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.model.RoomStageModel;
import com.milelia.murdermystery.module.room.model.RoomStatusModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.ScriptTimesModel;
import com.milelia.murdermystery.module.room.model.StageStartTimeModel;
import com.milelia.murdermystery.module.room.model.VoteRoleModel;
import com.milelia.murdermystery.module.room.model.VoteTaskModel;
import com.milelia.murdermystery.module.room.presenter.BlackListPresenter;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.IGamePlayingProtoInterface;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.util.ProtoSendUtil;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.util.ScreenStatusController;
import com.milelia.murdermystery.module.room.view.ClueDetailsDialog;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.ClueManagerView;
import com.milelia.murdermystery.module.room.view.CommonPlayingUserInfoDialog;
import com.milelia.murdermystery.module.room.view.GamePhaseAnimation;
import com.milelia.murdermystery.module.room.view.GroupChatView;
import com.milelia.murdermystery.module.room.view.IEvaluaListener;
import com.milelia.murdermystery.module.room.view.MarqueeView;
import com.milelia.murdermystery.module.room.view.OnClueClickListener;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.module.room.view.RoomCommonTitleLayout;
import com.milelia.murdermystery.module.room.view.ScriptLayoutView;
import com.milelia.murdermystery.module.user.award.ReportPopupWindow;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.DealReceiveClueNtf;
import com.milelia.murdermystery.DealReceiveClueRep;
import com.milelia.murdermystery.ViewClueRep;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountDownUtil;
import com.milelia.murdermystery.utils.TimeUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.ChangeRoomInterface;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement readyButtonClick, onPhaseAnimationFinished, updateReceiveMsg,
 * disbandRoom, addFirstDeskPhase, addSecondDeskPhase and setMyClueList. The empty public methods
 * (sound, RTC, guide and system-message hooks) are override points, and this class calls them at
 * the matching moments.
 */
public abstract class BaseGamePlayingActivity extends AbsWebSocketFragmentActivity
        implements RoomDialogCallback, ActivityFinisher, ChatRoomPresenter.ReadTipListener,
        IGamePlayingProtoInterface, ClueDialog.OnDialogClickListener, GroupChatView.GroupChatInterface,
        IEvaluaListener, OnClueClickListener, ChangeRoomInterface, RequestSuccessListener {

    /**
     * Title bar that shows the phase name, the countdown started by restartTime and the menu whose
     * quit, dissolve-vote and restart items are wired in setPlayRCTListener.
     */
    public RoomCommonTitleLayout mPlayRCT;

    /**
     * Bottom bar whose right button changes meaning with phase (ready, talk status, vote,
     * evaluate, leave) and whose left tabs open the script, chat, sound and clue panels.
     */
    public RoomCommonBottomLayout mPlayRCB;

    private RoomPresenter mRoomPresenter;

    private RelativeLayout rl_container;

    private RecyclerView horizon_list;

    private MemberPlayingListAdapter memberHorListAdapter;

    private GamePhaseAnimation gamePhaseAnimation;

    private FrameLayout fl_surface_container;

    public GroupChatView groupChatView;

    private EvaluationFragment evaluationFragment;

    private ClueDetailsDialog clueDetailsDialog;

    private CommonPlayingUserInfoDialog commonUserInfoDialog;

    private ClueManagerView managerClueView;

    private ScriptLayoutView scriptView;

    private RoomDialogUtils roomDialogUtils;

    /**
     * Given to the member list adapter and to the first search fragment as "room_type". When it is
     * 0, a member who leaves is also removed from this room's voice-off preference.
     */
    public int type = 0;

    private ProtoSendUtil protoSendUtil;

    /**
     * Time the last dissolve-group vote was sent; zero means no vote is being throttled.
     */
    private long muteVoteDate = 0;

    /**
     * While true, a new dissolve vote from the title menu only shows a wait toast, until TimeUtil
     * reports 5 or more hours since muteVoteDate.
     */
    private boolean isMuteVote = false;

    /**
     * Scene numbers this player may view in the script panel, parsed from scene_info. It holds the
     * single value 1 when the server sends none.
     */
    private List<Integer> sceneList = new ArrayList<>();

    /**
     * Tracks which of the two result-phase fragments is visible, so the right button toggles
     * between evaluation and result.
     */
    private boolean isShowEvaFragment = false;

    /**
     * Set once the evaluation finishes; from then on updateReadyStatus puts the result-phase
     * button into LEAVE state.
     */
    private boolean isEvaEnd = false;

    /**
     * True from onCreate or onStart until onStop. While false, phase switches and initRoomData are
     * put off, and roomStageNtf only records the stage.
     */
    public boolean isInPage = false;

    /**
     * Set once exit succeeds or the activity finishes; after that voteResNtf ignores dissolve-vote
     * pushes.
     */
    private boolean isRoomExit = false;

    /**
     * Records that initRoomData was asked for while the screen was hidden, so onResume shows the
     * refresh dialog instead of fetching the stage.
     */
    private boolean isInitBackground = false;

    /**
     * Stage the server last reported (member detail, room stage reply, or a stage push received in
     * the background). When it is ahead of mCurPhase, the screen is stale.
     */
    private int mInitPhase = 1;

    private int no_time_limit;  // 无时限 1，有限时 0

    /**
     * Indexed by phase minus one, so phase 3 uses element 2; these arrays need at least nine
     * entries for phases 1 to 9.
     */
    private String[] aniTextLeft;  // 将剧本展示的内容赋值到动画中

    private String[] aniTextRight;

    /**
     * Phase titles for the title bar, also indexed by phase minus one.
     */
    private String[] mAllPhaseContent;

    public ChatRoomPresenter chatRoomPresenter;

    /**
     * Scripted NPC lines merged into chat for the first desk phase (4); npcChat2List serves the
     * second desk phase (6).
     */
    private List<NpcChatModel.NpcBean> npcChat1List = new ArrayList<>();

    private List<NpcChatModel.NpcBean> npcChat2List = new ArrayList<>();

    private Map<Integer, Long> stageStartTimeMap = new HashMap<>(); // key: phase ,value:StartTime

    public int playerNum;

    /**
     * Null until initRoomMemberData finds this user among the members. The result-phase button
     * logic, getRoleId and resetDeskRoom read it without a null check.
     */
    public RoleGroupModel mSelfModel;

    public RoleGroupPresenter roleGroupPresenter;

    public List<RoleGroupModel> roleGroupModels;


    /**
     * Kept after its reply so commitScoreAndCommentSuccess can read the author info for the gift
     * tip.
     */
    private ScriptDetailModel scriptDetailModel;

    public int scriptId;

    private ScreenStatusController mScreenStatusController = null;

    public String userId;
    /****************************************************************************************/


    /**************************************** 游戏阶段***************************************/

    public Map<Integer, BasePhaseFragment> mFragmentMap;

    /**
     * Set by roleSpeakNtf and cleared inside notifyRoomWhoSpeaking. It tells a live turn change
     * (full per-speaker time, vibration, guide) apart from a speaker restored from room status.
     */
    private boolean isRoleSpeakNtf = false;

    private int currentSpeakRoleId;

    /**
     * Zero-based position of the current speaker in the speak order. It is set from the push
     * directly, or looked up by getCurrentRoleTalkingOrder when restoring.
     */
    private int currentSpeakOrder;

    /**
     * Seconds left for the current speaker as given by room status. notifyRoomWhoSpeaking uses it
     * once and then clears it.
     */
    private int currentSpeakLeftTime;

    /**
     * Button status for the speaker as computed by the role presenter; roleSpeakNtf resets it to 0
     * when the new speak order is above 0.
     */
    private int currentRoleTalkingStatus;

    /**
     * 当前是否已经在说话中
     */
    private boolean isAlreadyTalking = false;

    /**
     * True while this user holds the speaking turn; notifyRoomWhoSpeaking clears it when another
     * role speaks.
     */
    public boolean isTalking = false;

    /**
     * Ticks counted by the talk countdown while this user speaks. dispatchTouchEvent sets it back
     * to 0, and at 15 the ready-wait prompt appears.
     */
    public int fast_wait_time = 0;

    private CountDownUtil countDownUtil;

    private CountDownUtil hangUpCountDownUtil;

    /**
     * Ticks counted by the hang-up countdown. Any touch sets it back to 0, and at 300 the hang-up
     * dialog appears.
     */
    public int hangup_wait_time;

    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Phase of the fragment shown last. addFragmentToMap hides the fragment under this key before
     * it adds a new one.
     */
    private int mCurPosition = 0;

    /**
     * Player's remaining action points, starting at 6 and overwritten by each view-clue or
     * user-action reply. Search fragments receive it as "leave_ap" when they are created.
     */
    public int action_point = 6;

    private ScriptTimesModel scriptTimesModel;

    public NewGuideUtils newGuideUtils;

    /**
     * Initial action points from member detail, copied to the data presenter together with
     * mInit_ap_two.
     */
    private int mInit_ap_one = 6;

    private int mInit_ap_two = 6;

    /****************************************************************************************/

    /**
     * 排行榜评价点赞时用到
     */
    private boolean isClickZan = false;
    /**
     * Set when this user chose to leave; cleared again if the server rejects the exit.
     */
    public boolean isSelfQuit = false;
    /**
     * Set when this user agrees to play again, so a successful exit joins newRoomId instead of
     * finishing.
     */
    public boolean isResetGame = false;
    /**
     * Room created for the play-again round, taken from PlayAgainResNtf; 0 means none was created.
     */
    private int newRoomId = 0;
    /**
     * 是否显示查看线索的dialog
     */
    private boolean isShowLookDialog = true;
    /**
     * List position of the clue being looked at, remembered until viewClueRep opens its detail
     * dialog.
     */
    private int click_position = 0;
    /**
     * Count of clues other players opened while this user was not on the open-clue tab, persisted
     * under "OPEN_CLUE_UNREAD" so it survives recreation.
     */
    private int open_clue_unread = 0;
    /**
     * True when the score commit granted an award; finishActivity then leaves finishing to the
     * award popup's dismiss.
     */
    private boolean isAlreadyCommitCommentSuccess = false;
    private LinearLayout ll_layout;
    public RelativeLayout rl_layout;
    private LinearLayout ll_advice;
    private MarqueeView tv_advice;
    private FriendPresenter friendPresenter;
    /**
     * Used only by the report flow in showMemberDialog.
     */
    private CommonEngine commonEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole game, because phases run on server timers.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playing_room);
        rl_layout = (RelativeLayout) this.findViewById(R.id.rl_layout);

        // Global in-room flag, cleared again in finishActivity or when the award popup is
        // dismissed.
        AppConstants.isInGameRoom = true;
        isInPage = true;
        // A missing extra gives 0, and initRoomData then never fetches room data.
        roomId = getIntent().getIntExtra("room_id", 0);
        // Binds every outgoing protocol message built here to this room id.
        protoSendUtil = new ProtoSendUtil(roomId);
        userId = CommonUtil.getUserId();
        initScreenStatusListen();
    }

    /**
     * Builds the presenters and dialog helper and restores the unread clue count. It needs
     * initView first, since it writes to mPlayRCB and horizon_list.
     */
    public void initData() {
        aniTextLeft = this.getResources().getStringArray(R.array.phase_animation_left);
        aniTextRight = this.getResources().getStringArray(R.array.phase_animation_right);

        mFragmentMap = new HashMap<>();

        // Registers this activity for dialog callbacks and for finishing, so dialog buttons come
        // back through the RoomDialogCallback and ActivityFinisher methods.
        roomDialogUtils = RoomDialogUtils.getInstance(this);
        roomDialogUtils.setRoomCallback(this);
        roomDialogUtils.setFinishListener(this);

        chatRoomPresenter = ChatRoomPresenter.getInstance();
        chatRoomPresenter.setReadTipListener(this);

        // Makes this activity receive the socket pushes and replies handled in the protocol
        // callbacks below.
        setiGamePlayingProtoInterface(this);

        friendPresenter = new FriendPresenter(this);
        mRoomPresenter = new RoomPresenter(this);
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();

        LogUtil.i("curphase", "mCurPhase = " + mCurPhase);

        // Restores the unread badge for clues opened by others, persisted across recreation.
        open_clue_unread = GamePrefs.getInstance().getInt("OPEN_CLUE_UNREAD", 0);
        if (open_clue_unread > 0) {
            mPlayRCB.setUnreadClueMessageTipVisible(true);
        } else {
            mPlayRCB.setUnreadClueMessageTipVisible(false);
        }
        mAllPhaseContent = getResources().getStringArray(R.array.playing_all_phase);
        initHoriztolAdapter();
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        fast_wait_time = 0;
        hangup_wait_time = 0;
        roomDialogUtils.dismissHangUp();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("protocol", "onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("protocol", "GameRoomActivity onStart");
        isInPage = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("protocol", "GameRoomActivity onStop");
        isInPage = false;
        isInitRoom = false;
        tv_advice.stopScroll();
        tv_advice.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurPhase < mInitPhase || isInitBackground) {
            showRefreshDialog(new Throwable());
        } else {
            if (mCurPhase != RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
                mRoomPresenter.getRoomStage(roomId);
            }
        }
    }

    /**
     * The adapter is created once over the presenter's member list; the horizontal layout manager
     * and adapter are set again on every call.
     */
    private void initHoriztolAdapter() {
        roleGroupModels = roleGroupPresenter.getRoleGroupModels();
        if (memberHorListAdapter == null) {
            memberHorListAdapter = new MemberPlayingListAdapter(roleGroupModels, type);
            memberHorListAdapter.setItemClickListener(new MemberPlayingListAdapter.onItemClickMemberListener() {
                @Override
                public void onItemClickMember(RoleGroupModel roleGroupModel) {
                    showMemberDialog(roleGroupModel);
                }
            });
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizon_list.setLayoutManager(llm);
        horizon_list.setAdapter(memberHorListAdapter);
    }

    public void initView() {
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        horizon_list = (RecyclerView) findViewById(R.id.horizon_list);
        mPlayRCT = (RoomCommonTitleLayout) findViewById(R.id.room_playing_rtl);
        mPlayRCB = (RoomCommonBottomLayout) findViewById(R.id.room_playing_rcb);
        mPlayRCB.setRightOnlyVisibleBigText(getResources().getString(R.string.ready));

        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
        tv_advice = (MarqueeView) findViewById(R.id.tv_advice);
        tv_advice.setSelected(true);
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

        setPlayRCTListener();
        setPlayRCBListener();
    }

    private void setPlayRCBListener() {
        // Left items are 1 script, 2 chat, 3 sound, 4 clues. The boolean is the item's current
        // open state, so true closes the panel and false opens it.
        mPlayRCB.setListener(new RoomCommonBottomLayout.RoomCommonBottomListener() {
            @Override
            public void onLeftItemPositionClick(int position, boolean b) {
                switch (position) {
                    case 1:
                        //剧本
                        if (mCurPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
                            hideGroupChatView();
                            hideManagerClueView();
                        } else {
                            LogUtil.d("yunli", "mCurPhase = " + mCurPhase + ",muted = " + b + ",position = " + position);
                            if (!b) {
                                showReadScriptView();
                            } else {
                                hideReadScriptView();
                            }
                        }
                        break;
                    case 2:
                        if (b) {
                            hideGroupChatView();
                        } else {
                            showGroupChatView(false);
                        }
                        break;
                    case 3:
                        onClickSoundBtn(b);
                        break;
                    case 4:
                        if (b) {
                            hideManagerClueView();
                        } else {
                            showManagerClueView();
                        }
                        break;
                }
            }

            @Override
            public void onRightAllClick() {
                if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
                    // Test script: LEAVE exits. Otherwise a player who has not played switches
                    // between the evaluation and result fragments.
                    if (roomPlayDataPresenter.is_test == 1) {
                        if (mPlayRCB.getRcbStatus() == RoomCommonBottomLayout.LEAVE_STATUS) {
                            exitRoom();
                        } else {
                            if (!mSelfModel.is_played) {
                                if (!isShowEvaFragment) {
                                    showEvaFragment();
                                } else {
                                    showResultFragment();
                                }
                            }
                        }
                    } else {
                        // Non-test script: the button acts only in LEAVE state. A player who has
                        // not played gets the score dialog, and one who has played exits.
                        if (mPlayRCB.getRcbStatus() == RoomCommonBottomLayout.LEAVE_STATUS) {
                            if (!mSelfModel.is_played) {
                                ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
                                if (showResultPhaseFragment != null) {
                                    showResultPhaseFragment.showGiveScoreDialog();
                                }
                            } else {
                                exitRoom();
                            }
                        }
                    }
                } else {
                    // Ready clicks are ignored within 1500 ms of the previous click.
                    if (!CommonUtil.isRapidClick(1500)) {
                        readyButtonClick();
                    }
                }
            }
        });
    }

    /**
     * Sends this player's ready or phase action; called from the bottom button outside the result
     * phase and from hangUpSure.
     */
    public abstract void readyButtonClick();

    /**
     * Brings the result fragment back over the evaluation fragment. The transaction is only
     * committed when the evaluation fragment exists.
     */
    private void showResultFragment() {
        isShowEvaFragment = false;
        hideReadScriptView();
        hideGroupChatView();
        hideManagerClueView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BasePhaseFragment fragment = mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
        if (evaluationFragment != null) {
            transaction.show(fragment).hide(evaluationFragment).commit();
        }
    }

    /**
     * Adds the evaluation fragment on first use and hides the result fragment; later calls only
     * swap which one is visible.
     */
    private void showEvaFragment() {
        isShowEvaFragment = true;
        hideReadScriptView();
        hideGroupChatView();
        hideManagerClueView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BasePhaseFragment fragment = mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
        if (evaluationFragment == null) {
            evaluationFragment = new EvaluationFragment();
            evaluationFragment.setIEvaluaListener(this);
            transaction.add(R.id.room_playing_fragment_container, evaluationFragment);
            transaction.hide(fragment).show(evaluationFragment).commit();
        } else {
            transaction.hide(fragment).show(evaluationFragment).commit();
        }
    }

    @Override
    public int getScriptId() {
        return scriptId;
    }

    /**
     * With a socket client the exit is only requested, and exitRoomRep finishes the work when the
     * reply arrives. Without one the activity finishes at once.
     */
    private void exitRoom() {
        if (WebSocketClient.getInstance() != null) {
            sendData(protoSendUtil.getExitRoom());
        } else {
            finishActivity();
        }
    }

    /**
     * Hook for the bottom sound item; empty here.
     */
    public void onClickSoundBtn(boolean muted) {

    }

    /**
     * Panels are exclusive: the other panels are hidden first, then the script view is created
     * once, added to the container and shown. Open state 2 is sent here, 0 on hide and 1 in the
     * role-script phase.
     */
    public void showReadScriptView() {
        hideGroupChatView();
        hideManagerClueView();
        hideReadScriptView();
        hideEvaFragment();
        if (scriptView == null) {
            scriptView = new ScriptLayoutView(this);
            scriptView.setScriptInterface(new ScriptLayoutView.ScriptInterface() {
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
        // Scene tabs appear only after phase 1 and when the player has more than one scene.
        if (checkSceneList(mCurPhase)) {
            scriptView.showSceneView(sceneList);
        }
    }

    public void hideReadScriptView() {
        if (scriptView != null) {
            mPlayRCB.setOpenScriptClickState(0);
            scriptView.setVisibility(View.GONE);
        }
    }

    /**
     * With scrollToBottom set (a phase change or a member dialog opens the chat), the chat scrolls to
     * the newest message.
     */
    public void showGroupChatView(boolean scrollToBottom) {
        // Other panels are hidden first, so at most one panel shows at a time.
        hideManagerClueView();
        hideReadScriptView();
        hideGroupChatView();
        hideEvaFragment();

        // The chat view is created on first use; later opens refresh its list before showing it.
        if (groupChatView == null) {
            groupChatView = new GroupChatView(this);
            groupChatView.setGroupChatInterface(this);
            rl_container.addView(groupChatView);
        } else {
            groupChatView.updateChatList();
        }
        groupChatView.showView();
        groupChatView.setVisibility(View.VISIBLE);
        // Opening chat counts as reading it, so the unread tip is cleared.
        setUnReadMessageTipVisable(false);
        groupChatView.hideRoleView();
        groupChatView.hideClueSelectView();
        mPlayRCB.setChatViewState(true);

        if (scrollToBottom) {
            groupChatView.scrollToBottom();
        }
    }

    /**
     * Hides the evaluation fragment and shows the result fragment again; does nothing when
     * evaluation was never opened.
     */
    private void hideEvaFragment() {
        if (evaluationFragment != null) {
            isShowEvaFragment = false;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(evaluationFragment);
            BasePhaseFragment mPlayWaitFragment = mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
            if (mPlayWaitFragment != null) {
                transaction.show(mPlayWaitFragment);
            }
            transaction.commit();
        }
    }


    /**
     * Opens the clue panel. A room_id of 0 in the data presenter means member data has not loaded
     * yet, so nothing opens.
     */
    public void showManagerClueView() {
        if (roomPlayDataPresenter.room_id == 0) {
            return;
        }
        hideGroupChatView();
        hideManagerClueView();
        hideReadScriptView();
        hideEvaFragment();
        if (managerClueView == null) {
            managerClueView = new ClueManagerView(this);
            managerClueView.setOnClueClickListener(this);
            managerClueView.initData(this);
            rl_container.addView(managerClueView);
        }
        mPlayRCB.setClueManagerOpenState(true);
        mPlayRCB.setUnreadClueMessageTipVisible(false);
        // On the open-clue tab the unread count is cleared and stored. On another tab only the
        // tab's dot reflects the count.
        if (managerClueView.isInOpenTabClueManager()) {
            clearOpenClueUnread();
        } else {
            if (open_clue_unread > 0) {
                managerClueView.setOpenClueTabUnreadVisible(true);
            } else {
                managerClueView.setOpenClueTabUnreadVisible(false);
            }
        }
        // Clue data is reloaded each time the panel opens.
        managerClueView.updateClueResouce();
        managerClueView.setVisibility(View.VISIBLE);
    }

    private void setPlayRCTListener() {
        // Menu items: 1 quit, 2 vote to dissolve the group, 3 ask to restart. Double clicks are
        // ignored.
        mPlayRCT.setListener(new RoomCommonTitleLayout.ExitActionListener() {
            @Override
            public void onActionMenuClick(String title, int index) {
                if (!CommonUtil.isDoubleClick()) {
                    if (index == 1) {
                        quitRoom();
                    } else if (index == 2) {
                        // Example: a vote sent at 10:00 blocks a second vote with a toast while
                        // fewer than 5 hours have passed; from 15:00 the throttle resets and the
                        // vote is sent again.
                        if (muteVoteDate > 0) {
                            long now = System.currentTimeMillis();
                            long offsetHours = TimeUtil.getOffsetHours(muteVoteDate, now);
                            if (offsetHours >= 5) {
                                muteVoteDate = 0;
                                isMuteVote = false;
                            }
                        }

                        if (!isMuteVote) {
                            muteVoteDate = System.currentTimeMillis();
                            sendVoteDelGroup(true);
                            isMuteVote = true;
                        } else {
                            ToastUtil.show(BaseGamePlayingActivity.this, R.string.please_wait_a_monent_to_vote_del_group, Toast.LENGTH_SHORT);
                        }
                    } else if (index == 3) {
                        showRestartReqDialog();
                    }
                }
            }

            @Override
            public void refreshRoomData() {
                initRoomData();
            }

            @Override
            public void addSystemMessage(int index) {
                addSystemChatMessage(index);
            }
        });
    }

    /**
     * Hook that adds a system message to chat, triggered from the title bar by index; empty here.
     */
    public void addSystemChatMessage(int index) {

    }

    /**
     * Before the result phase, leaving needs confirmation through the force-exit dialog. In the
     * result phase it exits directly.
     */
    private void quitRoom() {
        LogUtil.d("protocol", "ready button mCurPhase = " + mCurPhase);
        if (mCurPhase != RoomUtils.GAME_SHOW_RESULT_PHASE) {
            roomDialogUtils.showForceExit();
        } else {
            selfExitRoom();
        }
    }

    /**
     * Stores the full clue list from the server. An empty or missing list is ignored and keeps the
     * earlier data.
     */
    public void initRoomPlayDataPresenter(AllClueModel clueModel) {
        if (clueModel == null || clueModel.data == null || clueModel.data.size() == 0) {
            return;
        }
        roomPlayDataPresenter.setItemsBeanList(clueModel.data);
        LogUtil.d("protocolttt", "initRoomPlayDataPresenter = " + clueModel.data.size());
        // A special clue in the list lights the clue tip on the bottom bar.
        ClueNewModel clueModel1 = roomPlayDataPresenter.getSpecialClueModel();
        if (clueModel1 != null) {
            mPlayRCB.setUnreadClueMessageTipVisible(true);
        }
        // If a search phase is showing, its fragment is refreshed with the new list.
        if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE || mCurPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
            if (mFragmentMap.get(mCurPhase) != null) {
                SearchPhaseFragment phaseFragment = (SearchPhaseFragment) mFragmentMap.get(mCurPhase);
                phaseFragment.refreshData(clueModel);
            }
        }
    }

    /**
     * First link of the setup chain. It copies room settings, builds the member list, finds this
     * user's model and starts the clue, script detail and script time requests.
     */
    public void initRoomMemberData(RoomMemberDetailModel roomMemberDetailModel) {
        if (roomMemberDetailModel == null || roomMemberDetailModel.data == null) {
            return;
        }
        no_time_limit = roomMemberDetailModel.data.no_time_limit;
        mInitPhase = roomMemberDetailModel.data.current_stage;
        scriptId = roomMemberDetailModel.data.script_id;
        mInit_ap_one = roomMemberDetailModel.data.init_ap_one;
        mInit_ap_two = roomMemberDetailModel.data.init_ap_two;
        playerNum = roomMemberDetailModel.data.player_num;

        roleGroupPresenter.setRoleGroupList(roomMemberDetailModel.data.room_member, roomId);
        mSelfModel = roleGroupPresenter.getGroupMemberModel(userId);//self model
        // Without this user's own model nothing can proceed, so the refresh dialog is shown and
        // the chain stops here.
        if (mSelfModel == null) {
            showRefreshDialog(new ServerException());
            return;
        }
        roomPlayDataPresenter.mSelfModel = mSelfModel;

        sceneList.clear();
        if (mSelfModel.scene_info != null) { //查看剧本场景使用
            // Example: scene_info "2,5" gives [2,5]. The default [1] has one element, so
            // checkSceneList never passes for it.
            sceneList = CommonUtil.toIntegerList(Arrays.asList(mSelfModel.scene_info.split(",")));
        } else {
            sceneList.add(1);
        }
        // Lights the script tip when the current stage already has extra scenes to read.
        if (checkSceneList(roomMemberDetailModel.data.current_stage)) {
            mPlayRCB.setUnreadScriptViewVisable(true);
        }

        // Fills the shared data presenter that the clue panel and fragments read; a non-zero
        // room_id there marks data as loaded.
        roomPlayDataPresenter.room_id = roomId;
        roomPlayDataPresenter.script_id = scriptId;
        roomPlayDataPresenter.mInitApOne = mInit_ap_one;
        roomPlayDataPresenter.mInitApTwo = mInit_ap_two;
        roomPlayDataPresenter.player_num = playerNum;

        NpcChatModel npcChatModel = roomMemberDetailModel.data.npc_chat;
        npcChat1List = npcChatModel.npc_chat_1;
        npcChat2List = npcChatModel.npc_chat_2;

        LogUtil.d("yunli", "initRoomMemberData");
        // Script detail and times are fetched only for a non-zero script id. The times reply is
        // what requests room status, so a zero id ends the chain here.
        mRoomPresenter.getClueList(roomId, roomMemberDetailModel.data.current_stage, new ServerException());
        if (scriptId != 0) {
            mRoomPresenter.getScriptDetail(scriptId, new ServerException());
            mRoomPresenter.getScriptTimes(scriptId, new ServerException());
        }
    }

    /**
     * Used for non-speaking phases after room status. The timer is shown, then hidden when there
     * is no time limit, or restarted with the remaining seconds when there are any; 0 seconds
     * leaves the old value.
     */
    private void updateTimeTask(int stage_leftTime) {
        mPlayRCT.showTimeZera();
        if (no_time_limit == 1) {
            mPlayRCT.hideTimeZera();
        } else {
            if (stage_leftTime > 0) {
                restartTime(stage_leftTime);
            }
        }
    }

    private void sendActionPointReq() {
        sendData(protoSendUtil.getActionPointReq());
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof AllClueModel) {
                HideProgress();
                AllClueModel allClueModel = (AllClueModel) data;
                initRoomPlayDataPresenter(allClueModel);
            } else if (data instanceof RoomMemberDetailModel) {
                RoomMemberDetailModel roomMemberDetailModel = (RoomMemberDetailModel) data;
                initRoomMemberData(roomMemberDetailModel);
            } else if (data instanceof ScriptDetailModel) {//剧本详情
                scriptDetailModel = (ScriptDetailModel) data;
                // The test flag drives the result-phase button, and roles arrive here. A vote
                // fragment already on screen is refreshed, because it may have been built before
                // roles were known.
                roomPlayDataPresenter.is_test = scriptDetailModel.data.is_test;
                roomPlayDataPresenter.noMurderConfig = scriptDetailModel.data.no_murderer_config;
                roleGroupPresenter.setRoles(scriptDetailModel.data.roles);
                if (mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
                    if (mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE) != null) {
                        VotePhaseFragment votePhaseFragment = (VotePhaseFragment) mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE);
                        votePhaseFragment.refreshData();
                    }
                }
            } else if (data instanceof ScriptTimesModel) {
                scriptTimesModel = (ScriptTimesModel) data;
                roomPlayDataPresenter.timesModel = scriptTimesModel;
                // Script times are stored before room status is asked for, so timer durations
                // exist when the phase is restored.
                mRoomPresenter.getRoomStatus(roomId, new ServerException());
            } else if (data instanceof RoomStatusModel) {
                HideProgress();
                RoomStatusModel rsm = (RoomStatusModel) data;
                int phase = rsm.data.stage;
                // Stage 0 means the game is not running, so the user goes back to the waiting
                // room.
                if (phase == 0) {
                    restartWaitActivity();
                    return;
                }
                // In the two speaking phases the current speaker and their remaining time are
                // restored from status.
                if (phase == RoomUtils.GAME_INTRODUCE_PHASE || phase == RoomUtils.GAME_LAST_TALK_PHASE) {
                    updateTalkingTimeTask(rsm.data.speak_role_id, rsm.data.speak_leftTime, rsm.data.speak_order);
                }
                refreshSpeakerStatus(phase);
                // If this screen is behind the member-detail stage, or that stage is the
                // role-script phase, it jumps to that stage. This happens only when visible;
                // otherwise open dialogs are just closed.
                if (mCurPhase < mInitPhase || mInitPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
                    if (isInPage) {
                        mCurPhase = mInitPhase;
                        roomPlayDataPresenter.mCurPhase = phase;
                        // Search phases need the action point count from the server before play.
                        if (mInitPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE || mInitPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                            sendActionPointReq();
                        }
                        notifySwitchFragment(mInitPhase);
                    }
                } else {
                    closeDialog();
                }

                //check other player reset room
                if (roleGroupPresenter.hasMemberLeave()) {
                    mPlayRCT.enableRoomResetEntry();
                    // The red dot on the reset entry is shown only up to the second search phase.
                    if (phase <= RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                        mPlayRCT.showRedPoint();
                    }
                }

                // Speaking phases get their timer from the speaker data; all other phases use the
                // stage's remaining time.
                if (!(phase == RoomUtils.GAME_INTRODUCE_PHASE || phase == RoomUtils.GAME_LAST_TALK_PHASE)) {
                    updateTimeTask(rsm.data.stage_leftTime);
                }
                // Last request of the chain: when each stage started, used to place NPC lines in
                // history.
                mRoomPresenter.getStageStartTimeBean(roomId);
            } else if (data instanceof StageStartTimeModel) {
                StageStartTimeModel stageStartTimeModel = (StageStartTimeModel) data;
                // Example: phase 5 with NPC lines loads history with the first NPC set stamped at
                // stage 4's start. Phase 6 or later adds the second set at stage 6's start when it
                // exists. Earlier phases, or no NPC lines, load plain history.
                stageStartTimeMap = getStageStartTimeMap(stageStartTimeModel.data.stage_start_time);
                if (null != npcChat1List && npcChat1List.size() > 0) {
                    if (mCurPhase >= RoomUtils.GAME_DESK_FISRST_PHASE && mCurPhase < RoomUtils.GAME_DESK_SECOND_PHASE) {
                        long startTime4 = stageStartTimeMap.get(4);
                        chatRoomPresenter.getMsgHistoryListPutNpcChat1MessageList(roomId, npcChat1List, startTime4);
                    } else if (mCurPhase >= RoomUtils.GAME_DESK_SECOND_PHASE) {
                        if (null != npcChat2List && npcChat2List.size() > 0) {
                            long startTime4 = stageStartTimeMap.get(4);
                            long startTime6 = stageStartTimeMap.get(6);
                            chatRoomPresenter.getMsgHistoryListPutNpcChatBothMessageList(roomId, npcChat1List, npcChat2List, startTime4, startTime6);
                        } else {
                            long startTime4 = stageStartTimeMap.get(4);
                            chatRoomPresenter.getMsgHistoryListPutNpcChat1MessageList(roomId, npcChat1List, startTime4);
                        }
                    } else {
                        chatRoomPresenter.getMsgHistoryList(roomId);
                    }
                } else {
                    chatRoomPresenter.getMsgHistoryList(roomId);
                }
            } else if (data instanceof MyClueListModel) {
                MyClueListModel myClueListModel = (MyClueListModel) data;
                setMyClueList(myClueListModel);
            } else if (data instanceof JoinResultModel) {
                JoinResultModel jrm = (JoinResultModel) data;
                // Joining the play-again room succeeded, so the user is sent to that room's
                // waiting screen.
                gotoNewRoomActivity(jrm.data.room_id);
            } else if (data instanceof AddFriendModel) {
                ToastUtil.show(this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (data instanceof RoomStageModel) {
                RoomStageModel roomStageModel = (RoomStageModel) data;
                // Reply to onResume's stage check; being behind while no init is running brings up
                // the refresh dialog.
                mInitPhase = roomStageModel.data.stage;
                if (mCurPhase < mInitPhase && !isInitRoom) {
                    showRefreshDialog(new ServerException());
                }
            }
        } else if (data.code == 10001) {
            if (data instanceof RoomMemberDetailModel) {
                roomDialogUtils.showExitDialog(getString(R.string.room_is_delete));
            }
        } else {
            // Failure of any setup-chain request blocks the game, so the refresh dialog offers a
            // full reload. Friend requests only toast the server message.
            if (data instanceof RoomMemberDetailModel || data instanceof ScriptDetailModel
                    || data instanceof AllClueModel || data instanceof ScriptTimesModel
                    || data instanceof RoomStatusModel) {
                showRefreshDialog(new ServerException());
            } else {
                if (data instanceof AddFriendModel || data instanceof DelFriendModel) {
                    ToastUtil.show(this, data.msg, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Turns the list into a stage-to-start-time map. A null list gives an empty map, and a
     * repeated stage keeps its last entry.
     */
    private Map<Integer, Long> getStageStartTimeMap(List<StageStartTimeModel.StageStartTimeBean> stageStartTimeList) {
        Map<Integer, Long> tempMap = new HashMap<>();
        if (stageStartTimeList != null) {
            for (int i = 0; i < stageStartTimeList.size(); i++) {
                StageStartTimeModel.StageStartTimeBean stageStartTimeBean = stageStartTimeList.get(i);
                tempMap.put(stageStartTimeBean.stage, stageStartTimeBean.startTime);
            }
        }
        return tempMap;
    }

    /**
     * Callers set mCurPhase to the new phase first. Dialogs are closed, speaker data is cleared
     * except in speaking phases (where it was just restored), the bars are updated, the fragment
     * is shown, and the speaker is announced again.
     */
    public void notifySwitchFragment(int phase) {
        closeDialog();
        LogUtil.d("protocol", "notifySwitchFragment mCurPhase = " + mCurPhase);
        if (!(mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE)) {
            resetCurrentSpeakParam();
        }
        resetOtherView(phase);
        switchFragment(phase);
        mCurPosition = phase;
        refreshSpeakerStatus(mCurPosition);
    }

    /**
     * Whether entering this phase unlocks a new scene: phase above role-script and listed in
     * sceneList.
     */
    private boolean checkSceneLook(int phase) {
        return phase > RoomUtils.GAME_ROLE_SCRIPT_PHASE && sceneList.contains(phase);
    }

    /**
     * Ignored while the screen is hidden. A phase seen for the first time builds its fragment and
     * plays the entry animation; a phase already built is just shown again.
     */
    public void switchFragment(int position) {
        LogUtil.d("protocol", "switchFragment position = " + position + ",isInPage = " + isInPage);
        if (!isInPage) {
            return;
        }
        BasePhaseFragment fragment = mFragmentMap.get(position);
        if (checkSceneLook(position)) {
            mPlayRCB.setUnreadScriptViewVisable(true);
        }
        if (fragment == null) {
            initFragment(position);
            // Animation texts are indexed by phase minus one, so phase 1 uses element 0.
            String strLeft = aniTextLeft[position - 1]; // textview中的内容
            String strRight = aniTextRight[position - 1];
            gamePhaseAnimation = GamePhaseAnimation.getInstance(this);
            gamePhaseAnimation.create(strLeft, strRight);
            gamePhaseAnimation.setOnAnimationListener(new GamePhaseAnimation.OnAnimationListener() {
                @Override
                public void omAnimationAllFinished() {
                    if (mCurPhase >= RoomUtils.GAME_VOTE_PHASE) {
                        closeHangUpCountDownTimer();
                    } else {
                        if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
                            closeHangUpCountDownTimer();
                        } else {
                            if (no_time_limit == 0) {
                                startHangUpCountDownTimer();
                            }
                        }
                    }
                    if (mCurPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                        EventBus.getDefault().post(new ClueNewModel());
                    }
                    showTimeStart();
                    HideProgress();
                    onPhaseAnimationFinished();
                }
            });
        } else {
            LogUtil.e("error", "switchFragment fragment position = " + position);
            showFragment(position);
        }
    }

    /**
     * Called at the end of every phase entry animation, after timers and progress are handled.
     */
    public abstract void onPhaseAnimationFinished();

    /**
     * Restarts the idle watch: each tick adds one to hangup_wait_time, and reaching 300 shows the
     * hang-up dialog and starts the count again. Touches reset it, so only 300 untouched ticks
     * trigger it.
     */
    private void startHangUpCountDownTimer() {
        closeHangUpCountDownTimer();
        hangUpCountDownUtil = new CountDownUtil();
        hangUpCountDownUtil.init(36000, false);
        hangUpCountDownUtil.start();
        hangUpCountDownUtil.setCountDownListener(new CountDownUtil.CountDownListener() {
            @Override
            public void onTick(String time) {
                hangup_wait_time++;
                if (hangup_wait_time >= 300) {
                    roomDialogUtils.showHangUp();
                    hangup_wait_time = 0;
                }
            }

            @Override
            public void onFinish() {
                closeHangUpCountDownTimer();
            }
        });
    }

    /**
     * Cancels and drops the hang-up timer; the counter is reset only if a timer existed.
     */
    private void closeHangUpCountDownTimer() {
        if (hangUpCountDownUtil != null) {
            hangup_wait_time = 0;
            hangUpCountDownUtil.cancel();
            hangUpCountDownUtil = null;
        }
    }

    /**
     * Hides every other built phase fragment from 1 to 9, each in its own transaction, then shows
     * the requested one. The requested phase must already be in the map.
     */
    private void showFragment(int position) {
        for (int i = 1; i <= 9; i++) {
            BasePhaseFragment fragment = mFragmentMap.get(i);
            if (fragment != null) {
                if (position != i) {
                    // 隐藏掉fragment
                    hideFragment(i);
                }
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(mFragmentMap.get(position));
        transaction.commit();
    }

    private void hideFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(mFragmentMap.get(position));
        transaction.commit();
    }

    /**
     * Clears the speaker state and stops the talk countdown, so the next turn starts fresh.
     */
    private void resetCurrentSpeakParam() {
        currentSpeakOrder = 0;
        currentSpeakRoleId = 0;
        currentRoleTalkingStatus = 0;
        isAlreadyTalking = false;
        isTalking = false;
        currentSpeakLeftTime = 0;//默认0
        closeCountDownTimer();
    }

    @Override
    public void NetWorkError() {
        // A network failure blocks progress, so the refresh dialog is offered.
        super.NetWorkError();
        showRefreshDialog(new ServerException());
    }

    @Override
    public void RequestError(Throwable e) {
        // Only ServerException errors bring up the refresh dialog; other errors are left to the
        // base class.
        super.RequestError(e);
        if (e instanceof ServerException) {
            showRefreshDialog(e);
        }
    }

    /**
     * Restores the speaker from room status: role, remaining seconds, position in the order and
     * the button status computed from the order.
     */
    private void updateTalkingTimeTask(int speak_role_id, int speak_leftTime, String speak_order) {
        currentSpeakRoleId = speak_role_id;
        currentSpeakLeftTime = speak_leftTime;
        currentSpeakOrder = getCurrentRoleTalkingOrder(speak_order, speak_role_id);
        currentRoleTalkingStatus = roleGroupPresenter.getCurrentRoleTalkingStatus(speak_order, currentSpeakOrder);
    }

    /**
     * @param talkOrder  当前发言的顺序
     * @param roleId 当前发言的角色ID
     */
    private int getCurrentRoleTalkingOrder(String talkOrder, int roleId) {
        // Example: order "12,7,30" with role 7 returns 1. An empty order or a role not in it
        // returns 0, the same as the first speaker.
        if (!TextUtils.isEmpty(talkOrder)) {
            String[] speakTalkingOrders = talkOrder.split(",");
            for (int i = 0; i < speakTalkingOrders.length; i++) {
                if (String.valueOf(speakTalkingOrders[i]).equals(String.valueOf(roleId))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Leaves this game for the waiting room of the given room id. Dialogs and the socket are torn
     * down first, then this activity finishes. It serves stage-0 recovery, restart (same room) and
     * play-again (new room).
     */
    public void gotoNewRoomActivity(int room_id) {
        closeDialog();
        roomDialogUtils.release();
        destoryWebSocket();
        Intent intent = new Intent();
        LogUtil.d("protocol", "gotoNewRoomActivity roomid = " + room_id);
        intent.setClass(this, OnlyTextWaitRoomActivity.class);
        intent.putExtra("room_id", room_id);
        BaseGamePlayingActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Announces the speaker only in a speaking phase and only when a speaker is known.
     */
    private synchronized void refreshSpeakerStatus(int phase) {
        if ((phase == RoomUtils.GAME_INTRODUCE_PHASE || phase == RoomUtils.GAME_LAST_TALK_PHASE) && currentSpeakRoleId != 0) {
            LogUtil.d("protocol", "notifyRoomWhoSpeaking currentSpeakOrder = " + currentSpeakOrder + ",currentSpeakRoleId = " + currentSpeakRoleId
                    + ",currentRoleTalkingStatus = " + currentRoleTalkingStatus);
            notifyRoomWhoSpeaking(currentSpeakRoleId);
        }
    }

    /**
     * Passes the speaker's order and role to the introduce or last-talk fragment, if that fragment
     * exists and a speaker is set.
     */
    public synchronized void showTimeStart() {
        if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE) {
            if (mFragmentMap.get(RoomUtils.GAME_INTRODUCE_PHASE) != null && currentSpeakRoleId != 0) {
                LogUtil.d("protocol", "showTimeStart currentSpeakOrder = " + currentSpeakOrder + ",currentSpeakRoleId = " + currentSpeakRoleId);
                IntroduceFragment fragment = (IntroduceFragment) mFragmentMap.get(RoomUtils.GAME_INTRODUCE_PHASE);
                fragment.showTimeStart(currentSpeakOrder, currentSpeakRoleId);
            }
        } else if (mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
            if (mFragmentMap.get(RoomUtils.GAME_LAST_TALK_PHASE) != null && currentSpeakRoleId != 0) {
                LastTalkPhaseFragment lastTalkPhaseFragment = (LastTalkPhaseFragment) mFragmentMap.get(RoomUtils.GAME_LAST_TALK_PHASE);
                lastTalkPhaseFragment.showTimeStart(currentSpeakOrder, currentSpeakRoleId);
            }
        }
    }

    /**
     * Sets the timer and the bottom button for a new or restored speaker. Restored remaining time
     * is used once and cleared. A live turn gets the stage time split evenly, so a stage_2 of 600
     * with 5 players gives 120. A restore with no time left leaves the timer as it is.
     */
    public void notifyRoomWhoSpeaking(int speak_role_id) {
        if (currentSpeakLeftTime > 0) {
            restartTime(currentSpeakLeftTime);
            currentSpeakLeftTime = 0;
        } else {
            if (scriptTimesModel != null && isRoleSpeakNtf) {
                if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE) {
                    restartTime(scriptTimesModel.data.stage_2 / playerNum);
                } else if (mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
                    restartTime(scriptTimesModel.data.stage_7 / playerNum);
                }
            }
        }
        showTimeStart();
        // When it is this user's turn: the talk countdown starts and the RTC hook runs. A live
        // turn sets the finish-talk button, shows a guide and vibrates for 200 ms; a restore uses
        // the stored status.
        if (roleGroupPresenter.isSelfRole(speak_role_id)) {
            notifySelfSpeaking();
            notifySelfSoundData(speak_role_id);
            mPlayRCB.setIsTalking(true);
            isAlreadyTalking = true;
            if (isRoleSpeakNtf) {
                showNewGuide3();
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_FINISH);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }
                isRoleSpeakNtf = false;
            } else {
                mPlayRCB.setRightButtonStatus(currentRoleTalkingStatus);
            }
        } else {
            // When it is another role's turn, a live change marks whether this user already spoke;
            // not having spoken yet also shows the introduce guide.
            isTalking = false;
            notifyOtherSoundData(speak_role_id);
            mPlayRCB.setIsTalking(false);
            if (isRoleSpeakNtf) {
                if (isAlreadyTalking) {
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED);
                } else {
                    showIntroduceGuide();//未开始发言，切换到别人发言
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_NOT_TALKED);
                }
                isRoleSpeakNtf = false;
            } else {
                mPlayRCB.setRightButtonStatus(currentRoleTalkingStatus);
            }
        }
    }

    /**
     * RTC hook run when another role starts speaking; empty here.
     */
    public void notifyOtherSoundData(int speak_role_id) {

    }

    public void notifySelfSoundData(int roleid) {
    }

    public void showIntroduceGuide() {
    }

    /**
     * With a time limit, the title timer is cancelled, set up for this phase with the given
     * seconds, started, and any overtime state is cleared. Without a limit the timer is hidden.
     */
    public void restartTime(int time) {
        if (no_time_limit == 0) {
            mPlayRCT.showTimeZera();
            mPlayRCT.cancelTimer();
            mPlayRCT.initTimer(time, mCurPhase);
            mPlayRCT.startTimer();
            mPlayRCT.cancelTimerOver();
        } else {
            mPlayRCT.hideTimeZera();
        }
    }

    /**
     * Starts the talk idle countdown for this user's share of the stage time, only when there is a
     * time limit. It reads scriptTimesModel and playerNum, so both must already be loaded.
     */
    public void notifySelfSpeaking() {
        if (no_time_limit == 0) {
            if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE) {
                startFastTalkCountDownTimer(scriptTimesModel.data.stage_2 / playerNum);
            } else if (mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
                startFastTalkCountDownTimer(scriptTimesModel.data.stage_7 / playerNum);
            }
        }
        isTalking = true;
    }

    /**
     * Each tick adds one to fast_wait_time. At 15 the ready-wait prompt appears and counting
     * starts again, so an untouched speaker is prompted every 15 ticks.
     */
    private void startFastTalkCountDownTimer(int max_talk_time) {
        closeCountDownTimer();
        countDownUtil = new CountDownUtil();
        countDownUtil.init(max_talk_time, false);
        countDownUtil.start();
        countDownUtil.setCountDownListener(new CountDownUtil.CountDownListener() {
            @Override
            public void onTick(String time) {
                fast_wait_time++;
                if (fast_wait_time >= 15) {
                    roomDialogUtils.showReadyWait();
                    fast_wait_time = 0;
                }
            }

            @Override
            public void onFinish() {
                closeCountDownTimer();
            }
        });
    }

    private void closeCountDownTimer() {
        if (countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }

    /**
     * Updates the bars for a phase change. The title shows the phase name. In the role-script
     * phase the member strip is hidden and the bar enters first-step mode. In other phases the
     * strip is refreshed (leavers are dropped in results) and open panels are closed.
     */
    private void resetOtherView(int phase) {
        updateReadyStatus();
        mPlayRCT.setMiddleText(mAllPhaseContent[phase - 1]);
        if (mCurPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
            mPlayRCB.setFirstStep(true);
            mPlayRCB.setOpenScriptClickState(1);
            hideTopRoleInfo();
        } else {
            if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
                mPlayRCT.hideQuitTitle();
                roleGroupModels = roleGroupPresenter.removeLeavePerson();
            }
            updataMemberHorlistData();
            mPlayRCB.setFirstStep(false);
            showTopRoleInfo();
            hideReadScriptView();
            hideManagerClueView();
            hideGroupChatView();
        }
    }

    /**
     * The per-room voice-off list stored in preferences is applied when the member list is
     * rebuilt.
     */
    private void updataMemberHorlistData() {
        LogUtil.d("yunli", "updataMemberHorlistData");
        String value = GamePrefs.getInstance().getString("room_voice_turn_off_" + roomId, "");
        roleGroupModels = roleGroupPresenter.getRoleGroupModels(value);
        memberHorListAdapter.updateGroupData(roleGroupModels);
    }

    private void hideTopRoleInfo() {
        horizon_list.setVisibility(View.GONE);
    }

    private void showTopRoleInfo() {
        horizon_list.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the right-button state for the current phase. Speaking phases are left alone, since
     * their state comes from the speaker flow. Ready phases show online members against ready
     * ones, for example 3 of 5 ready, plus whether this user is ready.
     */
    private void updateReadyStatus() {
        if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            if (isEvaEnd) {
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
            } else {
                if (roomPlayDataPresenter.is_test == 1 && !mSelfModel.is_played) {
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.EVASCRIPT_STATUS);
                } else {
                    mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
                }
            }
        } else if (mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.VOTE_STATUS);//投票阶段
        } else {
            if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {

            } else {
                int readyMember = roleGroupPresenter.getReadyMembers();
                boolean isSelf = roleGroupPresenter.isSelfReady();
                int onLineSize = roleGroupPresenter.getRealLivingMemberSize();
                LogUtil.i("protocol", "updateReadyStatus readyMember = " + readyMember + ",onLineSize = " + onLineSize + ",isSelf = " + isSelf);
                mPlayRCB.showMemberProgress(onLineSize, readyMember, isSelf);
            }
        }
    }

    /**
     * Shows the progress bar until the next stage push hides it, and stops the talk countdown
     * before sending ready for the current phase.
     */
    @Override
    public void sendReadyProtocal() {
        mPlayRCB.getPBReady().setVisibility(View.VISIBLE);
        closeCountDownTimer();
        sendData(protoSendUtil.getReadyProtocal(mCurPhase));
    }

    @Override
    public void resetWaitTime() {
        fast_wait_time = 0;
    }

    @Override
    public void playAgainReq(boolean agree) {
        if (agree) {
            isResetGame = true;
        }
        sendData(protoSendUtil.getPlayAgainReq(agree));
    }

    @Override
    public void restartReq(boolean agree) {
        sendData(protoSendUtil.getRestartReq(agree));
    }

    @Override
    public void restartWaitActivity() {
        gotoNewRoomActivity(roomId);
    }

    @Override
    public void playAgainGame() {
        playAgainReq(true);
    }

    @Override
    public void lookClue(ClueNewModel clueNewModel, int position) {
        click_position = position;
        sendData(protoSendUtil.getlookClue(clueNewModel));
    }

    @Override
    public void selfExitRoom() {
        isSelfQuit = true;
        exitRoom();
    }

    @Override
    public void hangUpSure() {
        readyButtonClick();
        hangup_wait_time = 0;
        commitHangUpLog("10003");
    }

    @Override
    public void hangUpCancel() {
        hangup_wait_time = 0;
        commitHangUpLog("10004");
    }

    @Override
    public void evaluationEnd() {
        isEvaEnd = true;
        showResultFragment();
        updateReadyStatus();
    }

    @Override
    public void finishActivity() {
        LogUtil.d("WebSocketLib", "GamePlaying finishActivity");
        finishBeforeActivity();
        GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, "");
        isRoomExit = true;
        closeDialog();
        if (!isAlreadyCommitCommentSuccess) {
            AppConstants.isInGameRoom = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Closes the clue detail dialog, the member info dialog and every dialog held by the dialog
     * helper.
     */
    private void closeDialog() {
        if (clueDetailsDialog != null) {//close detail dialog
            clueDetailsDialog.close();
            clueDetailsDialog = null;
        }
        closeCommonUserInfoDialog();
        roomDialogUtils.dismissAll();
    }

    public void finishBeforeActivity() {
        HeartTimerUtils.getInstance().closeTimer();
        destoryWebSocket();
    }

    public void showDeleteRoomDialog() {
        roomDialogUtils.showExitDialog(getString(R.string.room_is_delete));
    }

    @Override
    public void hideGroupChatView() {
        if (groupChatView != null) {
            groupChatView.hideView();
            groupChatView.setVisibility(View.GONE);
            mPlayRCB.setChatViewState(false);
        }
    }

    /**
     * Called after another player's chat message is stored, so the subclass can show the new
     * message.
     */
    abstract protected void updateReceiveMsg();

    @Override
    public void sendChatMessage(MMessage mMessage) {
        sendData(protoSendUtil.getChatMessage(mMessage));
    }

    @Override
    public void getMySelfClueList() {
        mRoomPresenter.getMyClueList(roomId);
    }

    @Override
    public void sendClueChatMessage(MMessage mMessage) {
        sendData(protoSendUtil.getClueChatMessage(mMessage));
    }

    @Override
    public void keyBoardVisable(boolean visible) {
        if (mPlayRCB != null) {
            if (visible) {
                mPlayRCB.setVisibility(View.GONE);
            } else {
                mPlayRCB.setVisibility(View.VISIBLE);
            }
        }
    }

    public void sendLikeRoleReq(int roleId) {
        sendData(protoSendUtil.getLikeRoleReq(roleId));
    }

    @Override
    public void exitRoomRep(CodeMessage CodeMessage) {
        ResultCode result = CodeMessage.getCode();
        LogUtil.d("protocol", "exitRoomRep result = " + result + ",roleSelectRep.getInfo() = " + CodeMessage.getName());
        if (result == ResultCode.SUCCESS) {
            exitRepSuccess();
        } else if (!checkRoomIsExsit(CodeMessage.getName())) {
            exitRepSuccess();
        } else {
            isSelfQuit = false;
            ToastUtil.show(this, CodeMessage.getName(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Completes an exit: user info listeners are told to refresh and chat is cleared. Then either
     * the play-again room is joined, or the RTC hook runs and the activity finishes.
     */
    private void exitRepSuccess() {
        UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
        EventBus.getDefault().post(notify);
        isRoomExit = true;
        chatRoomPresenter.clear();

        SharedPreferences preferences = getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE);
        // The first finished game, marked by a 0 in the guide preferences, triggers the
        // finish-guide dialog event and marks all guide pages as shown.
        if (preferences.getInt("is_game_over_show_dialog", 0) == 0) {
            EventBus.getDefault().post(new ShowNewGuideFinishDialogNotify());
            com.app.hubert.guide.NewbieGuide.setAllPagesShown(this);
        }
        if (isResetGame && newRoomId != 0) {
            mRoomPresenter.joinRoom(newRoomId);
        } else {
            destoryRtcEngine();
            finishActivity();
        }
    }

    public void destoryRtcEngine() {

    }

    @Override
    public void initReadyStatus(int phase) {
        if (phase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
        } else if (phase == RoomUtils.GAME_VOTE_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.VOTE_STATUS);
        } else if (phase == RoomUtils.GAME_INTRODUCE_PHASE || phase == RoomUtils.GAME_LAST_TALK_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_NOT_TALKED);
        }
    }

    @Override
    public void viewClueRep(ViewClueRep repObject) {
        ClueNewModel clueNewModel = roomPlayDataPresenter.updateLookClueModel(repObject.getClueId(), userId);
        action_point = repObject.getActionPoint();
        if (clueDetailsDialog != null && clueDetailsDialog.isShowing()) {
            clueDetailsDialog.setActionPoint(action_point);
            clueDetailsDialog.setDeepClueButton(clueNewModel);
        }
        if (clueNewModel != null && clueNewModel.type == 3) {
            roomDialogUtils.showDeepClueDetails(clueNewModel, action_point, 0, this);
        } else if (clueNewModel != null) {
            showClueDetailDialog(clueNewModel, action_point, click_position, 0);
        }
        if (clueNewModel != null) {
            EventBus.getDefault().post(clueNewModel);
        }
        ActionPointModel actionPointModel = new ActionPointModel();
        actionPointModel.action_point = action_point;
        EventBus.getDefault().post(actionPointModel);
    }

    @Override
    public void showClueDetailDialog(ClueNewModel joinClueModel, int action_point, int position, int openType) {
        closeClueDetailDialog();
        clueDetailsDialog = ClueDetailsDialog.getInstance(this);
        clueDetailsDialog.setClickListener(this);
        clueDetailsDialog.create(joinClueModel, action_point, position, openType);
        clueDetailsDialog.show();
    }

    private void closeClueDetailDialog() {
        if (clueDetailsDialog != null) {
            clueDetailsDialog.close();
            clueDetailsDialog = null;
        }
    }

    @Override
    public void userActionRep(UserActionRep userActionRep) {
        action_point = userActionRep.getActionPoint();
        ActionPointModel actionPointModel = new ActionPointModel();
        actionPointModel.action_point = action_point;
        EventBus.getDefault().post(actionPointModel);
    }

    @Override
    public void giveClueRep(GiveClueRep giveClueRep) {
        ResultCode result = giveClueRep.getResult();
        LogUtil.d("protocol", "giveClueRep result = " + result + ",getInfo = " + giveClueRep.getInfo());
        int clue_id = giveClueRep.getClueId();
        if (result == ResultCode.SUCCESS) {
            ToastUtil.show(this, R.string.wait_for_other_receive, Toast.LENGTH_SHORT);
            updateMySelfClueView(clue_id, 0);
        } else if (result == ResultCode.NOCLUE) {
            ToastUtil.show(this, giveClueRep.getInfo(), Toast.LENGTH_SHORT);
            updateMySelfClueView(clue_id, 2);
        } else {
            CheckRoomNotExsit(giveClueRep.getInfo());
        }
        roomDialogUtils.dismissRoleSelect();
    }

    private void updateMySelfClueView(int clue_id, int status) {
        if (managerClueView != null) {
            managerClueView.updateClueViewItem(clue_id, status);
        }
    }

    @Override
    public void dealReceiveClueRep(DealReceiveClueRep dealReceiveClueRep) {
        addMySelfClueView(dealReceiveClueRep.getClueId());
        mPlayRCB.setUnreadClueMessageTipVisible(true);
    }

    private void addMySelfClueView(int cueld) {
        if (managerClueView != null) {
            ClueNewModel clueNewModel = roomPlayDataPresenter.getClueModelById(cueld);
            managerClueView.addMySelfClueView(clueNewModel);
        }
    }

    @Override
    public void getTaskClueRep(GetTaskClueRep getTaskClueRep) {
        int cueld = getTaskClueRep.getClueId();
        ClueNewModel clueNewModel = roomPlayDataPresenter.getClueModelById(cueld);
        roomDialogUtils.showClueInfo(clueNewModel);
        roomPlayDataPresenter.updateSpecialToolClueModel(cueld);
        addMySelfClueView(cueld);
    }

    @Override
    public void userReadyNtf(UserReadyNotify userReadyNotify) {
        String userId = String.valueOf(userReadyNotify.getUserId());
        int currentStage = userReadyNotify.getStage();
        LogUtil.d("protocol", "userReadyNtf stage = " + currentStage + ",mCurPhase = " + mCurPhase);
        if (currentStage == mCurPhase) {
            if (!(mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE)) {
                if (isDeskTalkPhase()) {
                    roleGroupPresenter.updateReadyStatus(userId);
                    memberHorListAdapter.updateUserReady(userId);
                    updateReadyStatus();
                } else {
                    roleGroupPresenter.updateReadyStatus(userId);
                    updataMemberHorlistData();
                    if (mCurPhase != RoomUtils.GAME_VOTE_PHASE) {
                        updateReadyStatus();
                    }
                }
            }
        }
    }

    /**
     * True in either desk phase, where members sit in desk groups and the member strip is updated
     * item by item.
     */
    public boolean isDeskTalkPhase() {
        return mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE;
    }

    @Override
    public void exitRoomNtf(IntPairMessage intPairMessage) {
        String useId = String.valueOf(intPairMessage.getId());
        if (!useId.equals(userId)) {
            mPlayRCT.enableRoomResetEntry();
            notifyMemberLeave(useId);
        }
    }

    /**
     * In results the leaver is removed. Earlier, in phases up to the second search with at least 3
     * players, a red dot marks the reset option. Desk phases pass the leave to the desk fragment;
     * other phases mark the member as left and refresh the strip and button.
     */
    public void notifyMemberLeave(String userId) {
        if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            roleGroupPresenter.deleteGroupMember(userId);
            if (type == 0) {
                CommonUtil.removeRoomVoiceTurnOff(userId, roomId);
            }
            updataMemberHorlistData();
        } else {
            if (mCurPhase <= RoomUtils.GAME_SECODN_SEARCH_PHASE && playerNum >= 3) {
                mPlayRCT.showRedPoint();
            }
            if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
                if (mFragmentMap.get(mCurPhase) != null) {
                    BaseDeskPhaseFragment baseDeskPhaseFragment = (BaseDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                    baseDeskPhaseFragment.leaveMember(userId);
                }
            } else {
                roleGroupPresenter.updateGroupMemberLeave(userId);
                if (type == 0) {
                    CommonUtil.removeRoomVoiceTurnOff(userId, roomId);
                }
                updataMemberHorlistData();
                updateReadyStatus();
            }
        }

    }

    @Override
    public void voteResNtf(VoteResNtf voteResNtf) {
        if (isRoomExit) {
            return;
        }
        VoteType voteType = voteResNtf.getVoteType();
        if (voteType == VoteType.STARTVOTE) {//开始投票
            String voterId = String.valueOf(voteResNtf.getUserId());
            if (!voterId.equals(userId)) {
                showVoteDialog(voterId);
            }
        } else {
            roomDialogUtils.showRestartResult(RoomDialogUtils.TYPE_DISSOLVE, false);
        }
    }

    private void showVoteDialog(String voterId) {
        if (mRoomPresenter.isSelf(voterId)) {
            return;
        }
        RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(voterId);
        roomDialogUtils.showVoteDelGroup(roleGroupModel, roleGroupPresenter.getRoleGroupSize());
    }

    @Override
    public void roomStageNtf(int stage) {
        LogUtil.d("protocol", "roomStageNtf stage = " + stage + ",mCurPhase = " + mCurPhase);
        if (!isInPage) {
            mInitPhase = stage;
            return;
        }
        if (mCurPhase == stage) {
            return;
        }
        removeNewGuideView();
        mCurPhase = stage;
        roomPlayDataPresenter.mCurPhase = stage;
        roleGroupPresenter.clearAllReadyStatus();
        initReadyStatus(stage);
        notifySwitchFragment(stage);
        notifySetTotalTime(mCurPhase);
        // Search phases fetch action points. Desk phases open chat at the newest message and add
        // that desk's NPC lines. Other stages go to roomDefaultStage.
        if (stage == RoomUtils.GAME_FIRST_SEARCH_PHASE || stage == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
            sendActionPointReq();
        } else if (stage == RoomUtils.GAME_DESK_FISRST_PHASE || stage == RoomUtils.GAME_DESK_SECOND_PHASE) {
            showGroupChatView(true);
            if (stage == RoomUtils.GAME_DESK_FISRST_PHASE) {
                chatRoomPresenter.putNpcChatMessageList(npcChat1List);
            } else {
                chatRoomPresenter.putNpcChatMessageList(npcChat2List);
            }
        } else {
            roomDefaultStage(stage);
        }
        mPlayRCB.getPBReady().setVisibility(View.GONE);
    }

    @Override
    public void roleSpeakNtf(RoleSpeakNtf roleSpeakNtf) {
        int speak_order = roleSpeakNtf.getSpeakOrder();
        int speak_role_id = roleSpeakNtf.getRoleId();
        currentSpeakLeftTime = 0;
        currentSpeakOrder = speak_order;
        currentSpeakRoleId = speak_role_id;
        LogUtil.d("protocol", "currentSpeakOrder = " + currentSpeakOrder + ",currentSpeakRoleId = " + currentSpeakRoleId);
        if (speak_order > 0) {
            currentRoleTalkingStatus = 0;
        }
        isRoleSpeakNtf = true;
        refreshSpeakerStatus(mCurPhase);
    }

    @Override
    public void disbandNtf() {
        disbandRoom();
    }

    /**
     * Called when the server dissolves the room.
     */
    protected abstract void disbandRoom();

    @Override
    public void viewClueNtf(ViewClueNtf viewClueNtf) {
        ClueInfo clueInfo = viewClueNtf.getClueInfo();
        String userId = String.valueOf(clueInfo.getUserId());
        if (!userId.equals(this.userId)) {
            ClueNewModel clueNewModel = roomPlayDataPresenter.updateLookClueModel(clueInfo.getClueId(), userId);
            if (clueNewModel != null) {
                EventBus.getDefault().post(clueNewModel);
            }
            if (clueDetailsDialog != null) {
                clueDetailsDialog.setDeepClueButton(clueNewModel);
            }
        }
    }

    @Override
    public void openClueNtf(OpenClueNtf openClueNtf) {
        ClueInfo clueInfo = openClueNtf.getClueInfo();
        ClueNewModel openClueModel = roomPlayDataPresenter.updateOpenClue(clueInfo.getClueId());
        if (!String.valueOf(clueInfo.getUserId()).equals(userId)) {
            boolean isAlray = isInOpenTabClueManager();
            if (!isAlray) {
                open_clue_unread++;
                GamePrefs.getInstance().commitInt("OPEN_CLUE_UNREAD", open_clue_unread);
            }
            updateClueButtonUnreadStatus();
        }
        if (openClueModel != null) {
            EventBus.getDefault().post(openClueModel);
            EventBus.getDefault().post(new OpenClueNewNotify());
        }
    }

    @Override
    public void receiveMsgNtf(ChatMessageNtf chatMessageNtf) {
        if (!userId.equals(String.valueOf(chatMessageNtf.getUserId()))) {
            MMessage mMessage = chatRoomPresenter.getMMessage(chatMessageNtf);
            chatRoomPresenter.addMMessage(mMessage);
            if (groupChatView != null) {
                groupChatView.updateAddMessage();
            }
            updateReceiveMsg();
        }
    }


    @Override
    public void likeRoleRep(LikeRoleRep likeRoleRep) {
        ResultCode result = likeRoleRep.getResult();
        LogUtil.d("protocol", "likeRoleRep result = " + result);
        if (result == ResultCode.SUCCESS) {
            if (mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
                ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
                showResultPhaseFragment.notifyLikeUi(likeRoleRep.getRoleId());
            }
        } else {
            CheckRoomNotExsit(likeRoleRep.getInfo());
            isClickZan = false;
            ToastUtil.show(this, likeRoleRep.getInfo(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void likeRoleNtf(LikeRoleNtf likeRoleNtf) {
        if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE && mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
            if (roomPlayDataPresenter.mSelfModel.roleid == likeRoleNtf.getRoleId()
                    && !userId.equals(String.valueOf(likeRoleNtf.getUserId()))) {
                ToastUtil.show(this, likeRoleNtf.getNickname() + getString(R.string.just_now_like_you),
                        Toast.LENGTH_SHORT);
            }
            ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
            showResultPhaseFragment.notifyLikeRole(likeRoleNtf.getRoleId());
        }
    }

    @Override
    public void showMvpNtf(IntValueMessage intValueMessage) {
        if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE && mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
            ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
            showResultPhaseFragment.notifyMvpUi(intValueMessage.getValue());
        }
    }

    @Override
    public void groupSelectNtf(GroupSelectNtf groupSelectNtf) {
        if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
            if (mFragmentMap.get(mCurPhase) != null) {
                BaseDeskPhaseFragment baseDeskPhaseFragment = (BaseDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                baseDeskPhaseFragment.updateGroupSelect(groupSelectNtf);
            }
        }
    }

    @Override
    public void giveClueNtf(GiveClueNtf giveClueNtf) {
        int clueId = giveClueNtf.getClueId();
        ClueNewModel clueNewModel = roomPlayDataPresenter.getClueModelById(clueId);
        RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(String.valueOf(giveClueNtf.getUserId()));
        if (roleGroupModel != null) {
            roomDialogUtils.showReceiveClue(clueNewModel, roleGroupModel);
        }
    }

    @Override
    public void dealReceiveClueNTF(DealReceiveClueNtf dealReceiveClueNtf) {
        if (dealReceiveClueNtf.isReceived()) {
            ToastUtil.show(this, R.string.other_receive, Toast.LENGTH_SHORT);
            updateMySelfClueView(dealReceiveClueNtf.getClueId(), 2);
        } else {
            ToastUtil.show(this, R.string.other_reject, Toast.LENGTH_SHORT);
            updateMySelfClueView(dealReceiveClueNtf.getClueId(), 1);
        }
    }

    @Override
    public void getTaskClueNtf(GetTaskClueNtf getTaskClueNtf) {
        int clueId = getTaskClueNtf.getClueId();
        ClueNewModel clueNewModel = roomPlayDataPresenter.updateSpecialToolClueModel(clueId);
        if (clueNewModel != null) {
            if (mCurPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                if (mFragmentMap.get(RoomUtils.GAME_SECODN_SEARCH_PHASE) != null) {
                    SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SECODN_SEARCH_PHASE);
                    searchPhaseFragment.taskClueNtf(clueNewModel);
                }
            }
            if (clueDetailsDialog != null) {
                clueDetailsDialog.setSpecialToolBtn(clueNewModel);
            }
        }
    }

    @Override
    public void playAgainNtf(PlayAgainNtf playAgainNtf) {
        String userId = String.valueOf(playAgainNtf.getUserId());
        if (!userId.equals(this.userId)) {
            mPlayRCB.startPlayAgainCountDown();
            showPlayAgainDialog(userId);
        }
    }

    @Override
    public void playAgainResNtf(PlayAgainResNtf playAgainResNtf) {
        List<Integer> playerIds = playAgainResNtf.getUserIds();
        if (playerIds == null) {
            return;
        }
        if (playerIds.contains(Integer.parseInt(userId))) {
            exitRoom();
            newRoomId = playAgainResNtf.getNewRoomId();
            if (newRoomId == 0) {
                ToastUtil.show(this, playAgainResNtf.getInfo(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void reStartNtf(ReStartNtf reStartNtf) {
        String userId = String.valueOf(reStartNtf.getUserId());
        if (!userId.equals(this.userId)) {
            showRestartDialog(userId);
        }
    }

    private void showRestartDialog(String userId) {
        RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(userId);
        if (roleGroupModel != null) {
            roomDialogUtils.showRestartConfirm(roleGroupModel);
        }
    }

    @Override
    public void restartResNtf(RestartResNtf restartResNtf) {
        boolean success = restartResNtf.isSuccess();
        if (success) {
            ToastUtil.show(this, R.string.restart_success_content_toast, Toast.LENGTH_SHORT);
            gotoNewRoomActivity(roomId);
        } else {
            roomDialogUtils.showRestartResult(RoomDialogUtils.TYPE_RESTART, false);
        }
    }

    @Override
    public void playAgainRep(boolean isAgree) {
        if (mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
            if (isAgree == false) { //不同意再来一局
                ((ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE)).hidePlayAgainView();
            } else {//同意再来一局
                mPlayRCB.startPlayAgainCountDown();
                if (mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
                    ((ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE)).setPlayAgainViewAlreadyAgree();
                    setBtmViewCountPlayAgain();
                }
            }
        }
    }

    private void setBtmViewCountPlayAgain() {
        mPlayRCB.setRightPartPlayAgain();
    }

    @Override
    public void showRefreshDialog(Throwable t) {
        HideProgress();
        isInitRoom = false;
        roomDialogUtils.showRefreshDialog();
    }

    @Override
    public void offLineNtf(PairMessage pairMessage) {
        String useId = String.valueOf(pairMessage.getSecondValue());
        if (!useId.equals(userId)) {
            roleGroupPresenter.updateGroupMemberOffLine(useId, true);
            if (isDeskTalkPhase()) {
                memberHorListAdapter.updateUserOffline(useId, true);
            } else {
                updataMemberHorlistData();
            }
        }
    }

    @Override
    public void onLineNtf(PairValueMessage pairValueMessage) {
        String useId = String.valueOf(pairValueMessage.getSecondValue());
        if (!useId.equals(userId)) {
            roleGroupPresenter.updateGroupMemberOffLine(useId, false);
            if (isDeskTalkPhase()) {
                memberHorListAdapter.updateUserOffline(useId, false);
            } else {
                updataMemberHorlistData();
            }
        }
    }

    @Override
    public void roomInfoReq() {
        sendData(protoSendUtil.getRoomInfo());
    }

    @Override
    public void showVoteReadyStatus() {
        if (mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.VOTE_FINISH);
            if (mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE) != null) {
                VotePhaseFragment votePhaseFragment = (VotePhaseFragment) mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE);
                votePhaseFragment.setisVote();
            }
        }
    }

    @Override
    public void showPlayAgainReqDialog() {
        roomDialogUtils.showPlayAgainOrRestart(RoomDialogUtils.TYPE_PLAY_AGAIN);
    }

    private void showRestartReqDialog() {
        roomDialogUtils.showPlayAgainOrRestart(RoomDialogUtils.TYPE_RESTART);
    }

    private void showPlayAgainDialog(String userId) {
        RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(userId);
        if (roleGroupModel != null) {
            roomDialogUtils.showPlayAgainRequest(roleGroupModel);
        }
    }

    @Override
    public void updateTopMemberHoristal(List<DeskTalkModel> roleDataList, String deskId) {
        List<RoleGroupModel> roleGroupModels = new ArrayList<>();
        for (int i = 0; i < roleDataList.size(); i++) {
            if (roleDataList.get(i).desk_id.equals(deskId)) {
                roleGroupModels = roleDataList.get(i).data;
                break;
            }
        }
        updateTopMemberRtc(roleGroupModels);
        memberHorListAdapter.updateGroupData(roleGroupModels);
    }

    public void updateTopMemberRtc(List<RoleGroupModel> roleGroupModels) {

    }

    @Override
    public void commitScoreAndCommentSuccess(boolean isCommit, boolean isAlreadyAward) {
        if (isAlreadyAward) {
            showReceiveCoinPopupWindow();
        }
        isAlreadyCommitCommentSuccess = isAlreadyAward;
        EventBus.getDefault().post(new GameFinishNotify());
        UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
        EventBus.getDefault().post(notify);

        if (isCommit) {
            if (scriptDetailModel != null && scriptDetailModel.data.author_info != null
                    && !TextUtils.isEmpty(scriptDetailModel.data.author_info.user_id)) {
                EventBus.getDefault().post(new ShowSendGiftToAuthorTipDialogNotify(
                        scriptDetailModel.data.author_info.user_id, scriptDetailModel.data.author_info.nickname,
                        scriptDetailModel.data.author_info.avatar, scriptDetailModel.data.author_info.sex));
            }
        }
        selfExitRoom();
    }

    private void showReceiveCoinPopupWindow() {
        // Shows one fixed coin award of "+30". Dismissing the popup clears the in-room flag and
        // finishes the activity.
        List<CheckInAwardModel> awardList = new ArrayList<>();
        CheckInAwardModel award = new CheckInAwardModel();

        award.url = "http://cdn.example/images/coin.png";
        award.text = "+30";
        awardList.add(award);

        CheckInAwardPopup mPopupWindow = new CheckInAwardPopup(this);
        mPopupWindow.showAwards(awardList);
        mPopupWindow.showAtLocation(rl_layout, Gravity.CENTER_VERTICAL, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppConstants.isInGameRoom = false;
                finish();
            }
        });
    }

    @Override
    public void onLikeClick(int roleId) {
        if (!CommonUtil.isDoubleClick()) {
            if (!isClickZan) {
                isClickZan = true;
                sendLikeRoleReq(roleId);
            } else {
                ToastUtil.show(this, R.string.only_zan_one, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void stageError() {
        isInitRoom = false;
        initRoomData();
    }

    @Override
    public void initRoomData() {
        LogUtil.d("yunli", "initRoomData isInitRoom = " + isInitRoom + ",roomId = " + roomId);
        if (!isInPage) {
            isInitBackground = true;
            return;
        }
        isInitBackground = false;
        if (!isInitRoom && roomId != 0) {
            isInitRoom = true;
            LogUtil.d("yunli", "real start initRoomData");
            mRoomPresenter.getRoomMemberDetail(roomId, new ServerException());
        }
    }

    @Override
    public void sendVoteDelGroup(boolean isDelete) {
        sendData(protoSendUtil.getVoteDelGroup(isDelete));
    }

    @Override
    public void onClueView(ClueNewModel clueNewModel, int position) {
        if (clueNewModel.is_look == 1 && clueNewModel.is_explore == 0) {
            String key = "room_notify" + roomId;
            isShowLookDialog = GamePrefs.getInstance().getBoolean(key, true);
            if (isShowLookDialog) {
                roomDialogUtils.showLookClue(clueNewModel, position);
            } else {
                lookClue(clueNewModel, position);
            }
        } else {
            lookClue(clueNewModel, position);
        }
    }

    @Override
    public void dealReceiveClue(ClueNewModel clueNewModel, RoleGroupModel roleGroupModel, boolean isReceive) {
        sendData(protoSendUtil.getDealReceiveClue(clueNewModel, roleGroupModel, isReceive));
    }

    @Override
    public void tranSendModel(ClueNewModel clueNewModel, int roleId) {
        String userId = roleGroupPresenter.getUserIdByRoleid(roleId);
        if (!TextUtils.isEmpty(userId)) {
            sendData(protoSendUtil.getTranSendModel(clueNewModel, userId));
        }
    }

    @Override
    public void sendGroupSelectReq(String deskId) {
        sendData(protoSendUtil.getGroupSelectReq(deskId));
    }

    @Override
    public void getSpecialTaskTool(ClueNewModel clueNewModel) {
        sendData(protoSendUtil.getSpecialTaskTool(clueNewModel));
    }

    abstract protected void addFirstDeskPhase(int position);

    abstract protected void addSecondDeskPhase(int position);

    /**
     * After a desk phase this user's group id may be a desk id. It is set back to the room id, and
     * the RTC channel and member grouping follow, before phases 5 and 7 are built.
     */
    public void resetDeskRoom() {
        // resetGroupId
        if (!mSelfModel.group_id.equals(String.valueOf(roomId))) {
            mSelfModel.group_id = String.valueOf(roomId);
            roomPlayDataPresenter.mSelfModel.group_id = String.valueOf(roomId);
            changeRoomIdForRtc(String.valueOf(roomId));
            roleGroupPresenter.resetDeskRoom(String.valueOf(roomId));
            updataMemberHorlistData();
        }
    }

    @Override
    public void changeRoomIdForRtc(String roomId) {
        changeRoomForRtc(roomId);
    }

    public void changeRoomForRtc(String roomId) {

    }

    private void updateAllMySelfClueView(int status) {
        if (managerClueView != null) {
            managerClueView.updateAllSpecialGrey(status);
        }
    }

    @Override
    public void showExclusiveClueDialog() {
        roomDialogUtils.showExclusiveClue();
    }

    @Override
    public void showInputPwdClueDialog(ClueNewModel clueNewModel, int position) {
        roomDialogUtils.showClueConfirm(clueNewModel, position);
    }

    /*********************************新手指引*********************************/

    @Override
    public void onClueDialogClose() {
        if (roomPlayDataPresenter.hasLookBySelfClue()) {
            if (action_point > 0) {
                showNewGuide5();
            }
        }
        if (action_point == 0) {
            showNewGuide6();
        }
    }

    public void showNewGuide5() {

    }

    public void showNewGuide6() {

    }

    public void showNewGuide3() {

    }

    public void removeNewGuideView() {

    }

    /*************************新手指引*********************************/

    @Override
    public void hideManagerClueView() {
        if (managerClueView != null) {
            mPlayRCB.setClueManagerOpenState(false);
            managerClueView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearOpenClueUnread() {
        open_clue_unread = 0;
        GamePrefs.getInstance().commitInt("OPEN_CLUE_UNREAD", open_clue_unread);
        if (managerClueView != null) {
            managerClueView.setOpenClueTabUnreadVisible(false);
        }
    }

    private void updateClueButtonUnreadStatus() {
        // The bottom clue tip lights only while the clue panel is not open.
        boolean isInClueManager = mPlayRCB.isInClueManagerView();
        if (isInClueManager) {
            mPlayRCB.setUnreadClueMessageTipVisible(false);
        } else {
            mPlayRCB.setUnreadClueMessageTipVisible(true);
        }
    }

    private boolean isInOpenTabClueManager() {
        // True only when the clue panel is visible and on its open tab.
        if (managerClueView != null && managerClueView.getVisibility() == View.VISIBLE) {
            return managerClueView.isInOpenTabClueManager();
        }
        return false;
    }

    // sets the countdown to the full duration of the given phase
    private void notifySetTotalTime(int phase) {
        // Phases 2 and 7 are absent because speaking phases are timed per speaker in
        // notifyRoomWhoSpeaking. Phase 9 also closes the title popup.
        switch (phase) {
            case 1:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_1);
                }
                break;
            case 3:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_3);
                }
                break;
            case 4:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_4);
                }
                break;
            case 5:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_5);
                }
                break;
            case 6:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_6);
                }
                break;
            case 8:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_8);
                }
                break;
            case 9:
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_9);
                }
                mPlayRCT.closePopu();
                break;
        }
    }

    /**
     * Entering the result phase counts as an unread open-clue event, unless this user is already
     * on the open tab, and an existing clue panel reloads its clues.
     */
    private void roomDefaultStage(int stage) {
        if (stage == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            if (!isInOpenTabClueManager()) {
                open_clue_unread++;
                GamePrefs.getInstance().commitInt("OPEN_CLUE_UNREAD", open_clue_unread);
            }
            updateClueButtonUnreadStatus();
            if (managerClueView != null) {
                managerClueView.notifyRefreshClue();
            }
        }
    }

    private void initFragment(int position) {
        // Builds the fragment for a phase. Phases 2 and 7 turn on one-by-one talking and phases 3
        // and 8 turn it off. The search phases receive the current action points, and only phase 3
        // also gets the room type and a timer start. Phases 5 and 7 reset desk groups first, 4 and
        // 6 come from the subclass, and 9 greys special clues.
        switch (position) {
            case 1:
                ReadRoleScriptFragment readRoleScriptFragment = new ReadRoleScriptFragment();
                addFragmentToMap(position, readRoleScriptFragment);
                break;
            case 2:
                mPlayRCB.setIsTalkingOneByOne(true);
                IntroduceFragment introduceFragment = new IntroduceFragment();
                Bundle bundle2 = new Bundle();
                introduceFragment.setArguments(bundle2);
                addFragmentToMap(position, introduceFragment);
                break;
            case 3:
                mPlayRCB.setIsTalkingOneByOne(false);
                SearchPhaseFragment firstSearchPhaseFragment = new SearchPhaseFragment();
                firstSearchPhaseFragment.setOnDialogClickListener(this);
                Bundle example = new Bundle();
                example.putInt("leave_ap", action_point);
                example.putInt("room_type", type);
                firstSearchPhaseFragment.setArguments(example);
                addFragmentToMap(position, firstSearchPhaseFragment);
                if (scriptTimesModel != null) {
                    restartTime(scriptTimesModel.data.stage_3);
                }
                break;
            case 4:
                addFirstDeskPhase(position);
                break;
            case 5:
                resetDeskRoom();
                SearchPhaseFragment searchPhaseFragment = new SearchPhaseFragment();
                searchPhaseFragment.setOnDialogClickListener(this);
                Bundle bundle5 = new Bundle();
                bundle5.putInt("leave_ap", action_point);
                searchPhaseFragment.setArguments(bundle5);
                addFragmentToMap(position, searchPhaseFragment);
                break;
            case 6:
                addSecondDeskPhase(position);
                break;
            case 7:
                resetDeskRoom();
                mPlayRCB.setIsTalkingOneByOne(true);
                LastTalkPhaseFragment lastTalkPhaseFragment = new LastTalkPhaseFragment();
                Bundle bundle7 = new Bundle();
                lastTalkPhaseFragment.setArguments(bundle7);
                addFragmentToMap(position, lastTalkPhaseFragment);
                break;
            case 8:
                mPlayRCB.setIsTalkingOneByOne(false);
                VotePhaseFragment votePhaseFragment = new VotePhaseFragment();
                Bundle bundle8 = new Bundle();
                votePhaseFragment.setArguments(bundle8);
                addFragmentToMap(position, votePhaseFragment);
                break;
            case 9:
                updateAllMySelfClueView(0);
                ShowResultPhaseFragment showResultPhaseFragment = new ShowResultPhaseFragment();
                showResultPhaseFragment.setiGamePlayingProtoInterface(this);
                Bundle bundle9 = new Bundle();
                showResultPhaseFragment.setArguments(bundle9);
                addFragmentToMap(position, showResultPhaseFragment);
                break;
        }
    }

    /**
     * Hides the fragment shown last, adds the new one and records it only after commit. If commit
     * throws, for example after state was saved, the map has no entry and the next switchFragment
     * to this phase builds it again.
     */
    public void addFragmentToMap(int position, BasePhaseFragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            BasePhaseFragment lastFragment = mFragmentMap.get(mCurPosition);
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            transaction.add(R.id.room_playing_fragment_container, fragment);
            transaction.commit();// fragment add成功
            mFragmentMap.put(position, fragment); // 将fragment加入到map中
        } catch (Exception e) {
            LogUtil.i("yunli", "activity is hide");
        }
    }


    /**
     * Receives this user's clue list, fetched through getMySelfClueList.
     */
    public abstract void setMyClueList(MyClueListModel myClueListModel);

    public void turnVoiceStatus(boolean isOpen, int position) {
        memberHorListAdapter.turnVoiceStatus(horizon_list, isOpen, position);
    }

    public void sendGameVoteData() {
        // Task-style votes send the chosen answers and ordinary votes send the chosen suspect. The
        // progress bar shows only when something was sent; with nothing chosen the user gets a
        // toast.
        if (mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE) != null) {
            VotePhaseFragment votePhaseFragment = (VotePhaseFragment) mFragmentMap.get(RoomUtils.GAME_VOTE_PHASE);
            if (votePhaseFragment.isVoteTask()) {
                List<VoteTaskModel> voteTaskModels = votePhaseFragment.getExpandMurder();
                if (voteTaskModels != null) {
                    mPlayRCB.getPBReady().setVisibility(View.VISIBLE);
                    sendData(protoSendUtil.getGameVoteData(voteTaskModels));
                } else {
                    ToastUtil.show(this, R.string.please_select_vote_data, Toast.LENGTH_SHORT);
                }
            } else {
                VoteRoleModel voteRoleModel = votePhaseFragment.getRecyclerSelectedMurder();
                if (voteRoleModel != null) {
                    mPlayRCB.getPBReady().setVisibility(View.VISIBLE);
                    sendData(protoSendUtil.getGameVoteData(voteRoleModel));
                } else {
                    ToastUtil.show(this, R.string.select_murder, Toast.LENGTH_SHORT);
                    mPlayRCB.getPBReady().setVisibility(View.GONE);
                }
            }
        }
    }

    public void closeFastTalkDialog() {
        roomDialogUtils.dismissReadyWait();
    }

    public void updateMicStatus(String roleId, RoleGroupModel roleGroupModel) {
        if (roleGroupModel != null && memberHorListAdapter != null && horizon_list != null) {
            memberHorListAdapter.updateMicStatus(horizon_list, roleId, roleGroupModel);
        }
    }

    public void closeHangUpDialog() {
        roomDialogUtils.dismissHangUp();
    }

    public void updateMemberMicSoundStatus(String roleId, RoleGroupModel roleGroupModel) {
        if (roleGroupModel != null && memberHorListAdapter != null && horizon_list != null) {
            memberHorListAdapter.updateMemberMicSoundStatus(horizon_list, roleId, roleGroupModel);
        }
    }

    public void clickDialogVoiceControl(RoleGroupModel roleGroupModel, boolean isVoiceOn) {

    }

    public void openClueModel(ClueNewModel clueNewModel) {
        sendData(protoSendUtil.getOpenClueModel(clueNewModel));
    }

    public void showRoleSelectDialog(ClueNewModel clueNewModel, List<String> userIdList) {
        roomDialogUtils.showRoleSelect(clueNewModel, userIdList);
    }

    /*******************
     * 广播部分
     ***************************************/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshMarqueeMessageNotify refreshMarqueeMessageNotify) {
        int frequency = refreshMarqueeMessageNotify.getInterval();
        int times = refreshMarqueeMessageNotify.getTimes();
        tv_advice.setTimes(times);
        tv_advice.setInterval(frequency);
        ll_advice.setVisibility(View.VISIBLE);
        tv_advice.setVisibility(View.VISIBLE);
        fl_surface_container.setVisibility(View.VISIBLE);
        if (fl_surface_container.getChildCount() == 0) {
            fl_surface_container.addView(tv_advice);
        }
        tv_advice.setText(refreshMarqueeMessageNotify.getMessage());
        tv_advice.requestFocus();
        tv_advice.requestFocusFromTouch();
        tv_advice.startScroll();
    }

    /**
     * Called when the marquee restarts, showing the whole strip again.
     */
    private void startMargueeView() {
        ll_advice.setVisibility(View.VISIBLE);
        tv_advice.startScroll();
        tv_advice.setVisibility(View.VISIBLE);
        fl_surface_container.setVisibility(View.VISIBLE);
    }

    /**
     * Called after the marquee's last roll, hiding the whole strip.
     */
    private void stopMargueeView() {
        ll_advice.setVisibility(View.GONE);
        tv_advice.stopScroll();
        tv_advice.setVisibility(View.GONE);
        fl_surface_container.setVisibility(View.GONE);
    }

    @Override
    public String getClueContent(ClueNewModel clueNewModel) {
        return roomPlayDataPresenter.getClueContent(clueNewModel);
    }

    @Override
    public int getRoleId() {
        return mSelfModel.roleid;
    }

    @Override
    public void showDeepDialog(ClueNewModel clueNewModel, int action_point, int openType) {
        roomDialogUtils.showDeepClueDetails(clueNewModel, action_point, openType, this);
    }

    private void destoryMargueeView() {
        // Stops the marquee and removes it from its container when the screen is destroyed.
        stopMargueeView();
        fl_surface_container.removeAllViews();
    }

    private void initScreenStatusListen() {
        mScreenStatusController = new ScreenStatusController(this);
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {
                LogUtil.i("Lei", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtil.i("Lei", "onScreenOff");
            }

            @Override
            public void userPresent() {
                LogUtil.i("Lei", "userPresent");
                // When the user unlocks the device and the socket is not in state 2, room data is
                // loaded again.
                if (getSocketState() != 2) {
                    initRoomData();
                }
            }

        });
        mScreenStatusController.startListen();
    }

    public void chatWithUser(String userId) {
        // Opens a direct chat with the member, but only if the chat view exists and the member is
        // known.
        if (groupChatView != null) {
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(userId);
            if (roleGroupModel != null) {
                groupChatView.chatWithUser(roleGroupModel.userid, roleGroupModel.role_name);
            }
        }
    }

    private boolean checkSceneList(int position) {
        // Scene tabs need a phase after 1 and more than one scene, so [2,5] at phase 3 passes and
        // [1] never does.
        return position > 1 && sceneList.size() > 1;
    }

    private void showMemberDialog(final RoleGroupModel roleGroupModel) {
        // Ignores taps within 1000 ms. Action -1 sends a friend request; action 1 closes the
        // dialog, opens chat at the bottom and starts a chat with that member.
        if (CommonUtil.isRapidClick(1000)) {
            return;
        }
        LogUtil.i("yunli", "showMemberDialog");
        closeCommonUserInfoDialog();
        commonUserInfoDialog = CommonPlayingUserInfoDialog.getInstance(this);
        boolean isSelf = roleGroupModel.userid.equals(userId);
        commonUserInfoDialog.create(roleGroupModel.userid, false, isSelf);
        commonUserInfoDialog.setRoomId(roomId);
        commonUserInfoDialog.setUseVoiceControl(true);
        commonUserInfoDialog.show();

        commonUserInfoDialog.setClickListener(new CommonPlayingUserInfoDialog.OnDialogClickListener() {
            @Override
            public void onClickBottomBtn(int action, String userId) {
                if (action == -1) {
                    friendPresenter.addFriend(userId);
                } else if (action == 1) {
                    closeCommonUserInfoDialog();
                    showGroupChatView(true);
                    chatWithUser(roleGroupModel.userid);
                }
            }

            @Override
            public void onClickVoiceControlBtn(boolean voiceOn) {
                clickDialogVoiceControl(roleGroupModel, voiceOn);
            }
        });
        commonUserInfoDialog.setClickReportListener(new CommonPlayingUserInfoDialog.OnReportClickListener() {
            @Override
            public void onClickReportBtn(String userId) {
                closeCommonUserInfoDialog();
                ReportPopupWindow popupWindow = new ReportPopupWindow(BaseGamePlayingActivity.this, new ReportPopupWindow.ReportListener() {
                    @Override
                    public void onPostClick(String content) {
                        // A report needs a target user id. Success shows a confirmation dialog, a
                        // non-zero code toasts the server message, and errors are ignored.
                        if (!TextUtils.isEmpty(userId)) {
                            commonEngine.report("1", userId, content, new Callback<BaseModel>() {
                                @Override
                                public void onResponse(BaseModel response) {
                                    if (response.code == 0) {
                                        final CommonDialog reportDialog = CommonDialog.getInstance(BaseGamePlayingActivity.this);
                                        reportDialog.showPositiveOnly(getString(R.string.tip_report_success), "", getString(R.string.ok));
                                        reportDialog.setCancelable(true, true);
                                        reportDialog.show();
                                        reportDialog.setListener(new CommonDialog.CommonDialogListener() {
                                            @Override
                                            public void onClickNegative() {
                                                reportDialog.close();
                                            }

                                            @Override
                                            public void onClickPositive() {
                                                reportDialog.close();
                                            }
                                        });
                                    } else {
                                        ToastUtil.show(BaseGamePlayingActivity.this, response.msg, Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                        }
                    }
                });
                popupWindow.showAtLocation(ll_layout, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Any exception while closing is swallowed, and the reference is cleared only when close
     * succeeds.
     */
    private void closeCommonUserInfoDialog() {
        try {
            if (commonUserInfoDialog != null) {
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
            }
        } catch (Exception e) {

        }
    }

    private void closePhaseAnimation() {
        // Detaches the listener before closing, so the finish handler cannot run on a destroyed
        // screen.
        if (gamePhaseAnimation != null && gamePhaseAnimation.isShowing()) {
            gamePhaseAnimation.setAnimationNull();
            gamePhaseAnimation.close();
            gamePhaseAnimation = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeClueDetailDialog();
        closePhaseAnimation();
        mPlayRCT.cancelTimer();
        mPlayRCT.cancelTimerOver();
        open_clue_unread = 0;
        GamePrefs.getInstance().commitInt("OPEN_CLUE_UNREAD", open_clue_unread);
        GamePrefs.getInstance().removeKeys(new String[]{"room_notify" + roomId});
        roleGroupPresenter.clear();
        roomPlayDataPresenter.clearData();
        mScreenStatusController.stopListen();
        destoryMargueeView();
        closeCountDownTimer();
        closeHangUpCountDownTimer();
        if (chatRoomPresenter != null) {
            chatRoomPresenter.clear();
        }
        GamePrefs.getInstance().removeKeys(new String[]{"room_voice_turn_off_" + roomId});
        GamePrefs.getInstance().removeOneTimeFlags();
        roomDialogUtils.release();
        GroupChatView.chatIndex = 0;
        BlackListPresenter.getInstance().clear();
        if (newGuideUtils != null) {
            newGuideUtils.clearBuilder();
        }
        ChatRoomPresenter.getInstance().clearInstance();
    }
}
