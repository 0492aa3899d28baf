/*
 * Shows a paged list of a user's fans and opens each fan's page on tap. The user id comes from the
 * launching Intent, and an empty id stands for the current user, sent as "0". Pulling to refresh
 * reloads page 1 and loading more asks for the next page, both through AccountPresenter. The
 * replies come back through RequestSuccess, which replaces or extends the shared fansList. The
 * page and totalPage counters it uses are fields inherited from BaseRefreshActivity.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.adapter.FansListAdapter;
import com.milelia.murdermystery.module.user.model.FansListModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseRefreshActivity implements RequestSuccessListener {
    /**
     * Key of the Intent extra that holds the id of the user whose fans are listed; onCreate reads
     * the same key by its literal value.
     */
    public static final String USER_ID_EXTRA = "user_id";
    private RecyclerView recyclerView;
    /**
     * Backs the adapter and the click handler together. A page-1 reply replaces this reference, so
     * the click handler always reads the field rather than a copy.
     */
    private List<FansListModel.DataBeanX.DataBean> fansList = new ArrayList<>();
    private FansListAdapter adapter;
    private AccountPresenter presenter;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    /**
     * Resets to page 1 so the next reply replaces the list instead of appending to it.
     */
    @Override
    public void refreshData() {
        page = 1;
        if (TextUtils.isEmpty(userId)) {
            presenter.fetchFansList("0", page);
        } else {
            presenter.fetchFansList(userId, page);
        }
    }

    /**
     * Asks for the page after the current one for the same user; an empty user id is sent as "0",
     * as in refreshData.
     */
    private void loadMore() {
        // The page number moves forward before the request is sent; a refused page is given back
        // in RequestSuccess.
        page ++;
        if (TextUtils.isEmpty(userId)) {
            presenter.fetchFansList("0", page);
        } else {
            presenter.fetchFansList(userId, page);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves userId null, which TextUtils.isEmpty treats the same as empty.
        userId = getIntent().getStringExtra("user_id");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        initRecyclerView();
        presenter = new AccountPresenter(this);
        // The "my fans" title is used both with no id and with an id that matches the signed-in
        // user.
        if (TextUtils.isEmpty(userId)) {
            titleBar.setTitle(R.string.my_fans);
        } else {
            if (userId.equals(CommonUtil.getUserId())) {
                titleBar.setTitle(R.string.my_fans);
            } else {
                titleBar.setTitle(R.string.his_fans);
            }
        }
        refreshData();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Pull-to-refresh and load-more both go through the presenter; each reply ends up in
        // RequestSuccess.
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore( RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh( RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        adapter = new FansListAdapter(fansList);
        recyclerView.setAdapter(adapter);
        // A fan whose status marks them as an author (is_author not 0) opens the author page;
        // every other fan opens the personal page. Both pages get the fan's id and nickname.
        adapter.setOnItemClickListener(new FansListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (fansList.get(position).statusInfo.is_author == 0) {
                    openPersonalPage(fansList.get(position).id,
                            fansList.get(position).nickname);
                } else {
                    openAuthorPage(fansList.get(position).id,
                            fansList.get(position).nickname);
                }
            }
        });
    }

    /**
     * Page 1 sets totalPage from last_page and replaces the list, and any later page is appended.
     * An empty page 1 clears the list and shows the no-content view, while an empty later page
     * leaves the list as it was.
     */
    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof FansListModel) {
                FansListModel fansListModel = (FansListModel) data;
                if (fansListModel.data != null && fansListModel.data.data.size() > 0) {
                    if (page == 1) {
                        totalPage = fansListModel.data.last_page;
                        hideBottom();
                        // The response's own list becomes the backing list, so a later load-more
                        // appends to it directly.
                        fansList = fansListModel.data.data;
                    } else {
                        fansList.addAll(fansListModel.data.data);
                    }
                    adapter.setData(fansList);
                } else {
                    if (page == 1) {
                        fansList.clear();
                        adapter.setData(fansList);
                        showNoContentView();
                    }
                }
            }
        } else {
            ToastUtil.show(data.msg);
            // Only a failed load-more gives its page back; a failed page 1 keeps page at 1.
            if (data instanceof FansListModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Runs after every reply, success or failure, so the refresh indicator never stays
        // spinning.
        finishRefreshLayout();
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    private void openAuthorPage(String authorId, String authorName) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", authorId);
        intent.putExtra("user_name", authorName);
        startActivityAnim(intent);
    }
}
