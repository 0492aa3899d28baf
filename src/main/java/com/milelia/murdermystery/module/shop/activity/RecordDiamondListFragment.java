/*
 * Shows the user's diamond records as a vertically scrolling list, loaded one server page at a
 * time through ShopPresenter.diamondRecord. initData creates the presenter and requests page 1.
 * Pull-to-refresh resets to page 1, and load-more asks for the next page. RequestSuccess replaces
 * the list on page 1, appends on later pages, and moves the page counter back when a later page
 * fails. The page, total_page and refresh helpers come from BaseRefreshFragment.
 */
package com.milelia.murdermystery.module.shop.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.shop.adapter.RecondDiamondListAdapter;
import com.milelia.murdermystery.module.shop.model.RecordDiamondModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDiamondListFragment extends BaseRefreshFragment implements RequestSuccessListener {

    private RecyclerView recyclerView;
    private RecondDiamondListAdapter recondDiamondListAdapter;
    /**
     * The adapter gets this list when it is built. A first-page success swaps in the response's
     * own list, which later pages then append to.
     */
    private List<RecordDiamondModel.DataBeanX.DataBean> mDataList = new ArrayList<>();

    private ShopPresenter shopPresenter;

    @Override
    protected void initData() {
        shopPresenter = new ShopPresenter(this);
        refreshData();
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recondDiamondListAdapter = new RecondDiamondListAdapter(mDataList);
        recyclerView.setAdapter(recondDiamondListAdapter);

        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
    }


    @Override
    public void refreshData() {
        page = 1;
        shopPresenter.diamondRecord(page);
    }

    /**
     * The counter goes up before the request, so RequestSuccess sees page > 1 and appends. A
     * failed reply moves it back.
     */
    public void loadMore() {
        page++;
        shopPresenter.diamondRecord(page);
    }


    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof RecordDiamondModel) {
                RecordDiamondModel realModel = (RecordDiamondModel) model;
                // Empty or null data only has an effect on page 1, where the list is cleared and
                // the no-content view is shown. An empty later page leaves the list as it is.
                if (null != realModel.data.data && realModel.data.data.size() > 0) {
                    if (page == 1) {
                        // Only the first page sets total_page from last_page.
                        total_page = realModel.data.last_page;
                        hideNoContentView();
                        mDataList = realModel.data.data;
                    } else {
                        mDataList.addAll(realModel.data.data);
                    }
                    recondDiamondListAdapter.updateData(mDataList);
                } else {
                    if (page == 1) {
                        if (null != mDataList) {
                            mDataList.clear();
                        }
                        showNoContentView();
                        recondDiamondListAdapter.updateData(mDataList);
                    }
                }
            }
        } else {
            // Every non-zero code is handled the same way and ends in a toast. On a later page the
            // counter goes back first: with page at 4, a failure sets it to 3, and the next
            // loadMore requests 4 again. On page 1 only the message is shown.
            if (page > 1) {
                finishLoadMore();
                page--;
            }
            ToastUtil.showToast(model.msg);
        }

        // This is called for every reply, so the refresh animation stops whether the request
        // succeeded or failed.
        finishRefreshLayout();
    }

}
