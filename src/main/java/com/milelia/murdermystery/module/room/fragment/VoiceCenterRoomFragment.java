/*
 * Shows a paged, pull-to-refresh list of game-center rooms and lets the user join one. A tapped
 * room passes several checks (game already running, low_level flag, whether the script is owned,
 * score against difficulty) before the presenter's joinRoom is called. Every presenter reply comes
 * back through RequestSuccess, which dispatches on the model's runtime type and its code. List
 * replies replace or extend mList depending on the shared page counter, join replies open the wait
 * room, and user-room replies open either the wait or the playing screen. mRoomNumber keeps the
 * last tapped room so the password and difficulty dialogs can retry the join.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.script.ScriptListNotify;
import com.milelia.murdermystery.module.room.activity.WaitRoomActivity;
import com.milelia.murdermystery.module.room.adapter.GameCenterRoomListAdapter;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.CommonRoomDialog;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.room.view.NotAllowPlayGameDialog;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.module.script.dialog.DifficultyTipDialog;
import com.milelia.murdermystery.module.script.dialog.ScriptStatusDialog;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements RequestSuccessListener so the RoomPresenter built with this fragment delivers list,
 * join and user-room replies to RequestSuccess.
 */
public class VoiceCenterRoomFragment extends BaseRefreshFragment implements RequestSuccessListener {

    private RoomPresenter mPresenter;

    /**
     * Handed to the adapter; a first-page reply replaces this reference with the reply's own list,
     * and later pages are appended to it.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList = new ArrayList<>();
    private GameCenterRoomListAdapter mAdapter;
    private RecyclerView mRecycler;
    /**
     * Room number of the last tapped room, reused when the password dialog or the difficulty
     * dialog retries the join.
     */
    private int mRoomNumber;
    private int mType;
    /**
     * Sent with every room-list request; nothing in this class changes it.
     */
    private String mRoomType = "0";
    /**
     * Both dialog fields are kept so an open instance can be closed before a new one is shown and
     * again in onDestroy.
     */
    private DifficultyTipDialog scriptDifficutyTipDialog;
    private ScriptStatusDialog scriptStatusDialog;
    /**
     * Passed to ScriptStatusDialog.showStatus as its layout argument.
     */
    private RelativeLayout rl_layout;

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initView(View rootView) {
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        rl_layout = rootView.findViewById(R.id.rl_layout);
    }

    @Override
    protected void initData() {
        // refreshData and the ScriptListNotify handler repeat this lazy creation, since either may
        // run before initData.
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);

        mAdapter = new GameCenterRoomListAdapter(mList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setListener(new GameCenterRoomListAdapter.GameCenterRoomItemListener() {
            @Override
            public void itemClick(int roomNo, GameCenterRoomModel.DataBeanX.DataBean data) {
                // Drops rapid repeated taps so one click does not send two join requests.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // Checks run in order: a running game (status 2) and a low_level room only toast;
                // an owned script goes on to the score check; anything else shows how to get the
                // script.
                if (data.room_status == 2) {
                    ToastUtil.showToast(getActivity(), getString(R.string.is_gaming), Toast.LENGTH_SHORT);
                } else if (data.low_level == 1) {
                    ToastUtil.showToast(getActivity(), getString(R.string.game_center_list_score_status), Toast.LENGTH_SHORT);
                } else if (data.script_haved){
                    int score = UserInfoPrefs.getInstance().getInt("score", 0);
                    mRoomNumber = roomNo;
                    // Each band warns only when the score is below its limit and the difficulty is
                    // at or above its level. Example: score 20 with difficulty 3 skips the first
                    // band (20 ≥ 15) and matches the second (20 < 25, 3 ≥ 3), so the tip dialog
                    // shows. With difficulty 2 no band matches and the join goes straight through.
                    if (score < 15 && data.difficulty >= 2) {
                        showScriptDifficutyTipDialog();
                    } else if (score < 25 && data.difficulty >= 3) {
                        showScriptDifficutyTipDialog();
                    } else if (score < 50 && data.difficulty >= 4) {
                        showScriptDifficutyTipDialog();
                    }else {
                        // An empty string is the password for a direct join; a password reply code
                        // reopens the flow through showPwdDialog.
                        mPresenter.joinRoom(mRoomNumber, "");
                    }
                }else {
                    showScriptStatusDialog(data.get_condition, data.get_condition_value, String.valueOf(data.script_id), data.script_name, data.cover);
                }

            }
        });

        // ncv opens the script repository.
        ncv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScriptRepositoryActivity();
            }
        });

        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void refreshData() {
        // Resetting to 1 makes RequestSuccess replace the list and read total_page instead of
        // appending.
        page = 1;
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }

        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    private void loadMore() {
        // The page is advanced before the request; a failed reply for a later page decrements it
        // again in RequestSuccess.
        page += 1;
        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads the first page each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            LogUtil.log("curphase", "GameCenterRoomFragment onResume");
            refreshData();
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof GameCenterRoomModel) {
                GameCenterRoomModel mModel = (GameCenterRoomModel) model;
                // An empty or missing result clears the list and shows the empty view only for
                // page 1. On later pages it leaves the list unchanged.
                if (mModel.data == null || mModel.data.data.size() <= 0) {
                    if (page == 1) {
                        mList.clear();
                        mAdapter.updateData(mList);
                        showNoContentView(getString(R.string.no_room_to_create), 5, 4);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (page == 1) {
                        // total_page is taken only from a first-page reply.
                        total_page = mModel.data.last_page;
                        hideNoContentView();

                        // The reply's list becomes mList itself, so later addAll calls extend that
                        // same object before it is passed to the adapter again.
                        mList = mModel.data.data;
                        mAdapter.updateData(mList);
                    } else {
                        mList.addAll(mModel.data.data);
                        mAdapter.updateData(mList);
                    }
                }
            } else if (model instanceof JoinResultModel) {
                JoinResultModel mModel = (JoinResultModel) model;
                startWaitRoomActivity(mModel.data.script_id, mModel.data.room_no, mModel.data.room_id);
            } else if (model instanceof UserRoomModel) {
                UserRoomModel mModel = (UserRoomModel) model;

                // A room_id of 0 means the user has no current room. current_stage 0 goes to the
                // wait room, and any other stage goes to the playing screen.
                if (mModel.data != null && mModel.data.room_id != 0) {
                    final int roomId = mModel.data.room_id;
                    int status = mModel.data.current_stage;
                    int roomType = mModel.data.room_type;

                    if (status == 0) {
                        startWaitRoomActivity(roomId, roomType);
                    } else {
                        startGamePlayingActivity(roomId, roomType);
                    }
                }
            }
        } else {
            if (model instanceof JoinResultModel) {
                final JoinResultModel mModel = (JoinResultModel) model;

                // Join failures by code: 10001 means the room is gone, 10002 means a wrong
                // password (toast, then ask again), 10005 re-enters the user's current room, 10006
                // asks for a password, and 20001 blocks play until a given time.
                if (model.code == 10001) {
                    showRoomNotExsitDialog();
                } else if (model.code == 10002) {
                    ToastUtil.showToast(getActivity(), R.string.room_password_error, Toast.LENGTH_SHORT);
                    showPwdDialog();
                } else if (model.code == 10005) {
                    final int roomId = mModel.data.room_id;

                    // The reply comes back as a UserRoomModel with code 0 and is routed above to
                    // the wait or playing screen.
                    mPresenter.getUserRoom();

                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                } else if (model.code == 10006) {
                    showPwdDialog();
                }else if (model.code == 20001) {
                    NotAllowPlayGameDialog notAllowPlayGameDialog = NotAllowPlayGameDialog.getInstance(getActivity());
                    // The message is built around the time field from the join reply.
                    notAllowPlayGameDialog.createDialog("将于" + mModel.data.time + "恢复正常");
                    notAllowPlayGameDialog.show();
                    notAllowPlayGameDialog.setClickListener(new NotAllowPlayGameDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirm() {
                            notAllowPlayGameDialog.close();
                        }
                    });

                } else {
                    if (!TextUtils.isEmpty(model.msg) && model.code != 10002)
                        ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                }
            } else {
                // Failed list or user-room replies toast the server message. A list failure past
                // page 1 also stops the load-more spinner.
                if (!TextUtils.isEmpty(model.msg)) {
                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                }
                if (model instanceof GameCenterRoomModel && page > 1) {
                    // A failed load-more gives back its page so the next attempt asks for it again.
                    finishLoadMore();
                    page--;
                }
            }
        }
        // Runs after every reply, success or failure, so the refresh indicator never stays
        // spinning.
        finishRefreshLayout();
    }

    /**
     * Single-button dialog; both confirm and close just dismiss it.
     */
    private void showRoomNotExsitDialog() {
        final CommonScriptDialog commonScriptDialog = CommonScriptDialog.getInstance(getActivity());
        commonScriptDialog.createSingleDialog(getResources().getString(R.string.room_is_not_exsit), R.string.ok);
        commonScriptDialog.show();

        commonScriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                commonScriptDialog.close();
            }

            @Override
            public void onClickClose() {
                commonScriptDialog.close();
            }
        });

    }

    private void showPwdDialog() {
        // getString and getActivity need an attached fragment, and a join reply can arrive after
        // detachment.
        if (!isAdded()) {
            return;
        }
        final CommonRoomDialog dialog = CommonRoomDialog.getInstance(getActivity());
        dialog.create(getString(R.string.dialog_input_password));
        dialog.show();

        dialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm(String msg) {
                // An empty entry keeps the dialog open with a toast. Otherwise the join is retried
                // for mRoomNumber with the typed password and the dialog closes.
                if (!TextUtils.isEmpty(msg)) {
                    mPresenter.joinRoom(mRoomNumber, msg);
                    dialog.close();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.room_password_is_null, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClickClose() {
                dialog.close();
            }
        });
    }


    /**
     * Used after a successful join and passes the room id, room number and script id as extras.
     */
    private void startWaitRoomActivity( int scriptId, int roomNumber, int roomId) {
        Intent mIntent = new Intent(getActivity(), WaitRoomActivity.class);
        mIntent.putExtra("room_id", roomId);
        mIntent.putExtra("room_number", roomNumber);
        mIntent.putExtra("script_id", scriptId);
        startActivity(mIntent);
    }

    /**
     * Used when re-entering an existing room, with navigation delegated to RoomUtils by room type.
     */
    public void startWaitRoomActivity(int roomId, int roomType) {

        RoomUtils.gotoWaitRoomActivity(getActivity(), roomId, roomType);

    }


    private void startGamePlayingActivity(int roomId, int roomType) {
        RoomUtils.gotoGamePlayingActivity(getActivity(), roomId, roomType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes whichever tip or status dialog is still held, so neither outlives the fragment.
        closeScriptDifficutyTipDialog();
        closeScriptStatuDialog();
    }

    private void showScriptDifficutyTipDialog(){
        // Closing first keeps at most one tip dialog referenced at a time.
        closeScriptDifficutyTipDialog();

        scriptDifficutyTipDialog = DifficultyTipDialog.getInstance(getActivity());
        scriptDifficutyTipDialog.create();
        scriptDifficutyTipDialog.show();
        scriptDifficutyTipDialog.setListener(new DifficultyTipDialog.DifficultyListener() {
            @Override
            public void onClickNegative() {
                // Choosing the negative button joins anyway with no password, while the positive
                // button only cancels.
                closeScriptDifficutyTipDialog();
                mPresenter.joinRoom(mRoomNumber,"");
            }

            @Override
            public void onCLickPositive() {
                closeScriptDifficutyTipDialog();
            }
        });
    }

    private void closeScriptDifficutyTipDialog(){
        if (scriptDifficutyTipDialog != null) {
            scriptDifficutyTipDialog.close();
            scriptDifficutyTipDialog = null;
        }
    }


    /**
     * Shows how the script can be obtained, from the condition type and value of the tapped room.
     */
    private void showScriptStatusDialog(int getCondition, String getConditionValue, String scriptId, String scriptName, String scriptCover) {
        // Any earlier status dialog is closed so the field holds only the new one.
        closeScriptStatuDialog();

        scriptStatusDialog = ScriptStatusDialog.getInstance(getActivity());
        scriptStatusDialog.showStatus(getCondition, getConditionValue, scriptId, scriptName, scriptCover, rl_layout);
        scriptStatusDialog.show();
        scriptStatusDialog.setListener(new ScriptStatusDialog.Listener() {
            @Override
            public void onClickNegative() {
                scriptStatusDialog.close();
            }

            @Override
            public void onClickPositive() {
                scriptStatusDialog.close();
            }
        });
    }

    private void closeScriptStatuDialog(){
        if (scriptStatusDialog != null) {
            scriptStatusDialog.close();
            scriptStatusDialog = null;
        }
    }


    /**
     * Delivered on the main thread, this reloads the first page with the same steps as
     * refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScriptListNotify event) {
        page = 1;
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }
        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    private void startScriptRepositoryActivity() {
        Intent intent = new Intent(getActivity(), ScriptRepositoryActivity.class);
        // Tags the repository launch with where it came from.
        intent.putExtra("resource_from", "MulRepository");
        startActivity(intent);
    }
}
