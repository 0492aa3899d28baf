/*
 * Shows the search-phase grid of entries that have clues for the current stage, opens a clue
 * dialog for a tapped entry, and tracks the player's remaining action points. Clue data lives in
 * SingleRoomDataPresenter. A pull-down refresh or refreshData() asks RoomPresenter for area clues.
 * The answer comes back through RequestSuccess, which stores it with setAreaClueList and rebuilds
 * the grid in updateAdapter. Action points are copied from the presenter's room info and then kept
 * current by ActionPointModel events, which also reach an open dialog. initDataFragment relies on
 * the views and adapter created in initFindViewById.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.SearchPhaseGridLayoutAdapter;
import com.milelia.murdermystery.module.room.model.ActionPointModel;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.SingleRolePhaseView;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleAreaSearchPhaseFragment extends BaseSingleRefreshFragment implements RequestSuccessListener {
    private SearchPhaseGridLayoutAdapter mAdapter;
    /**
     * The adapter is built on this same list object, and updateAdapter clears and refills it in
     * place rather than replacing it.
     */
    private List<AllClueModel.DataBean> mModelList;
    private SingleRoomDataPresenter roomDataPresenter;
    private ClueDialog mClueDialog;
    private ClueDialog.OnDialogClickListener onDialogClickListener;
    private RefreshDialog commonRefreshDialog;
    /**
     * The starting 6 is overwritten in initDataFragment with the ap value from the presenter's
     * room info.
     */
    private int mActionPoint = 6; //剩余行动点

    private RecyclerView mRecycleView;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    private RoomPresenter roomPresenter;
    private ImageView iv_arrow;
    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_look_role_change_head;
    private TextView tx_leave_action;
    private SingleRolePhaseView mRolePhaseView;
    private RelativeLayout rl_container;
    /**
     * Tracks which panel is visible. A click on rl_look_role_info flips it, and hideRoleView sets
     * it back to false.
     */
    private boolean isShowRoleView = false;
    private TextView tx_role_phase_head_title;
    private LinearLayout search_head;
    /**
     * Delays the role view's content update until shortly after the view has been attached (see
     * showRolePhaseView).
     */
    private Handler mHandler;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_first_search_phase_fagment, container, false);
    }

    @Override
    protected void initFindViewById(View mRootView) {
        search_head = mRootView.findViewById(R.id.search_head);
        rl_look_role_info = mRootView.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = mRootView.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = mRootView.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = mRootView.findViewById(R.id.tx_role_phase_head_title);
        rl_container = mRootView.findViewById(R.id.rl_container);
        mRecycleView = mRootView.findViewById(R.id.first_search_phase_fragment_xrv);
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        // A random offset below one week in milliseconds (1000 * 3600 * 24 * 7 = 604,800,000,
        // which fits in an int) is subtracted from now, so the header's "last updated" time lands
        // somewhere in the past week.
        int ran = new Random().nextInt(1000 * 3600 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - ran));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        // Two columns, filled row by row and scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);

        // Only pull-down refresh is enabled; it calls the no-argument refreshData, which issues
        // the network request.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        mModelList = new ArrayList<>();
        // The cast holds because mModelList was created as an ArrayList on the line above.
        mAdapter = new SearchPhaseGridLayoutAdapter(((ArrayList<AllClueModel.DataBean>) mModelList));
        mRecycleView.setAdapter(mAdapter);

        tx_leave_action = mRootView.findViewById(R.id.game_playing_first_search_action_point_big_tv);
    }

    public void setOnDialogClickListener(ClueDialog.OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        roomPresenter = new RoomPresenter(this);
        // Needs roomDataPresenter, so it must run after the assignment above.
        updateAllClue(); //更新各个线索数据
        mActionPoint = roomDataPresenter.roomInfo.room_info.ap; //设置剩余行动点
        refreshCurActionPoint(); //刷新剩余行动点
        mAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onItemClickSearchPhase(position);
            }
        });

        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click shows the role view and switches the arrow and background to their "up"
                // state; a second click restores the grid through hideRoleView.
                if (!isShowRoleView) {
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
                } else {
                    hideRoleView();
                }
            }
        });
        // Runs on the message posted by showRolePhaseView and refreshes the role view if one
        // exists; returning true marks the message as handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mRolePhaseView != null) {
                    mRolePhaseView.updateRolePhaseView();
                }
                return true;
            }
        });
    }

    /**
     * 隐藏视图
     */
    private void hideRoleView() {
        isShowRoleView = false;
        hideRolePhaseView();
        iv_arrow.setImageResource(R.drawable.ic_down);
        rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
    }

    private void onItemClickSearchPhase(int position) {
        // Negative positions are ignored, and a click that CommonUtil.isRapidClick(300) reports as
        // rapid opens no dialog.
        if (position >= 0) {
            // 最终选中的东西
            AllClueModel.DataBean dataBean = mModelList.get(position);

            if (CommonUtil.isRapidClick(300)) {
                return;
            }
            initDialog(dataBean);
        }
    }

    /**
     * 更新线索信息
     */
    public void updateAllClue() {
        // The header shows the title of the current stage before the grid is re-filtered.
        tx_role_phase_head_title.setText(roomDataPresenter.curStageBean.stage_title);
        updateAdapter();
    }

    /**
     * 刷新
     *
     * @param allClueModel
     */
    public void refreshData(AllClueModel allClueModel) {
        // Before initDataFragment has run there is no presenter, so the response is dropped.
        if (roomDataPresenter == null) return;
        //更新首页的搜证据信息
        roomDataPresenter.setAreaClueList(allClueModel.data);
        updateAdapter();
        finishRefresh();
    }

    /**
     * 更新
     */
    private void updateAdapter() {
        // Rebuilds the grid from the presenter's areaClueList. An entry is kept only if its id
        // differs from the player's role_id and at least one of its clues has a stage_id equal to
        // the current stage's id. The break adds each entry at most once: with clue stages 1, 2, 2
        // and current stage 2, the entry is added at j = 1 and the loop stops. A null list leaves
        // the grid empty.
        List<AllClueModel.DataBean> infoList = roomDataPresenter.areaClueList;
        mModelList.clear();
        if (infoList != null) {
            LogUtil.log("yunli", "SearchPhaseFragment dataBeanList = " + infoList.size());
            for (int i = 0; i < infoList.size(); i++) {
                AllClueModel.DataBean dataBean = infoList.get(i);
                //空值不显示，或者我的角色身份不显示 And 是当前阶段的
                if (dataBean.id != roomDataPresenter.role_id && dataBean.clues != null && dataBean.clues.size() > 0) {
                    for (int j = 0; j < dataBean.clues.size(); j++) {
                        if (dataBean.clues.get(j).stage_id == roomDataPresenter.curStageBean.id) {

                            mModelList.add(dataBean);
                            break;
                        }
                    }
                }
            }
        }

        mAdapter.updateData(mModelList);
    }

    /**
     * 刷新剩余行动点
     */
    private void refreshCurActionPoint() {
        // Appends the number to the localized label, e.g. label + "3" when three points remain.
        tx_leave_action.setText(getResources().getString(R.string.game_playing_first_search_action_point_big_text) + mActionPoint);
    }


    /**
     * 显示角色阶段视图
     */
    private void showRolePhaseView() {
        // The view is reused across toggles. It is detached first because a View that already has
        // a parent cannot be added again; addView would throw IllegalStateException.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new SingleRolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);

        // The search header and grid are hidden so the role view takes their place.
        if (mRecycleView != null) {
            search_head.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
        }

        if (mHandler != null) {
            // The update is posted 100 ms after addView so it runs after the view has been
            // attached.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100L);
        }
    }

    /**
     * Only swaps the views back. hideRoleView also resets isShowRoleView and the arrow, so the
     * toggle stays in step only when that method is used.
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }

        if (mRecycleView != null) {
            search_head.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dropping the reference stops refreshClueDialog and refreshActionPoint from forwarding events
     * to a closed dialog.
     */
    public void closeDialog() {
        if (mClueDialog != null) {
            mClueDialog.close();
            mClueDialog = null;
        }
        closeRefreshDialog();
    }

    private void initDialog(AllClueModel.DataBean dataBean) {
        List<ClueNewModel> list = roomDataPresenter.getDialogClueList(dataBean);
        if (getActivity() == null) {
            return;
        }
        // The click listener is attached before create, and create receives the current action
        // point count and the player's role_id along with the entry's clue list.
        mClueDialog = ClueDialog.getInstance(getActivity());

        if (onDialogClickListener != null) {
            mClueDialog.setClickListener(onDialogClickListener);
        }
        mClueDialog.create(dataBean.name, mActionPoint, list, roomDataPresenter.role_id);
        mClueDialog.setCancelable(true, true);
        // The activity is checked again before show.
        if (getActivity() == null) {
            return;
        }
        mClueDialog.show();
    }

    /**
     * 接收通知进行刷新或从任务线索获取
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueDialog(ClueNewModel event) {
        // The event updates an open dialog; the grid is re-filtered from the stored clue list
        // either way.
        if (mClueDialog != null) {
            mClueDialog.updateDetailData(event);
        }
        //更新线索
        updateAdapter();
    }

    /**
     * 任务线索
     * @param event
     */
    public void taskClueNtf(ClueNewModel event) {
        if (mClueDialog != null) {
            mClueDialog.updateTaskToolData(event);
        }
    }

    /**
     * 刷新行动点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionPoint(ActionPointModel event) {
        // The presenter's room info is updated too, so a later refreshData(), which reads ap from
        // there, shows the same value.
        mActionPoint = event.action_point;
        roomDataPresenter.roomInfo.room_info.ap = mActionPoint;
        refreshCurActionPoint();
        if (mClueDialog != null) {
            mClueDialog.setActionPoint(event.action_point);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
    }

    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);
        // Only a ServerException offers the retry dialog, and only while the fragment is attached
        // to an activity.
        if (e instanceof ServerException) {
            if (getActivity() != null) {
                showRefreshDialog();
            }
        }
    }

    public void showRefreshDialog() {
        commonRefreshDialog = RefreshDialog.getInstance(getActivity());
        commonRefreshDialog.create();

        commonRefreshDialog.show();
        // Confirming re-sends the clue request and closes the dialog.
        commonRefreshDialog.setListener(new RefreshDialog.RefreshListener() {
            @Override
            public void onClickPositive() {
                refreshData();

                commonRefreshDialog.close();
            }
        });
    }

    @Override
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Only a successful AllClueModel updates the grid. An empty data list just stops the
        // spinner and keeps the previously stored clues.
        if (model.code == 0) {
            if (model instanceof AllClueModel) {
                AllClueModel allClueModel = (AllClueModel) model;
                if (allClueModel.data != null && allClueModel.data.size() > 0) {
                    refreshData(allClueModel);
                } else {
                    finishRefresh();
                }
            }
        }

    }

    public void closeRefreshDialog() {
        if (commonRefreshDialog != null) {
            commonRefreshDialog.close();
            commonRefreshDialog = null;
        }
    }

    @Override
    public void refreshData() {
        //更新阶段标题
        tx_role_phase_head_title.setText(roomDataPresenter.curStageBean.stage_title);
        // The result arrives later through RequestSuccess or RequestError.
        roomPresenter.getAreaClues(roomDataPresenter.room_id, new ServerException());
        // Action points come from the stored room info immediately, not from this request's
        // response.
        mActionPoint = roomDataPresenter.roomInfo.room_info.ap; //设置行动点
        refreshCurActionPoint();
    }
}
