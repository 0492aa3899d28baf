/*
 * Lists every other entry's clues in an ExpandableListView, with the first group expanded.
 * initItemBean copies the presenter's areaClueList into itemsBeans, updateData filters out the
 * player's own role and entries with no clues, and updateAdapter creates the adapter or hands it
 * the new list. Pull-down refresh, and clue events that leave nothing to show, request the list
 * through RoomPresenter. RequestSuccess stores the response with setAreaClueList and repeats the
 * rebuild. isInResourcePage, set in onResume and cleared in onPause, controls whether clue events
 * re-filter the list.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.ClueResourceAdapter;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.view.OnClueClickListener;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleClueResourceFragment extends BaseFragment implements RequestSuccessListener {
    private ExpandableListView expand_listview;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    private ClueResourceAdapter mAdapter;
    private List<AllClueModel.DataBean> itemsBeans = new ArrayList<>();
    private RoomPresenter mPresenter;
    private SingleRoomDataPresenter roomDataPresenter;
    /**
     * True only between onResume and onPause.
     */
    private boolean isInResourcePage = false;
    private OnClueClickListener listener;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout params declared on the root of the XML layout are not
        // applied.
        return inflater.inflate(R.layout.clue_recycle_layout, null);
    }

    @Override
    protected void initFindViewById(View mRootView) {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        // Backdates the header's last update time by a random amount below one week in
        // milliseconds.
        int ran = new Random().nextInt(1000 * 3600 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - ran));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshOpenClue();
            }
        });
        expand_listview = mRootView.findViewById(R.id.expand_listview);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        mPresenter = new RoomPresenter(this);
        // The list is filled before the adapter is first created.
        initItemBean();
        initExpandableListView();

    }

    @Override
    public void onResume() {
        super.onResume();
        isInResourcePage = true;
        updateData();
    }

    private void initExpandableListView() {
        // A null indicator removes the default expand arrow on group rows.
        expand_listview.setGroupIndicator(null);
        updateAdapter();
    }

    /**
     * 更新Adapter
     */
    private void updateAdapter() {
        // An empty list creates no adapter. The size check also makes expandGroup(0) safe, since
        // group 0 then exists.
        if (itemsBeans != null && itemsBeans.size() != 0) {
            if (mAdapter == null) {
                // The listener is passed in only when the adapter is first created, so a later
                // setListener call does not reach an existing adapter.
                mAdapter = new ClueResourceAdapter(itemsBeans);
                mAdapter.setListener(listener);
                expand_listview.setAdapter(mAdapter);
            } else {
                mAdapter.updateData(itemsBeans);
            }
            expand_listview.expandGroup(0);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // The spinner is stopped first, whatever the response holds.
        finishRefresh();
        if (model.code == 0) {
            if (model instanceof AllClueModel) {
                AllClueModel allClueResponse = (AllClueModel) model;
                if (allClueResponse.data != null && allClueResponse.data.size() != 0) {
                    //更新首页的搜证据信息
                    roomDataPresenter.setAreaClueList(allClueResponse.data);

                    // Returns before updateData if the list view has not been found yet.
                    initItemBean();
                    if (expand_listview == null) {
                        return;
                    }
                    LogUtil.log("protocol", "ClueResourceFragment update AllClueModel");
                    updateData();
                }

            }
        }

    }

    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);
        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Unlike the search grid, there is no stage check. With entries for role ids 3 and 5, where
     * the player's role_id is 3 and entry 5 has two clues, only entry 5 remains.
     */
    public void updateData() {
        if (expand_listview == null) {
            return;
        }
        if (itemsBeans == null || itemsBeans.size() <= 0) {
            return;
        }
        List<AllClueModel.DataBean> resultlist = new ArrayList<>();
        LogUtil.log("protocol", "SearchPhaseFragment dataBeanList = " + itemsBeans.size());
        for (int i = 0; i < itemsBeans.size(); i++) {
            AllClueModel.DataBean dataBean = itemsBeans.get(i);
            //空值不显示，或者我的角色身份不显示
            if (dataBean.id != roomDataPresenter.role_id && dataBean.clues != null && dataBean.clues.size() > 0) {
                resultlist.add(dataBean);
            }
        }

        // itemsBeans now refers to the filtered list, which the next initItemBean call clears and
        // refills from the presenter.
        itemsBeans = resultlist;
        updateAdapter();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The flag stops refreshClueList from re-filtering while this page is paused. Any dialog
        // opened from the list is closed.
        isInResourcePage = false;
        // Any dialog the adapter opened is closed when the page is paused.
        if (mAdapter != null) {
            mAdapter.closeDialog();
        }
    }

    /**
     * 接收通知进行刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueList(ClueNewModel event) {
        // The list is always rebuilt from the presenter, but it is filtered only while the page is
        // resumed and an adapter exists. Otherwise itemsBeans holds the unfiltered copy until
        // updateData next runs.
        if (roomDataPresenter != null) {
            initItemBean();
            if (mAdapter != null && isInResourcePage) {
                updateData();
            }
        }
        // When nothing is left to show, fresh clues are requested from the server.
        if (itemsBeans == null || itemsBeans.size() == 0) {
            refreshOpenClue();
        }
    }


    /**
     * Expects areaClueList to be set. Each entry is copied into a new DataBean with its own clues
     * list, so filtering here never changes the presenter's list; the ClueNewModel objects
     * themselves are shared, not copied.
     */
    private void initItemBean() {
        if (roomDataPresenter == null) {
            return;
        }
        List<AllClueModel.DataBean> areaClueList = roomDataPresenter.areaClueList;
        //重新组装
        if (itemsBeans != null) {
            itemsBeans.clear();

            for (int i = 0; i < areaClueList.size(); i++) {
                AllClueModel.DataBean dataBean1 = areaClueList.get(i);

                AllClueModel.DataBean dataBean2 = new AllClueModel.DataBean();
                dataBean2.avatar = dataBean1.avatar;
                dataBean2.name = dataBean1.name;
                dataBean2.id = dataBean1.id;
                dataBean2.info_url = dataBean1.info_url;
                dataBean2.intro = dataBean1.intro;
                dataBean2.relation = dataBean1.relation;
                dataBean2.script_id = dataBean1.script_id;
                dataBean2.type = dataBean1.type;
                dataBean2.mission = dataBean1.mission;
                dataBean2.clues = new ArrayList<>();

                if (dataBean1.clues != null && dataBean1.clues.size() > 0) {
                    for (int j = 0; j < dataBean1.clues.size(); j++) {
                        ClueNewModel clueDataBean = dataBean1.clues.get(j);
                        dataBean2.clues.add(clueDataBean);
                    }
                }

                itemsBeans.add(dataBean2);
            }
        }
    }

    /**
     * 刷新线索
     */
    public void refreshOpenClue() {
        LogUtil.log("protocol", "refreshOpenClue mPresenter = " + mPresenter);
        // mPresenter is null until initDataFragment runs, and then no request is sent.
        if (mPresenter != null) {
            mPresenter.getAreaClues(roomDataPresenter.room_id, null);
        }
    }

    public void setListener(OnClueClickListener listener) {
        this.listener = listener;
    }
}
