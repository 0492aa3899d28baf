/*
 * Fragment version of the paged pull-to-refresh screen. onCreateView inflates a base layout and
 * puts the subclass's content layout inside it. It then finds the empty view and refresh layout
 * and calls initView and then initData. Subclasses keep page and total_page current. The error
 * callbacks and onDestroyView call finishRefreshLayout, which ends the refresh or load-more for
 * the current page and disables load-more on the last page. EventBus registration happens in
 * onStart and is undone in onDestroy.
 */
package com.milelia.murdermystery.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestErrorListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGameRefreshFragment extends RxFragment implements RequestErrorListener {
    public int page = 1;
    public int total_page = -1;
    private RelativeLayout rl_container;
    private NoContentView ncv;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the base layout's root layout_ params from XML are
        // not resolved against the fragment's container.
        mainView = inflater.inflate(R.layout.base_refresh_fragment, null);
        // initView and initData therefore run inside onCreateView, after the views are found but
        // before the view is attached to the activity.
        initBaseView();
        return mainView;
    }

    private void initBaseView() {
        rl_container = mainView.findViewById(R.id.rl_container);
        //添加内容
        LayoutInflater inflaterContent = LayoutInflater.from(getActivity());
        View viewContent = inflaterContent.inflate(getLayoutId(), rl_container, false);
        rl_container.addView(viewContent);

        //内容为空View
        ncv = mainView.findViewById(R.id.ncv);
        rl_container = mainView.findViewById(R.id.rl_container);
        mRefreshLayout = mainView.findViewById(R.id.refreshLayout);
        // Assumes the base layout uses a ClassicsHeader, and another header type would throw
        // ClassCastException. Translate makes the header move with the content.
        mClassicsHeader =  (ClassicsHeader)mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        initView(mainView);
        initData();
    }

    protected abstract void initView(View mainView);

    protected abstract void initData();

    public abstract int getLayoutId();


    public abstract void refreshData();

    public void hideNoContentView() {
        rl_container.setVisibility(View.VISIBLE);
        ncv.setVisibility(View.GONE);
    }

    public void showNoContentView() {
        rl_container.setVisibility(View.GONE);
        ncv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * 设置刷新，加载监听器
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    /**
     * 结束数据刷新
     */
    public void finishRefresh() {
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
        // Unlike the activity version, a network failure here shows the same net_error toast as
        // RequestError before ending the refresh state.
        ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
        finishRefreshLayout();
    }


    @Override
    public void RequestError(Throwable e) {
        ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
        finishRefreshLayout();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String string) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, while unregistering happens only in onDestroy. Without this
        // check a second onStart would make EventBus throw for a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any refresh or load-more animation still running when the view is torn down, using
        // the current page to choose which one.
        finishRefreshLayout();
    }

    /**
     * 结束列表回调
     */
    public void finishRefreshLayout() {
        updateLoadMoreEnabled();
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
        if (total_page == -1) {
            return;
        }

        // For example, page 2 of total_page 2 disables load-more and page 1 of 3 enables it. Going
        // through setEnableLoadMore means this does nothing before the refresh layout is assigned.
        if (page >= total_page) {
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
    }


    /**
     * 设置是否能加载更多
     */
    public void setEnableLoadMore(boolean enable) {
        // The null check covers calls made before onCreateView has found the refresh layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * 获得底部的layoutId
     *
     * @return 布局文件
     */
    public int getBottomLayoutId() {
        return 0;
    }
}
