/*
 * Shows a paged, pull-to-refresh list of game rooms and lets the user join one. The fragment is
 * the RequestView of a RoomPresenter, so list replies and join replies both come back through
 * RequestSuccess. The shared mPage field decides whether a list reply replaces the rows (page 1)
 * or is appended to them. A refresh comes from pull-down, from the fragment becoming visible, or
 * from setRoomCenter with new filter values, while load-more advances mPage. Tapping a room calls
 * joinRoom, and the reply either opens WaitRoomActivity, shows the server message, or asks for a
 * password and retries the same room.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.DensityUtil;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.activity.WaitRoomActivity;
import com.milelia.murdermystery.module.room.adapter.GameCenterRoomAdapter;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.view.CommonRoomDialog;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.RequestView;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCenterRoomFragment extends BaseFragment implements RequestView {
    private XRecyclerView mRecycler;
    private RoomPresenter mPresenter;
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList;
    private GameCenterRoomAdapter mAdapter;
    private int mType;

    /**
     * mPage is the 1-based page last requested, and RequestSuccess reads it to tell a refresh from
     * an append. mLimit is only passed by the first request in initDataFragment.
     */
    private int mLimit = 10, mPage = 1;
    /**
     * Filter values sent with every getGameCenterRoomListNew call; setRoomCenter replaces the
     * whole map.
     */
    private HashMap<String, String> mPositionMap;
    private String mRoomNumber;

    /**
     * These three filter strings are only sent by the initial getGameCenterRoomList call, and
     * later requests use mPositionMap instead; mLever is sent by both kinds of request.
     */
    private String mMember = "";//游戏人数
    private String mDifficulty = "";//难度等级
    private String mTime = "";//时长
    private String mLever = "1";


    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_game_center_room_list, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        // The adapter built in initDataFragment starts out on this list.
        mList = new ArrayList<>();
        mRecycler = (XRecyclerView) view.findViewById(R.id.game_center_room_list_rv);
    }

    @Override
    public void initDataFragment() {
        mPositionMap = new HashMap<>();
        // The presenter may already exist, because refreshRoomCenter and onRefresh create one
        // lazily when they run first.
        if (null == mPresenter) {
            mPresenter = new RoomPresenter(this);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);

        // Adds a spacer header in the divider colour above the first room; dip2px turns 6dp into
        // pixels for the screen density.
        View view = new View(getActivity());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 6.0F)));
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.choose_script_choose_middle_line_color));
        mRecycler.addHeaderView(view);

        mRecycler.setRefreshProgressStyle(22);
        mRecycler.setLoadingMoreProgressStyle(7);

        mRecycler.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecycler.getDefaultRefreshHeaderView()
                .setRefreshTimeVisible(true);
        mRecycler.getDefaultFootView()
                .setLoadingHint("");
        // This hint shows once RequestSuccess calls setNoMore(true) after an empty load-more page.
        mRecycler.getDefaultFootView()
                .setNoMoreHint(getString(R.string.already_loaded_all_data));
        mRecycler.setLoadingListener(new RecycleLoadingListener());

        mAdapter = new GameCenterRoomAdapter(mList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setListener(new GameCenterRoomAdapter.GameCenterRoomItemListener() {
            @Override
            public void itemClick(String number) {
                // isFastClick filters rapid repeat taps so one tap sends a single join.
                // mRoomNumber is kept so that the password dialog can retry the same room.
                if (!UserManager.isFastClick()) {
                    mRoomNumber = number;
                    mPresenter.joinRoom(mRoomNumber, "");
                }
            }
        });
        // The first load uses the older list endpoint with limit and filter strings; every later
        // load goes through getGameCenterRoomListNew.
        mPresenter.getGameCenterRoomList(mLimit, mPage, mMember, mDifficulty, mTime, mLever);
    }

    /**
     * Each time the fragment becomes visible, the list reloads from page 1. This can run before
     * initDataFragment, and refreshRoomCenter then creates the presenter itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtil.log("curphase", "GameCenterRoomFragment onResume");
            //刷新
            mPage = 1;
            refreshRoomCenter();
        }
    }

    /**
     * Handles replies for both list requests and join requests, told apart by model type; code 0
     * means success.
     */
    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof GameCenterRoomModel) {
                GameCenterRoomModel model = (GameCenterRoomModel) data;
                if (model.data != null && model.data.data.size() > 0) {
                    // Page 1 replaces the rows outright. Later pages append: if page 2 brings 10
                    // rooms after the first 10, the adapter ends up with 20.
                    if (mPage == 1) {
                        mList = model.data.data;
                        mAdapter.updateData(mList);
                        if (mRecycler != null) {
                            mRecycler.refreshComplete();
                        }
                    } else {
                        mList.addAll(model.data.data);
                        if (mRecycler != null) {
                            mRecycler.loadMoreComplete();
                            mAdapter.updateData(mList);
                        }
                    }
                } else {
                    // An empty reply on a refresh clears old rooms. On load-more it only marks the
                    // footer as no more data, and mPage stays at the empty page's number.
                    if (mPage == 1) {
                        mList.clear();
                        mAdapter.updateData(mList);
                        if (mRecycler != null) {
                            mRecycler.refreshComplete();
                        }
                    } else {
                        if (mRecycler != null) {
                            mRecycler.setNoMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (data instanceof JoinResultModel) {
                JoinResultModel model = (JoinResultModel) data;
                // A successful join opens the waiting room with the script, room number and room
                // id from the reply.
                startWaitRoomActivity(model.data.script_id, model.data.room_no, model.data.room_id);
            }
        } else {
            //加入游戏,密码问题
            if (data instanceof JoinResultModel) {
                // The server message is shown for every failed join except code 10002, which gets
                // the password dialog instead.
                if (!TextUtils.isEmpty(data.msg) && data.code != 10002) {//密码为空暂不提示
                    ToastUtil.showToast(getActivity(), data.msg, Toast.LENGTH_SHORT);
                }
                if (data.code == 10001) {
                } else if (data.code == 10002) {//房间有密码
                    JoinResultModel model = (JoinResultModel) data;
                    // Confirming with a non-empty password re-sends joinRoom for the same
                    // mRoomNumber and closes the dialog; an empty entry keeps it open with a
                    // toast. A wrong password comes back as another failed reply to this method.
                    final CommonRoomDialog dialog = CommonRoomDialog.getInstance(getActivity());
                    dialog.create(getString(R.string.dialog_input_password));
                    dialog.show();
                    dialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirm(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                mPresenter.joinRoom(mRoomNumber, content);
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
                } else if (data.code == 10003) {

                } else if (data.code == 10004) {

                }
            } else {
                // A failed list request shows the message and undoes the page step. For example,
                // if onLoadMore raised mPage to 3 and the request failed, mPage goes back to 2, so
                // the next load-more asks for 3 again.
                if (!TextUtils.isEmpty(data.msg)) {
                    ToastUtil.showToast(getActivity(), data.msg, Toast.LENGTH_SHORT);
                }
                if (mPage > 1) {
                    mPage--;
                    if (mRecycler != null) {
                        mRecycler.loadMoreComplete();
                    }
                } else if (mRecycler != null) {
                    mRecycler.refreshComplete();
                }
            }

        }
    }

    /**
     * Stores the given map itself, not a copy, as the filter set, and reloads from page 1.
     */
    public void setRoomCenter(HashMap<String, String> positionMap) {
        //刷新
        mPage = 1;
        this.mPositionMap = positionMap;
        refreshRoomCenter();

    }

    /**
     * Requests page mPage with the current filters; both callers set mPage to 1 first.
     */
    public void refreshRoomCenter() {
        if (null == mPresenter) {
            mPresenter = new RoomPresenter(this);
        }
        mPresenter.getGameCenterRoomListNew(mPage, mPositionMap, mLever);
    }

    /**
     * Passes the three ids to WaitRoomActivity as int extras and starts it through BaseFragment's
     * animated start.
     */
    private void startWaitRoomActivity(int scriptId, int room_no, int roomId) {
        Intent intent = new Intent(getActivity(), WaitRoomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_number", room_no);
        intent.putExtra("script_id", scriptId);
        startActivityAnim(intent);
    }

    /**
     * Pull-down resets to page 1; load-more raises mPage before the request and relies on the
     * presenter made in initDataFragment.
     */
    public class RecycleLoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            mPage = 1;
            if (null == mPresenter) {
                mPresenter = new RoomPresenter(GameCenterRoomFragment.this);
            }
            mPresenter.getGameCenterRoomListNew(mPage, mPositionMap, mLever);
        }

        @Override
        public void onLoadMore() {
            mPage++;
            mPresenter.getGameCenterRoomListNew(mPage, mPositionMap, mLever);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the recycler is released and nulled, the null checks in RequestSuccess skip
        // recycler calls for any reply that arrives late.
        if (mRecycler != null) {
            mRecycler.destroy();
            mRecycler = null;
        }
    }
}
