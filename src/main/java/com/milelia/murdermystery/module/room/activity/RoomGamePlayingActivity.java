/*
 * Runs the in-game screen of a room through phases 1 to 9. Each phase is shown by its own
 * BasePhaseFragment, kept in mFragmentMap, beside a row of member avatars, a bottom control bar, a
 * title bar with a countdown, and an overlay for managing clues. Phase changes come from two
 * places: server replies (RoomStageModel, then ClueAllModel, in RequestSuccess) and IM messages
 * that parseData routes by their "type" field; both end in switchFragment. Ready flags live in
 * roleGroupModels, which is also handed to the fragments and the chat dialog. In the preparation
 * phases, once the ready count equals the number of members not marked as left, the phase number
 * is reported to the group through the presenter. RTC callbacks drive the microphone and speaking
 * indicators, and the clue table and the unread-clue preferences are cleared in onDestroy.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.CommentInput;
import com.milelia.murdermystery.util.PrefUtils;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.db.dao.ClueDao;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.friend.ShowAddFriendAfterGameNotify;
import com.milelia.murdermystery.model.eventbus.room.UnreadGroupMessageTipNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.adapter.ClueFromAdapter;
import com.milelia.murdermystery.module.room.adapter.ClueMyDetailsAdapter;
import com.milelia.murdermystery.module.room.adapter.RecyclerClueAdapter;
import com.milelia.murdermystery.module.room.fragment.BasePhaseFragment;
import com.milelia.murdermystery.module.room.fragment.FirstDeskPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.GroupChatFragment;
import com.milelia.murdermystery.module.room.fragment.IntroduceFragment;
import com.milelia.murdermystery.module.room.fragment.LastTalkPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ReadRoleScriptFragment;
import com.milelia.murdermystery.module.room.fragment.SearchPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.SecondDeskPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ShowResultPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.VotePhaseFragment;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineEventHandler;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineManager;
import com.milelia.murdermystery.module.room.model.ClueAllModel;
import com.milelia.murdermystery.module.room.model.ClueModel;
import com.milelia.murdermystery.module.room.model.DissolutionRoomModel;
import com.milelia.murdermystery.module.room.model.EarlyEndSpeakModel;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.room.model.ExitRoomModel;
import com.milelia.murdermystery.module.room.model.GetRoomSpeakStatusModel;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.NotifyGroupModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoomStageModel;
import com.milelia.murdermystery.module.room.model.StartVoteDelRoomModel;
import com.milelia.murdermystery.module.room.model.VoteDissolutionRoomModel;
import com.milelia.murdermystery.module.room.model.VoteGameModel;
import com.milelia.murdermystery.module.room.model.VoteRoleModel;
import com.milelia.murdermystery.module.room.presenter.IGroupInfoInterface;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.protocal.ChangeRoomMasterProtocalModel;
import com.milelia.murdermystery.module.room.protocal.EscapeRoomMemberInGamingProtocalModel;
import com.milelia.murdermystery.module.room.protocal.OpenCluePortocalModel;
import com.milelia.murdermystery.module.room.protocal.ReadyProtacalModel;
import com.milelia.murdermystery.module.room.protocal.RoomStepProtocalModel;
import com.milelia.murdermystery.module.room.protocal.SpeakerRoleProtocalModel;
import com.milelia.murdermystery.module.room.protocal.VoteDelGroupProtacalModel;
import com.milelia.murdermystery.module.room.protocal.VoteMurderProtocalModel;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.CommonUserInfoDialog;
import com.milelia.murdermystery.module.room.view.DissolveRoomDialog;
import com.milelia.murdermystery.module.room.view.GamePhaseAnimation;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.module.room.view.RoomCommonTitleLayout;
import com.milelia.murdermystery.module.room.view.ScriptLayoutView;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.CommonDialog;
import com.milelia.murdermystery.view.RequestView;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements CommentInput with empty methods, RtcEngineEventHandler.IRtcEventInterface for mute
 * and speaking callbacks and group events, and RequestView for the presenter replies handled in
 * RequestSuccess and RequestError.
 */
public class RoomGamePlayingActivity extends BaseImFragmentActivity implements CommentInput, RtcEngineEventHandler.IRtcEventInterface, RequestView {

    /**
     * A stage value of 10 is folded into GAME_SHOW_RESULT_PHASE wherever a stage is read in:
     * initData, the RoomStageModel reply and notifySwitchFragment.
     */
    public static final int GAME_MANAGER = 10;
    /**
     * The phase numbers 1 to 9 are also the keys of mFragmentMap, and minus one they index
     * mAllPhaseContent and the GamePhaseAnimation frames; for example, phase 3 uses title element
     * 2.
     */
    public static final int GAME_ROLE_SCRIPT_PHASE = 1;  //阅读角色剧本
    public static final int GAME_INTRODUCE_PHASE = 2; //轮流介绍env
    public static final int GAME_FIRST_SEARCH_PHASE = 3; //第一次搜证
    public static final int GAME_DESK_FISRST_PHASE = 4; //第一次上桌面
    public static final int GAME_SECODN_SEARCH_PHASE = 5; //第二次搜证
    public static final int GAME_DESK_SECOND_PHASE = 6; //第二次上桌面
    public static final int GAME_LAST_TALK_PHASE = 7; //最终陈述
    public static final int GAME_VOTE_PHASE = 8; //投票凶手
    public static final int GAME_SHOW_RESULT_PHASE = 9; //展示结果
    /**
     * The bundle key under which roleGroupModels is passed to the introduce, last talk, vote and
     * result fragments.
     */
    public static final String MEMBER_LIST = "member_list";
    public static final String ROLEGROUPMODEL = "rolegroupmodel";

    /**
     * Static, so it can be read without an instance; set true in onStart and false in onStop.
     */
    public static boolean isInPage = false;
    /**
     * Phase titles loaded from R.array.playing_all_phase; initFragment reads element mCurPhase - 1
     * into the title bar.
     */
    private String[] mAllPhaseContent;


    /**
     * Each phase's fragment is created once and kept here, so returning to a phase goes through
     * showFragment instead of building a new instance.
     */
    private Map<Integer, BasePhaseFragment> mFragmentMap;
    private RoomCommonTitleLayout mPlayRCT;
    private RoomCommonBottomLayout mPlayRCB;
    private LinearLayout mPlayRolesLL;
    /**
     * Holds the avatar row; resetOtherView hides it during script reading and shows it in every
     * later phase.
     */
    private HorizontalScrollView room_playing_hs;
    /**
     * Replaced in initData by the intent list. Its index order must match the child order of
     * mPlayRolesLL, because updateGroupMember and the mic methods look up a child view by the list
     * index of the member.
     */
    private ArrayList<RoleGroupModel> roleGroupModels = new ArrayList<>();
    public static final String ROLEGROUPS = "role_groups";
    private RoomPresenter mRoomPresenter;
    private ClueAllModel mRoleClueAll;
    private String mScriptId;
    /**
     * The phase the game is in; mCurPosition below is the phase whose fragment is on screen, set
     * by resetOtherView.
     */
    private int mCurPhase = GAME_ROLE_SCRIPT_PHASE;
    private int mCurPosition = 0;
    private ClueDao clueModelDao;
    /**
     * True while a room-dissolution vote is running. A type 7 message sets it; a type 101 message
     * or systemGroupDelete clears it. While it is true, the title menu refuses to start another
     * vote.
     */
    private boolean isInVoteDeling = false;
    /**
     * Set once the user confirms leaving, so a following systemGroupDelete finishes at once
     * instead of showing the dissolved-room dialog.
     */
    private boolean isMineOwnerQuit = false;
    /**
     * True only during this user's turn in the introduce or last talk phase; it gates the mic
     * toggle and the early end on the right button.
     */
    private boolean isTalking = false;
    /**
     * Per-stage durations taken from the ClueAllModel reply; null until that reply arrives, so
     * updateTimeTask and notifyRoomWhoSpeaking skip timers before then.
     */
    private ClueAllModel.DataBean.TimesBean timesBean;
    private FriendPresenter friendPresenter;

    /**
     * Elapsed time within the current stage from RoomStageModel.diff_time, subtracted from the
     * stage duration in updateTimeTask.
     */
    private int stepConsumeTime;
    private GroupChatFragment groupChatFragment;
    private RecyclerClueAdapter mRecyclerAdapter;
    private CommonDialog commonDialog;
    private ClueDialog mClueDialog;
    private CommonUserInfoDialog userDialog;
    private GetRoomSpeakStatusModel getRoomSpeakStatusModel;
    /**
     * Action points for the two search phases, 6 unless the intent supplies "first_action_point"
     * or "second_action_point"; they go to the matching SearchPhaseFragment.
     */
    private int actionPoint1 = 6;
    private int actionPoint2 = 6;
    /**
     * Count of opened-clue messages received while the open-clue tab wasn't selected. It is
     * persisted under "OPEN_CLUE_UNREAD" so initData can restore the badge, and it is removed in
     * onDestroy.
     */
    private int open_clue_unread = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole game. initView must run before initData, because
        // initData sets the clue badge on mPlayRCB and adds avatars to mPlayRolesLL.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_room_playing);
        clueModelDao = MyDatabase.getInstance(this).clueDao();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInPage = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // switchFragment returns early while this is true, so no fragment transaction is attempted
        // after pause; onResume clears it and then asks for the stage again, which redraws the
        // current phase.
        isUiHidden = true;
    }

    /**
     * Set when this user's own turn comes up with no saved status or an early end succeeds; on
     * other members' turns it decides whether the button shows already-talked or not-talked.
     */
    private boolean isAlreadyTalking = false;

    @Override
    void parseData(String content) {
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(content);
            int type = jsonObject.optInt("type");
            LogUtil.d("curphase", "parseData type = " + type);
            switch (type) {
                // Type 102 names the role whose turn it is to speak, with its position in the
                // speaking order.
                case 102:
                    SpeakerRoleProtocalModel speakerRoleProtocalModel = gson.fromJson(content, SpeakerRoleProtocalModel.class);
                    LogUtil.i("Lei", "WHO_IS_SPEAKER_ROLE");
                    notifyRoomWhoSpeaking(speakerRoleProtocalModel.order, speakerRoleProtocalModel.roleid);
                    break;
                // Type 100 announces a stage change; notifySwitchFragment ignores a stage equal to
                // the current one.
                case 100:
                    RoomStepProtocalModel roomStepProtocalModel = gson.fromJson(content, RoomStepProtocalModel.class);
                    notifySwitchFragment(roomStepProtocalModel);
                    break;
                // Type 5 is a member's ready signal; changeReadyState applies it only when its
                // stage equals the current phase.
                case 5:
                    ReadyProtacalModel readyProtacalModel = gson.fromJson(content, ReadyProtacalModel.class);
                    changeReadyState(readyProtacalModel.userid, readyProtacalModel.stage);
                    break;
                // Type 104 is a vote for the murderer, counted as a ready signal for stage 8.
                case 104:
                    VoteMurderProtocalModel voteMurderProtocalModel = gson.fromJson(content, VoteMurderProtocalModel.class);
                    changeReadyState(voteMurderProtocalModel.userid, 8);
                    break;
                // Type 7 means a member started a dissolution vote; only other members get the
                // agree/disagree dialog.
                case 7:
                    VoteDelGroupProtacalModel voteDelGroupProtacalModel = gson.fromJson(content, VoteDelGroupProtacalModel.class);
                    showVoteDialog(voteDelGroupProtacalModel.userid);
                    break;
                // Type 11 moves the owner flag to the given user in roleGroupModels.
                case 11:
                    ChangeRoomMasterProtocalModel changeRoomMasterProtocalModel;
                    changeRoomMasterProtocalModel = gson.fromJson(content, ChangeRoomMasterProtocalModel.class);
                    changeRoomMaster(changeRoomMasterProtocalModel.userid);
                    break;
                // Type 12 means a clue was made public.
                case 12:
                    OpenCluePortocalModel openClueProtocalModel = gson.fromJson(content, OpenCluePortocalModel.class);
                    updateClueModel(openClueProtocalModel);
                    break;
                // Type 101 means the dissolution vote failed; clearing the flag lets a new vote be
                // started from the title menu.
                case 101:
                    isInVoteDeling = false;
                    ToastUtil.show(this, R.string.others_not_agree_del_room, 0);
                    break;
                // Type 6 means a member left during the game.
                case 6:
                    EscapeRoomMemberInGamingProtocalModel escapeprotocalModel = gson.fromJson(content, EscapeRoomMemberInGamingProtocalModel.class);
                    notifyMemberLeave(escapeprotocalModel.userid);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isUiHidden = false;

    /**
     * 收到公开线索的消息后，更新本地保存的线索
     *
     * @param openClueProtocalModel
     */
    private void updateClueModel(OpenCluePortocalModel openClueProtocalModel) {
        int index = 0;
        List<ClueModel> updateCluList = clueModelDao.getAll();
        boolean isMineHas = false;
        for (index = 0; index < updateCluList.size(); index++) {
            ClueModel clueModel = updateCluList.get(index);
            if (openClueProtocalModel.clueid.equals(clueModel.id)) {
                isMineHas = true;
                clueModel.open_role_id = openClueProtocalModel.open_role_id;
                clueModelDao.save(clueModel);
                break;
            }
        }
        if (!isMineHas) {
            if (mFragmentMap.get(GAME_FIRST_SEARCH_PHASE) != null) {
                ClueModel clueModel = ((SearchPhaseFragment) mFragmentMap.get(GAME_FIRST_SEARCH_PHASE)).getClueModelByOpen(openClueProtocalModel);
                if (clueModel != null) {
                    clueModelDao.save(clueModel);
                } else {
                    if (mFragmentMap.get(GAME_SECODN_SEARCH_PHASE) != null) {
                        clueModel = ((SearchPhaseFragment) mFragmentMap.get(GAME_SECODN_SEARCH_PHASE)).getClueModelByOpen(openClueProtocalModel);
                        if (clueModel != null) {
                            clueModelDao.save(clueModel);
                        }
                    }
                }
            }
        }
        // managerClueView is non-null only after the overlay was first built, and that is also
        // when the clue lists and adapters exist, so refreshing before then is skipped.
        if (managerClueView != null) {
            refreshMyClue();
            refreshOpenClue();
        }
        // Passes the message on to each search fragment that was created, so their own clue views
        // mark the clue as opened.
        if (mFragmentMap.get(GAME_FIRST_SEARCH_PHASE) != null) {
            ((SearchPhaseFragment) mFragmentMap.get(GAME_FIRST_SEARCH_PHASE)).updateOpenClueModel(openClueProtocalModel);
        }
        if (mFragmentMap.get(GAME_SECODN_SEARCH_PHASE) != null) {
            ((SearchPhaseFragment) mFragmentMap.get(GAME_SECODN_SEARCH_PHASE)).updateOpenClueModel(openClueProtocalModel);
        }
        // Counts an unread only when the open-clue tab isn't selected; for example, two messages
        // arriving with tab 0 selected raise the count from 0 to 2.
        if (!isInOpenTabClueManager()) {
            open_clue_unread += 1;
            PrefUtils.put("OPEN_CLUE_UNREAD", open_clue_unread);
        }
        // The bottom badge appears unless the clue overlay is open, and the tab badge appears
        // unless the open-clue tab is selected.
        updateClueButtonUnreadStatus();
        updateUnReadClueMessageTabVisable();
    }

    /**
     * Turns the bottom bar's clue badge off while the overlay is showing and on otherwise.
     */
    private void updateClueButtonUnreadStatus() {
        if (mPlayRCB.isInClueManagerView()) {
            mPlayRCB.setUnreadClueMessageTipVisible(false);
        } else {
            mPlayRCB.setUnreadClueMessageTipVisible(true);
        }
    }

    /**
     * Shows the unread marker on the open-clue tab unless that tab is the selected one.
     */
    private void updateUnReadClueMessageTabVisable() {
        if (isInOpenTabClueManager()) {
            setOpenClueTabUnreadVisible(false);
        } else {
            setOpenClueTabUnreadVisible(true);
        }
    }

    /**
     * Tab 1 is the open-clue page. Its custom view, holding iv_unread, is set in initTab; mTab
     * stays null until the overlay is first built, so calls before then do nothing.
     */
    private void setOpenClueTabUnreadVisible(boolean visable) {
        if (mTab != null) {
            if (mTab.getTabAt(1) != null) {
                ImageView unread_open_clue = mTab.getTabAt(1).getCustomView().findViewById(R.id.iv_unread);
                if (visable) {
                    unread_open_clue.setVisibility(View.VISIBLE);
                } else {
                    unread_open_clue.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the tab selection, not whether the overlay is visible, so it stays true after the
     * overlay is hidden with tab 1 selected.
     */
    private boolean isInOpenTabClueManager() {
        if (mTab != null) {
            if (mTab.getSelectedTabPosition() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the new owner and clears the previous one, both found by scanning roleGroupModels;
     * each index starts at 0 when no match is found. Only the model fields change, and no avatar
     * view is redrawn here.
     */
    private void changeRoomMaster(String userid) {
        int newIndex = 0;
        int oldIndex = 0;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            RoleGroupModel roleGroupModel = roleGroupModels.get(i);
            if (roleGroupModel.isOwner) {
                oldIndex = i;
            }
            if (roleGroupModel.userid.equals(userid)) {
                newIndex = i;
            }
        }
        roleGroupModels.get(newIndex).isOwner = true;
        roleGroupModels.get(oldIndex).isOwner = false;

    }

    /**
     * The flag is set for the starter as well, so their own menu also refuses a second vote. The
     * dialog shows the starter's name and role. Agree sends 1 and disagree sends 0, each with the
     * current count of members not marked as left.
     */
    private void showVoteDialog(String userid) {
        isInVoteDeling = true;
        if (!mRoomPresenter.isSelf(userid)) {
            RoleGroupModel groupModel = getGroupModel(userid);
            final DissolveRoomDialog dialog = DissolveRoomDialog.getInstance(RoomGamePlayingActivity.this);
            dialog.create(groupModel.name, groupModel.role_name, 1, roleGroupModels.size());
            dialog.show();
            dialog.setClickListener(new DissolveRoomDialog.OnDialogClickListener() {
                @Override
                public void onClickAgree() {
                    mRoomPresenter.voteDissolutionRoom(roomId
                            , getRealLivingMemberSize(), 1);
                    dialog.close();
                }

                @Override
                public void onClickDisagree() {
                    mRoomPresenter.voteDissolutionRoom(roomId
                            , getRealLivingMemberSize(), 0);
                    dialog.close();
                }
            });
        }
    }


    /**
     * Binds the avatar row, title bar and bottom bar, and attaches their listeners; the ready
     * label is the bottom bar's first right-hand text.
     */
    private void initView() {
        room_playing_hs = findViewById(R.id.room_playing_hs);
        rl_container = findViewById(R.id.rl_container);

        mPlayRCT = findViewById(R.id.room_playing_rtl);
        mPlayRCB = findViewById(R.id.room_playing_rcb);
        mPlayRolesLL = findViewById(R.id.room_playing_roles_ll);
        mPlayRCB.setRightOnlyVisibleBigText(getResources().getString(R.string.ready));
        mPlayRCT.setListener(new RoomCommonTitleLayout.ExitActionListener() {
            @Override
            public void onActionMenuClick(String action, int which) {
                // Menu item 1 asks for a forced exit. Confirming calls backActivity, which opens
                // the second confirmation from quitRoom before any exit request is sent.
                if (which == 1) {
                    commonDialog = CommonDialog.getInstance(RoomGamePlayingActivity.this);
                    commonDialog.create(getString(R.string.dialog_confirm_force_exit), getString(R.string.dialog_force_exit_description),
                            getString(R.string.cancel), getString(R.string.dialog_run_away));
                    commonDialog.setCancelable(false, false);
                    commonDialog.show();
                    commonDialog.setClickListener(new CommonDialog.CommonDialogClickListener() {
                        @Override
                        public void onClickNegative() {
                            commonDialog.close();
                        }

                        @Override
                        public void onClickPositive() {
                            commonDialog.close();
                            backActivity();
                        }
                    });

                } else if (which == 2) {
                    if (isInVoteDeling) {
                        ToastUtil.show(RoomGamePlayingActivity.this, R.string.is_in_voteing, 0);
                    } else {
                        sendVoteDelGroup();
                    }
                }
            }
        });

        mPlayRCB.setListener(new RoomCommonBottomLayout.RoomCommonBottomListener() {
            @Override
            public void onLeftItemPositionClick(int pos) {
                switch (pos) {
                    // The group chat dialog is created once and reused. It is shown only when it
                    // isn't already added, visible or being removed, which avoids adding the same
                    // fragment twice; opening it clears the chat badge.
                    case 2:
                        //群聊
                        if (groupChatFragment == null) {
                            groupChatFragment = new GroupChatFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("room_id", roomId);
                            bundle.putParcelableArrayList("role_groups", roleGroupModels);
                            groupChatFragment.setArguments(bundle);
                        }
                        if (!(groupChatFragment.isAdded() || groupChatFragment.isVisible() || groupChatFragment.isRemoving())) {
                            groupChatFragment.show(getFragmentManager().beginTransaction(), "AddCategoriesDialogFragment");
                        }
                        mPlayRCB.setUnreadMessageTipVisible(false);

                        break;
                }
            }

            @Override
            public void onLeftItemPositionClick(int position, boolean isSelected) {
                switch (position) {
                    // isSelected carries the script button's state before the tap: false opens the
                    // script overlay and true hides it. The script phase is skipped because its
                    // own fragment already shows the script.
                    case 1:
                        //剧本
                        if (mCurPhase == GAME_ROLE_SCRIPT_PHASE) {
                            //如果当前是读剧本，不处理
                        } else {
                            LogUtil.d("yunli","mCurPhase = "+mCurPhase+",muted = "+isSelected+",position = "+position);

                            if (isSelected == false) {  //已经隐藏了，就显示，否则才是隐藏
                                showReadScriptView();
                            } else {
                                hideReadScriptView();
                            }
                        }
                        break;
                    // isSelected true means the mic goes muted: it is passed straight to
                    // muteLocalAudioStream and to the avatar's mic icon. In the turn-based phases,
                    // the toggle works only during this user's turn.
                    case 3:
                        //麦克风
                        if (mCurPhase == GAME_INTRODUCE_PHASE || mCurPhase == GAME_LAST_TALK_PHASE) {  //其他人依次介绍env和最终陈述阶段
                            if (isTalking) {
                                updataMemberMicStatus(UserManager.getUserId(), isSelected);
                                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(isSelected);
                            }
                        } else {
                            updataMemberMicStatus(UserManager.getUserId(), isSelected);
                            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(isSelected);
                        }
                        break;
                    // Toggles the clue overlay; isSelected true means it was open and is now
                    // closed.
                    case 4:
                        //线索管理
                        LogUtil.d("yunli", "mCurPhase = " + mCurPhase + ",muted = " + isSelected + ",position = " + position);

                        if (isSelected) {
                            hideManagerClueView();
                        } else {
                            showManagerClueView();
                        }

                        break;
                }
            }

            @Override
            public void onRightAllClick() {
                readyButtonClick();
            }

        });
    }

    private GamePhaseAnimation gamePhaseAnimation;

    /**
     * Hides both overlays first, so the clue overlay and the script never show at once. The script
     * view is built once with mSelfModel and added to rl_container. Script click state 2 marks it
     * open, 0 closed, and resetOtherView sets 1 in the script phase.
     */
    private void showReadScriptView() {
        //显示剧本阅读的框框
        hideManagerClueView();
        hideReadScriptView();
        if (scriptView == null) {
            scriptView = new ScriptLayoutView(this);
            scriptView.setScriptInterface(new ScriptLayoutView.ScriptInterface() {
                @Override
                public void close() {
                    hideReadScriptView();
                }
            });
            scriptView.initData(mSelfModel);
            rl_container.addView(scriptView);
        }
        mPlayRCB.setOpenScriptClickState(2);
        scriptView.setVisibility(View.VISIBLE);
    }

    private void hideReadScriptView() {
        if (scriptView != null) {
            mPlayRCB.setOpenScriptClickState(0);
            scriptView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the presenter to open a dissolution vote sized by the members not marked as left.
     */
    private void sendVoteDelGroup() {
        mRoomPresenter.startVoteDissolutionRoom(roomId, getRealLivingMemberSize());
    }


    /**
     * Called from updateReadyStatus when everyone counted is ready; it sends the current phase
     * number as a string.
     */
    private void notifyGroupPhase() {
        LogUtil.d("curphase", "notifyGroupPhase mCurPhase = " + mCurPhase);
        mRoomPresenter.notifyGroupStage(roomId, String.valueOf(mCurPhase));
    }

    private String roomId;

    /**
     * Reads the member list, action points, starting phase, script and room ids from the intent,
     * then restores the unread badge, joins the voice channel and draws one avatar per member in
     * list order. mSelfModel is this user's entry in that list.
     */
    private void initData() {
        mFragmentMap = new HashMap<>();
        mRoomPresenter = new RoomPresenter(RoomGamePlayingActivity.this);
        friendPresenter = new FriendPresenter(RoomGamePlayingActivity.this);
        roleGroupModels = getIntent().getParcelableArrayListExtra(ROLEGROUPS);
        actionPoint1 = getIntent().getIntExtra("first_action_point", 6);
        actionPoint2 = getIntent().getIntExtra("second_action_point", 6);
        mSelfModel = getGroupModel(UserManager.getUserId());
        if (mSelfModel == null) {
            finish();
        }
        // The intent phase defaults to the script phase, and the value 10 is folded into 9.
        mCurPhase = getIntent().getIntExtra("room_phase", GAME_ROLE_SCRIPT_PHASE);
        if (mCurPhase == 10) {
            mCurPhase -= 1;
        }
        LogUtil.i("curphase", "mCurPhase = " + mCurPhase);
        mScriptId = getIntent().getStringExtra("script_id");
        roomId = getIntent().getStringExtra("room_id");
        // An unread count left in preferences turns the bottom clue badge on at start.
        open_clue_unread = PrefUtils.get("OPEN_CLUE_UNREAD", 0);
        if (open_clue_unread > 0) {
            mPlayRCB.setUnreadClueMessageTipVisible(true);
        } else {
            mPlayRCB.setUnreadClueMessageTipVisible(false);
        }
        mAllPhaseContent = getResources().getStringArray(R.array.playing_all_phase);
        initChatPresent(roomId);
        // Joins a voice channel named by roomId and registers this activity for mute and speaking
        // callbacks.
        RtcEngineManager.getInstance().initAgoraEngineAndJoinChannel(roomId);
        RtcEngineManager.getInstance().registerRtcEvent(this);
        // Appending in list order keeps child i of mPlayRolesLL matched to roleGroupModels index
        // i.
        for (int i = 0; i < roleGroupModels.size(); i++) {
            addGroupMember(roleGroupModels.get(i));
        }
    }

    /**
     * Fetches the group member list and copies each member's phaseReady into the local models
     * before redrawing the ready counts; errors are ignored and leave the local flags unchanged.
     */
    private synchronized void updateGroupData() {
        mRoomPresenter.getGroupMembers(roomId, new IGroupInfoInterface() {
            @Override
            public void onGroupInfoError(int errorCode, String errorMessage) {

            }

            @Override
            public void onGroupInfoSuccess(List<GroupMemberModel> timGroupMemberInfos) {
                updateRoleGroupModels(timGroupMemberInfos);
                initReadyStatus();
            }
        });
    }

    /**
     * Matches members by userid; a group member with no local model is skipped, and each match
     * also refreshes that avatar's check mark.
     */
    private synchronized void updateRoleGroupModels(List<GroupMemberModel> timGroupMemberInfos) {
        for (int i = 0; i < timGroupMemberInfos.size(); i++) {
            GroupMemberModel localRoleModel = timGroupMemberInfos.get(i);
            for (int j = 0; j < roleGroupModels.size(); j++) {
                if (localRoleModel.userid.equals(roleGroupModels.get(j).userid)) {
                    LogUtil.i("Protocalid", "model.phaseReady = " + localRoleModel.phaseReady);
                    roleGroupModels.get(j).phaseReady = localRoleModel.phaseReady;
                    updateGroupMember(j);
                    break;
                }
            }
        }
    }

    /**
     * Maps stage 10 to 9 and ignores a repeat of the current phase. After switching, it re-reads
     * every member's ready flag from the group so the avatars match the new phase.
     */
    public void notifySwitchFragment(RoomStepProtocalModel roomStepProtocalModel) {
        int stage = roomStepProtocalModel.stage;
        if (stage == GAME_MANAGER) {
            stage = GAME_SHOW_RESULT_PHASE;
        }
        if (mCurPhase != GAME_MANAGER && mCurPhase != stage) {
            mCurPhase = stage;
            LogUtil.d("curphase", "notifySwitchFragment mCurPhase = " + mCurPhase);
            switchFragment(mCurPhase);
            updateGroupData();

        }
    }


    /**
     * Shortens the current phase's countdown by the elapsed time: with stage_3 = 600 and 120
     * elapsed in the first search, the timer restarts at 480. It does nothing before timesBean
     * arrives or when the elapsed value is 0 or less.
     */
    private void updateTimeTask(int stepConsumeTime) {
        if (timesBean == null) {
            return;
        }
        if (stepConsumeTime > 0) {
            switch (mCurPhase) {
                case GAME_ROLE_SCRIPT_PHASE:
                    restartTime(timesBean.stage_1 - stepConsumeTime);
                    break;
                case GAME_INTRODUCE_PHASE:
                    restartTime(timesBean.stage_2 - stepConsumeTime);
                    break;
                case GAME_FIRST_SEARCH_PHASE:
                    restartTime(timesBean.stage_3 - stepConsumeTime);
                    break;
                case GAME_DESK_FISRST_PHASE:
                    restartTime(timesBean.stage_4 - stepConsumeTime);
                    break;
                case GAME_SECODN_SEARCH_PHASE:
                    restartTime(timesBean.stage_5 - stepConsumeTime);
                    break;
                case GAME_DESK_SECOND_PHASE:
                    restartTime(timesBean.stage_6 - stepConsumeTime);
                    break;
                case GAME_LAST_TALK_PHASE:
                    restartTime(timesBean.stage_7 - stepConsumeTime);
                    break;
                case GAME_VOTE_PHASE:
                    restartTime(timesBean.stage_8 - stepConsumeTime);
                    break;
                case GAME_SHOW_RESULT_PHASE:
                    restartTime(timesBean.stage_9 - stepConsumeTime);
                    break;
            }
        }
    }

    //更新自己的状态
    private void initReadyStatus() {
        updateSelfReadyStatus();
    }

    /**
     * Inflates one avatar cell showing the role's picture and name, a check mark when phaseReady
     * isn't 0, and a marker on this user's own cell; tapping it opens the profile dialog.
     */
    private void addGroupMember(RoleGroupModel model) {
        //添加一个角色头像
        View view = LayoutInflater.from(this).inflate(R.layout.room_member_view, null);
        ImageView head = view.findViewById(R.id.iv_head);
        ImageView status = view.findViewById(R.id.iv_check);
        ImageView selfStatus = view.findViewById(R.id.iv_group_self);
        TextView name = view.findViewById(R.id.tv_name);
        ImageLoader.load(this, model.role_avatar, head);
        name.setText(model.role_name);
        if (model.phaseReady == 0) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
        }
        if (model.userid.equals(UserManager.getUserId())) {
            selfStatus.setVisibility(View.VISIBLE);
        } else {
            selfStatus.setVisibility(View.GONE);
        }
        mPlayRolesLL.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDialog(model);
            }
        });
    }

    /**
     * Taps repeated within the 1000 interval given to isFastClick are ignored. Any open dialog is
     * closed first so only one exists. The friend status is read before the dialog closes: the top
     * button deletes only when it is 1, and the bottom button adds only when it is -1.
     */
    private void showUserDialog(RoleGroupModel model) {
        if (UserManager.isFastClick(1000)) {
            return;
        }
        if (userDialog != null) {
            userDialog.close();
            userDialog = null;
        }
        userDialog = CommonUserInfoDialog.getInstance(RoomGamePlayingActivity.this);
        userDialog.create(model.userid, false, model.userid.equals(UserManager.getUserId()), true);
        userDialog.show();
        userDialog.setClickListener(new CommonUserInfoDialog.OnDialogClickListener() {
            @Override
            public void onClickTopBtn() {
                int friend_status = userDialog.getFriend_status();
                userDialog.close();
                if (friend_status == 1) {
                    friendPresenter.deleteFriend(model.userid);
                }
            }

            @Override
            public void onClickBottomBtn() {
                int friend_status = userDialog.getFriend_status();
                userDialog.close();
                if (friend_status == -1) {
                    friendPresenter.addFriend(model.userid);
                }
            }
        });
    }

    /**
     * The index is a roleGroupModels position and must match a child of mPlayRolesLL; only the
     * check mark and the self marker are redrawn.
     */
    private void updateGroupMember(int index) {
        LogUtil.d("Protocalid", "updateGroupMember index = " + index);
        View view = mPlayRolesLL.getChildAt(index);
        ImageView status = view.findViewById(R.id.iv_check);
        ImageView selfStatus = view.findViewById(R.id.iv_group_self);
        RoleGroupModel model = roleGroupModels.get(index);
        LogUtil.d("Protocalid", "updateGroupMember model = " + model.phaseReady + ",id = " + model.userid + ",rolename =" + model.role_name);
        if (model.phaseReady == 0) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
        }
        if (model.userid.equals(UserManager.getUserId())) {
            selfStatus.setVisibility(View.VISIBLE);
        } else {
            selfStatus.setVisibility(View.GONE);
        }
    }


    @Override
    public void RequestSuccess(BaseModel baseModel) {
        if (baseModel.code == 0) {
            if (baseModel instanceof ClueAllModel) {
                //获取角色所有线索
                ClueAllModel clueAll = (ClueAllModel) baseModel;
                timesBean = clueAll.data.times;
                mRoleClueAll = clueAll;
                switchFragment(mCurPhase);
                initReadyStatus();
                updateTimeTask(stepConsumeTime);
                if (mCurPhase == GAME_LAST_TALK_PHASE || mCurPhase == GAME_INTRODUCE_PHASE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getRoomSpeakStatusModel != null) {
                                updateTalkingTimeTask(getRoomSpeakStatusModel.data.current_speak_role_id, getRoomSpeakStatusModel.data.left_time, getRoomSpeakStatusModel.data.order, getRoomSpeakStatusModel.data.speak_order);
                            }
                        }
                    }, 1000);
                }
            } else if (baseModel instanceof NotifyGroupModel) {

            } else if (baseModel instanceof VoteGameModel) {

            } else if (baseModel instanceof RoomStageModel) {
                //开始拉取线索
                RoomStageModel roomStageModel = (RoomStageModel) baseModel;
                if (mCurPhase != roomStageModel.data.now_stage) {
                    mCurPhase = roomStageModel.data.now_stage;
                    if (mCurPhase == 10) {
                        mCurPhase -= 1;
                    }
                }
                LogUtil.d("curphase", "RoomStageModel mCurPhase = " + mCurPhase);
                stepConsumeTime = roomStageModel.data.diff_time;
                //需要再次拉取线索
                mRoomPresenter.getPlayingRoleClue(mScriptId, mSelfModel.roleid);
            } else if (baseModel instanceof EvaluationScriptModel) {
                //打分返回
                EvaluationScriptModel model = (EvaluationScriptModel) baseModel;
                quitRoom();
            } else if (baseModel instanceof DissolutionRoomModel) {
                //解散房间
            } else if (baseModel instanceof StartVoteDelRoomModel) {
                ToastUtil.show(this, R.string.vote_dissolution_room_success, 0);
            } else if (baseModel instanceof VoteDissolutionRoomModel) {
                //投票返回
            } else if (baseModel instanceof GetRoomSpeakStatusModel) {
                // Kept for the delayed runnable posted by the ClueAllModel branch.
                getRoomSpeakStatusModel = (GetRoomSpeakStatusModel) baseModel;
            } else if (baseModel instanceof EarlyEndSpeakModel) {
                // After an early end, later turns show the already-talked button state.
                isAlreadyTalking = true;
            } else if (baseModel instanceof AddFriendModel) {
                ToastUtil.show(this, R.string.wait_for_friend, 0);
            } else if (baseModel instanceof DelFriendModel) {
                ToastUtil.show(this, R.string.delete_friend_success, 0);
            } else if (baseModel instanceof ExitRoomModel) {

            }
        } else {
            // A rejected vote turns the right button, disabled in postGameVoteData, back on.
            if (baseModel instanceof VoteGameModel) {
                if (mPlayRCB != null) {
                    mPlayRCB.setRightPartClickState(true);
                }
            } else if (baseModel instanceof RoomStageModel) {
                //需要再次拉取线索
                mRoomPresenter.getPlayingRoleClue(mScriptId, mSelfModel.roleid);
            } else if (baseModel instanceof AddFriendModel) {
                ToastUtil.show(this, baseModel.msg, 0);
            } else if (baseModel instanceof DelFriendModel) {
                ToastUtil.show(this, baseModel.msg, 0);
            } else if (baseModel instanceof ExitRoomModel) {
                // Exit result code 1010 is handled the same as the group telling this user they
                // quit; any other failure is shown as a toast.
                if (baseModel.code == 1010) {
                    systemSelfQuitGroup();
                } else {
                    ToastUtil.show(this, baseModel.msg, 0);
                }
            }
        }
    }

    //底部右侧按钮的点击，按当前阶段处理
    private void readyButtonClick() {
        if (mCurPhase == GAME_INTRODUCE_PHASE || mCurPhase == GAME_LAST_TALK_PHASE) {
            if (isTalking) {
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED);
                mRoomPresenter.earlyEndSpeak(roomId, getGroupModel(UserManager.getUserId()).roleid);
            }
        } else if (mCurPhase == GAME_VOTE_PHASE) {
            //投票阶段
            postGameVoteData();
        } else if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            //结束打分
            int res = ((ShowResultPhaseFragment) mFragmentMap.get(GAME_SHOW_RESULT_PHASE)).getStarMark();
            // At least one star is required, and the score sent is doubled: 4 stars send 8.
            if (res < 1) {
                ToastUtil.show(this, getString(R.string.tip_give_script_score), 0);
                return;
            }
            mRoomPresenter.evaluationScript(roomId, res * 2);
        } else {
            if (mSelfModel.phaseReady == 0) {
                sendReadyProtocal();
            }
        }
    }

    /**
     * Requires a selected suspect; the button stays disabled until a reply or an error turns it
     * back on. The count of members not marked as left is sent as a string.
     */
    private void postGameVoteData() {
        VoteRoleModel roleModel = ((VotePhaseFragment) mFragmentMap.get(GAME_VOTE_PHASE)).getSelectedMurder();
        if (roleModel != null) {
            int onlineSize = getRealLivingMemberSize();
            mPlayRCB.setRightPartClickState(false);
            mRoomPresenter.postGameVoteData(roomId, mSelfModel.roleid, roleModel.role_id, String.valueOf(onlineSize));
        } else {
            ToastUtil.show(this, R.string.select_murder, 0);
        }
    }


    /**
     * Readiness is set in two steps: first the member field phase_ready becomes "1" on the group,
     * then a type 5 message carrying the current phase is sent. If the message fails, the field is
     * reset to "0" so the two stay in step. The local flag changes only after both succeed.
     */
    private void sendReadyProtocal() {
        LogUtil.d("curphase", "sendReadyProtocal type = 5");
        mRoomPresenter.modifyMemberInfo(roomId, UserManager.getUserId(), "phase_ready", "1", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.show(RoomGamePlayingActivity.this, "发送失败", 0);
            }

            @Override
            public void onSuccess() {
                ReadyProtacalModel readyProtacalModel = new ReadyProtacalModel();
                readyProtacalModel.type = 5;
                readyProtacalModel.userid = mSelfModel.userid;
                readyProtacalModel.roleid = mSelfModel.roleid;
                readyProtacalModel.stage = mCurPhase;
                sendIMMessage(readyProtacalModel, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        //同步状态，状态回到原样
                        mRoomPresenter.modifyMemberInfo(roomId, UserManager.getUserId(), "phase_ready", "0");
                        ToastUtil.show(RoomGamePlayingActivity.this, "发送失败", 0);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        changeReadyState(UserManager.getUserId(), mCurPhase);
                    }
                });
            }
        });
    }

    //重新开始倒计时
    public void restartTime(int second) {
        mPlayRCT.cancelTimer();
        mPlayRCT.intTimer(second);
        mPlayRCT.startTimer();
    }

    @Override
    protected void onDestroy() {
        if (gamePhaseAnimation != null) {
            if (gamePhaseAnimation.isShowing()) {
                gamePhaseAnimation.setAnimationNull();
                gamePhaseAnimation.close();
                gamePhaseAnimation = null;
            }
        }
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.close();
                commonDialog = null;
            }
        }
        if (mClueDialog != null) {
            if (mClueDialog.isShowing()) {
                mClueDialog.close();
                mClueDialog = null;
            }
        }
        if (userDialog != null) {
            userDialog.close();
            userDialog = null;
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

        //房间倒计时
        mPlayRCT.cancelTimer();
        PrefUtils.remove(new String[]{"OPEN_CLUE_UNREAD"});
        PrefUtils.remove(new String[]{"first_phase_action_point"});
        PrefUtils.remove(new String[]{"second_phase_action_point"});
        //清空表
        MyDatabase.getInstance(this).clueDao().deleteAll();
        RtcEngineManager.getInstance().destory();
    }

    //通过userid获取对应的角色信息,因为这个对象会被保存，所以当某些东西变化，全局修改它
    private RoleGroupModel getGroupModel(String userid) {
        RoleGroupModel model = null;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            model = roleGroupModels.get(i);
            if (model.userid.equals(userid)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Drops signals for any other phase, so a late ready message from stage 3 is ignored once the
     * game is in stage 4. It also drops them in the turn phases, which have no ready step.
     */
    public synchronized void changeReadyState(String userid, int stage) {
        if (stage != mCurPhase) {
            return;
        }
        if (mCurPhase == GAME_INTRODUCE_PHASE || mCurPhase == GAME_LAST_TALK_PHASE) {
            return;
        }
        //如果通知某个ready。将roleGroupModel中的某个设定为1.
        RoleGroupModel model = getGroupModel(userid);
        if (model != null) {
            model.phaseReady = 1;
        }
        //同步ui
        updateGroupMember(getGroupMemberIndex(userid));
        updateReadyStatus(userid, stage);
    }


    /**
     * Counts ready members among those not left and stores the counts on the current fragment.
     * When this user is ready but others aren't, it writes phase_ready "1" for the userid given,
     * except in the vote phase. In the preparation phases it updates the progress display, and
     * when every counted member is ready (for example 4 of 6 with 2 left), it reports the phase.
     */
    private synchronized void updateReadyStatus(String userid, int stage) {

        //遍历RoleGroupModels,查找ready的个数
        int readyMember = getReadyMembers();
        boolean isSelf = isSelfReady();
        //获取ready在线人数
        int onlineSize = getRealLivingMemberSize();
        if (isSelf) {
            if (readyMember != onlineSize) {
                if (mCurPhase != GAME_VOTE_PHASE) {
                    mRoomPresenter.modifyMemberInfo(roomId, userid, "phase_ready", "1");
                }
            }
        }

        BasePhaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.member_count = onlineSize;
            fragment.already_count = readyMember;
            fragment.isSelf = isSelf;
        }
        if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
        } else if (mCurPhase == GAME_VOTE_PHASE) {//在上面的fragment已经更新了

        } else {
            //开始的时候，必须除开自己在内的人都是准备好的状态。等于成员数
            LogUtil.i("yunli", "updateReadyStatus readyMember = " + readyMember + ",onLineSize = " + onlineSize + ",isSelf = " + isSelf);
            mPlayRCB.showMemberProgress(onlineSize, readyMember, isSelf);
            //如果准备成员数等于所有的人，就通知进入下一阶段
            if (readyMember == onlineSize) {
                if (mCurPhase == stage) { //确保当前阶段没有变化
                    notifyGroupPhase();
                }
            }
        }
    }

    //房主存在的情况下true,不存在的情况下false
    private boolean isOwnerLine() {
        boolean isOwner = false;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            RoleGroupModel model = roleGroupModels.get(i);
            if (model.isOwner && !model.isLeave) {
                isOwner = true;
                break;
            }
        }
        return isOwner;
    }

    /**
     * Does the same counting as updateReadyStatus but never writes to the group or reports a
     * phase. It is used after data loads to redraw the bottom bar: leave in the result phase, vote
     * in the vote phase, unchanged in the turn phases.
     */
    private synchronized void updateSelfReadyStatus() {

        //遍历RoleGroupModels,查找ready的个数
        int readyMember = getReadyMembers();
        boolean isSelf = isSelfReady();
        //获取ready在线人数
        int onlineSize = getRealLivingMemberSize();

        BasePhaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.member_count = onlineSize;
            fragment.already_count = readyMember;
            fragment.isSelf = isSelf;
        }
        if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.LEAVE_STATUS);
        } else if (mCurPhase == GAME_VOTE_PHASE) {//在上面的fragment已经更新了
            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.VOTE_STATUS);
        } else if (mCurPhase == GAME_INTRODUCE_PHASE || mCurPhase == GAME_LAST_TALK_PHASE) {

        } else {
            //开始的时候，必须除开自己在内的人都是准备好的状态。等于成员数
            LogUtil.i("yunli", "updateSelfReadyStatus readyMember = " + readyMember + ",onLineSize = " + onlineSize + ",isSelf = " + isSelf);
            mPlayRCB.showMemberProgress(onlineSize, readyMember, isSelf);
        }
    }

    //判断userid是否是自己
    private boolean isSelf(String userid) {
        if (userid.equals(UserManager.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * This counts phaseReady == 1 across members not marked isLeave, matching
     * getRealLivingMemberSize.
     */
    private int getReadyMembers() {
        int readySize = 0;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            RoleGroupModel model = roleGroupModels.get(i);
            if (model.phaseReady == 1 && !model.isLeave) {
                readySize++;
            }
        }
        return readySize;
    }

    @Override
    public String getCommentText() {
        return "";
    }

    @Override
    public void setCommentText(String s) {

    }

    /**
     * Looks up the fragment of the displayed phase; it is null before the first fragment is added.
     */
    private BasePhaseFragment getCurrentFragment() {
        return mFragmentMap.get(mCurPosition);
    }

    private RelativeLayout rl_container;

    /**
     * 切换阶段
     */
    public void switchFragment(int postion) {
        LogUtil.d("yunli", "switchFragment position = " + postion + ",isUiHidden = " + isUiHidden);
        if (isUiHidden) {
            return;
        }

        if (mFragmentMap.get(postion) == null) {
            initFragment(postion);
            resetOtherView(postion);
            //显示动画
            gamePhaseAnimation = GamePhaseAnimation.getInstance(this);
            gamePhaseAnimation.create(postion - 1);
            gamePhaseAnimation.setOnAnimationListener(new GamePhaseAnimation.OnAnimationListener() {
                @Override
                public void onAnimationLabelOut() {

                }

                @Override
                public void omAnimationAllFinished() {
                    //展示用户角色引导页
                    if (mCurPhase == GAME_ROLE_SCRIPT_PHASE) {
                        showTimeRoleNewGuideView();
                    }
                }
            });
        } else {
            LogUtil.d("ttt", "switchFragment fragment position = " + postion);

            showFragment(postion);
            resetOtherView(postion);
        }
    }

    private ScriptLayoutView scriptView;

    /**
     * Must run after initFragment, because addFragmentToMap hides the fragment under the old
     * mCurPosition before this sets the new one. It also switches the bottom bar between the
     * script layout and the normal layout, and closes the clue overlay.
     */
    private void resetOtherView(int postion) {
        mCurPosition = postion;
        if (mCurPhase == GAME_ROLE_SCRIPT_PHASE) {
            mPlayRCB.setFirstStep(true);
            mPlayRCB.setOpenScriptClickState(1);
            hideTopRoleInfo();
        } else {
            if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
                mPlayRCT.hideQuitTitle();
            }
            mPlayRCB.setFirstStep(false);
            showTopRoleInfo();
            hideReadScriptView();
        }
        hideManagerClueView();
    }

    private void hideTopRoleInfo() {
        room_playing_hs.setVisibility(View.GONE);
    }

    private void showTopRoleInfo() {
        room_playing_hs.setVisibility(View.VISIBLE);
    }

    //根据阶段位置初始化fragment
    private void initFragment(int postion) {
        Bundle bundle;
        switch (postion) {
            case GAME_ROLE_SCRIPT_PHASE:
                ReadRoleScriptFragment readRoleScriptFragment = new ReadRoleScriptFragment();
                bundle = new Bundle();
                bundle.putParcelable("self_role_info", mSelfModel);
                readRoleScriptFragment.setArguments(bundle);
                addFragmentToMap(postion, readRoleScriptFragment);
                restartTime(timesBean.stage_1);
                break;
            case GAME_INTRODUCE_PHASE:
                mPlayRCB.setIsTalkingOneByOne(true);
                IntroduceFragment introduceFragment = new IntroduceFragment();
                bundle = new Bundle();
                bundle.putParcelableArrayList(MEMBER_LIST, roleGroupModels);
                introduceFragment.setArguments(bundle);
                addFragmentToMap(postion, introduceFragment);
                break;
            case GAME_FIRST_SEARCH_PHASE:
                mPlayRCB.setIsTalkingOneByOne(false);
                SearchPhaseFragment firstSearchPhaseFragment = new SearchPhaseFragment();
                bundle = new Bundle();
                bundle.putParcelable("role_all_clue", mRoleClueAll);
                bundle.putString("role_id", mSelfModel.roleid);
                bundle.putString("room_id", roomId);
                bundle.putInt("phase_clue_stage", 3);
                bundle.putInt("first_action_point", actionPoint1);
                firstSearchPhaseFragment.setArguments(bundle);
                addFragmentToMap(postion, firstSearchPhaseFragment);
                restartTime(timesBean.stage_3);
                revertEvertyOneMicStatus();
                isAlreadyTalking = false;
                isTalking = false;
                break;
            case GAME_DESK_FISRST_PHASE:
                // Closes any dialog left open by the matching search fragment before the desk
                // phase covers it.
                SearchPhaseFragment searchPhaseFragment = ((SearchPhaseFragment) mFragmentMap.get(GAME_FIRST_SEARCH_PHASE));
                if (searchPhaseFragment != null) {
                    searchPhaseFragment.closeDialog();
                }
                addFragmentToMap(postion, new FirstDeskPhaseFragment());
                restartTime(timesBean.stage_4);
                break;
            case GAME_SECODN_SEARCH_PHASE:
                SearchPhaseFragment searchPhase2Fragment = new SearchPhaseFragment();
                bundle = new Bundle();
                bundle.putParcelable("role_all_clue", mRoleClueAll);
                bundle.putString("role_id", mSelfModel.roleid);
                bundle.putString("room_id", roomId);
                bundle.putInt("phase_clue_stage", 5);
                bundle.putInt("second_action_point", actionPoint2);
                searchPhase2Fragment.setArguments(bundle);
                addFragmentToMap(postion, searchPhase2Fragment);
                restartTime(timesBean.stage_5);
                break;
            case GAME_DESK_SECOND_PHASE:
                searchPhaseFragment = ((SearchPhaseFragment) mFragmentMap.get(GAME_SECODN_SEARCH_PHASE));
                if (searchPhaseFragment != null) {
                    searchPhaseFragment.closeDialog();
                }
                addFragmentToMap(postion, new SecondDeskPhaseFragment());
                restartTime(timesBean.stage_6);
                break;
            case GAME_LAST_TALK_PHASE:
                mPlayRCB.setIsTalkingOneByOne(true);
                LastTalkPhaseFragment lastTalkPhaseFragment = new LastTalkPhaseFragment();
                bundle = new Bundle();
                bundle.putParcelableArrayList(MEMBER_LIST, roleGroupModels);
                lastTalkPhaseFragment.setArguments(bundle);
                addFragmentToMap(postion, lastTalkPhaseFragment);
                break;
            case GAME_VOTE_PHASE:
                mPlayRCB.setIsTalkingOneByOne(false);
                VotePhaseFragment voteFragment = new VotePhaseFragment();
                bundle = new Bundle();
                bundle.putParcelableArrayList(MEMBER_LIST, roleGroupModels);
                voteFragment.setArguments(bundle);
                addFragmentToMap(postion, voteFragment);
                // The vote countdown runs 3 shorter than the stage: with stage_8 = 60 it starts at
                // 57.
                restartTime(timesBean.stage_8 - 3);
                revertEvertyOneMicStatus();
                break;
            case GAME_SHOW_RESULT_PHASE:
                // Posts a UserInfoUpdateNotify on the default EventBus when results are first
                // shown.
                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify("", 5);
                EventBus.getDefault().post(userInfoUpdateNotify);
                ShowResultPhaseFragment showResultPhaseFragment = new ShowResultPhaseFragment();
                bundle = new Bundle();
                bundle.putString("room_id", roomId);
                bundle.putParcelableArrayList(MEMBER_LIST, roleGroupModels);
                showResultPhaseFragment.setArguments(bundle);
                addFragmentToMap(postion, showResultPhaseFragment);
                restartTime(timesBean.stage_9);
                break;
        }
        mPlayRCT.setMiddleText(mAllPhaseContent[mCurPhase - 1]);
    }

    /**
     * Hides every other phase fragment already created, checking keys 1 to 9, then shows the
     * target; each hide and the show use their own transaction.
     */
    private void showFragment(int postion) {
        for (int i = 1; i <= 9; i++) {
            if (mFragmentMap.get(i) != null) {
                if (postion != i) {
                    hideFragment(i);
                }
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(mFragmentMap.get(postion));
        transaction.commit();
    }

    private void hideFragment(int postion) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(mFragmentMap.get(postion));
        transaction.commit();
    }

    /**
     * The parameter named mCurPhase hides the field of the same name and is only the map key. The
     * previous fragment is hidden and the new one added in one transaction. If commit throws, for
     * example after state was saved, the exception is logged and the fragment isn't put into the
     * map.
     */
    private void addFragmentToMap(int mCurPhase, BasePhaseFragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            BasePhaseFragment curFragment = mFragmentMap.get(mCurPosition);
            if (curFragment != null) {
                transaction.hide(mFragmentMap.get(mCurPosition));
            }
            transaction.add(R.id.room_playing_fragment_container, fragment);
            transaction.commit();
            mFragmentMap.put(mCurPhase, fragment);
        } catch (Exception e) {
            LogUtil.i("yunli", "activity is hide");
        }
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * Back press and forced exit both end in the same confirmation.
     */
    private void backActivity() {
        quitRoom();
    }

    /**
     * Confirming sets isMineOwnerQuit before the exit request, so a group-deleted callback that
     * follows finishes quietly; the request's outcome comes back as an ExitRoomModel.
     */
    private synchronized void quitRoom() {
        commonDialog = CommonDialog.getInstance(RoomGamePlayingActivity.this);
        commonDialog.create(getString(R.string.sure_to_quit_room), "",
                getString(R.string.cancel), getString(R.string.ok));
        commonDialog.setCancelable(false, false);
        commonDialog.show();
        commonDialog.setClickListener(new CommonDialog.CommonDialogClickListener() {
            @Override
            public void onClickNegative() {
                commonDialog.close();
            }

            @Override
            public void onClickPositive() {
                isMineOwnerQuit = true;
                mRoomPresenter.exitRoom(roomId);
                commonDialog.close();
            }
        });

    }

    //获取当前在线的人数
    private int getRealLivingMemberSize() {
        int total = roleGroupModels.size();
        int leave = 0;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            if (roleGroupModels.get(i).isLeave) {
                leave++;
            }
        }
        int onlineSize = total - leave;
        return onlineSize;
    }

    /**
     * Unknown users are ignored. In the result phase the member's avatar and model are removed;
     * otherwise they are kept but marked as left, so the index alignment and the ready counts stay
     * correct.
     */
    private synchronized void notifyMemberLeave(String userid) {
        int index = getGroupMemberIndex(userid);
        if (index != -1) {
            if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
                deleteGroupMemberLeave(index);
            } else {
                updateGroupMemberLeave(index);
            }
        }
    }

    /**
     * Sets isLeave, which removes the member from the ready and online counts, shows the dimming
     * overlay and status text, and hides both mic icons.
     */
    private synchronized void updateGroupMemberLeave(int index) {
        View view = mPlayRolesLL.getChildAt(index);
        ImageView iv_head_hover = view.findViewById(R.id.iv_head_hover);
        TextView tv_member_status = view.findViewById(R.id.tv_member_status);
        ImageView iv_member_mic_status_blue = view.findViewById(R.id.iv_member_mic_status_blue);
        ImageView iv_member_mic_status_red = view.findViewById(R.id.iv_member_mic_status_red);

        RoleGroupModel roleGroupModel = roleGroupModels.get(index);
        roleGroupModel.isLeave = true;
        iv_head_hover.setVisibility(View.VISIBLE);
        tv_member_status.setVisibility(View.VISIBLE);
        iv_member_mic_status_blue.setVisibility(View.GONE);
        iv_member_mic_status_red.setVisibility(View.GONE);
    }

    /**
     * Removes the view and the model at the same index so the two sequences stay aligned.
     */
    private synchronized void deleteGroupMemberLeave(int index) {
        mPlayRolesLL.removeViewAt(index);
        roleGroupModels.remove(index);
    }

    /**
     * Returns the first position with this userid, or -1 when there is none.
     */
    private int getGroupMemberIndex(String userid) {
        int index = -1;
        for (int i = 0; i < roleGroupModels.size(); i++) {
            RoleGroupModel roleGroupModel = roleGroupModels.get(i);
            if (roleGroupModel.userid.equals(userid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Records micStatus 0 for muted and 1 for open, and shows the red or blue mic icon; members
     * marked as left get only the dimming overlay.
     */
    private synchronized void updataMemberMicStatus(String userid, boolean isMicroShut) {
        int index = getGroupMemberIndex(userid);
        if (index != -1) {
            RoleGroupModel groupModel = getGroupModel(userid);
            View view = mPlayRolesLL.getChildAt(index);
            ImageView iv_member_mic_status_blue = view.findViewById(R.id.iv_member_mic_status_blue);
            ImageView iv_member_mic_status_red = view.findViewById(R.id.iv_member_mic_status_red);
            ImageView iv_head_hover = view.findViewById(R.id.iv_head_hover);
            ImageView iv_speaker = view.findViewById(R.id.iv_speaker);

            if (isMicroShut) {
                if (groupModel != null) {
                    groupModel.micStatus = 0;
                }
                if (!groupModel.isLeave) {
                    iv_member_mic_status_red.setVisibility(View.VISIBLE);
                    iv_member_mic_status_blue.setVisibility(View.GONE);
                    iv_head_hover.setVisibility(View.GONE);
                    iv_speaker.setVisibility(View.GONE);
                } else {
                    iv_member_mic_status_red.setVisibility(View.GONE);
                    iv_member_mic_status_blue.setVisibility(View.GONE);
                    iv_head_hover.setVisibility(View.VISIBLE);
                }

            } else {
                if (groupModel != null) {
                    groupModel.micStatus = 1;
                }
                if (!groupModel.isLeave) {
                    iv_member_mic_status_red.setVisibility(View.GONE);
                    iv_member_mic_status_blue.setVisibility(View.VISIBLE);
                } else {
                    iv_member_mic_status_red.setVisibility(View.GONE);
                    iv_member_mic_status_blue.setVisibility(View.GONE);
                    iv_head_hover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRemoteUserVoiceMuted(int uid, boolean isMicroShut) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updataMemberMicStatus(String.valueOf(uid), isMicroShut);
            }
        });

    }

    @Override
    public synchronized void updataMemberMicSoundStatus(final String userid, final boolean isSpeaking) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String realId;
                if (userid.equals("0")) {
                    realId = UserManager.getUserId();
                } else {
                    realId = userid;
                }
                int index = getGroupMemberIndex(realId);
                if (index != -1) {
                    RoleGroupModel groupModel = getGroupModel(realId);

                    View view = mPlayRolesLL.getChildAt(index);
                    ImageView iv_member_mic_status_blue = view.findViewById(R.id.iv_member_mic_status_blue);
                    ImageView iv_head_hover = view.findViewById(R.id.iv_head_hover);
                    ImageView iv_speaker = view.findViewById(R.id.iv_speaker);
                    ImageView iv_member_mic_status_red = view.findViewById(R.id.iv_member_mic_status_red);

                    if (isSpeaking) {
                        if (groupModel != null && groupModel.micStatus == 0) {//如果是关麦的，不会显示说话框
                            iv_head_hover.setVisibility(View.GONE);
                            iv_speaker.setVisibility(View.GONE);
                            if (!groupModel.isLeave) {
                                iv_member_mic_status_red.setVisibility(View.VISIBLE);
                                iv_member_mic_status_blue.setVisibility(View.GONE);
                            } else {
                                iv_member_mic_status_red.setVisibility(View.GONE);
                                iv_member_mic_status_blue.setVisibility(View.GONE);
                            }
                        } else {
                            iv_head_hover.setVisibility(View.VISIBLE);
                            iv_speaker.setVisibility(View.VISIBLE);
                            AnimationDrawable speakerAnim = (AnimationDrawable) iv_speaker.getBackground();
                            if (speakerAnim != null) {
                                if (!speakerAnim.isRunning()) {
                                    playSpeakerAnim(iv_speaker, iv_head_hover);
                                }
                            } else {
                                playSpeakerAnim(iv_speaker, iv_head_hover);
                            }
                            if (!groupModel.isLeave) {
                                iv_member_mic_status_red.setVisibility(View.GONE);
                                iv_member_mic_status_blue.setVisibility(View.VISIBLE);
                            } else {
                                iv_member_mic_status_red.setVisibility(View.GONE);
                                iv_member_mic_status_blue.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        iv_head_hover.setVisibility(View.GONE);
                        iv_speaker.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Each call sets a new looping animation from R.drawable.speaker_anim; the handler stops it
     * and hides both overlays after 3000 ms, unless it has already stopped.
     */
    private void playSpeakerAnim(ImageView iv_speaker, ImageView iv_head_hover) {
        final AnimationDrawable finalSpeakerAnim = (AnimationDrawable) getResources().getDrawable(
                R.drawable.speaker_anim);
        iv_speaker.setBackground(finalSpeakerAnim);

        finalSpeakerAnim.setOneShot(false);
        finalSpeakerAnim.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalSpeakerAnim.isRunning()) {
                    finalSpeakerAnim.stop();
                    iv_head_hover.setVisibility(View.GONE);
                    iv_speaker.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    @Override
    public void systemKickMember() {
        if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            ShowAddFriendAfterGameNotify showAddFriendAfterGameNotify = new ShowAddFriendAfterGameNotify(roomId);
            EventBus.getDefault().post(showAddFriendAfterGameNotify);
        }
        finish();
    }

    @Override
    public void systemGroupDelete() {
        isInVoteDeling = false;
        if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            ShowAddFriendAfterGameNotify showAddFriendAfterGameNotify = new ShowAddFriendAfterGameNotify(roomId);
            EventBus.getDefault().post(showAddFriendAfterGameNotify);
            finish();
        } else {
            if (!isMineOwnerQuit) {
                commonDialog = CommonDialog.getInstance(RoomGamePlayingActivity.this);
                commonDialog.create(getString(R.string.dialog_after_dissolved_description), "",
                        getString(R.string.dialog_exit));
                commonDialog.setCancelable(false, false);
                commonDialog.show();
                commonDialog.setClickListener(new CommonDialog.CommonDialogClickListener() {
                    @Override
                    public void onClickNegative() {
                        commonDialog.close();
                        finish();
                    }

                    @Override
                    public void onClickPositive() {
                        commonDialog.close();
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public void systemSelfQuitGroup() {
        if (mCurPhase == GAME_SHOW_RESULT_PHASE) {
            ShowAddFriendAfterGameNotify showAddFriendAfterGameNotify = new ShowAddFriendAfterGameNotify(roomId);
            EventBus.getDefault().post(showAddFriendAfterGameNotify);
        }
        finish();
    }

    //获取获取自己的线索
    public void initMySelfClue() {
        List<ClueModel> saveclues = clueModelDao.getAll();
        if (saveclues != null && saveclues.size() > 0) {
            for (int i = 0; i < saveclues.size(); i++) {
                ClueModel clueModel = saveclues.get(i);
                if (clueModel.isMyselfLook == 1) {
                    mSelfClueList.add(clueModel);
                }
            }
        }
        //从网络中拿好的角色中，循环，获取当前自己的角色
        for (int i = 0; i < mRoleClueAll.data.roles.size(); i++) {
            ClueAllModel.DataBean.RolesBean roleBean = mRoleClueAll.data.roles.get(i);
            //筛选出自己的角色
            if (roleBean.id.equals(mSelfModel.roleid)) {
                String roleId = mSelfModel.roleid;
                for (int j = 0; j < roleBean.clues.size(); j++) {
                    roleBean.clues.get(j).role_id = roleId;
                }
                mSelfClueList.addAll(roleBean.clues);
            }
        }
    }

    //获取公开的线索
    public void initOpenClue() {
        List<ClueModel> saveclues = clueModelDao.getAll();
        if (saveclues != null && saveclues.size() > 0) {
            for (int i = 0; i < saveclues.size(); i++) {
                ClueModel clueModel = saveclues.get(i);
                if (!TextUtils.isEmpty(clueModel.open_role_id)) {
                    mOpenClueList.add(clueModel);
                }
            }
        }
    }

    /**
     * Copies the saved look, opened and role state onto the matching objects inside mRoleClueAll,
     * so adapters built from that tree show it. Type 3 clues are found as deep clues under
     * root_related_id; other types are found in the clue list of their related role or area.
     */
    private void initAllModel() {
        List<ClueModel> updateCluList = clueModelDao.getAll();
        if (updateCluList != null && updateCluList.size() > 0) {
            for (int i = 0; i < updateCluList.size(); i++) {
                ClueModel clueModel = updateCluList.get(i);
                ClueModel childModel;
                if (clueModel.type == 3) {
                    childModel = getDeepClueModel(clueModel.id, clueModel.root_related_id);
                    childModel.root_related_id = clueModel.root_related_id;
                    childModel.look = clueModel.look;
                    childModel.open_role_id = clueModel.open_role_id;
                    childModel.isMyselfLook = clueModel.isMyselfLook;
                    childModel.role_id = clueModel.role_id;
                } else {
                    List<ClueModel> clueModels = getDialogClueList(clueModel.related_id, clueModel.type);
                    for (int j = 0; j < clueModels.size(); j++) {
                        ClueModel tempChildModel = clueModels.get(j);
                        if (clueModel.id.equals(tempChildModel.id)) {
                            tempChildModel.look = clueModel.look;
                            tempChildModel.open_role_id = clueModel.open_role_id;
                            tempChildModel.isMyselfLook = clueModel.isMyselfLook;
                            tempChildModel.role_id = clueModel.role_id;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches the role with this root id first and returns at once on a match, then the area with
     * this root id; it returns null when neither holds a deep clue with this id.
     */
    private ClueModel getDeepClueModel(String id, String root_related_id) {
        ClueModel clue = null;

        List<ClueAllModel.DataBean.RolesBean> roles = mRoleClueAll.data.roles;
        for (int i = 0; i < roles.size(); i++) {
            ClueAllModel.DataBean.RolesBean roleBean = roles.get(i);
            if (roleBean.id.equals(root_related_id)) {
                for (int j = 0; j < roleBean.clues.size(); j++) {
                    ClueModel clueModel = roleBean.clues.get(j);
                    if (clueModel.deep_clue != null && clueModel.deep_clue.id.equals(id)) {
                        return clueModel.deep_clue;
                    }
                }
                break;
            }
        }

        List<ClueAllModel.DataBean.AreasBean> areas = mRoleClueAll.data.areas;
        for (int i = 0; i < areas.size(); i++) {
            ClueAllModel.DataBean.AreasBean tempName = areas.get(i);
            if (tempName.id.equals(root_related_id)) {
                for (int j = 0; j < tempName.clues.size(); j++) {
                    ClueModel clueModel = tempName.clues.get(j);
                    if (clueModel.deep_clue != null && clueModel.deep_clue.id.equals(id)) {
                        clue = clueModel.deep_clue;
                        break;
                    }
                }
                break;
            }
        }

        return clue;
    }

    /**
     * Type 1 looks up a role, type 2 an area, and any other type yields an empty list.
     */
    private List<ClueModel> getDialogClueList(String related_id, int type) {
        List<ClueModel> clueModels = new ArrayList<>();
        if (type == 1) {
            clueModels = getClueListModelByRole(mRoleClueAll.data.roles, related_id);
        } else if (type == 2) {
            clueModels = getClueListModelByArea(mRoleClueAll.data.areas, related_id);
        }
        return clueModels;
    }

    /**
     * Returns a new list holding the clue objects of the first role with this id, or an empty
     * list.
     */
    private List<ClueModel> getClueListModelByRole(List<ClueAllModel.DataBean.RolesBean> roles, String related_id) {
        List<ClueModel> list = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            ClueAllModel.DataBean.RolesBean roleBean = roles.get(i);
            if (roleBean.id.equals(related_id)) {
                list.addAll(roleBean.clues);
                break;
            }
        }
        return list;
    }

    /**
     * Same as the role lookup, over areas.
     */
    private List<ClueModel> getClueListModelByArea(List<ClueAllModel.DataBean.AreasBean> roles, String related_id) {
        List<ClueModel> list = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            ClueAllModel.DataBean.AreasBean roleBean = roles.get(i);
            if (roleBean.id.equals(related_id)) {
                list.addAll(roleBean.clues);
                break;
            }
        }
        return list;
    }

    /**
     * The overlay is kept and only hidden, so its lists and tabs survive for the next open.
     */
    private void hideManagerClueView() {
        if (managerClueView != null) {
            mPlayRCB.setClueManagerOpenState(false);
            managerClueView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows two guide pages only when the script fragment's role-info view and the title bar
     * exist: first that view, then the countdown, each fading in and out over 300 ms.
     */
    private void showTimeRoleNewGuideView() {
        //引导查看剧本定义
        if (mFragmentMap != null) {
            if (mFragmentMap.get(GAME_ROLE_SCRIPT_PHASE) != null) {
                if (((ReadRoleScriptFragment) mFragmentMap.get(GAME_ROLE_SCRIPT_PHASE)).getRl_look_role_info() != null && mPlayRCT != null) {
                    //淡入淡出动画
                    Animation enterAnim = new AlphaAnimation(0f, 1f);
                    enterAnim.setDuration(300);
                    enterAnim.setFillAfter(true);
                    Animation exitAnim = new AlphaAnimation(1f, 0f);
                    exitAnim.setDuration(300);
                    exitAnim.setFillAfter(true);
                    //第一个
                    NewbieGuide.with(this).setLabel("page2")
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(((ReadRoleScriptFragment) mFragmentMap.get(GAME_ROLE_SCRIPT_PHASE)).getRl_look_role_info())
                                    .setLayoutRes(R.layout.guide_view_look_role, new int[0])
                                    .setEnterAnimation(enterAnim)
                                    .setExitAnimation(exitAnim))
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(mPlayRCT.getLl_time())
                                    .setLayoutRes(R.layout.guide_view_time, new int[0])
                                    .setEnterAnimation(enterAnim)
                                    .setExitAnimation(exitAnim))
                            .show();
                }
            }
        }
    }
    /***************************搜证线索相关********************************/
    //处理角色线索
    private List<ClueModel> mSelfClueList;
    /**
     * These clue lists, adapters and views are built the first time the overlay opens and are
     * reused after that.
     */
    private List<ClueModel> mOpenClueList;
    private ClueMyDetailsAdapter mSelfAdapter;
    private ClueMyDetailsAdapter mOpenAdapter;
    private ViewPager mVP;
    private TabLayout mTab;
    private List<View> mXRList;
    private ImageView mCloseIv;
    private View managerClueView;
    private ClueFromAdapter mAllClueAdapter;

    private RoleGroupModel mSelfModel;

    /**
     * The first open inflates the overlay, fills the lists and wires the adapters; later opens
     * only refresh them. Opening clears the bottom badge, and the open-clue count is cleared only
     * when the open tab is current.
     */
    private void showManagerClueView() {
        hideManagerClueView();
        hideReadScriptView();
        if (managerClueView == null) {
            managerClueView = LayoutInflater.from(this).inflate(R.layout.layout_manager_clue_fragment, null);
            mTab = managerClueView.findViewById(R.id.manager_clue_fragment_tab);
            mVP = managerClueView.findViewById(R.id.manager_clue_fragment_vp);
            mCloseIv = managerClueView.findViewById(R.id.manager_clue_fragment_title_iv);
            mXRList = new ArrayList<>();

            mSelfClueList = new ArrayList<>();
            mOpenClueList = new ArrayList<>();
            initMySelfClue();
            initOpenClue();
            initAllModel();
            mSelfAdapter = new ClueMyDetailsAdapter(1, mSelfClueList, mRoleClueAll.data, mSelfModel.roleid);
            mOpenAdapter = new ClueMyDetailsAdapter(2, mOpenClueList, mRoleClueAll.data, mSelfModel.roleid);
            mAllClueAdapter = new ClueFromAdapter(mRoleClueAll.data, mSelfModel.roleid);
            mAllClueAdapter.setCallBack(new ClueFromAdapter.ClueFromCallBack() {
                @Override
                public void showClue(String role_id, int type, String title) {
                    // A fast repeat is ignored. Saved state is copied into the tree before the
                    // role's or area's clues are listed in the dialog.
                    if (!UserManager.isFastClick()) {
                        refreshAllClue();
                        List<ClueModel> all = getDialogClueList(role_id, type);
                        mClueDialog = ClueDialog.getInstance(RoomGamePlayingActivity.this);
                        mClueDialog.create(title, 0, all, role_id, 1);
                        mClueDialog.show();

                        mClueDialog.setClickListener(new ClueDialog.OnDialogClickListener() {
                            @Override
                            public void onClickClue(ClueModel r, boolean deepeR) {

                            }

                            @Override
                            public void onClickClose() {
                                mClueDialog.close();
                            }
                        });
                    }
                }
            });
            //初始化我的线索页面RecyclerView
            initRecycler();
            //初始化tab和vp
            initTab(R.array.manager_clue_tab, mVP, mTab);
            mSelfAdapter.setCallBack(new ClueMyDetailsAdapter.ClueOpenCallBack() {
                @Override
                public void buttonOpenClick(ClueModel clueModel) {
                    // Publishes the clue to the group as a type 12 message. The user id is parsed
                    // as an int, so a non-numeric id throws NumberFormatException here.
                    if (!UserManager.isFastClick()) {
                        OpenCluePortocalModel openCluePortocalModel = new OpenCluePortocalModel();
                        openCluePortocalModel.type = 12;
                        openCluePortocalModel.clueid = clueModel.id;
                        openCluePortocalModel.open_role_id = clueModel.open_role_id;
                        openCluePortocalModel.roleid = clueModel.role_id;
                        openCluePortocalModel.id = clueModel.related_id;
                        openCluePortocalModel.clueType = clueModel.type;
                        openCluePortocalModel.userid = Integer.parseInt(UserManager.getUserId());
                        openCluePortocalModel.root_related_id = clueModel.root_related_id;
                        sendIMMessage(openCluePortocalModel);
                    }
                }
            });
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.isFastClick()) {
                        return;
                    }
                    hideManagerClueView();
                }
            });
            // The overlay is added over the fragments in rl_container, the same container that
            // holds the script view.
            rl_container.addView(managerClueView);
        } else {
            refreshAllClue();
            refreshMyClue();
            refreshOpenClue();
        }
        mPlayRCB.setClueManagerOpenState(true);
        mPlayRCB.setUnreadClueMessageTipVisible(false);
        // When the overlay reopens with the open tab already selected, the unread count is cleared
        // at once; otherwise the tab marker reflects the stored count.
        if (isInOpenTabClueManager()) {
            clearOpenClueUnread();
            setOpenClueTabUnreadVisible(false);
        } else {
            if (open_clue_unread > 0) {
                setOpenClueTabUnreadVisible(true);
            } else {
                setOpenClueTabUnreadVisible(false);
            }
        }
        managerClueView.setVisibility(View.VISIBLE);
    }

    private void clearOpenClueUnread() {
        //清空公开线索的未读数
        open_clue_unread = 0;
        PrefUtils.put("OPEN_CLUE_UNREAD", open_clue_unread);
    }

    /**
     * Must run after initRecycler, because setupWithViewPager creates the tabs from the pager
     * adapter, and getTabAt(i) would be null without it. The offscreen limit equals the title
     * count, so every page is kept alive.
     */
    private void initTab(int res_id, final ViewPager vp, TabLayout tab) {
        Resources res = getResources();
        final String[] titles = res.getStringArray(res_id);
        vp.setOffscreenPageLimit(titles.length);
        tab.setupWithViewPager(vp);
        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_manager_clue_fragment_tab, null);
            ((TextView) view.findViewById(R.id.manager_clue_fragment_tab_tv)).setText(titles[i]);
            // Each tab gets a custom view holding the title and the unread marker toggled by
            // setOpenClueTabUnreadVisible.
            tab.getTabAt(i).setCustomView(view);
        }
        tab.setTabTextColors(res.getColor(R.color.choose_script_item_background_color), res.getColor(R.color.manager_clue_fragment_item_unable_click_color));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to match. Selecting tab 0 reloads this user's clues; selecting
                // tab 1 clears the unread count and marker before reloading the open clues.
                vp.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    //我的线索
                    refreshMyClue();
                } else if (tab.getPosition() == 1) {
                    //公开线索
                    clearOpenClueUnread();
                    setOpenClueTabUnreadVisible(false);
                    refreshOpenClue();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the three pages in tab order: this user's clues and the open clues as vertical lists,
     * and all clues as a two-column grid. Pull-to-refresh is off on each.
     */
    private void initRecycler() {
        //我的线索
        View view = LayoutInflater.from(this).inflate(R.layout.clue_recycle_layout, null);
        XRecyclerView xRecycler = view.findViewById(R.id.xrecyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        xRecycler.setLayoutManager(lm);
        xRecycler.setPullRefreshEnabled(false);
        xRecycler.setAdapter(mSelfAdapter);

        //公开线索
        View view1 = LayoutInflater.from(this).inflate(R.layout.clue_recycle_layout, null);
        XRecyclerView xRecycler1 = view1.findViewById(R.id.xrecyclerview);
        LinearLayoutManager lm1 = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        xRecycler1.setLayoutManager(lm1);
        xRecycler1.setPullRefreshEnabled(false);
        xRecycler1.setAdapter(mOpenAdapter);
        //全部线索
        View view2 = LayoutInflater.from(this).inflate(R.layout.clue_recycle_grid_layout, null);
        XRecyclerView xRecycler2 = view2.findViewById(R.id.xrecyclerview);
        GridLayoutManager gl = new GridLayoutManager(this, 2);
        gl.setOrientation(GridLayoutManager.VERTICAL);
        xRecycler2.setLayoutManager(gl);
        xRecycler2.setPullRefreshEnabled(false);
        xRecycler2.setAdapter(mAllClueAdapter);

        mXRList.add(view);
        mXRList.add(view1);
        mXRList.add(view2);

        mRecyclerAdapter = new RecyclerClueAdapter(mXRList);
        mVP.setAdapter(mRecyclerAdapter);
    }

    /**
     * Clears the list and rebuilds it from the table and the server data, then redraws.
     */
    public void refreshMyClue() {
        mSelfClueList.clear();
        initMySelfClue();
        mSelfAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the list and rebuilds it from the saved clues that have an opener, then redraws.
     */
    public void refreshOpenClue() {
        mOpenClueList.clear();
        initOpenClue();
        mOpenAdapter.notifyDataSetChanged();
    }

    /**
     * Only updates the objects inside mRoleClueAll; the grid adapter reads them when it next
     * binds.
     */
    public void refreshAllClue() {
        initAllModel();
    }
    /***************************搜证线索相关 end ********************************/

    private Handler handler = new Handler();

    /**
     * Each speaker's timer is the stage total divided by the member count, including members who
     * left: stage_2 = 300 with 5 members gives 60 each. On this user's turn the local stream is
     * unmuted; otherwise it is muted. After 1000 ms the right button takes remainTalkingStatus
     * when it is positive, and otherwise a state derived from whose turn it is and
     * isAlreadyTalking.
     */
    private void notifyRoomWhoSpeaking(int order, final String roleid, int remainTalkingStatus) {
        if (timesBean != null) {
            if (mCurPhase == GAME_INTRODUCE_PHASE) {
                restartTime(timesBean.stage_2 / roleGroupModels.size());
                ((IntroduceFragment) mFragmentMap.get(GAME_INTRODUCE_PHASE)).showTimeStart(order, roleid);
            } else if (mCurPhase == GAME_LAST_TALK_PHASE) {
                restartTime(timesBean.stage_7 / roleGroupModels.size());
                ((LastTalkPhaseFragment) mFragmentMap.get(GAME_LAST_TALK_PHASE)).showTimeStart(order, roleid);
            }
        }
        RoleGroupModel roleGroupModel = getGroupModel(UserManager.getUserId());
        if (roleGroupModel.roleid.equals(roleid)) {
            //轮到你说话,麦克风，更改麦克风的状态
            isTalking = true;
            updataMemberMicStatus(UserManager.getUserId(), false);
            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
            mPlayRCB.changeMicStatus(false);
            mPlayRCB.setIsTalking(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (remainTalkingStatus > 0) {
                        mPlayRCB.setRightButtonStatus(remainTalkingStatus);
                    } else {
                        isAlreadyTalking = true;
                        if (mPlayRCB != null && mPlayRCB.getmLeftThirdLL() != null) {
                            showNewGuideView("page3", mPlayRCB.getmLeftThirdLL(), R.layout.guide_view_open_mic);
                        }
                        mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_FINISH);
                    }
                }
            }, 1000);
        } else {
            //更改麦克风的状态
            isTalking = false;
            //不是你说话，麦克风更改为动画闭麦
            updataMemberMicStatus(UserManager.getUserId(), true);
            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
            mPlayRCB.changeMicStatus(true);
            mPlayRCB.setIsTalking(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (remainTalkingStatus > 0) {
                        mPlayRCB.setRightButtonStatus(remainTalkingStatus);
                    } else {
                        if (isAlreadyTalking) {
                            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED);
                        } else {
                            if (mPlayRCB != null && mPlayRCB.getmLeftThirdLL() != null) {
                                showNewGuideView("page4", mPlayRCB.getmLeftThirdLL(), R.layout.guide_view_close_mic);
                            }
                            mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_NOT_TALKED);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Guides appear only in the introduce phase, so the last talk phase shows none.
     */
    private void showNewGuideView(String page, View attachView, int layoutId) {
        if (mCurPhase == GAME_INTRODUCE_PHASE) {
            NewbieGuide.with(this).setLabel(page).addGuidePage(GuidePage.newInstance()
                    .addHighLight(attachView)
                    .setLayoutRes(layoutId, new int[0])).show();
        }
    }

    /**
     * Live turn messages pass 0, so the button state is taken from isAlreadyTalking instead of the
     * speaking order.
     */
    private void notifyRoomWhoSpeaking(int order, String roleid) {
        notifyRoomWhoSpeaking(order, roleid, 0);
    }

    /**
     * Unmutes only the local stream and marks this user's own avatar and bottom mic as open.
     */
    public void revertEvertyOneMicStatus() {
        updataMemberMicStatus(UserManager.getUserId(), false);
        RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
        mPlayRCB.changeMicStatus(false);
    }

    /**
     * The server order is 1-based and is shifted to 0-based for the order lookup. The left time
     * then overrides the per-speaker share that notifyRoomWhoSpeaking just set.
     */
    private void updateTalkingTimeTask(String curTalkingId, int leftTime, int order, List<String> speak_order) {
        int remainTalkingStatus = getCurrentRoleTalkingStatus(speak_order, order - 1);
        notifyRoomWhoSpeaking(order, curTalkingId, remainTalkingStatus);
        restartTime(leftTime);
    }

    /**
     * Finds this user's role in speak_order and compares its position with the current one: equal
     * gives 6, before gives 8, after gives 7. With order [A, B, C], self B and current index 0,
     * the result is 7; if self is absent, it is 0.
     */
    private int getCurrentRoleTalkingStatus(List<String> speak_order, int order) {
        int remainTalkingStatus = 0;
        for (int i = 0; i < speak_order.size(); i++) {
            String currentRoleId = speak_order.get(i);
            RoleGroupModel roleGroupModel = getGroupModel(UserManager.getUserId());
            if (roleGroupModel.roleid.equals(currentRoleId)) {
                if (i == order) {
                    remainTalkingStatus = 6;
                } else if (i < order) {
                    remainTalkingStatus = 8;
                } else if (i > order) {
                    remainTalkingStatus = 7;
                }
                break;
            }
        }
        return remainTalkingStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUiHidden = false;
        mRoomPresenter.getRoomStage(roomId); //获取阶段
        if (mCurPhase == GAME_INTRODUCE_PHASE || mCurPhase == GAME_LAST_TALK_PHASE) {
            mRoomPresenter.getRoomSpeakStatus(roomId);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        isInPage = false;
    }

    @Override
    public void RequestError(Throwable error) {
        super.RequestError(error);
        mPlayRCB.setRightPartClickState(true);
        initReadyStatus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mPlayRCT.isTouchInPopuWindowRange((int) ev.getX(), (int) ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the main thread and sets the chat badge from the notify's flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadGroupMessageTipNotify unreadGroupMessageTipNotify) {
        LogUtil.d("ttt", "UnreadGroupMessageTipNotify onEventMainThread");
        mPlayRCB.setUnreadMessageTipVisible(unreadGroupMessageTipNotify.isTip());
    }
}
