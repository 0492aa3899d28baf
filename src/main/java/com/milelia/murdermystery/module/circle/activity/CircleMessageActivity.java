/*
 * Shows a paged list of circle notifications loaded through CirclePresenter, with pull-to-refresh
 * and load-more. A refresh restarts at page 1 and turns load-more back on, and a later page that
 * comes back empty turns it off. Tapping a notification opens the detail screen of the topic it
 * refers to.
 */
package com.milelia.murdermystery.module.circle.activity;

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
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.CircleNotifyAdapter;
import com.milelia.murdermystery.module.circle.model.CircleMessageModel;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class CircleMessageActivity extends BaseRefreshActivity implements RequestSuccessListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by the server list on page 1 and appended to afterwards; the item click handler
     * indexes it, so it must match what the adapter shows.
     */
    private ArrayList<CircleMessageModel.DataBean> messages = new ArrayList<>();
    private CircleNotifyAdapter adapter;
    private CirclePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void refreshData() {
        // Resetting page and re-enabling load-more undoes an earlier end-of-list state.
        page = 1;
        setEnableLoadMore(true);
        presenter.loadDynamicMessages(page);
    }

    private void loadNextPage() {
        // Raised before the request; a failed reply lowers it again.
        page++;
        presenter.loadDynamicMessages(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.circle_message));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycle_view);
        initViews();

        presenter = new CirclePresenter(this);
        refreshData();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        adapter = new CircleNotifyAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes messages, which setNotifications keeps in step with the
                // adapter.
                openTopicDetail(messages.get(position).dynamic_id);
            }
        });
    }

    /**
     * Non-zero codes only finish the pending indicator; other model types are ignored here.
     */
    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof CircleMessageModel) {
                CircleMessageModel messageModel = (CircleMessageModel) model;
                if (messageModel.data != null && messageModel.data.size() > 0) {
                    // Page 1 ends the refresh and replaces the list; later pages end the load-more
                    // and append.
                    if (page == 1) {
                        finishRefresh();
                        hideNoContentView();
                        messages = messageModel.data;
                    } else {
                        finishLoadMore();
                        messages.addAll(messageModel.data);
                    }
                    adapter.setNotifications(messages);
                } else {
                    if (page == 1) {
                        finishRefresh();
                        messages.clear();
                        adapter.setNotifications(messages);
                        showNoContentView();
                    } else {
                        // An empty later page means the list has ended, so load-more stays off
                        // until the next refresh.
                        setEnableLoadMore(false);
                        finishLoadMore();
                    }
                }
            }
        } else if (page == 1) {
            finishRefresh();
        } else {
            // Undoes loadNextPage's increment so the next load-more asks for the same page again.
            page--;
            finishLoadMore();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void openTopicDetail(String id) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("dynamic_id", id);
        startActivityAnim(intent);
    }
}
