/*
 * Lists the room's public clues. RoomPresenter requests them by room id and current phase;
 * RequestSuccess keeps only clues with task_props 0, stores them in RoomPlayDataPresenter and
 * passes them to OpenClueAdapter. Clues posted on EventBus are added to the top once they are
 * public. onResume pushes the held list to the adapter again.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseGameRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.OpenClueAdapter;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.OpenClueListModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenClueFragment extends BaseGameRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private OpenClueAdapter mOpenAdapter;
    private RoomPresenter roomPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private List<ClueNewModel> mClueList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        recyclerView =(RecyclerView)view.findViewById(R.id.recycle_view);
        initRecycleView();
    }

    @Override
    public void initData() {
        roomPresenter = new RoomPresenter(this);
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        // The request goes out before the adapter exists. RequestSuccess still fills mClueList,
        // and the adapter created next is given that same list object.
        refreshOpenClue();
        mOpenAdapter = new OpenClueAdapter(mClueList);
        recyclerView.setAdapter(mOpenAdapter);
    }

    @Override
    public void refreshData() {
        refreshOpenClue();
    }

    private void initRecycleView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mOpenAdapter != null && mClueList != null && mClueList.size() > 0) {
            mOpenAdapter.updateData(mClueList);
        }
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // The refresh indicator is finished before any checks, so it stops even when the response
        // fails.
        finishRefresh();
        if(baseModel.code == 0 ){
            if( baseModel instanceof OpenClueListModel) {
                OpenClueListModel openClueListModel = (OpenClueListModel) baseModel;
                if(openClueListModel.data != null && openClueListModel.data.size() > 0) {
                    hideNoContentView();
                    List<ClueNewModel> clueList = openClueListModel.data;
                    // The list is cleared and refilled in place rather than replaced, so the
                    // instance given to the adapter stays current.
                    mClueList.clear();
                    for (int i = 0; i < clueList.size(); i++) {
                        ClueNewModel clue = clueList.get(i);
                        if(clue.task_props == 0) {
                            mClueList.add(clue);
                        }
                    }
                    roomPlayDataPresenter.updateOpenClueList(mClueList);
                    if(mOpenAdapter != null) {
                        LogUtil.log("protocol", "OpenClueFragment update mClueList = " + mClueList.size());
                        mOpenAdapter.updateData(mClueList);
                    }
                } else {
                    // An empty response shows the empty view but keeps the clues already held.
                    showNoContentView();
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueList(ClueNewModel clueItem) {
        synchronized (OpenClueFragment.class) {
            boolean isFound = false;
            if (mClueList != null && mClueList.size() > 0) {
                for (int i = 0; i < mClueList.size(); i++) {
                    if (clueItem.id == mClueList.get(i).id) {
                        isFound = true;
                        break;
                    }
                }
            }
            // Added only if the id is not listed yet, either public flag is 1, and the clue is not
            // a prop. Example: a new clue with is_public 0, publicX 1 and task_props 0 goes to the
            // top; the same clue with task_props 3 is ignored.
            if (!isFound && (clueItem.is_public == 1 || clueItem.publicX == 1) && clueItem.task_props == 0) {
                mClueList.add(0, clueItem);
                if(mOpenAdapter != null) {
                    mOpenAdapter.updateData(mClueList);
                    hideNoContentView();
                }
            }
        }
    }

    public void refreshOpenClue() {
        LogUtil.log("protocol", "refreshOpenClue roomPlayDataPresenter = " + roomPlayDataPresenter);
        // The presenter is set in initData, so calls made before then send no request.
        if(roomPlayDataPresenter != null) {
            roomPresenter.getOpenClueList(roomPlayDataPresenter.room_id, roomPlayDataPresenter.mCurPhase);
        }
    }
}
