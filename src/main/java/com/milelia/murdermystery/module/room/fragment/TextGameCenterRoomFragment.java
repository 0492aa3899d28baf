/*
 * Lists game-center rooms page by page in a refreshable list and drives joining one of them. A
 * tapped item is checked for room status, the low_level flag, script ownership and the player's
 * score against script difficulty before RoomPresenter.joinRoom is called with the remembered
 * mRoomNumber. Every presenter reply comes back through RequestSuccess, which fills the adapter
 * or, for join replies, opens the waiting room, asks for a password, or looks up the room the user
 * is already in. The inherited page counter is shared by refresh, load-more, the script-list event
 * and the failure path, and a tap must set mRoomNumber before any join or password retry.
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
import com.milelia.murdermystery.module.room.activity.OnlyTextWaitRoomActivity;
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
 * The presenter is built with this fragment as its listener, so list, join and user-room responses
 * all arrive in RequestSuccess.
 */
public class TextGameCenterRoomFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView mRecycler;
    private GameCenterRoomListAdapter mAdapter;
    /**
     * Backing list for the adapter; a first-page response replaces this reference with the
     * server's list, and later pages are appended to it.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList = new ArrayList<>();
    private RoomPresenter mPresenter;
    private int mType;
    /**
     * Room number of the last tapped item, reused by the direct join, the difficulty tip's join
     * and the password dialog's retry.
     */
    private int mRoomNumber;
    /**
     * Room type sent with every list request; nothing in this class changes it.
     */
    private String mRoomType = "1";
    private DifficultyTipDialog scriptDifficutyTipDialog;

    private RelativeLayout rl_layout;
    private ScriptStatusDialog scriptStatusDialog;

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initView(View v) {
        mRecycler = v.findViewById(R.id.recycle_view);
        rl_layout = v.findViewById(R.id.rl_layout);
    }

    @Override
    protected void initData() {
        // The same null guard appears in refreshData and the event handler, so whichever of them
        // runs first creates the presenter and the others reuse it.
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(manager);

        mAdapter = new GameCenterRoomListAdapter(mList);
        mRecycler.setAdapter(mAdapter);

        mAdapter.setListener(new GameCenterRoomListAdapter.GameCenterRoomItemListener() {
            @Override
            public void itemClick(int roomNo, GameCenterRoomModel.DataBeanX.DataBean bean) {
                // Taps that CommonUtil treats as a double click are dropped; rooms with
                // room_status 2 or low_level 1 only get a toast.
                if (!CommonUtil.isDoubleClick()) {
                    if (bean.room_status == 2) {
                        ToastUtil.showToast(getActivity(), getString(R.string.is_gaming), Toast.LENGTH_SHORT);
                    } else if (bean.low_level == 1) {
                        ToastUtil.showToast(getActivity(), getString(R.string.game_center_list_score_status), Toast.LENGTH_SHORT);
                    } else {
                        // If the player owns the script, the difficulty check follows; otherwise
                        // the status dialog is built from the script's get_condition fields, id,
                        // name and cover.
                        if (bean.script_haved) {
                            int score = UserInfoPrefs.getInstance().getInt("score", 0);
                            mRoomNumber = roomNo;
                            // Warn before joining when the script is harder than the player's score suggests
                            if (score < 15 && bean.difficulty >= 2) {
                                showScriptDifficutyTipDialog();
                            } else if (score < 25 && bean.difficulty >= 3) {
                                showScriptDifficutyTipDialog();
                            } else if (score < 50 && bean.difficulty >= 4) {
                                showScriptDifficutyTipDialog();
                            } else {
                                mPresenter.joinRoom(mRoomNumber, "");
                            }
                        } else {
                            showScriptStatusDialog(bean.get_condition, bean.get_condition_value, String.valueOf(bean.script_id), bean.script_name, bean.cover);
                        }
                    }
                }
            }
        });
        // ncv opens the script repository and is made visible only when the first page comes back
        // empty.
        ncv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }
        // Back to the first page: the response replaces the list and records total_page.
        page = 1;
        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    private void loadMore() {
        // The page advances before the request; if the request fails, RequestSuccess steps it
        // back.
        page += 1;
        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first page is reloaded every time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            LogUtil.debug("curphase", "GameCenterRoomFragment onResume");
            refreshData();
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success; the concrete model type tells which request answered.
        if (model.code == 0) {
            if (model instanceof GameCenterRoomModel) {
                GameCenterRoomModel roomModel = (GameCenterRoomModel) model;
                // A first non-empty page replaces the list, stores last_page as total_page and
                // hides the empty view; a later non-empty page is appended.
                if (roomModel.data != null && roomModel.data.data.size() > 0) {
                    if (page == 1) {
                        total_page = roomModel.data.last_page;
                        hideNoContentView();
                        mList = roomModel.data.data;
                        mAdapter.updateData(mList);
                    } else {
                        mList.addAll(roomModel.data.data);
                        mAdapter.updateData(mList);
                    }
                } else {
                    // An empty page turns load-more off; on page 1 the list is cleared and the
                    // empty view and ncv are shown.
                    setEnableLoadMore(false);
                    if (page == 1) {
                        mList.clear();
                        mAdapter.updateData(mList);
                        ncv.setVisibility(View.VISIBLE);
                        showNoContentView(getString(R.string.no_room_to_create), 5, 4);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (model instanceof JoinResultModel) {
                JoinResultModel jModel = (JoinResultModel) model;
                // Arguments go in as script id, room number, room id, the order the three-argument
                // startWaitRoomActivity expects.
                startWaitRoomActivity(jModel.data.script_id, jModel.data.room_no, jModel.data.room_id);
            } else if (model instanceof UserRoomModel) {
                UserRoomModel rModel = (UserRoomModel) model;
                // Reply to the getUserRoom call made after a 10005 join failure: a room_id of 0
                // means nothing to open, current_stage 0 opens the waiting room, and any other
                // stage opens the playing screen.
                if (rModel.data != null && rModel.data.room_id != 0) {
                    int roomId = rModel.data.room_id;
                    int status = rModel.data.current_stage;
                    int type = rModel.data.room_type;
                    if (status == 0) {
                        startWaitRoomActivity(roomId, type);
                    } else {
                        startGamePlayingActivity(roomId, type);
                    }
                }
            }
        } else {
            if (model instanceof JoinResultModel) {
                JoinResultModel jm = (JoinResultModel) model;

                // Join failure codes: 10001 shows the missing-room dialog, 10002 toasts
                // room_password_error and asks for a password again, 10005 queries the user's
                // current room and toasts msg, 10006 asks for a password without a toast, 20001
                // shows a dialog whose text wraps data.time, and other codes toast msg when it is
                // non-empty.
                if (model.code == 10001) {
                    showRoomNotExsitDialog();
                } else if (model.code == 10002) {
                    ToastUtil.showToast(getActivity(), R.string.room_password_error, Toast.LENGTH_SHORT);
                    showPwdDialog();
                } else if (model.code == 10005) {
                    int roomId = jm.data.room_id;
                    mPresenter.getUserRoom();
                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                } else if (model.code == 10006) {
                    showPwdDialog();
                } else if (model.code == 20001) {
                    final NotAllowPlayGameDialog notAllowPlayGameDialog = NotAllowPlayGameDialog.getInstance(getActivity());
                    String text = "将于" + jm.data.time + "恢复正常";
                    notAllowPlayGameDialog.createDialog(text);
                    notAllowPlayGameDialog.show();
                    notAllowPlayGameDialog.setClickListener(new NotAllowPlayGameDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirm() {
                            notAllowPlayGameDialog.close();
                        }
                    });
                } else if (!TextUtils.isEmpty(model.msg) && model.code != 10002) {
                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                }
            } else if (!TextUtils.isEmpty(model.msg)) {
                ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
            }
            if (model instanceof GameCenterRoomModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Reached after every branch, success or failure, so the refresh indicator is stopped for
        // each response.
        finishRefreshLayout();
    }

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
        // Skipped once the fragment is detached, because a join reply can arrive after it has left
        // its activity.
        if (isAdded()) {
            final CommonRoomDialog dialog = CommonRoomDialog.getInstance(getActivity());
            dialog.create(getString(R.string.dialog_input_password));
            dialog.show();
            dialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
                @Override
                public void onClickConfirm(String password) {
                    // An empty password leaves the dialog open with a toast; a non-empty one
                    // retries the join for mRoomNumber and closes the dialog.
                    if (!TextUtils.isEmpty(password)) {
                        mPresenter.joinRoom(mRoomNumber, password);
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
    }

    private void startWaitRoomActivity(int script_id, int room_number, int roomId) {
        Intent intent = new Intent(getActivity(), OnlyTextWaitRoomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_number", room_number);
        intent.putExtra("script_id", script_id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialogs are still held so neither outlives the fragment.
        closeScriptDifficutyTipDialog();
        closeScriptStatuDialog();
    }

    private void showScriptDifficutyTipDialog() {
        // Any earlier tip is closed first, so the field holds one dialog at most.
        closeScriptDifficutyTipDialog();
        scriptDifficutyTipDialog = DifficultyTipDialog.getInstance(getActivity());
        scriptDifficutyTipDialog.create();
        scriptDifficutyTipDialog.show();
        scriptDifficutyTipDialog.setListener(new DifficultyTipDialog.DifficultyListener() {
            @Override
            public void onClickNegative() {
                closeScriptDifficutyTipDialog();
                mPresenter.joinRoom(mRoomNumber, "");
            }

            @Override
            public void onCLickPositive() {
                closeScriptDifficutyTipDialog();
            }
        });
    }

    private void closeScriptDifficutyTipDialog() {
        if (scriptDifficutyTipDialog != null) {
            scriptDifficutyTipDialog.close();
            scriptDifficutyTipDialog = null;
        }
    }

    private void showScriptStatusDialog(int getCondition, String getConditionValue, String scriptId, String scriptName, String cover) {
        closeScriptStatuDialog();
        scriptStatusDialog = ScriptStatusDialog.getInstance(getActivity());
        // The fragment's rl_layout is handed to the dialog together with the script's condition
        // data.
        scriptStatusDialog.showStatus(getCondition, getConditionValue, scriptId, scriptName, cover, rl_layout);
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

    private void closeScriptStatuDialog() {
        if (scriptStatusDialog != null) {
            scriptStatusDialog.close();
            scriptStatusDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ScriptListNotify event) {
        // A script-list change reloads from page 1 and creates the presenter if this event arrives
        // before initData.
        page = 1;
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }

        mPresenter.getGameCenterRoomListNew(page, mRoomType);
    }

    /**
     * Used for the current-room case: room_id and room_type are passed on to RoomUtils, unlike the
     * three-argument variant that uses extras.
     */
    public void startWaitRoomActivity(int room_id, int room_type) {
        RoomUtils.gotoWaitRoomActivity(getActivity(), room_id, room_type);
    }

    private void startGamePlayingActivity(int room_id, int room_type) {
        RoomUtils.gotoGamePlayingActivity(getActivity(), room_id, room_type);
    }

    private void startScriptRepositoryActivity() {
        Intent intent = new Intent(getActivity(), ScriptRepositoryActivity.class);
        intent.putExtra("resource_from", "MulRepository");
        startActivity(intent);
    }
}
