/*
 * Shows one reasoning theme, with its content and parsing text on top and a paged list of
 * excellent comments below, plus pull-to-refresh and load-more. refreshData asks the presenter for
 * both the theme detail and the first comment page, and loadNextPage asks only for the next page.
 * Every reply arrives in RequestSuccess, which tells the two kinds apart by model type, fills the
 * header or the list, then closes the refresh layout. The inherited page counter decides whether a
 * list reply replaces the comments or extends them. Taps on a comment's user or dynamic open other
 * screens through Intents.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.ReasoningExcellentCommentAdapter;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.circle.model.ReasoningMasterDetailModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * titleBar, page, totalPage, finishLoadMore and finishRefreshLayout are not declared here and come
 * from BaseRefreshActivity.
 */
public class ReasoningMasterDetailActivity extends BaseRefreshActivity implements RequestSuccessListener {

    private TextView contentText;
    private TextView parsingText;
    private RecyclerView commentRecycler;
    /**
     * Backing list for the adapter. A first-page reply swaps in the server's list instead of
     * refilling this one, so the adapter is handed the list again through setComments after every
     * change.
     */
    private List<DynamicListModel.DataBeanX.DataBean> comments = new ArrayList<>();
    private CirclePresenter presenter;
    /**
     * Both come from the launching Intent's theme_id and theme_name extras. themeId is sent with
     * every request, and themeName is only used as the title.
     */
    private String themeId;
    private String themeName;
    private ReasoningExcellentCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView is called here; the findViewById calls below rely on the layout named
        // by getLayoutId being in place once super.onCreate returns.
        super.onCreate(savedInstanceState);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentRecycler = findViewById(R.id.rv_excellent_comment);
        themeId = getIntent().getStringExtra("theme_id");
        themeName = getIntent().getStringExtra("theme_name");
        titleBar.setTitle(themeName);
        bindHeaderViews();
        setupRefresh();
        // The adapter must exist before refreshData runs at the end, because every list reply
        // calls commentAdapter.setComments.
        commentAdapter = new ReasoningExcellentCommentAdapter(this, comments);
        commentRecycler.setAdapter(commentAdapter);
        commentAdapter.setCommentListener(new ReasoningExcellentCommentAdapter.CommentActionListener() {
            @Override
            public void onUserClick(String uid, String userName, int authorType) {
                if (!CommonUtil.isDoubleClick()) {
                    // type 1 is an author, everyone else gets the personal page
                    if (authorType == 1) {
                        openAuthorPage(uid, userName);
                    } else {
                        openPersonalPage(uid, userName);
                    }
                }
            }

            @Override
            public void onDynamicClick(String dynamicId) {
                if (!CommonUtil.isDoubleClick()) {
                    openTopicDetail(dynamicId);
                }
            }
        });

        // Receives this activity, which implements RequestSuccessListener; replies are handled in
        // RequestSuccess and RequestError below.
        presenter = new CirclePresenter(this);
        refreshData();
    }

    private void bindHeaderViews() {
        contentText = findViewById(R.id.tv_content);
        parsingText = findViewById(R.id.tv_parsing);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reasoning_master_detail;
    }

    private void setupRefresh() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(layoutManager);
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
    }

    @Override
    public void refreshData() {
        // Setting page back to 1 makes the next list reply replace the comments and reset
        // totalPage. The header detail is reloaded too, so a pull-to-refresh updates both parts.
        page = 1;
        presenter.loadDynamicThemeDetail(themeId);
        presenter.loadExcellentThemeTopics(page, themeId, 0);
    }

    private void loadNextPage() {
        // page is raised before the request is sent, so when the reply arrives the handlers see
        // the number of the page it belongs to.
        page++;
        presenter.loadExcellentThemeTopics(page, themeId, 0);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // A non-zero code for the header, or for the first list page, still falls through to
        // finishRefreshLayout and leaves the shown data unchanged.
        if (model.code == 0) {
            if (model instanceof ReasoningMasterDetailModel) {
                ReasoningMasterDetailModel detailModel = (ReasoningMasterDetailModel) model;
                contentText.setText(detailModel.data.content);
                parsingText.setText(detailModel.data.parsing);
            } else if (model instanceof DynamicListModel) {
                DynamicListModel dynamicListModel = (DynamicListModel) model;
                // When a later page comes back missing or empty, the list stays as it is. On page
                // 1 the list is emptied instead. For example, if three pages are loaded and a
                // refresh returns no items, page is 1, so comments is cleared and the adapter is
                // shown an empty list.
                if (dynamicListModel.data != null && dynamicListModel.data.data.size() > 0) {
                    if (page == 1) {
                        // totalPage is taken only from the first page's last_page; later pages
                        // never update it.
                        totalPage = dynamicListModel.data.last_page;
                        comments = dynamicListModel.data.data;

                    } else {
                        comments.addAll(dynamicListModel.data.data);
                    }

                    commentAdapter.setComments(comments);
                } else {
                    if (page == 1) {
                        comments.clear();
                        commentAdapter.setComments(comments);
                    }
                }
            }
        } else if (model instanceof DynamicListModel && page > 1) {
            // A later page that came back with a non-zero code is asked for again on the next
            // load-more.
            page--;
            finishLoadMore();
            return;
        }
        // Reached for every success and for first-page failures. Later-page failures return above
        // after finishLoadMore instead.
        finishRefreshLayout();
    }

    @Override
    public void RequestError(Throwable throwable) {
        // A failed later page is asked for again on the next load-more.
        if (page > 1) {
            page--;
            finishLoadMore();
        }
        super.RequestError(throwable);
    }

    /**
     * openPersonalPage and openAuthorPage send the same user_id and user_name extras and differ
     * only in the target activity.
     */
    private void openPersonalPage(String uid, String authorName) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", authorName);
        startActivityAnim(intent);
    }

    private void openAuthorPage(String uid, String authorName) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", authorName);
        startActivityAnim(intent);
    }

    private void openTopicDetail(String dynamicId) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("dynamic_id", dynamicId);
        startActivityAnim(intent);
    }
}
