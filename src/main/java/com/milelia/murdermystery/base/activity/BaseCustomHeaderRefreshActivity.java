/*
 * Builds a pull-to-refresh screen from a fixed base layout. In onCreate it inflates the subclass's
 * content layout, a custom header and an optional bottom layout into their containers. Subclasses
 * attach listeners, trigger or end refreshes through the helpers, and switch between the content
 * and a NoContentView. Paging state lives in the public page and total_page fields, which
 * subclasses keep current. finishRefreshLayout reads them to end either the refresh or the
 * load-more and to turn load-more off on the last page.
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
import com.milelia.murdermystery.view.ToastUtil;

public abstract class BaseCustomHeaderRefreshActivity extends BaseFragmentActivity {
    /**
     * 1 means the first page. finishRefreshLayout ends a pull-to-refresh when it is 1 and a
     * load-more otherwise.
     */
    public int page = 1;
    /**
     * -1 means the total is unknown, in which case updateLoadMoreEnabled leaves the load-more
     * setting untouched.
     */
    public int total_page = -1;
    private NoContentView ncv;
    private RelativeLayout rl_container;
    public RelativeLayout rl_header_container;
    public RelativeLayout rl_bottom;
    public RelativeLayout rl_layout;

    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_custom_header_refresh_compat_activity);
        rl_layout = findViewById(R.id.rl_layout);
        rl_header_container = findViewById(R.id.rl_header_container);

        rl_container = findViewById(R.id.rl_container);
        //添加内容
        LayoutInflater inflaterContent = LayoutInflater.from(this);
        // Passing rl_container as parent with attachToRoot false resolves the content's layout
        // params against the RelativeLayout before addView attaches it.
        View viewContent = inflaterContent.inflate(getLayoutId(), rl_container, false);
        rl_container.addView(viewContent);
        //添加自定义头部View
        LayoutInflater inflaterHeader = LayoutInflater.from(this);
        View viewHeader = inflaterHeader.inflate(getHeaderLayoutId(), rl_header_container, false);
        rl_header_container.addView(viewHeader);
        //添加底部 view
        rl_bottom = findViewById(R.id.rl_bottom);
        // 0, the default, means there is no bottom layout. The bottom container is then set to
        // GONE so it takes no space.
        if (getBottomLayoutId() != 0) {
            LayoutInflater inflaterBottom = LayoutInflater.from(this);
            View viewBottom = inflaterBottom.inflate(getBottomLayoutId(), rl_bottom, false);
            rl_bottom.addView(viewBottom);
            rl_bottom.setVisibility(View.VISIBLE);
        } else {
            rl_bottom.setVisibility(View.GONE);
        }
        // 初始化基本View
        initBaseView();
    }

    private void initBaseView() {
        //内容为空View
        ncv = findViewById(R.id.ncv);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Assumes the base layout's refresh header is a ClassicsHeader, and any other header would
        // throw ClassCastException here. Translate makes the header move with the pulled content.
        mClassicsHeader =  (ClassicsHeader)mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
    }


    /**
     * 获取页面布局
     *
     * @return 布局文件
     */
    public abstract int getLayoutId();

    /**
     * 获取页面自定义头部布局
     *
     * @return 布局文件
     */
    public abstract int getHeaderLayoutId();

    /**
     * 获得底部的layoutId
     *
     * @return 布局文件
     */
    public int getBottomLayoutId() {
        return 0;
    }

    /**
     * 刷新数据
     */
    public abstract void refreshData();

    /**
     * 隐藏无内容布局
     */
    public void hideNoContentView() {
        // The content container and the empty view are always shown as alternatives: one is
        // visible and the other hidden.
        rl_container.setVisibility(View.VISIBLE);
        ncv.setVisibility(View.GONE);
    }

    /**
     * 显示无内容布局
     */
    public void showNoContentView() {
        rl_container.setVisibility(View.GONE);
        ncv.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无内容布局
     *
     * @param title  文本
     * @param contentImg 图标
     * @param btnImg    按钮图片
     */
    public void showNoContentView(String title, int contentImg, int btnImg) {
        rl_container.setVisibility(View.GONE);
        ncv.setVisibility(View.VISIBLE);
        // The text and images are set after the view is made visible, and both happen in the same
        // call, so the view shows the new content.
        ncv.setContent(title, contentImg, btnImg);
    }

    /**
     * 隐藏底部布局
     */
    public void hideBottomView() {
        rl_bottom.setVisibility(View.GONE);
    }

    /**
     * 显示底部布局
     */
    public void showBottomView() {
        rl_bottom.setVisibility(View.VISIBLE);
    }


    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        // The two listener setters differ only in the flag passed to setEnableLoadMore before
        // setOnRefreshListener is called.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * 设置刷新，加载监听器
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // Load-more starts enabled. updateLoadMoreEnabled may later turn it off once page reaches
        // total_page.
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    /**
     * 结束数据刷新
     */
    public void finishRefresh() {
        // The null check makes calls do nothing if the refresh layout has not been assigned yet.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 刷新数据
     */
    public void autoRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }
    /**
     * 结束上拉加载更多
     */
    public void finishLoadMore() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void NetWorkError() {
        // A network failure only ends the refresh or load-more and shows no toast, unlike
        // RequestError.
        finishRefreshLayout();
    }

    @Override
    public void RequestError(Throwable throwable) {
        ToastUtil.showToast(R.string.net_error);
        finishRefreshLayout();
    }

    /**
     * 结束列表的刷新
     */
    public void finishLayout() {
        // Ends both the refresh and the load-more regardless of page, whereas finishRefreshLayout
        // ends only the one matching the current page.
        finishRefresh();
        finishLoadMore();
    }

    /**
     * 结束列表回调
     */
    public void finishRefreshLayout() {
        updateLoadMoreEnabled();
        // For example, page 1 ends the pull-to-refresh spinner, and page 4 ends the load-more
        // footer.
        if (page == 1) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    /**
     * 设置是否还有更多
     */
    private void updateLoadMoreEnabled() {
        // An unknown total leaves load-more as the listener setter left it.
        if (total_page == -1) {
            return;
        }

        // For example, page 3 of 3 passes false to setEnableLoadMore and page 2 of 5 passes true. There is no null
        // check, so this must not run before initBaseView.
        if (page >= total_page) {
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }
    }
}
