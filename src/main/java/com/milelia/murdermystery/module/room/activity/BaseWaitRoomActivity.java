/*
 * Abstract base screen for a game room's waiting stage. It checks the stored login, builds
 * presenters and a protocol sender for the room id from the intent, and then asks for room member
 * details. That reply leads to a script-detail request and on to updateScriptDataView, which
 * subclasses implement; updateViewData then fills the header and builds the role list, the member
 * strip and the room data. Socket notifications (join, leave, kick, role select, ready, stage)
 * update the shared singleton member and role presenters and redraw those views. Disband and
 * self-quit notices go to the abstract selfQuitResWithReason, and quitWithReason closes the
 * heartbeat and socket and picks a destination from quit_reason. Stage changes that arrive while
 * the screen is stopped are kept in mInitPhase and acted on in onResume.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.KickMemberNotify;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.RoleSelectInfo;
import com.milelia.murdermystery.RoleSelectNotify;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.AbsWebSocketActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.ActivityFinisher;
import com.milelia.murdermystery.dialog.ClickConfirmListener;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.DialogManager;
import com.milelia.murdermystery.dialog.PlayingTipDialog;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.dialog.SelfPlayedDialog;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.BlackListModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.room.RefreshMarqueeMessageNotify;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.room.adapter.MemberHorListAdapter;
import com.milelia.murdermystery.module.room.adapter.RoleInfoAdapter;
import com.milelia.murdermystery.module.room.model.DelRoomModel;
import com.milelia.murdermystery.module.room.model.ExitRoomModel;
import com.milelia.murdermystery.module.room.model.GameStartResultModel;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.RoleInfoModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.SelectRoleModel;
import com.milelia.murdermystery.module.room.presenter.BlackListPresenter;
import com.milelia.murdermystery.module.room.presenter.GameContract;
import com.milelia.murdermystery.module.room.presenter.GamePresenter;
import com.milelia.murdermystery.module.room.presenter.IBaseWaitProtoInterface;
import com.milelia.murdermystery.module.room.presenter.MemberPresenter;
import com.milelia.murdermystery.module.room.presenter.RolePresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.module.room.util.ProtoSendUtil;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.InviteFriendJoinGamePopupWindow;
import com.milelia.murdermystery.module.room.view.MarqueeView;
import com.milelia.murdermystery.module.room.view.PlayedScriptPeopleListDialog;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.module.user.activity.InviteFriendListActivity;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountdownTimerHelper;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.GameDetailsTitleLayout;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the dialog finisher, the game view contract, the protocol callback interface and the
 * request success listener, so this one object receives dialog, presenter, socket and request
 * results. Subclasses supply the bottom bar, the member dialog, the script view update, the room
 * data, the quit handling and the playing screen.
 */
public abstract class BaseWaitRoomActivity extends AbsWebSocketActivity implements ActivityFinisher, GameContract.View, IBaseWaitProtoInterface, RequestSuccessListener {

    /**
     * True between onStart and onStop, and cleared early by quitWithReason. Stage notices,
     * died-room tips and quit requests all check it before acting on the screen.
     */
    public boolean isInPage = false;
    /**
     * Passed unchanged to MemberHorListAdapter when the member strip is first built. The adapter
     * is created only once, so a change after that point does not reach it.
     */
    public int type = 0;
    public RecyclerView recyclerView;
    private GameDetailsTitleLayout mWaitRCT;
    private MarqueeView tv_advice;
    private RoleInfoAdapter mAdapter;
    public MemberPresenter memberPresenter;
    public RolePresenter rolePresenter;
    private BlackListPresenter blackListPresenter;
    /**
     * Copied from player_num of the room detail. Ready redraws stop once the ready count reaches
     * it, and a value of 1 suppresses the playing tip dialog.
     */
    private int playerNum;

    public RelativeLayout rl_container;
    private TextView tv_expandale;
    public TextView tv_room_bg;
    private ImageView iv_details;
    private ImageView iv_cover;
    private ImageView iv_time_icon;
    private TextView tv_score;
    private TextView tv_game_num;
    private TextView tv_game_time;
    private TextView tv_difficuty;
    private TextView tv_room_number;
    private TextView tv_name;
    public RelativeLayout btn_ready;
    public TextView tv_ready;
    public ProgressBar pb_ready;
    private LinearLayout ll_tip_played;
    /**
     * Built in onCreate from the room id in the intent, so every message it builds is bound to
     * that room.
     */
    public ProtoSendUtil protoSendUtil;

    private DialogManager waitRoomDialogUtils;
    public RelativeLayout rl_bottom;
    public RecyclerView horizon_list;
    public MemberHorListAdapter memberHorListAdapter;
    public RoomPresenter mPresenter;
    private RefreshDialog commonRefreshDialog;
    /**
     * True while the background text is clipped to three lines; only updateExpandTextview flips
     * it.
     */
    private boolean isCollapsed = false;
    private SelfPlayedDialog selfPlayedDialog;
    /**
     * Last room detail accepted by initScriptData. updateViewData reads no_time_limit from it, so
     * it must be set before that method runs.
     */
    public RoomMemberDetailModel roomMemberDetailModel;
    private int script_id;
    private CountdownTimerHelper countDownUtil;
    /**
     * Set by the playing tip dialog before exiting and read by quitWithReason: 0 just finishes, 1
     * opens the script repository, and 2 and 3 open the main screen's find tab with that sub
     * index.
     */
    public int quit_reason = 0;
    /**
     * Length handed to CountdownTimerHelper.createTimer before the playing tip appears, in that
     * helper's own units.
     */
    private int wait_show_tip_time = 300;
    private CommonEngine commonEngine;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    public FriendPresenter friendPresenter;
    private GameContract.Presenter mGamePresenter;
    private LinearLayout ll_advice;
    private ScriptDetailModel scriptDetailModel;
    private int roomNumber;
    private FrameLayout fl_surface_container;
    /**
     * Snapshot of the real members taken before each member-detail reload, with placeholder seats
     * removed. It is public, and this class only writes it.
     */
    public List<GroupMemberModel> lastGroupMemberModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without both an access token and a user id, only a token-expired event is posted. On
        // that path none of the views, presenters, dialogs or timers are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_wait_room);
        String accessToken = CommonUtil.getAccessToken();
        String userId = CommonUtil.getUserId();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId)) {
            postLoginTokenExpired();
        } else {
            // This global flag is cleared again in clearBeforeFinish.
            AppConstants.isInGameRoom = true;
            setBaseWaitProtoInterface(this);
            new GamePresenter(this);
            // mGamePresenter is assigned only in setPresenter, so this call depends on the
            // GamePresenter built above having passed itself back through that method.
            mGamePresenter.start();
            waitRoomDialogUtils = DialogManager.getInstance(this);
            waitRoomDialogUtils.setActivityFinisher(this);
            // A missing extra gives room id 0, which then flows into protoSendUtil and the
            // per-room preference keys.
            roomId = getIntent().getIntExtra("room_id", 0);
            protoSendUtil = new ProtoSendUtil(roomId);
            // The order matters. initHeadView uses mRefreshLayout from initRefreshLayout and finds
            // rl_bottom, which initBottomView receives. initCtrl wires btn_ready, which this class
            // never assigns, so initBottomView has to fill it first. initData creates the
            // presenters last, and they are only used later from listeners and callbacks.
            initRefreshLayout();
            initHeadView();
            initBottomView(rl_bottom);
            initCtrl();
            initData();
            initCountDownUtils();
        }
    }

    private void initData() {
        // The role, member and blacklist presenters are shared singletons, so their lists outlive
        // this screen until clearBeforeFinish empties them. The room and friend presenters are
        // created per screen.
        blackListPresenter = BlackListPresenter.getInstance();
        rolePresenter = RolePresenter.getInstance();
        memberPresenter = MemberPresenter.getInstance();
        mPresenter = new RoomPresenter(this);
        friendPresenter = new FriendPresenter(this);
        // This engine is used only by reportData.
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInPage = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mInitPhase only changes while the screen is stopped (see roomStageNtf). For example,
        // with mCurPhase 0, a stage 2 notice in the background leaves mInitPhase at 2, so on
        // return the check 0 < 2 opens the playing screen.
        if (mCurPhase < mInitPhase) {
            startGamePlayingActivity();
        }
    }

    /**
     * 初始化组内玩家数据
     */
    @Override
    public void initGroupData() {
        // The snapshot is taken before the reload so it holds the previous member list. The reply
        // arrives in RequestSuccess as a RoomMemberDetailModel and goes on to initScriptData.
        saveLastGroupMemberStatus();
        mPresenter.getRoomMemberDetail(roomId, new ServerException());
    }

    /**
     * 保存上一次群内玩家对象
     */
    private void saveLastGroupMemberStatus() {
        List<GroupMemberModel> groupMemberModels = memberPresenter.getGroupMemberModels();
        // An empty current list leaves the previous snapshot untouched.
        if (null != groupMemberModels && groupMemberModels.size() > 0) {
            lastGroupMemberModelList.clear();
            lastGroupMemberModelList.addAll(groupMemberModels);
            for (int i = 0; i < lastGroupMemberModelList.size(); i++) {
                // Placeholder seats carry user id "-1" (see updataMemberHorlistData). After a
                // removal, i steps back so the element that slid into slot i is checked too: [A,
                // -1, -1, B] becomes [A, B] rather than [A, -1, B].
                if (lastGroupMemberModelList.get(i).userid.equals("-1")) {
                    lastGroupMemberModelList.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The marquee is also stopped and hidden while the screen is not visible; a later
        // RefreshMarqueeMessageNotify shows it again.
        isInPage = false;
        if (tv_advice != null) {
            tv_advice.stopScroll();
            tv_advice.setVisibility(View.GONE);
        }

    }

    private void initCtrl() {
        horizon_list = findViewById(R.id.horizon_list);
        recyclerView = findViewById(R.id.recyclerview);
        mWaitRCT = findViewById(R.id.wait_room_title_lay_out);
        mWaitRCT.setRightTextGone(true);
        mWaitRCT.setRightImageBackGround(getResources().getDrawable(R.drawable.ic_invite_friend));
        ll_advice = findViewById(R.id.ll_advice);
        tv_advice = findViewById(R.id.tv_advice);
        tv_advice.setSelected(true);
        // The marquee view drives its own show and hide. A reported roll-over hides the whole
        // advice area and the surface container, and a restart brings them back.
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
        fl_surface_container = findViewById(R.id.fl_surface_container);

        mWaitRCT.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double taps are ignored, so only one quit dialog is raised.
                if (!CommonUtil.isDoubleClick()) {
                    backActivity();
                }
            }
        });

        mWaitRCT.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                } else {
                    // Each share choice first checks that the target app's package is installed,
                    // and otherwise only shows a toast. The SHARE_MEDIA.QQ choice accepts either
                    // of two packages and shares the same way for both. Shares carry
                    // scriptDetailModel and roomNumber, which stay null and 0 until the detail
                    // replies arrive.
                    InviteFriendJoinGamePopupWindow popupWindow = new InviteFriendJoinGamePopupWindow(BaseWaitRoomActivity.this, new InviteFriendJoinGamePopupWindow.OnPostClickListener() {
                        @Override
                        public void onShareWechatClick() {
                            if (CommonUtil.isPackageInstalled(BaseWaitRoomActivity.this, "com.tencent.mm")) {
                                mGamePresenter.shareRoom(SHARE_MEDIA.WEIXIN, scriptDetailModel, roomId, roomNumber);
                            } else {
                                ToastUtil.show(BaseWaitRoomActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onShareQQClick() {
                            if (CommonUtil.isPackageInstalled(BaseWaitRoomActivity.this, "com.tencent.mobileqq")) {
                                mGamePresenter.shareRoom(SHARE_MEDIA.QQ, scriptDetailModel, roomId, roomNumber);
                            } else if (CommonUtil.isPackageInstalled(BaseWaitRoomActivity.this, "com.tencent.qqlite")) {
                                mGamePresenter.shareRoom(SHARE_MEDIA.QQ, scriptDetailModel, roomId, roomNumber);
                            } else {
                                ToastUtil.show(BaseWaitRoomActivity.this, R.string.tip_not_install_qq, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onShareAppFriendClick() {
                            // Opens the in-app friend list with the room id so friends can be
                            // invited.
                            startInviteFriendListActivity();
                        }

                        @Override
                        public void onShareWechatCircleClick() {
                            if (CommonUtil.isPackageInstalled(BaseWaitRoomActivity.this, "com.tencent.mm")) {
                                mGamePresenter.shareRoom(SHARE_MEDIA.WEIXIN_CIRCLE, scriptDetailModel, roomId, roomNumber);
                            } else {
                                ToastUtil.show(BaseWaitRoomActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onShareQQGroupClick() {
                            // Opens the shared web view on a fixed page instead of sharing
                            // anything.
                            Intent intent = new Intent(BaseWaitRoomActivity.this, CommonWebviewActivity.class);
                            intent.putExtra("web_url", "http://api.studio.example/qq.html");
                            startActivity(intent);
                        }
                    });

                    // Anchored to the bottom of rl_container, which initHeadView finds.
                    popupWindow.showAtLocation(rl_container, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        ll_tip_played.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the whole current member list, and its OK button only closes
                // it.
                final PlayedScriptPeopleListDialog dialog = PlayedScriptPeopleListDialog.getInstance(BaseWaitRoomActivity.this);
                dialog.create(memberPresenter.getGroupMemberModels());
                dialog.setCancelable(true, true);
                dialog.show();
                dialog.setClickListener(new PlayedScriptPeopleListDialog.OnDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        dialog.close();
                    }
                });
            }
        });

        btn_ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReadyProtocal();
            }
        });
    }


    public void sendReadyProtocal() {
        // Taps within 1500 ms of the previous one are dropped. The spinner is shown first and
        // hidden here only when the user holds no role; otherwise it stays until updateReadyStatus
        // sees the user ready or roomStageNtf hides it.
        if (!CommonUtil.isRapidClick(1500)) {
            pb_ready.setVisibility(View.VISIBLE);
            LogUtil.d("protocol", "modifyMemberInfo start CommonUtil.getUid() = " + CommonUtil.getUserId());
            String userId = CommonUtil.getUserId();
            // Being ready requires a seat: the role lookup by the current user id must find a
            // role.
            RoleInfoModel roleInfoModel = rolePresenter.getRolesInfo(userId);
            if (roleInfoModel == null) {
                ToastUtil.show(BaseWaitRoomActivity.this, R.string.please_select_role, Toast.LENGTH_SHORT);
                pb_ready.setVisibility(View.GONE);
            } else {
                // Argument 0 is passed through unchanged to the ready message.
                sendData(protoSendUtil.getReadyProtocal(0));
            }

        }
    }

    private void initHeadView() {
        rl_container = findViewById(R.id.rl_container);
        tv_expandale = findViewById(R.id.tv_expandale);
        tv_room_bg = findViewById(R.id.tv_room_bg);
        iv_details = findViewById(R.id.iv_details);
        iv_cover = findViewById(R.id.iv_cover);
        iv_time_icon = findViewById(R.id.iv_time_icon);
        tv_score = findViewById(R.id.tv_score);
        tv_name = findViewById(R.id.tv_name);
        tv_game_num = findViewById(R.id.tv_game_num);
        tv_game_time = findViewById(R.id.tv_game_time);
        tv_difficuty = findViewById(R.id.tv_difficuty);
        tv_room_number = findViewById(R.id.tv_room_number);
        ll_tip_played = findViewById(R.id.ll_tip_played);
        rl_bottom = findViewById(R.id.rl_bottom);
        // The text and the arrow icon both toggle the same collapse state.
        tv_expandale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExpandTextview();
            }
        });
        iv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExpandTextview();
            }
        });
        // Only pull-to-refresh is used. It reloads members and, through the reply chain, the
        // script detail and the lists.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initGroupData();
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);
    }

    private void backActivity() {
        quitRoom();
    }

    private void quitRoom() {
        // Once the screen is off-page (stopped, or after quitWithReason), no dialog appears. The
        // user is told the room was already left, and the subclass quit handling runs at once.
        if (!isInPage) {
            ToastUtil.show(this, R.string.is_already_quit, Toast.LENGTH_SHORT);
            selfQuitResWithReason();
            return;
        }

        // Nothing else happens until the user confirms, and confirming only sends the exit message
        // on the socket.
        waitRoomDialogUtils.showQuitRoomDialog(new ClickConfirmListener() {
            @Override
            public void onClickConfirm() {
                selfExitRoom();
            }
        });
    }

    public void selfExitRoom() {
        // The screen stays open here; quitWithReason and finishAll do the teardown.
        sendData(protoSendUtil.getExitRoom());
    }

    public abstract void selfQuitResWithReason();


    private void postLoginTokenExpired() {
        LoginTokenExpiredNotify loginTokenExpiredNotify = new LoginTokenExpiredNotify();
        // Posted on the default EventBus; this class does not subscribe to that event itself.
        org.greenrobot.eventbus.EventBus.getDefault().post(loginTokenExpiredNotify);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Dispatches on model type, with code 0 as success. The member detail reply starts the
        // chain initScriptData, then getScriptDetail, then the ScriptDetailModel reply, then
        // updateScriptDataView. Several types need no action on success.
        if (model.code == 0) {
            if (model instanceof ScriptDetailModel) {
                scriptDetailModel = ((ScriptDetailModel) model);
                updateScriptDataView();
            } else if (model instanceof GameStartResultModel) {
            } else if (model instanceof SelectRoleModel) {

            } else if (model instanceof DelRoomModel) {

            } else if (model instanceof AddFriendModel) {
                ToastUtil.show(this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (model instanceof DelFriendModel) {
                ToastUtil.show(this, R.string.delete_friend_success, Toast.LENGTH_SHORT);
            } else if (model instanceof ExitRoomModel) {

            } else if (model instanceof RoomMemberDetailModel) {
                RoomMemberDetailModel roomMemberDetailModel = (RoomMemberDetailModel) model;
                initScriptData(roomMemberDetailModel);
            } else if (model instanceof BlackListModel) {
                BlackListModel blackListModel = (BlackListModel) model;
                // An empty or missing list keeps whatever blacklist the shared presenter already
                // holds.
                if (blackListModel.data != null && blackListModel.data.size() > 0) {
                    blackListPresenter.setBlackList(blackListModel.data);
                }
            }
        } else {
            if (model instanceof SelectRoleModel) {
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            } else if (model instanceof DelRoomModel) {
                // 房间销毁失败
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            } else if (model instanceof ScriptDetailModel) {
                // A failed script detail stops the refresh spinner and opens the exit dialog with
                // the server message.
                finishRefresh();
                showDialog(model.msg);
            } else if (model instanceof ExitRoomModel) {
                // For exit failures, code 1010 finishes the screen and clears room state through
                // finishAll; any other code only shows the server message.
                if (model.code == 1010) {
                    finishAll();
                } else {
                    ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                }
            } else if (model instanceof GameStartResultModel) {
            } else if (model instanceof RoomMemberDetailModel) {
                // finishRefresh runs here only when the role adapter already exists. Code 10001
                // opens the exit dialog with the room-deleted text instead of a toast.
                HideProgress();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    finishRefresh();
                }
                if (model.code == 10001) {
                    showDialog(getString(R.string.room_is_deleted));
                } else {
                    ToastUtil.show(BaseWaitRoomActivity.this, model.msg, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    public abstract void startGamePlayingActivity();


    private void initScriptData(RoomMemberDetailModel roomMemberDetailModel) {
        // A null reply or null data is treated the same as a deleted room.
        if (roomMemberDetailModel == null || roomMemberDetailModel.data == null) {
            showDialog(getString(R.string.room_is_deleted));
        } else {
            // current_stage is stored so initBaseRoomData can open the playing screen for any
            // nonzero stage.
            mCurPhase = roomMemberDetailModel.data.current_stage;
            script_id = roomMemberDetailModel.data.script_id;
            roomNumber = roomMemberDetailModel.data.room_no;
            tv_room_number.setText(getString(R.string.room_number) + roomNumber);
            // With script id 0 no detail request is sent, so the chain stops here and the lists
            // are not built.
            if (script_id != 0) {
                mPresenter.getScriptDetail(script_id, new ServerException());
            }
            this.roomMemberDetailModel = roomMemberDetailModel;
            playerNum = roomMemberDetailModel.data.player_num;
        }
    }

    protected abstract void updateScriptDataView();

    public void updateViewData() {
        finishRefresh();
        // The cover URL gets an appended resize query for a 300-pixel width, with 5 dp rounded
        // corners and a default image as fallback.
        ImageLoader.loadUrlOrDefault(this, scriptDetailModel.data.cover + "?x-oss-process=image/resize,w_300", iv_cover, CommonUtil.dpToPx(this, 5.0F), R.drawable.ic_img_default);
        tv_expandale.setText(scriptDetailModel.data.background);
        // isCollapsed is reset to false, so the toggle below always ends with the text clipped to
        // three lines and isCollapsed true.
        isCollapsed = false;
        updateExpandTextview();
        tv_name.setText(scriptDetailModel.data.name);
        // is_new equal to 1 shows the new label in place of the rating.
        if (scriptDetailModel.data.is_new == 1) {
            tv_score.setText(R.string.put_new);
        } else {
            tv_score.setText(getString(R.string.rate) + scriptDetailModel.data.rate);
        }
        tv_difficuty.setText(CommonUtil.getDifficultyText(this, scriptDetailModel.data.difficulty));
        tv_game_num.setText(scriptDetailModel.data.role_num + getString(R.string.person));

        // The time-limit flag comes from the room, while the expected minutes come from the
        // script.
        if (roomMemberDetailModel.data.no_time_limit == 1) {
            iv_time_icon.setImageResource(R.drawable.ic_no_time);
            tv_game_time.setText(getString(R.string.has_no_time_limit));
        } else {
            iv_time_icon.setImageResource(R.drawable.time_icon);
            tv_game_time.setText(scriptDetailModel.data.expected_time + "min");
        }

        // A one-role script hides the right-hand title action, which is the one that opens the
        // invite popup.
        if (scriptDetailModel.data.role_num == 1) {
            mWaitRCT.setRightParentVisibleState(false);
        }
        // The role list is filled from the script first; the member strip and the subclass room
        // data follow.
        initAdapter();
        initHoriztolAdapter();
        initBaseRoomData();
    }

    private void initBaseRoomData() {
        finishRefresh();
        initRoomData();
        LogUtil.d("dev", "mCurPhase = " + mCurPhase);
        // Any nonzero stage from the member detail opens the playing screen. The played tip and
        // the once-per-room self-played dialog are still checked after that call.
        if (mCurPhase != 0) {
            startGamePlayingActivity();
        }
        checkIsPlayedScript();
        if (memberPresenter.isSelfPlayed()) {
            showSelfPlayedDialog();
        }
    }

    public void updataRolelistData() {
        // Pushes the shared role list into the adapter, and does nothing before initAdapter has
        // built it.
        if (mAdapter != null) {
            mAdapter.updateData(rolePresenter.getRoleInfoModels());
        }
    }

    private void checkIsPlayedScript() {
        List<GroupMemberModel> mGroupMembers = memberPresenter.getGroupMemberModels();
        // The tip is hidden first and shown again if at least one member has isPlayed set, so it
        // also disappears after the last such member leaves.
        ll_tip_played.setVisibility(View.GONE);
        for (int i = 0; i < mGroupMembers.size(); i++) {
            boolean isPlayed = mGroupMembers.get(i).isPlayed;
            if (isPlayed) {
                ll_tip_played.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void initHoriztolAdapter() {
        // Built only once; later changes reach it through updataMemberHorlistData, which calls
        // updateGroupData.
        if (null == memberHorListAdapter) {
            memberHorListAdapter = new MemberHorListAdapter(memberPresenter.getGroupMemberModels(), type);
            WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            horizon_list.setLayoutManager(manager);
            horizon_list.setAdapter(memberHorListAdapter);
            memberHorListAdapter.setItemClickListener(new MemberHorListAdapter.OnMemberItemClickListener() {
                @Override
                public void onItemClick(GroupMemberModel groupMemberModel) {
                    showMemberDialog(groupMemberModel);
                }
            });
        }
    }

    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);

        // Only ServerException errors open the retry dialog; other errors get just the superclass
        // handling.
        if (e instanceof ServerException) {
            showRefreshDialog();
        }
    }

    @Override
    public void setPresenter(GameContract.Presenter presenter) {
        // This is the only assignment of mGamePresenter.
        mGamePresenter = presenter;
    }

    @Override
    public void showDialog(String msg) {
        // Messages shown this way all go through DialogManager's exit dialog.
        waitRoomDialogUtils.showExitDialog(msg);
    }

    @Override
    public void joinRoomNtf(JoinRoomNotify joinNotify) {
        // The member is added, placeholder seats are topped up, and then the ready counts are
        // redrawn. The played tip is only ever turned on here, never off.
        memberPresenter.addMemberData(joinNotify);
        updataMemberHorlistData();
        updateReadyStatus();
        if (joinNotify.getUser().isPlayed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_tip_played.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void roleSelectNtf(RoleSelectNotify roleSelectNotify) {
        LogUtil.d("protocol", "roleSelectNtf rep = " + roleSelectNotify.getDetail());
        // A negative index from the role presenter means the seat could not be taken, and that is
        // reported as already selected.
        int position = rolePresenter.updateRoleSelectData(roleSelectNotify);
        if (position >= 0) {
            LogUtil.d("protocol", "角色选择成功");
            updataRolelistData();
        } else {
            ToastUtil.show(BaseWaitRoomActivity.this, R.string.role_is_selected, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void cancelRoleSelect(CancelRoleSelectNotify cancelNotify) {
        // Clears the seat in the shared role list, then redraws the list.
        rolePresenter.updateUnSelectRole(cancelNotify);
        updataRolelistData();
    }

    @Override
    public void exitRoomNtf(IntPairMessage exitNotify) {
        String userid = String.valueOf(exitNotify.getId());
        // Exit notices about the current user are ignored here.
        if (!userid.equals(CommonUtil.getUserId())) {
            // A nonzero value is taken as the new owner's user id and is applied before the member
            // is removed.
            long master = exitNotify.getValue();
            if (master != 0) {
                memberPresenter.changeRoomMaster(String.valueOf(master));
            }
            delMember(userid);
            checkIsPlayedScript();
        }
    }

    @Override
    public void kickMemberRoom(KickMemberNotify kickMemberNotify) {
        String kickUserId = String.valueOf(kickMemberNotify.getUserId());
        // If the current user is kicked, the heartbeat and socket are closed, the moved-out dialog
        // appears, and the room's voice-off preference is cleared. Kicks of other users are
        // handled like exits.
        if (kickUserId.equals(CommonUtil.getUserId())) {
            // 本人被踢
            memberQuit();
            GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, "");
        } else {
            delMember(kickUserId);
            checkIsPlayedScript();
        }
    }

    public void delMember(String userid) {
        LogUtil.d("curphase", "delMember userid = " + userid);
        // Order: remove the member, re-pad the seats, free the member's role, redraw the roles,
        // then redraw the counts, so the counts see both lists updated.
        memberPresenter.delMemberData(userid);
        updataMemberHorlistData();
        rolePresenter.releaseSeat(userid);
        updataRolelistData();
        updateReadyStatus();
    }

    public void memberQuit() {
        // The heartbeat stops before the socket is destroyed. The dialog that follows is the only
        // way out, and it finishes the screen.
        HeartTimerUtils.getInstance().closeTimer();
        destoryWebSocket();
        showBeMoveRoomDialog();
    }

    @Override
    public void userReadyNtf(UserReadyNotify userReadyNotify) {
        String userId = String.valueOf(userReadyNotify.getUserId());
        updataMemberStatus(userId);
    }

    private void updataMemberStatus(String userId) {
        memberPresenter.updateReadyStatus(userId);
        rolePresenter.updateReadyStatus(userId);
        // Both presenters are marked first, and the views are redrawn only while fewer than
        // playerNum are ready. With playerNum 4, the third ready user causes a redraw (3 < 4),
        // while the fourth leaves the views as they were.
        if (memberPresenter.getReadyRoles() < playerNum) {
            updataMemberHorlistData();
            updataRolelistData();
            updateReadyStatus();
        }
    }

    /**
     * 当人数不够的时候 创建空位
     */
    public synchronized void updataMemberHorlistData() {
        List<GroupMemberModel> mGroupMembers = memberPresenter.getGroupMemberModels();
        // Pads with placeholder members (user id "-1") until the member count equals the role
        // count; for example, 2 members and 5 roles add 3. This method only adds and never removes
        // surplus entries.
        if (mGroupMembers.size() < rolePresenter.getRoleSize()) {
            for (int i = mGroupMembers.size(); i < rolePresenter.getRoleSize(); i++) {
                GroupMemberModel groupMemberModel = new GroupMemberModel();
                groupMemberModel.userid = "-1";
                memberPresenter.addMemberData(groupMemberModel);
            }
        }

        if (memberHorListAdapter != null) {
            memberHorListAdapter.updateGroupData(memberPresenter.getGroupMemberModels());
        }
    }

    /**
     * 当前用户是否准备.准备人数/总人数
     */
    public synchronized void updateReadyStatus() {
        // When the user is ready, the label shows ready/total (2 of 5 roles ready gives the
        // waiting text plus (2/5)) and the button is locked. When not ready, the count appears
        // only if someone is ready, and the button is usable again.
        boolean isSelfReady = memberPresenter.isSelfReady();
        if (isSelfReady) {
            tv_ready.setText(getString(R.string.wait_for_others) + "(" + memberPresenter.getReadyRoles() + "/" + rolePresenter.getRoleSize() + ")");
            pb_ready.setVisibility(View.GONE);
            btn_ready.setBackgroundResource(R.drawable.ic_btn_ready_checked);
            btn_ready.setClickable(false);
        } else {
            if (memberPresenter.getReadyRoles() > 0) {
                String readyStatus = getString(R.string.ready) + "(" + memberPresenter.getReadyRoles() + "/" + rolePresenter.getRoleSize() + ")";
                tv_ready.setText(readyStatus);
            } else {
                tv_ready.setText(R.string.ready);
            }
            btn_ready.setBackgroundResource(R.drawable.ic_btn_ready_default);
            btn_ready.setClickable(true);
        }
        // The title counts real members against roles, so placeholder seats are left out.
        mWaitRCT.setMiddleTitle(getResources().getString(R.string.wait_playing_status) + "(" + memberPresenter.getRealMemberSize() + "/" + rolePresenter.getRoleSize() + ")");
    }

    /**
     * mCurPhase is the last known room stage. mInitPhase holds a stage that arrived while off-page
     * and is compared in onResume.
     */
    private int mCurPhase = 0;
    private int mInitPhase = 0;
    protected abstract void initRoomData();

    @Override
    public void roomStageNtf(int phase) {
        pb_ready.setVisibility(View.GONE);
        // The spinner is hidden for any stage. On-page, only the role-script stage opens the
        // playing screen; other stages are just recorded.
        if (isInPage) {
            mCurPhase = phase;
            if (mCurPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
                startGamePlayingActivity();
            }
        } else {
            mInitPhase = phase;
        }

    }

    @Override
    public void showDiedRoomDialog() {
        LogUtil.d("protocol", "isInPage = " + isInPage);
        // Only the owner, while on-page, gets the tip; confirming sends the owner-online request.
        if (isInPage) {
            if (memberPresenter != null && memberPresenter.isOwner(CommonUtil.getUserId())) {
                waitRoomDialogUtils.showDiedRoomTip(new ClickConfirmListener() {
                    @Override
                    public void onClickConfirm() {
                        sendOwnerOnlineReq();
                    }
                });
            }
        }
    }

    private void sendOwnerOnlineReq() {
        sendData(protoSendUtil.getOwnerOnlineReq());
    }

    @Override
    public void showRefreshDialog() {
        finishRefresh();
        if (!isFinishing()) {
            // login_count is reset to 0 and any earlier refresh dialog is closed first, so only
            // one is open. Retry reloads the members and then closes the dialog.
            login_count = 0;
            closeRefreshDialog();
            commonRefreshDialog = RefreshDialog.getInstance(this);
            commonRefreshDialog.create();
            commonRefreshDialog.show();
            commonRefreshDialog.setListener(new RefreshDialog.RefreshListener() {
                @Override
                public void onClickPositive() {
                    initGroupData();
                    closeRefreshDialog();
                }
            });
        }
    }

    private void closeRefreshDialog() {
        if (commonRefreshDialog != null) {
            commonRefreshDialog.close();
            commonRefreshDialog = null;
        }
    }

    @Override
    public void disbandRoom() {
        // Disband and self-quit both go to the subclass handler.
        selfQuitResWithReason();
    }

    @Override
    public void stageError() {
        // A stage error triggers a full member reload.
        initGroupData();
    }

    @Override
    public void selfQuitRoom() {
        selfQuitResWithReason();
    }

    @Override
    public void finishActivity() {
        // Room state is cleared before finishing.
        finishAll();
    }

    private void updateExpandTextview() {
        // isCollapsed true means the text is currently clipped. The click shows it in full and points
        // the arrow up.
        if (isCollapsed) {
            isCollapsed = false;
            tv_expandale.setEllipsize(null);
            tv_expandale.setSingleLine(false);
            iv_details.setImageResource(R.drawable.ic_up);
        } else {
            isCollapsed = true;
            tv_expandale.setEllipsize(TextUtils.TruncateAt.END);
            tv_expandale.setMaxLines(3);
            iv_details.setImageResource(R.drawable.ic_down);
        }
    }

    private void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void startMargueeView() {
        // Shows the whole advice area; stopMargueeView mirrors it.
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

    private void startInviteFriendListActivity() {
        Intent intent = new Intent(this, InviteFriendListActivity.class);
        intent.putExtra("room_id", roomId);
        startActivity(intent);
    }

    private void initCountDownUtils() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        // Today's date as yyyy-MM-dd is compared with the stored not_tip_date. If they match, the
        // timer is not created at all: a stored date equal to today skips it, and yesterday's date
        // starts it.
        String str = sdf.format(curDate);
        String notTipDate = AppConfigPrefs.getInstance().getString("not_tip_date", "");
        if (!notTipDate.equals(str)) {
            countDownUtil = new CountdownTimerHelper();
            countDownUtil.createTimer(wait_show_tip_time);
            countDownUtil.setListener(new CountdownTimerHelper.CountdownListener() {
                @Override
                public void onTick(String time) {

                }

                @Override
                public void onFinish() {
                    showPlayingTipDialog();
                }
            });
            countDownUtil.start();
        }
    }

    private void cancelCountDown() {
        if (countDownUtil != null) {
            countDownUtil.cancel();
        }
    }

    public void clearBeforeFinish() {
        // Resets everything this room left in shared places: the in-room flag, the room's voice
        // and self-played preference keys, the countdown, and the three singleton presenters.
        // finishAll calls it before finish, so the next room starts empty.
        AppConstants.isInGameRoom = false;
        GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, "");
        cancelCountDown();
        rolePresenter.clearRoleData();
        memberPresenter.clear();
        blackListPresenter.clear();
        GamePrefs.getInstance().removeKeys(new String[]{"self_played" + roomId});
    }

    private void initAdapter() {
        List<ScriptDetailModel.DataBean.RolesBean> rolesBeanList = scriptDetailModel.data.roles;
        // The role list is rebuilt only when the script has roles. NPC roles (is_npc not 0) are
        // skipped, so getRoleSize counts playable roles only.
        if (null != rolesBeanList && rolesBeanList.size() > 0) {
            rolePresenter.clearRoleData();
            for (int i = 0; i < rolesBeanList.size(); i++) {
                ScriptDetailModel.DataBean.RolesBean rolesBean = rolesBeanList.get(i);
                if (rolesBean.is_npc == 0) {
                    RoleInfoModel roleInfoModel = new RoleInfoModel();
                    roleInfoModel.role_name = rolesBean.name;
                    roleInfoModel.intro = rolesBean.intro;
                    roleInfoModel.relation = rolesBean.relation;
                    roleInfoModel.mission = rolesBean.mission;
                    roleInfoModel.info_url = rolesBean.info_url;
                    roleInfoModel.role_avatar = rolesBean.avatar;
                    roleInfoModel.roleId = rolesBean.id;
                    rolePresenter.addRoleInfo(roleInfoModel);
                }
            }
        }

        // The adapter is built once over the shared role list, and later updates go through
        // updataRolelistData.
        if (mAdapter == null) {
            WrapContentLinearLayoutManager mWaitRoomManager = new WrapContentLinearLayoutManager(this);
            mWaitRoomManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(mWaitRoomManager);
            mAdapter = new RoleInfoAdapter(rolePresenter.getRoleInfoModels());
            recyclerView.setAdapter(mAdapter);
            showNewGuideRecyclerView();
            mAdapter.setClickCallBack(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    chooseRoleItem(pos);
                }
            });
        }
    }

    public void chooseRoleItem(int position) {
        // Guards run first: fast taps and a missing user id, then an index outside the role list.
        if (CommonUtil.isDoubleClick() || TextUtils.isEmpty(CommonUtil.getUserId())) {
            ToastUtil.show(R.string.please_not_click_too_fast);
            return;
        }
        if (position < 0 || position >= rolePresenter.getRoleSize()) {
            ToastUtil.show(BaseWaitRoomActivity.this, "内部错误", Toast.LENGTH_SHORT);
            return;
        }
        RoleInfoModel infoModel = rolePresenter.getRoleInfoModelByIndex(position);
        GroupMemberModel groupMemberInfo = memberPresenter.getGroupMember(CommonUtil.getUserId());
        // Once the user is marked ready (phaseReady 1), the role can no longer change.
        if (groupMemberInfo != null && groupMemberInfo.phaseReady == 1) {
            ToastUtil.show(this, R.string.ready_cannot_change_role, Toast.LENGTH_SHORT);
            return;
        }
        // A role with id 0 is ignored without any message.
        if (infoModel == null || infoModel.roleId == 0) {
            return;
        }

        // The user's own card sends an unselect request, a card held by someone else only shows a
        // toast, and an empty card sends a select request with the current user id. User ids are
        // parsed as integers here.
        if (!TextUtils.isEmpty(infoModel.userId) && mPresenter.isSelf(infoModel.userId)) {
            // 点击自己选角的卡片-下发角色取消选择请求
            int role_id = infoModel.roleId;
            String userId = infoModel.userId;
            RoleSelectInfo selectInfo = RoleSelectInfo.UNSELECTED;
            sendRoleSelectReq(role_id, Integer.parseInt(userId), selectInfo);
        } else {
            // 点击已被选的卡片-提示角色已被选
            if (!TextUtils.isEmpty(infoModel.userId)) {
                ToastUtil.show(BaseWaitRoomActivity.this, R.string.role_is_selected, Toast.LENGTH_SHORT);
                return;
            }
            // 点击空卡片-下发角色选择请求
            RoleSelectInfo selectInfo = RoleSelectInfo.SELECTED;
            sendRoleSelectReq(infoModel.roleId, Integer.parseInt(CommonUtil.getUserId()), selectInfo);
            showNewGuideRole();
        }
    }

    private void sendRoleSelectReq(int role_id, int userId, RoleSelectInfo selectInfo) {
        sendData(protoSendUtil.getRoleSelectReq(role_id, userId, selectInfo));
    }

    private void showSelfPlayedDialog() {
        // Shown once per room: the preference key is set before the dialog opens and removed again
        // by clearBeforeFinish.
        boolean isSelfPlayed = GamePrefs.getInstance().getBoolean("self_played" + roomId, false);
        if (!isSelfPlayed) {
            GamePrefs.getInstance().applyBoolean("self_played" + roomId, true);
            closeSelfPlayedDialog();
            selfPlayedDialog = SelfPlayedDialog.getInstance(BaseWaitRoomActivity.this);
            selfPlayedDialog.setupView();
            selfPlayedDialog.show();
            selfPlayedDialog.setListener(new SelfPlayedDialog.SelfPlayedListener() {
                @Override
                public void onClickConfirm() {
                    // Confirming leaves the room.
                    selfExitRoom();
                }
            });
        }
    }

    private void closeSelfPlayedDialog() {
        if (selfPlayedDialog != null) {
            selfPlayedDialog.close();
            selfPlayedDialog = null;
        }
    }

    public void finishAll() {
        clearBeforeFinish();
        finish();
    }

    private void destoryMargueeView() {
        stopMargueeView();
        // Removing the children leaves fl_surface_container empty, and onEventMainThread checks
        // for that before adding tv_advice back.
        fl_surface_container.removeAllViews();
    }

    public void showPlayingTipDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 18 to 22 inclusive skip the tip: at 22:59 the hour is 22 and it returns, while at
        // 23:00 the hour is 23 and the tip appears. A single-player room never shows it.
        if (hour >= 18 && hour <= 22) {
            return;
        }
        if (playerNum == 1) {
            return;
        }

        waitRoomDialogUtils.showGameTip(new PlayingTipDialog.Listener() {
            @Override
            public void clickToSingle() {
                // Each choice stores its code and exits; quitWithReason reads the code later.
                quit_reason = 1;
                selfExitRoom();
            }

            @Override
            public void clickToTuili() {
                quit_reason = 2;
                selfExitRoom();
            }

            @Override
            public void clickToDati() {
                quit_reason = 3;
                selfExitRoom();
            }

            @Override
            public void clickcontinue() {

            }
        });

    }


    public void quitWithReason() {
        // isInPage is cleared first so later quit requests take the off-page path, and the
        // heartbeat and then the socket close before navigation. A quit_reason outside 0 to 3 only
        // tears down and leaves the screen open.
        isInPage = false;
        HeartTimerUtils.getInstance().closeTimer();
        destoryWebSocket();
        if (quit_reason == 0) {
            finishAll();
        } else if (quit_reason == 1) {
            startScriptActivity();
        } else if (quit_reason == 2) {
            startMainActivity(MainActivity.TAB_FIND, 2);
        } else if (quit_reason == 3) {
            startMainActivity(MainActivity.TAB_FIND, 3);
        }
    }

    private void startMainActivity(int mainIndex, int subIndex) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("main_index", mainIndex);
        intent.putExtra("sub_index", subIndex);
        // CLEAR_TOP brings an existing main screen to the front with these extras and drops the
        // activities above it; this screen is finished anyway.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAll();
    }

    private void startScriptActivity() {
        Intent intent = new Intent(this, ScriptRepositoryActivity.class);
        intent.putExtra("resource_from", "SingleRepository");
        startActivity(intent);
        // finishActivity runs finishAll, so room state is cleared on this path too.
        finishActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the timers and every dialog. waitRoomDialogUtils and fl_surface_container are
        // null when onCreate stopped early for a missing login, hence the null checks.
        cancelCountDown();
        closeRefreshDialog();
        closeDialog();
        if (waitRoomDialogUtils != null) {
            waitRoomDialogUtils.dismissAll();
            waitRoomDialogUtils.release();
        }
        closeSelfPlayedDialog();
        if (fl_surface_container != null) {
            destoryMargueeView();
        }
        finishRefresh();
    }

    protected abstract void showMemberDialog(GroupMemberModel groupMemberModel);

    /**
     * Hook, empty here, called once when the role list is first built.
     */
    public void showNewGuideRecyclerView() {
    }

    /**
     * Hook, empty here, called after a select request is sent.
     */
    public void showNewGuideRole() {
    }

    /**
     * The back key does nothing; leaving goes through the title back button and its confirmation
     * dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sticky, so a marquee message posted before this screen registered is still delivered. It
     * applies times and interval, shows the area, re-attaches tv_advice if the container was
     * emptied, and then starts scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshMarqueeMessageNotify msg) {
        int interval = msg.getInterval();
        int times = msg.getTimes();

        tv_advice.setTimes(times);
        tv_advice.setInterval(interval);
        ll_advice.setVisibility(View.VISIBLE);
        tv_advice.setVisibility(View.VISIBLE);
        fl_surface_container.setVisibility(View.VISIBLE);
        if (fl_surface_container.getChildCount() == 0) {
            fl_surface_container.addView(tv_advice);
        }
        tv_advice.setText(msg.getMessage());
        tv_advice.requestFocus();
        tv_advice.requestFocusFromTouch();
        tv_advice.startScroll();
    }

    //region 执行关于举报

    public void reportData(String id, String msg) {
        // An empty id sends nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The report type is fixed at "1". Only a code 0 reply shows the success dialog, whose two
        // buttons both close it, and transport errors are ignored.
        String type = "1";
        commonEngine.report(type, id, msg, new Callback<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                if (response.code == 0) {
                    final CommonDialog reportDialog = CommonDialog.getInstance(BaseWaitRoomActivity.this);
                    String title = getString(R.string.tip_report_success);
                    reportDialog.showPositiveOnly(title, "", getString(R.string.ok));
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
                    ToastUtil.show(BaseWaitRoomActivity.this, response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }
    //endregion

    //region 执行关于踢人
    private CommonDialog dialog;

    public void showKickDialog(final GroupMemberModel model) {
        // Only one CommonDialog is kept in the dialog field, so any open one is closed first.
        closeDialog();
        dialog = CommonDialog.getInstance(this);
        String title = getString(R.string.sure_to_kick_this_room);
        dialog.showTwoButtons(title, "", getString(R.string.cancel), getString(R.string.ok));
        dialog.setCancelable(true, true);
        dialog.show();
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                closeDialog();
            }

            @Override
            public void onClickPositive() {
                closeDialog();
                // The dialog closes before the kick, which kickRoom sends only when the current
                // user owns the room.
                kickRoom(model.userid);
            }
        });
    }

    public void showBeMoveRoomDialog() {
        closeDialog();
        dialog = CommonDialog.getInstance(this);
        String title = getString(R.string.move_you_this_room);
        dialog.showPositiveOnly(title, "", getString(R.string.cancel));
        dialog.show();
        // This dialog cannot be dismissed by back or by an outside touch; its single button
        // finishes the screen.
        dialog.setCancelable(false, false);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                closeDialog();
                finishAll();
            }

            @Override
            public void onClickNegative() {

            }
        });
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    private void kickRoom(String userid) {
        // Non-owners send nothing and see no message.
        if (memberPresenter.isOwner(CommonUtil.getUserId())) {
            sendData(protoSendUtil.getkickRoom(userid));
        }
    }
    //endregion

    public abstract void initBottomView(ViewGroup rl_bottom);
}
