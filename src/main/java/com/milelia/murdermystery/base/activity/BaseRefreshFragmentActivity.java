/*
 * Gives activities based on BaseFragmentActivity the same pull-to-refresh screen, using the shared
 * base_refresh_activity layout. onCreate places the subclass content and optional bottom layouts
 * into their containers, and initViews then finds the title bar, empty view and refresh layout.
 * Subclasses update page and totalPage, and finishRefreshLayout uses them to turn load-more on or
 * off and to end either the pull-down refresh or the load-more animation. Network errors, request
 * errors and onDestroy all close the refresh state through that method.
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

public abstract class BaseRefreshFragmentActivity extends BaseFragmentActivity implements RequestErrorListener{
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
     * -1 means the total is unknown, and while it holds, load-more is left unchanged.
     */
    public int totalPage = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_refresh_activity);
        contentContainer = findViewById(R.id.rl_container);
        // Inflated with the container's layout params but not attached; the next line adds it.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), contentContainer, false);
        contentContainer.addView(view);
        bottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom);
        // A result of 0 means no bottom layout, so the container is hidden.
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
        // The cast expects a ClassicsHeader as the layout's refresh header.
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

    public void hideBottom() {
        bottomContainer.setVisibility(View.GONE);
    }

    public void showBottom() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // false here and true in the load-more variant go through the same setEnableLoadMore call that
        // updateLoadMoreEnabled uses.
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
        // Stops the running spinner after a network failure.
        finishRefreshLayout();
    }

    @Override
    public void RequestError(Throwable throwable) {
        // The superclass handling runs before the refresh state is closed.
        super.RequestError(throwable);
        finishRefreshLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishRefreshLayout();
    }


    public void finishRefreshLayout() {
        // Example: page 2 with totalPage 2 turns load-more off and ends the load-more animation;
        // with totalPage -1 only the animation ends.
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

        // Being on or past the last page turns load-more off.
        if (page >= totalPage) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    public abstract int getLayoutId();

    /**
     * Override to return a bottom layout resource; 0 hides the bottom bar.
     */
    public int getBottomLayoutId() {
        return 0;
    }

    public abstract void refreshData();
}
