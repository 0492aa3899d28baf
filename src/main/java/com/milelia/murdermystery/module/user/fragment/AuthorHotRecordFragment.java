/*
 * Shows a paged list of hot records for one board owner, together with a gift list that the
 * adapter receives separately. refreshData resets page to 1 and sends two requests: the first
 * record page and the gift list. loadMore advances page and asks only for the next record page.
 * Both responses arrive in RequestSuccess, which tells them apart by model type. Page 1 replaces
 * the records and stores total_page, and later pages append to them. The page and total_page
 * counters are shared fields of the base fragment, and loadMore and RequestSuccess both change
 * page.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.HotBoardPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.adapter.HotRecordAdapter;
import com.milelia.murdermystery.module.user.model.AuthorHotRecordModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthorHotRecordFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private HotRecordAdapter adapter;

    private String boardUserId;
    private AccountPresenter presenter;
    /**
     * Replaced by the first page's list, then grown by addAll on each later page; the adapter and
     * the click handler both read it.
     */
    private List<AuthorHotRecordModel.DataBeanX.DataBean> records = new ArrayList<>();

    private ShopPresenter shopPresenter;
    /**
     * Kept so the adapter can be handed the latest gift list; it is fetched again on every refresh
     * but not on load-more.
     */
    private GiftListModel giftList;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initData() {
        presenter = new AccountPresenter(this);
        shopPresenter = new ShopPresenter(this);
        HotBoardPageActivity activity = (HotBoardPageActivity) getActivity();
        if (activity != null) {
            boardUserId = activity.getBoardUserId();
        }

        refreshData();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pull-down restarts from page 1, and pull-up asks for the next page.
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

        adapter = new HotRecordAdapter(records);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < records.size()) {
                    // An is_author value of 1 opens the author page, and any other value opens the
                    // personal page.
                    if (records.get(position).user.statusInfo.is_author == 1) {
                        openAuthorPage(records.get(position).user.id, records.get(position).user.nickname);
                    } else {
                        openPersonalPage(records.get(position).user.id, records.get(position).user.nickname);
                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
        // page must be 1 before the request goes out, because RequestSuccess uses it to decide
        // between replacing and appending.
        page = 1;
        presenter.fetchAuthorHotRecord(boardUserId, page);
        // The gift-list request runs alongside the first record page. Its response can arrive in
        // either order, since it is routed by type and not by page.
        shopPresenter.getGiftList();
    }

    public void loadMore() {
        // page advances before the response arrives; a failed page is given back in
        // RequestSuccess.
        page++;
        presenter.fetchAuthorHotRecord(boardUserId, page);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof AuthorHotRecordModel) {
                AuthorHotRecordModel authorHotRecordModel = (AuthorHotRecordModel) model;

                // Example: page 1 with last_page 5 sets total_page to 5 and replaces the rows; a
                // page 2 of 10 rows is then appended after them.
                if (authorHotRecordModel.data.data != null && authorHotRecordModel.data.data.size() > 0) {
                    if (page == 1) {
                        total_page = authorHotRecordModel.data.last_page;

                        hideNoContentView();
                        // records now points at the response's list, and later pages are added
                        // into that same list.
                        records = authorHotRecordModel.data.data;
                    } else {
                        records.addAll(authorHotRecordModel.data.data);
                    }

                    adapter.setData(records);
                } else {
                    // An empty later page changes nothing. An empty first page clears the old
                    // rows, shows the empty view and pushes the empty list to the adapter.
                    if (page == 1) {
                        if (records != null) {
                            records.clear();
                        }
                        showNoContentView();
                        adapter.setData(records);
                    }
                }
            } else if (model instanceof GiftListModel) {
                giftList = (GiftListModel) model;
                // The gift list reaches the adapter on its own path, without touching records.
                adapter.setGiftList(giftList);
            }
        } else {
            ToastUtil.show(model.msg);
            // Only a failed record request on a later page rolls back. A failed first page or gift
            // list only shows the message.
            if (model instanceof AuthorHotRecordModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }

        // Runs after every response, records or gifts, success or failure, so the refresh and
        // load-more indicators are always released here.
        finishRefreshLayout();
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }
}
