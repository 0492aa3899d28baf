/*
 * Wraps a subclass layout in a shared pull-to-refresh screen with a title bar, an empty-content
 * view and an optional bottom bar. onCreate inflates the shared layout and adds the subclass
 * content and bottom layouts into their containers. initViews then finds the views and sets the
 * header style. Subclasses update page and totalPage as results arrive; finishRefreshLayout reads
 * them to turn load-more on or off and to end either the pull-down refresh or the load-more
 * animation. Network errors, request errors and onDestroy all end the refresh state this way.
 */
package com.milelia.murdermystery.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.TitleBar;

public abstract class BaseRefreshActivity extends BaseActivity implements RequestErrorListener{
    private NoContentView noContentView;
    private RelativeLayout contentContainer;
    public RelativeLayout bottomContainer;
    private RefreshLayout refreshLayout;
    private ClassicsHeader classicsHeader;
    public TitleBar titleBar;
    /**
     * Page 1 makes finishRefreshLayout end the pull-down refresh; any other value makes it end
     * load-more.
     */
    public int page = 1;
    /**
     * -1 means the total is not known yet, and while it holds, load-more is left as it is.
     */
    public int totalPage = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_refresh_activity);
        contentContainer = findViewById(R.id.rl_container);
        // The container supplies layout params, but attachToRoot is false, so the view is added by
        // the next line.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), contentContainer, false);
        contentContainer.addView(view);
        bottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom);
        // A result of 0 means there is no bottom layout, and the container is hidden.
        if (getBottomLayoutId() != 0) {
            View bottomView = LayoutInflater.from(this).inflate(getBottomLayoutId(), bottomContainer, false);
            bottomContainer.addView(bottomView);
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        noContentView = (NoContentView) findViewById(R.id.ncv);
        contentContainer = (RelativeLayout) findViewById(R.id.rl_container);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The cast expects the layout's refresh header to be a ClassicsHeader; it gets the
        // Translate spinner style.
        classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
    }

    public void hideNoContentView() {
        contentContainer.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
    }

    public void showNoContentView() {
        contentContainer.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    public void showNoContentView(String text, int drawableId, int colorId) {
        // The text, drawable and color are set before the empty view is shown.
        noContentView.setContent(text, drawableId, colorId);
        showNoContentView();
    }

    public void hideBottom() {
        bottomContainer.setVisibility(View.GONE);
    }

    public void showBottom() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Passes false here and true in the load-more variant, through the same setEnableLoadMore
        // call that the paging uses.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void NetWorkError() {
        // Ends whichever animation is running, so the spinner stops after a failed request.
        finishRefreshLayout();
    }

    @Override
    public void RequestError(Throwable throwable) {
        // The superclass handling runs first, then the refresh state is closed.
        super.RequestError(throwable);
        finishRefreshLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishRefreshLayout();
    }

    public void stopLoading() {
        // Ends both animations whatever the page, unlike finishRefreshLayout, which picks one.
        finishRefresh();
        finishLoadMore();
    }

    public void finishRefreshLayout() {
        // Example: page 3 with totalPage 3 turns load-more off, then ends the load-more animation;
        // page 1 with totalPage 5 turns it on and ends the pull-down refresh.
        updateLoadMoreEnabled();
        if (page == 1) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    private void updateLoadMoreEnabled() {
        if (totalPage == -1) {
            return;
        }

        // Being on or past the last page means nothing is left to load.
        if (page >= totalPage) {
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
    }

    public void setEnableLoadMore(boolean hasMore) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(hasMore);
        }
    }

    public abstract int getLayoutId();

    /**
     * Override to return a bottom layout resource; 0 leaves the bottom bar hidden.
     */
    public int getBottomLayoutId() {
        return 0;
    }

    public abstract void refreshData();
}
