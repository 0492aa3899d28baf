/*
 * Lists the topics posted by one user, page by page, with pull-to-refresh and load-more, and lets
 * a topic be deleted. The user comes from the intent, or the logged-in user when none is given.
 * Requests go through CirclePresenter, and every reply arrives in RequestSuccess, which either
 * fills the list or removes a deleted topic and announces it with a DeleteTopicNotify on EventBus.
 * Tapping a topic opens its detail screen, and tapping a header opens an author page.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.TopicCircleAdapter;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthorCircleListActivity extends BaseRefreshActivity implements TopicCircleAdapter.OnDeleteListener, RequestSuccessListener {

    public static final String USER_ID_KEY = "user_id";
    private RecyclerView recyclerView;
    private TopicCircleAdapter adapter;
    private CirclePresenter presenter;
    /**
     * Handed to the adapter at construction; a page 1 reply replaces this reference, and setData
     * passes the new list on.
     */
    private List<DynamicListModel.DataBeanX.DataBean> topics = new ArrayList<>();
    private String userId;
    /**
     * Holds only the id from the most recent delete request; the reply uses it to find the row.
     */
    private String deleteID;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void refreshData() {
        if (TextUtils.isEmpty(userId)) {
            presenter.loadUserTopics(page, CommonUtil.getUserId());
        } else {
            presenter.loadUserTopics(page, userId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty value makes refreshData and loadNextPage fall back to the logged-in
        // user's id.
        userId = getIntent().getStringExtra(USER_ID_KEY);
        titleBar.setTitle(R.string.dynamic_list);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycle_view);
        initViews();
        // The presenter has to exist before refreshData, which uses it straight away.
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
        adapter = new TopicCircleAdapter(this, topics);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TopicCircleAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(String id) {
                // isDoubleClick filters rapid repeated taps so that one tap opens one screen.
                if (!CommonUtil.isDoubleClick()) {
                    openTopicDetail(id);
                }
            }

            @Override
            public void onHeaderClick(String userId, String userName, int userType) {
                // Only headers with userType 1 open an author page; other types do nothing.
                if (!CommonUtil.isDoubleClick() && userType == 1) {
                    openAuthorPage(userId, userName);
                }
            }
        });
        adapter.setDeleteListener(this);
    }

    private void loadNextPage() {
        // page is raised before the request; a failed reply lowers it again in RequestSuccess.
        page++;
        if (TextUtils.isEmpty(userId)) {
            presenter.loadUserTopics(page, CommonUtil.getUserId());
        } else {
            presenter.loadUserTopics(page, userId);
        }
    }

    @Override
    public void onDelete(String id) {
        deleteID = id;
        presenter.deleteTopic(id);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof DynamicListModel) {
                DynamicListModel dynamicListModel = (DynamicListModel) model;
                if (dynamicListModel.data != null && dynamicListModel.data.data.size() > 0) {
                    if (page == 1) {
                        hideNoContentView();
                        totalPage = dynamicListModel.data.last_page;
                        topics = dynamicListModel.data.data;
                    } else {
                        topics.addAll(dynamicListModel.data.data);
                    }
                    adapter.setData(topics);
                } else {
                    if (page == 1) {
                        topics.clear();
                        adapter.setData(topics);
                        showNoContentView();
                    }
                }
            } else if (model instanceof DeleteTopicModel) {
                DeleteTopicModel deleteTopicModel = (DeleteTopicModel) model;
                LogUtil.log("Dev", "话题删除成功");
                // Removes only the first topic whose dynamic_id matches, from both the list and
                // the adapter, so their indices stay aligned.
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i).dynamic_id.equals(deleteID)) {
                        topics.remove(i);
                        adapter.removeItem(i);
                        break;
                    }
                }
                // Posted with the deleted id and true, whether or not a row matched here.
                DeleteTopicNotify notify = new DeleteTopicNotify(deleteID, true);
                EventBus.getDefault().post(notify);
            }
        } else {
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
            if (model instanceof DynamicListModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Ends whichever refresh or load indicator is pending, for every reply type and code.
        finishRefreshLayout();
    }

    private void openAuthorPage(String id, String name) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", name);
        startActivityAnim(intent);
    }

    private void openTopicDetail(String id) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("dynamic_id", id);
        // Marks the detail screen as opened from an author's list; CircleMessageActivity does not
        // send this extra.
        intent.putExtra("is_author_circle", true);
        startActivityAnim(intent);
    }
}
