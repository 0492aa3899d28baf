/*
 * Runs the waiting screen for a single-player session of one script. It loads the script's details
 * and whether the user has already played it, lists the non-NPC roles for the user to pick, and on
 * ready asks the server to create the single room before opening the playing screen. Results come
 * back through RequestSuccess, which branches on the model type, and failures through
 * RequestError, which branches on the exception type; getScriptDetail is given a ServerException
 * and createSingleSloveRoom an AuthException, matching those two branches. The role list lives in
 * the shared RolePresenter, and normal exits go through clearBeforeFinish to reset it along with
 * the global in-room flag.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.ActivityFinisher;
import com.milelia.murdermystery.dialog.ClickConfirmListener;
import com.milelia.murdermystery.dialog.DialogManager;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.dialog.SelfPlayedDialog;
import com.milelia.murdermystery.exception.AuthException;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.room.adapter.RoleInfoAdapter;
import com.milelia.murdermystery.module.room.model.CreateSingleResModel;
import com.milelia.murdermystery.module.room.model.IsPlayedModel;
import com.milelia.murdermystery.module.room.model.RoleInfoModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.presenter.RolePresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.view.MarqueeView;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.GameDetailsTitleLayout;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 单机自己定
 */
public class SingleSloveWaitRoomActivity extends BaseActivity implements ActivityFinisher, RequestSuccessListener {
    private ClassicsHeader mClassicsHeader;
    public RecyclerView recyclerView;
    private GameDetailsTitleLayout mWaitRCT;
    private RoleInfoAdapter mAdapter;
    private DialogManager waitRoomDialogUtils;
    private RefreshDialog commonRefreshDialog;

    /**
     * Script shown here, read from the "script_id" extra with 1 as the fallback; it also forms the
     * "self_played" preference key, so that flag is kept per script.
     */
    private int script_id;

    private MarqueeView tv_advice;
    private LinearLayout ll_advice;
    private FrameLayout fl_surface_container;

    //头部view
    private ImageView iv_user_head;
    private ImageView iv_head_owner_frame;
    private TextView tv_user_name;
    private TextView tv_expandale;
    private ImageView iv_details; //折叠按钮
    private TextView tv_room_bg;// 背景

    private TextView tv_name; //游戏名称
    private ImageView iv_cover; //封面
    private TextView tv_score; //分数
    private ImageView iv_time_icon;
    private TextView tv_game_num;
    private TextView tv_game_time;
    private TextView tv_difficuty;

    private TextView tv_room_number;
    private SelfPlayedDialog selfPlayedDialog;


    /**
     * Its tag acts as a lock: "Click" lets sendReady proceed, and "unClick" blocks it while a
     * create request is pending.
     */
    private RelativeLayout btn_ready;
    private ProgressBar pb_ready;

    private RoomPresenter presenter;
    private ScriptDetailModel scriptDetailModel;
    /**
     * Shared singleton holding the role list; the adapter is built on its list, and
     * clearBeforeFinish empties it on exit.
     */
    private RolePresenter rolePresenter;

    private RefreshLayout mRefreshLayout;
    private boolean isCollapsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slove_wait_room);
        // Without a stored token, it posts the expired-login event and returns before any view,
        // presenter or dialog manager is set up, which is why onStop, onDestroy and backActivity
        // check for null fields.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            postLoginTokenExpired();
            return;
        }
        // Global flag, set back to false in clearBeforeFinish.
        AppConstants.isInGameRoom = true;
        script_id = getIntent().getIntExtra("script_id", 1);

        // The order matters: initBottomView must run before initCtrl, which attaches the click
        // listener to btn_ready. initData runs last because it fills header views and starts the
        // requests whose results need every view.
        initRefreshLayout();
        initHeadView();
        initBottomView();
        initCtrl();
        initData();
    }

    private void initData() {
        String userHead = UserInfoPrefs.getInstance().getString("img_url", "");
        String headFrame = UserInfoPrefs.getInstance().getString("avatar_frame", "");
        String nickName = UserInfoPrefs.getInstance().getString("nickname", "");
        // The head image goes through loadUrlOrDefault with a default drawable, while the frame is
        // loaded only when a frame URL is stored.
        ImageLoader.loadUrlOrDefault(this, userHead,iv_user_head, 2, R.drawable.ic_default_head_square);
        if (!TextUtils.isEmpty(headFrame)){
            ImageLoader.loadUrl(this,headFrame,iv_head_owner_frame);
        }
        tv_user_name.setText(nickName);

        // The presenter is created only here, so refreshData must not run before initData.
        presenter = new RoomPresenter(this);
        rolePresenter = RolePresenter.getInstance();
        waitRoomDialogUtils = DialogManager.getInstance(this);
        // Hands the manager this activity as its ActivityFinisher, whose method here is
        // finishActivity.
        waitRoomDialogUtils.setActivityFinisher(this);

        refreshData();
    }

    private void initBottomView() {
        btn_ready = (RelativeLayout) this.findViewById(R.id.btn_ready);
        pb_ready = (ProgressBar) this.findViewById(R.id.pb_ready);
        // The ready button starts unlocked.
        btn_ready.setTag("Click");
    }

    private void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        Random random = new Random();
        // A random offset below 604,800,000 ms (seven days), so the header's last-update time is a
        // random moment within the past week.
        int time = random.nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time)); //设置上次刷新时间
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);
        // Only pull-to-refresh is used; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull reruns both requests; RequestSuccess and RequestError call
                // finishRefresh to stop the spinner.
                refreshData();
            }
        });
    }

    private void refreshData() {
        // Two independent requests. Each answer arrives as its own model type in RequestSuccess,
        // and the two results touch different views, so the order they arrive in does not matter.
        presenter.getScriptDetail(script_id, new ServerException());
        presenter.getSelfIsPlayed(script_id);
    }

    private void initHeadView() {
        iv_user_head = findViewById(R.id.iv_user_head);
        iv_head_owner_frame = findViewById(R.id.iv_head_owner_frame);
        tv_expandale = findViewById(R.id.tv_expandale);
        iv_details = findViewById(R.id.iv_details);
        tv_room_bg = findViewById(R.id.tv_room_bg);

        iv_cover = findViewById(R.id.iv_cover);
        tv_score = findViewById(R.id.tv_score);
        iv_time_icon = findViewById(R.id.iv_time_icon);

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_name = findViewById(R.id.tv_name);
        tv_game_num = findViewById(R.id.tv_game_num);
        tv_game_time = findViewById(R.id.tv_game_time);
        tv_difficuty = findViewById(R.id.tv_difficuty);
        tv_room_number = findViewById(R.id.tv_room_number);

        tv_room_bg.setVisibility(View.VISIBLE);
        // Both the background text and the arrow icon toggle the same expanded state.
        tv_expandale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateExpandTextview();//点击展开
            }
        });

        iv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateExpandTextview();// 点击展开
            }
        });
    }

    private void updateView() {
        // A query suffix is added to the cover URL, asking the image service for a version resized
        // to width 300.
        ImageLoader.loadUrlOrDefault(this, scriptDetailModel.data.cover + "?x-oss-process=image/resize,w_300", iv_cover, CommonUtil.dip2px(this, 5.0F), R.drawable.ic_img_default);
        tv_expandale.setText(scriptDetailModel.data.background);
        // isCollapsed is reset and then toggled, so a new background always starts collapsed: false
        // becomes true, with 3 lines, an end ellipsis and the down icon.
        isCollapsed = false;
        updateExpandTextview();
        tv_name.setText(scriptDetailModel.data.name);
        // An is_new of 1 shows the "new" label instead of a score; any other value shows the rate
        // after the rate prefix, for example the prefix followed by 8.5.
        if (scriptDetailModel.data.is_new == 1) {
            tv_score.setText(R.string.put_new);
        } else {
            tv_score.setText(getString(R.string.rate) + scriptDetailModel.data.rate);
        }
        tv_difficuty.setText(CommonUtil.getDifficultyText(this, scriptDetailModel.data.difficulty));
        tv_game_num.setText(scriptDetailModel.data.role_num + getString(R.string.person));
        tv_game_time.setText(scriptDetailModel.data.expected_time + "min");
        // initAdapter clears and refills the role list only when the detail carries roles, so an
        // empty roles field leaves earlier entries in place.
        initAdapter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // views are not set up when onCreate returned early for login
        if (tv_advice != null) {
            tv_advice.stopScroll();
            tv_advice.setVisibility(View.GONE);
        }
    }

    private void initCtrl() {
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);

        this.mWaitRCT = (GameDetailsTitleLayout) this.findViewById(R.id.wait_room_title_lay_out);
        // The title bar keeps only the back button and middle title; the right-hand side is
        // hidden.
        this.mWaitRCT.setRightTextGone(true);
        this.mWaitRCT.setRightParentVisibleState(false);
        this.mWaitRCT.setMiddleTitle(getResources().getString(R.string.wait_playing_status));

        ll_advice = this.findViewById(R.id.ll_advice);
        tv_advice = this.findViewById(R.id.tv_advice);

        tv_advice.setSelected(true);
        // When the text rolls over, the whole advice area, including fl_surface_container, is
        // hidden; a restart shows it again.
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


        fl_surface_container = this.findViewById(R.id.fl_surface_container);

        this.mWaitRCT.setLeftBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that CommonUtil reports as a fast double click are ignored.
                if (!CommonUtil.isFastDoubleClick()) {
                    backActivity();
                }

            }
        });

        btn_ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReady();
            }
        });
    }

    private void initAdapter() {
        List<ScriptDetailModel.DataBean.RolesBean> rolesBeans = scriptDetailModel.data.roles; // 角色数据
        if (rolesBeans != null && rolesBeans.size() > 0) {
            rolePresenter.clearRoleData();
            for (int i = 0; i < rolesBeans.size(); i++) {
                ScriptDetailModel.DataBean.RolesBean rolesBean = rolesBeans.get(i);
                // Only roles with is_npc == 0 become selectable entries, so adapter positions
                // follow the filtered list. For example, roles [A npc 0, B npc 1, C npc 0] give
                // position 0 = A and position 1 = C.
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
        // The adapter and layout manager are created on the first detail result only; later
        // results refill rolePresenter's list but do not call updateData.
        if (mAdapter == null) {
            WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
            wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
            mAdapter = new RoleInfoAdapter(rolePresenter.getRoleInfoModels());
            recyclerView.setAdapter(mAdapter);
            mAdapter.setClickCallBack(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    chooseRoleItem(position);
                }
            });
        }
    }

    private void chooseRoleItem(int position) {
        RoleInfoModel roleInfoModel = rolePresenter.getRoleInfoModelByIndex(position);
        // A null lookup for the tapped position is ignored.
        if (roleInfoModel == null) {
            return;
        }
        // A role with no userId is free, so the tap assigns it to the user; a role that already
        // has a userId is released through cancelSelfRoleInfo, which makes the tap a toggle.
        if (TextUtils.isEmpty(roleInfoModel.userId)) {
            rolePresenter.setSelfRoleInfo(roleInfoModel);
        } else {
            rolePresenter.cancelSelfRoleInfo(roleInfoModel);
        }
        updataRolelistData();
    }

    public void updataRolelistData(){
        if (mAdapter != null){
            mAdapter.updateData(rolePresenter.getRoleInfoModels());
        }
    }

    private void sendReady() {
        // The tag is switched to "unClick" before any request, so further taps do nothing until it
        // goes back to "Click". That happens when no role is picked, on a non-zero create
        // response, or on an AuthException.
        if (!CommonUtil.isFastDoubleClick() && btn_ready.getTag().equals("Click")) {
            pb_ready.setVisibility(View.VISIBLE);
            String userId = CommonUtil.getUserId();
            // Looks up the role assigned to the current user; null means the user has not picked
            // one yet.
            RoleInfoModel model = rolePresenter.getRolesInfo(userId);
            btn_ready.setTag("unClick");
            if (model == null) {
                btn_ready.setTag("Click");
                ToastUtil.show(this, R.string.please_select_role, Toast.LENGTH_SHORT);
                pb_ready.setVisibility(View.GONE);
            } else {
                // The AuthException instance matches the RequestError branch that unlocks the
                // ready button and hides the progress bar.
                presenter.createSingleSloveRoom(script_id, model.roleId,new AuthException());
            }
        }
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * Every exit runs this: it resets isInGameRoom, drops role choices and removes this script's
     * "self_played" key, so the already-played dialog can show again on the next visit.
     */
    public void clearBeforeFinish() {
        AppConstants.isInGameRoom = false;
        rolePresenter.clearRoleData();
        GamePrefs.getInstance().removeKeys(new String[]{"self_played" + script_id});
    }


    @Override
    public void RequestSuccess(BaseModel model) {
        // Runs for every model type, so the refresh spinner stops whichever request answered.
        finishRefresh();
        // A non-zero code shows the server's message; a failed create request also unlocks the
        // ready button.
        if (model.code == 0) {
            if (model instanceof ScriptDetailModel) {
                scriptDetailModel = (ScriptDetailModel) model;
                updateView();
            } else if (model instanceof IsPlayedModel) {
                IsPlayedModel isPlayedModel = (IsPlayedModel) model;
                // An is_played of 1 asks for the already-played dialog, which showSelfPlayedDialog
                // limits to once per visit.
                if (isPlayedModel.data.is_played == 1) { // 已经玩过
                    showSelfPlayedDialog();
                }
            }else if (model instanceof CreateSingleResModel) {
                CreateSingleResModel res = (CreateSingleResModel) model;
                // Success alone starts the game; the playing screen's Intent carries no extras.
                startGamePlayingActivity();//开始游戏
            }
        } else {
            if (model instanceof CreateSingleResModel) {
                btn_ready.setTag("Click");
                pb_ready.setVisibility(View.GONE);
            }
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void RequestError(Throwable e) {
        // The base class handles the error first; the branches below only restore this screen's
        // state.
        super.RequestError(e);
        // A ServerException stops the spinner and offers a retry dialog, while an AuthException
        // re-enables the ready button. Any other type gets only the base handling.
        if (e instanceof ServerException) {
            finishRefresh();
            showRefreshDialog();
        } else if (e instanceof AuthException) {
            btn_ready.setTag("Click");
            pb_ready.setVisibility(View.GONE);
        }
    }

    public void showRefreshDialog() {
        finishRefresh();
        // No dialog is shown once the activity is finishing. Any earlier refresh dialog is closed
        // first, so repeated errors leave at most one open.
        if (!isFinishing()) {
            closeRefreshDialog();
            commonRefreshDialog = RefreshDialog.getInstance(this);
            commonRefreshDialog.create();
            commonRefreshDialog.show();
            commonRefreshDialog.setListener(new RefreshDialog.RefreshListener() {
                @Override
                public void onClickPositive() {
                    // Retry reruns both requests, then closes this dialog.
                    refreshData();
                    closeRefreshDialog();
                }
            });
        }
    }

    private void closeRefreshDialog() {
        if (commonRefreshDialog != null) {
            commonRefreshDialog.close();
            // Clearing the field lets later calls and onDestroy skip a dialog that is already
            // closed.
            commonRefreshDialog = null;
        }
    }

    public void startGamePlayingActivity() {
        // Vibrates for 200 ms when the vibrator service is available.
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//震动
        if (vib != null) {
            vib.vibrate(200L);
        }
        clearBeforeFinish(); //清除数据后执行结束
        Intent intent = new Intent(this, SingleSloveGamePlayingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * isCollapsed true means the text is currently collapsed. Each call flips between 3 ellipsized
     * lines and the full multi-line text.
     */
    private void updateExpandTextview() {
        if (isCollapsed) {
            isCollapsed = false;
            tv_expandale.setEllipsize(null);
            // setSingleLine(false) also lifts the 3-line limit set when collapsing, which lets the
            // full text show.
            tv_expandale.setSingleLine(false);
            iv_details.setImageResource(R.drawable.ic_up);
        } else {
            isCollapsed = true;
            tv_expandale.setEllipsize(TextUtils.TruncateAt.END);
            tv_expandale.setMaxLines(3);
            iv_details.setImageResource(R.drawable.ic_down);
        }
    }

    // 登陆过期
    private void postLoginTokenExpired() {
        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
        // Posted on the default EventBus; this method does nothing else.
        org.greenrobot.eventbus.EventBus.getDefault().post(notify);
    }

    private void finishRefresh() {
        // The layout is null when onCreate returned early for login.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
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
        // After hiding the advice area, removes every child view from the surface container.
        fl_surface_container.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes every dialog this screen opened, then stops any pending refresh animation.
        closeRefreshDialog();
        // nothing below was set up when onCreate returned early for login
        if (waitRoomDialogUtils != null) {
            waitRoomDialogUtils.dismissAll();
            waitRoomDialogUtils.release();
        }
        closeSelfPlayedDialog();
        if (tv_advice != null) {
            destoryMargueeView();
        }
        finishRefresh();
    }

    private void showSelfPlayedDialog() {
        // The flag is stored as true before the dialog shows, so later is_played answers in the
        // same visit, such as after a pull-to-refresh, do not show it again. clearBeforeFinish
        // removes the flag on exit.
        boolean self_played = GamePrefs.getInstance().getBoolean("self_played" + script_id, false);
        if (!self_played) {
            GamePrefs.getInstance().applyBoolean("self_played" + script_id, true);
            closeSelfPlayedDialog();
            selfPlayedDialog = SelfPlayedDialog.getInstance(this);
            selfPlayedDialog.setupView();
            selfPlayedDialog.show();
            selfPlayedDialog.setListener(new SelfPlayedDialog.SelfPlayedListener() {

                @Override
                public void onClickConfirm() {
                    // Confirming leaves the room through finishActivity, which clears the shared
                    // state first.
                    finishActivity();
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

    //退出按钮
    private void backActivity() {
        // Back, whether from the title bar or the system key, asks for confirmation before leaving
        // through finishActivity, unless onCreate returned early for login.
        if (waitRoomDialogUtils == null) {
            finish();
            return;
        }
        waitRoomDialogUtils.showQuitRoomDialog(new ClickConfirmListener() {
            public void onClickConfirm() {
                finishActivity();
            }
        });
    }

    @Override
    public void finishActivity() {
        // The shared state is cleared before finish so the flag, roles and played preference are
        // reset even if this screen is not opened again.
        clearBeforeFinish();
        finish();
    }

}
