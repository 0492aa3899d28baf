/*
 * Shows the current user's published topics as a paged list with pull-to-refresh and load-more.
 * refreshData resets page to 1 and loadNextPage increments it, and both ask
 * AccountPresenter.fetchUserThemes for that page. RequestSuccess then reads the same page field to
 * decide whether to replace the list or append to it. Tapping an item opens TopicDetailActivity
 * with that item's id.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.user.adapter.MyPublishListAdapter;
import com.milelia.murdermystery.module.user.model.MyThemesModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPublishListActivity extends BaseRefreshActivity implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private MyPublishListAdapter adapter;
    private AccountPresenter userPresenter;
    /**
     * Handed to the adapter at creation; a page 1 reply swaps in the reply's list, and later pages
     * append to whichever list is current.
     */
    private List<MyThemesModel.DataBeanX.DataBean> publishList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void refreshData() {
        // Example: after pages 1 to 3 have loaded, pulling to refresh sets page back to 1, and the
        // reply replaces all three pages' items.
        page = 1;
        userPresenter.fetchUserThemes(page);
    }

    private void loadNextPage() {
        // The page is raised before the request so RequestSuccess sees the page being loaded; from
        // page 2 this asks for page 3, and the result is appended.
        page++;
        userPresenter.fetchUserThemes(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.my_publish));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPublishListActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        initRecyclerView();
        // Created after the list setup but before refreshData, which needs it.
        userPresenter = new AccountPresenter(this);
        refreshData();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        adapter = new MyPublishListAdapter(publishList);
        recyclerView.setAdapter(adapter);
        adapter.setOnPublishClickListener(new MyPublishListAdapter.OnPublishClickListener() {
            @Override
            public void onPublishClick(int position) {
                // The id comes from publishList by adapter position, so the list must stay the one
                // the adapter shows; isDoubleClick skips a repeated quick tap.
                if (!CommonUtil.isDoubleClick()) {
                    openTopicDetail(publishList.get(position).id);
                }
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof MyThemesModel) {
                MyThemesModel myThemesModel = (MyThemesModel) model;
                // totalPage is taken from last_page only on a page 1 reply.
                if (myThemesModel.data != null && myThemesModel.data.data.size() > 0) {
                    if (page == 1) {
                        totalPage = myThemesModel.data.last_page;
                        hideNoContentView();
                        publishList = myThemesModel.data.data;
                    } else {
                        publishList.addAll(myThemesModel.data.data);
                    }

                    adapter.setPublishes(publishList);
                } else {
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page leaves the list as it is.
                    if (page == 1) {
                        publishList.clear();
                        adapter.setPublishes(publishList);
                        showNoContentView();
                    }
                }
            }
        } else {
            if (page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
            ToastUtil.showMessage(model.msg);
        }

        // Called after every reply, whether it succeeded or failed, to end the refresh indicator.
        finishRefreshLayout();
    }

    private void openTopicDetail(String dynamicId) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("dynamic_id", dynamicId);
        startActivityAnim(intent);
    }
}
