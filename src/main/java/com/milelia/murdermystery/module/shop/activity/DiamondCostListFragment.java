/*
 * Shows the user's diamond spending records as a vertically scrolling list, loaded one server page
 * at a time through ShopPresenter.diamondCostRecord. initData creates the presenter and requests
 * page 1. Pull-to-refresh resets to page 1, and load-more asks for the next page. RequestSuccess
 * replaces the list on page 1, appends on later pages, and moves the page counter back when a
 * later page fails. The page, total_page and refresh-layout helpers come from BaseRefreshFragment.
 */
package com.milelia.murdermystery.module.shop.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.shop.adapter.DiamondCostListAdapter;
import com.milelia.murdermystery.module.shop.model.DiamondCostRecordModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiamondCostListFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private DiamondCostListAdapter diamondCostListAdapter;
    /**
     * The adapter gets this list when it is built. A first-page success swaps in the response's
     * own list, so later pages append to that list, and updateData hands the adapter the current
     * reference each time.
     */
    private List<DiamondCostRecordModel.DataBeanX.DataBean> mDataList = new ArrayList<>();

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
        diamondCostListAdapter = new DiamondCostListAdapter(mDataList);
        recyclerView.setAdapter(diamondCostListAdapter);


        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * The inherited page counter goes up before the request, so RequestSuccess can tell from page
     * > 1 that the reply is an append. A failed reply moves it back.
     */
    private void loadMore() {
        page++;
        shopPresenter.diamondCostRecord(page);
    }

    @Override
    public void refreshData() {
        page = 1;
        shopPresenter.diamondCostRecord(page);
    }


    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }


    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof DiamondCostRecordModel) {
                DiamondCostRecordModel realModel = (DiamondCostRecordModel) model;
                // Empty or null data only has an effect on page 1, where the list is cleared and
                // the no-content view is shown. An empty later page leaves the list as it is, and
                // only the refresh animation is stopped below.
                if (null != realModel.data.data && realModel.data.data.size() > 0) {
                    if (page == 1) {
                        hideNoContentView();
                        // total_page is set only from the first page's last_page.
                        total_page = realModel.data.last_page;
                        mDataList = realModel.data.data;
                    } else {
                        mDataList.addAll(realModel.data.data);
                    }
                    diamondCostListAdapter.updateData(mDataList);
                } else {
                    if (page == 1) {
                        if (null != mDataList) {
                            mDataList.clear();
                        }
                        showNoContentView();
                        diamondCostListAdapter.updateData(mDataList);
                    }
                }
            }
        } else if (model.code == 30001) {
            // Code 30001 opens the recharge screen, MoneyPageActivity, instead of showing the
            // server message.
            startMoneyPageActivity();
        } else {
            ToastUtil.showToast(model.msg);
        }
        // Any non-zero code on a later page, including 30001, undoes the increment from loadMore,
        // so the next load-more asks for the same page again. With page at 3, a failure sets it to
        // 2, and the next loadMore requests 3 again. A failure on page 1 leaves page at 1.
        if (model.code != 0 && page > 1) {
            finishLoadMore();
            page--;
        }
        // This is called for every reply, success or not, so the refresh animation stops either
        // way.
        finishRefreshLayout();
    }

    private void startMoneyPageActivity() {
        Intent intent = new Intent(getActivity(), MoneyPageActivity.class);
        startActivity(intent);
    }
}
