/*
 * Lists game rooms of the tier set by mLever, page by page with pull-to-refresh and load-more, and
 * joins the room a user taps. mPresenter sends both the list requests and the join requests. Every
 * reply goes through RequestSuccess, which branches on the model type. mPage is shared state: it
 * is reset to 1 by refresh, by becoming visible and by new filters, and raised by load-more. Its
 * value decides whether a reply replaces or extends mList. A joined room opens WaitRoomActivity,
 * and join code 10002 asks for a password and retries.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

public class GameCenterMiddleRoomFragment extends BaseFragment implements RequestView {
    private RoomPresenter mPresenter;
    private XRecyclerView mRecycler;
    private GameCenterRoomAdapter mAdapter;
    /**
     * List the adapter shows; a non-empty first-page reply swaps in the response's list, which
     * later pages then extend.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList;

    private int mType;

    private int mLimit = 10;
    /**
     * Page number of the most recent list request; must be set before a request goes out because
     * RequestSuccess uses it to pick replace or append.
     */
    private int mPage = 1;
    private String mMember = "";
    private String mDifficulty = "";
    private String mTime = "";
    private String mLever = "2";//中档

    /**
     * Last tapped room, reused when the password dialog retries the join.
     */
    private String mRoomNumber;

    /**
     * Filters passed with each getGameCenterRoomListNew call; emptied in initDataFragment,
     * replaced by setRoomCenter.
     */
    private HashMap<String, String> mPositionMap;

    public void setType(int type) {
        mType = type;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_game_center_room_list,container,false);
    }

    @Override
    protected void initFindViewById(View view) {
        mList = new ArrayList<>();
        mRecycler = view.findViewById(R.id.game_center_room_list_rv);
    }

    @Override
    public void initDataFragment() {
        mPositionMap = new HashMap<>();
        // The presenter may already exist, since refreshRoomCenter and onRefresh create it on
        // demand as well.
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);

        // Header row with the tier title, shown above the room rows.
        TextView headerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_game_center_header, mRecycler, false);
        View lineView = new View(getActivity());
        lineView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),6.0f)));
        lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.choose_script_choose_middle_line_color));
        headerView.setText(getActivity().getResources().getString(R.string.game_center_list_header_middle_text));
        mRecycler.addHeaderView(headerView);

        mRecycler.setRefreshProgressStyle(22);
        mRecycler.setLoadingMoreProgressStyle(7);
        mRecycler.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecycler.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);

        // No loading text; the no-more text appears once an empty later page triggers
        // setNoMore(true).
        mRecycler.getDefaultFootView().setLoadingHint("");
        mRecycler.getDefaultFootView().setNoMoreHint(getString(R.string.already_loaded_all_data));
        mRecycler.setLoadingListener(new RecycleLoadingListener());


        mAdapter = new GameCenterRoomAdapter(mList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setListener(new GameCenterRoomAdapter.GameCenterRoomItemListener() {
            @Override
            public void itemClick(String roomNo) {
                // Ignored while clicks are blocked; otherwise stores the room number and tries to
                // join it with no password.
                if (!UserManager.isClickBlocked()) {
                    mRoomNumber = roomNo;
                    mPresenter.joinRoom(mRoomNumber,"");
                }
            }
        });


        // Initial fetch uses limit plus separate filter fields instead of the filter map; with
        // mPage at 1 the reply replaces the list.
        mPresenter.getGameCenterRoomList(mLimit, mPage, mMember, mDifficulty, mTime,mLever);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //页面可见
            LogUtil.log("curphase", "GameCenterRoomFragment onResume");
            // Refetches from page 1 each time the page becomes visible, keeping whatever
            // filter map is set.
            mPage = 1;
            refreshRoomCenter();
        }


    }


    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof GameCenterRoomModel) {
                GameCenterRoomModel gameCenterModel = (GameCenterRoomModel) model;
                // Example: mPage is 2 after a load-more; items come back and are appended, or
                // nothing comes back, so the footer shows no-more and mPage stays 2.
                if(gameCenterModel.data!=null && gameCenterModel.data.data.size()>0) {
                    if(mPage == 1) {
                        // From here on mList refers to the response's list, and later addAll and
                        // clear calls change it.
                        mList = gameCenterModel.data.data;
                        mAdapter.updateData(mList);
                        if(mRecycler!=null) mRecycler.refreshComplete();
                    }else{
                        mList.addAll(gameCenterModel.data.data);
                        if(mRecycler!=null) {
                            mRecycler.loadMoreComplete();
                            mAdapter.updateData(mList);
                        }
                    }


                }else {
                    if(mPage==1) {
                        mList.clear();
                        mAdapter.updateData(mList);
                        if(mRecycler!=null) mRecycler.refreshComplete();
                    }else{
                        if(mRecycler!=null) mRecycler.setNoMore(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }else if(model instanceof JoinResultModel){
                JoinResultModel joinResultModel = (JoinResultModel) model;
                startWaitRoomActivity(joinResultModel.data.script_id, joinResultModel.data.room_no, joinResultModel.data.room_id);
            }

        } else { //服务器返回码不对
            // For join failures the server message is toasted, except for code 10002, where the
            // password dialog is shown instead.
            if(model instanceof JoinResultModel){
                if (!TextUtils.isEmpty(model.msg) && model.code != 10002) {
                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                }

                if (model.code == 10001) {
                } else if (model.code == 10002) {
                    final JoinResultModel joinResultModel = (JoinResultModel) model;
                    final CommonRoomDialog dialog = CommonRoomDialog.getInstance(getActivity());
                    dialog.create(getString(R.string.dialog_input_password));
                    dialog.show();
                    // An empty password only toasts and leaves the dialog open; a non-empty one
                    // rejoins mRoomNumber with it and closes the dialog.
                    dialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirm(String psw) {
                            if (!TextUtils.isEmpty(psw)) {
                                mPresenter.joinRoom(mRoomNumber,psw);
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

                } else if (model.code == 10003) {
                } else if (model.code == 10004) {
                }
            }else{
                if (!TextUtils.isEmpty(model.msg)) {
                    ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
                }
                // A failed list reply ends the spinner; past page 1, mPage is decremented, so a
                // failure on page 4 sets it to 3 and the next load-more asks for 4 again.
                if (model instanceof GameCenterRoomModel) {
                    if (mPage == 1) {
                        if(mRecycler!=null) mRecycler.refreshComplete();
                    } else {
                        mPage--;
                        if(mRecycler!=null) mRecycler.loadMoreComplete();
                    }
                }
            }
        }
    }

    /**
     * Stores the new filter map and reloads from the first page; later refreshes and load-more
     * requests keep using it.
     */
    public void setRoomCenter(HashMap<String, String> map){
        mPage = 1;
        mPositionMap = map;
        refreshRoomCenter();
    }

    /**
     * Sends the current page, filters and tier, creating the presenter if missing so this can run
     * before initDataFragment.
     */
    public void refreshRoomCenter(){
        if (mPresenter == null) {
            mPresenter = new RoomPresenter(this);
        }
        mPresenter.getGameCenterRoomListNew(mPage, mPositionMap,mLever);
    }

    /**
     * Passes room id, room number and script id to WaitRoomActivity as intent extras and starts
     * it.
     */
    private void startWaitRoomActivity(int scriptId, int room_no, int roomId) {
        Intent intent = new Intent(getActivity(), WaitRoomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_number", room_no);
        intent.putExtra("script_id", scriptId);
        startActivityAnim(intent);
    }


    /**
     * Refresh restarts from page 1; load-more fetches the next page for RequestSuccess to append.
     */
    public class RecycleLoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            mPage = 1;
            if (mPresenter == null) {
                mPresenter = new RoomPresenter(GameCenterMiddleRoomFragment.this);
            }
            mPresenter.getGameCenterRoomListNew(mPage, mPositionMap,mLever);
        }

        @Override
        public void onLoadMore() {
            // Incremented first so the reply is treated as a later page and appended; a failed
            // reply undoes it.
            mPage++;
            mPresenter.getGameCenterRoomListNew(mPage, mPositionMap,mLever);
        }
    }

    /**
     * Destroys and nulls the recycler view; RequestSuccess checks it for null before using it.
     */
    public void onDestroy() {
        super.onDestroy();
        if(mRecycler != null) {
            mRecycler.destroy();
            mRecycler = null;
        }

    }
}
