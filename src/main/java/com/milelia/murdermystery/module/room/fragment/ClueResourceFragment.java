/*
 * Lists clues grouped by role in an expandable list with pull-to-refresh. Clue data lives in the
 * shared RoomPlayDataPresenter; initItemBean copies it into itemsBeans, updateData filters that
 * copy for the viewer and the current phase, and updateAdapter pushes the result into
 * ClueResourceAdapter. New data arrives either from a request started by refreshOpenClue and
 * handled in RequestSuccess, which stores it back in the shared presenter, or from a ClueNewModel
 * event. isInResourcePage is true between onResume and onPause and limits event-driven redraws to
 * the time the page is shown.
 */
package com.milelia.murdermystery.module.room.fragment;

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
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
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

public class ClueResourceFragment extends BaseFragment implements RequestSuccessListener {
    private ExpandableListView expand_listview;
    private List<AllClueModel.DataBean> itemsBeans = new ArrayList<>();

    private RoomPresenter mPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private ClueResourceAdapter mAdapter;

    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;

    private boolean isInResourcePage = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.clue_recycle_layout, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        Random random = new Random();
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the header's first shown update time falls at a
        // random moment in the past week.
        int millis = random.nextInt(604800000);//一周以内的随机数
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - millis));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshOpenClue();
            }
        });

        expand_listview = (ExpandableListView) view.findViewById(R.id.expand_listview);
    }

    @Override
    public void initDataFragment() {
        // Order matters here: initItemBean and refreshOpenClue do nothing while these presenters
        // are null, so they must be created first.
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        mPresenter = new RoomPresenter(this);

        initItemBean();
        initExpandableListView();
        refreshOpenClue();
    }

    @Override
    public void onResume() {
        super.onResume();
        isInResourcePage = true;
        updateData();
    }

    private void initExpandableListView() {
        expand_listview.setGroupIndicator(null); // 去掉默认带的箭头
        updateAdapter();

    }

    /**
     * A first adapter is built only when there is at least one group, because expandGroup(0) opens
     * group 0. Once an adapter exists, even an empty list is passed to its updateData.
     */
    private void updateAdapter() {
        if (itemsBeans == null || (itemsBeans.size() == 0 && mAdapter == null)) {
            return;
        }
        if(mAdapter == null) {
            mAdapter = new ClueResourceAdapter(itemsBeans);
            mAdapter.setListener(listener);
            expand_listview.setAdapter(mAdapter);
            expand_listview.expandGroup(0);   // 默认展开
        }else {
            mAdapter.updateData(itemsBeans);
        }

    }

    @Override
    public void RequestSuccess(BaseModel model) {
        finishRefresh();
        // Only a successful AllClueModel with at least one role replaces the shared data. An empty
        // reply or any other code leaves the current list as it is, and the spinner is stopped in
        // every case.
        if (model.code == 0) {
            if (model instanceof AllClueModel) {
                AllClueModel dataModel = (AllClueModel) model;
                if(dataModel.data != null && dataModel.data.size() != 0) {
                    roomPlayDataPresenter.setItemsBeanList(dataModel.data);
                    initItemBean();
                    // The fresh copy is kept; without a list view there is nothing to redraw yet.
                    if(expand_listview == null) {
                        return;
                    }
                    // A first adapter is built from the unfiltered copy, and updateData then
                    // filters the list and pushes the final version.
                    if(mAdapter == null) {
                        updateAdapter();
                    }
                    LogUtil.log("protocol", "ClueResourceFragment update AllClueModel");
                    updateData();
                }
            }

        }
    }

    @Override
    public void RequestError(Throwable throwable) {
        super.RequestError(throwable);
        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        if(mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * Builds a new list instead of filtering in place. Roles without clues are dropped. Before the
     * second search phase, each role's clues are cut down by getSimpleLevelClue, and the role is
     * dropped if none remain; from that phase on, every role that has clues is kept. Reassigning
     * dataBean.clues changes only the local copy made by initItemBean.
     */
    public void updateData() {
        if(mAdapter == null) {
            return;
        }
        if(itemsBeans == null || itemsBeans.size() <= 0) {
            return;
        }

        List<AllClueModel.DataBean> dataBeanList1 = new ArrayList<>();
        LogUtil.log("protocol", "SearchPhaseFragment dataBeanList = " + itemsBeans.size());
        for (int i = 0; i < itemsBeans.size(); i++) {
            AllClueModel.DataBean dataBean = itemsBeans.get(i);
            if (dataBean.id != roomPlayDataPresenter.mSelfModel.roleid ) {//自己的线索本人看不到
                if(dataBean.clues != null && dataBean.clues.size() > 0) {
                    if(roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                        dataBean.clues = roomPlayDataPresenter.getSimpleLevelClue(dataBean.clues);
                        if(dataBean.clues.size() != 0) {
                            dataBeanList1.add(dataBean);
                        }
                    }else {
                        dataBeanList1.add(dataBean);
                    }
                }
            }
        }
        itemsBeans = dataBeanList1;

        updateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        isInResourcePage = false;
    }

    /**
     * This is handed to the adapter only when the adapter is first created, so it must be set
     * before that.
     */
    private OnClueClickListener listener;
    /**
     * EventBus delivers this on the main thread. Once the presenter exists, the local copy is
     * rebuilt, but it is redrawn only while the page is shown. If nothing is left to show, the
     * list is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueList(ClueNewModel model) {
        if(roomPlayDataPresenter != null) {
            initItemBean();
            if(mAdapter != null && isInResourcePage) {
                updateData();
            }
        }
        if(itemsBeans == null || itemsBeans.size() == 0) {
            refreshOpenClue();
        }

    }

    /**
     * Copies each role field by field into a new DataBean with its own clue list, so updateData
     * can replace a role's clues without touching the shared data. The ClueNewModel objects
     * themselves are shared. Clearing first means each call starts from the presenter's full list.
     */
    private void initItemBean() {
        if(roomPlayDataPresenter == null) {
            return;
        }
        List<AllClueModel.DataBean> dataBeanList = roomPlayDataPresenter.getItemsBeanList();
        if(itemsBeans != null) {
            itemsBeans.clear();

            for (int i = 0; i < dataBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = dataBeanList.get(i);
                AllClueModel.DataBean dataBean1 = new AllClueModel.DataBean();
                dataBean1.avatar = dataBean.avatar;
                dataBean1.name = dataBean.name;
                dataBean1.id = dataBean.id;
                dataBean1.info_url = dataBean.info_url;
                dataBean1.intro = dataBean.intro;
                dataBean1.relation = dataBean.relation;
                dataBean1.script_id = dataBean.script_id;
                dataBean1.type = dataBean.type;
                dataBean1.mission = dataBean.mission;

                dataBean1.clues = new ArrayList<>();
                if(dataBean.clues != null && dataBean.clues.size() > 0) {
                    for (int j = 0; j < dataBean.clues.size(); j++) {
                        ClueNewModel clueModel = dataBean.clues.get(j);
                        dataBean1.clues.add(clueModel);
                    }
                }
                itemsBeans.add(dataBean1);
            }
        }
    }

    /**
     * Requests clues for the shared room id at the current phase. The presenter was built with
     * this fragment, and both its RequestSuccess and RequestError end the spinner.
     */
    public void refreshOpenClue() {
        LogUtil.log("protocol", "refreshOpenClue mPresenter = " + mPresenter);
        if (mPresenter != null) {
            mPresenter.getClueList(roomPlayDataPresenter.room_id, roomPlayDataPresenter.mCurPhase, null);
        }
    }

    public void setListener(OnClueClickListener listener) {
        this.listener = listener;
    }
}
