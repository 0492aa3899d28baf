/*
 * Lists authors in a paged, pull-to-refresh list in one of two modes chosen by the user_id extra.
 * With no id it fetches the followed-author list and shows cancel-follow controls; with an id it
 * fetches recommended authors that user has not followed. refreshData and loadMore both set the
 * inherited page counter and send the request through AccountPresenter. The reply arrives in
 * RequestSuccess, which replaces the list on page 1 and appends on later pages. Tapping a row
 * opens either a personal page or an author page, depending on the row's author flag.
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
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.FocusAuthorListAdapter;
import com.milelia.murdermystery.module.user.model.NotFocusAuthorModel;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusAuthorListActivity extends BaseRefreshActivity implements RequestSuccessListener {

    private RecyclerView recyclerView;
    private AccountPresenter presenter;
    private FocusAuthorListAdapter adapter;

    /**
     * Backing list shared with the adapter. RequestSuccess swaps it for the page-1 result, appends
     * later pages to it, and then hands it back through setItems.
     */
    private List<NotFocusAuthorModel.DataBeanX.DataBean> authors = new ArrayList<>();

    /**
     * Page size is sent only with the not-followed request; the followed-list request passes just
     * the page number.
     */
    private int pageSize = 10;
    /**
     * A null or empty value selects the followed-author mode wherever TextUtils.isEmpty(userId) is
     * tested.
     */
    private String userId;
    public static final String EXTRA_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycle_view);

        // initViews creates the adapter, so it has to run before the setShowCancelFocus calls below.
        initViews();

        presenter = new AccountPresenter(this);

        // Only the followed-author mode shows cancel-follow controls on each row, matching the
        // request branch that refreshData and loadMore take.
        if (TextUtils.isEmpty(userId)) {
            titleBar.setTitle(R.string.my_focus);
            adapter.setShowCancelFocus(true);
        } else {
            titleBar.setTitle(R.string.more_author_recommend);
            adapter.setShowCancelFocus(false);
        }

        refreshData();

    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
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

        adapter = new FocusAuthorListAdapter(authors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FocusAuthorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An is_author of 0 opens the personal page; any other value opens the author
                // page.
                if(authors.get(position).user.statusInfo.is_author == 0) {
                    openPersonalPage(authors.get(position).user.id, authors.get(position).user.nickname);
                }else {
                    openAuthorPage(authors.get(position).user.id, authors.get(position).user.nickname);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void refreshData() {
        // Resetting to 1 makes RequestSuccess replace the list instead of appending to it.
        page = 1;
        if (TextUtils.isEmpty(userId)) {
            presenter.fetchFocusAuthorList(page);
        } else {
            presenter.fetchNotFocusAuthorList(pageSize, page, userId);
        }
    }

    private void loadMore() {
        // The counter is raised before the request, so RequestSuccess sees the new page and
        // appends. For example, after page 1 a load-more asks for page 2.
        page++;
        if (TextUtils.isEmpty(userId)) {
            presenter.fetchFocusAuthorList(page);
        } else {
            presenter.fetchNotFocusAuthorList(pageSize, page, userId);
        }
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        // On success only NotFocusAuthorModel replies are read; a reply of another type with code
        // 0 changes nothing before finishRefreshLayout.
        if (data.code == 0) {
            if (data instanceof NotFocusAuthorModel) {
                NotFocusAuthorModel authorModel = (NotFocusAuthorModel) data;
                if (authorModel.data != null && authorModel.data.data.size() > 0) {
                    // On page 1, totalPage is taken from last_page and the returned list becomes
                    // the backing list, dropping any earlier rows.
                    if (page == 1) {
                        totalPage = authorModel.data.last_page;
                        hideNoContentView();
                        authors = authorModel.data.data;
                    } else {
                        authors.addAll(authorModel.data.data);
                    }
                    adapter.setItems(authors);

                } else {
                    // An empty later page leaves the current rows alone. Only an empty first page
                    // clears the list and shows the empty view, with a message matching the mode.
                    if (page == 1) {
                        authors.clear();
                        adapter.setItems(authors);
                        showNoContentView();

                        if (TextUtils.isEmpty(userId)) {
                            showNoContentView(getString(R.string.tip_no_focus_author), 1, 0);
                        } else {
                            showNoContentView(getString(R.string.tip_you_had_already_focus_all_author), 1, 0);
                        }
                    }
                }
            }
        } else {
            ToastUtil.show(data.msg);
            if (page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Reached for every reply, success or failure, so the refresh layout is finished in all
        // cases.
        finishRefreshLayout();
    }


    /**
     * Both openers pass the same user_id and user_name extras and differ only in the target
     * activity.
     */
    private void openPersonalPage(String id, String userName) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    private void openAuthorPage(String id, String userName) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }



}
