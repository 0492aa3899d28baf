/*
 * Builds a fragment around a shared pull-to-refresh layout: onCreateView inflates it, places the
 * subclass layout in its content container, then calls initView and initData straight away with no
 * visibility check. page and total_page, set by subclasses, decide in finishRefreshLayout whether
 * load-more stays on and whether to end the pull-down refresh or the load-more animation. Network
 * and request errors show a net_error toast and close the refresh state. The fragment registers on
 * the default EventBus from onStart and unregisters it in onDestroy, and onDestroyView also closes
 * any running animation.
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
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseRefreshFragment extends RxFragment implements RequestErrorListener {
    /**
     * Root view set in onCreateView; initBaseView finds every other view inside it.
     */
    public View mainView;
    private  RelativeLayout rl_container;
    public NoContentView ncv;
    /**
     * Page 1 makes finishRefreshLayout end the pull-down refresh; any other value makes it end
     * load-more.
     */
    public int page = 1;
    /**
     * -1 means the total is unknown, and while it holds, load-more is left unchanged.
     */
    public int total_page = -1;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_refresh_fragment, null);
        // Must come after mainView is assigned, because initBaseView searches inside it.
        initBaseView();
        return mainView;
    }

    private void initBaseView() {
        rl_container = mainView.findViewById(R.id.rl_container);

        // The container supplies layout params, but attachToRoot is false, so the view is added by
        // the next line.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), rl_container, false);
        rl_container.addView(view);

        ncv = (NoContentView) mainView.findViewById(R.id.ncv);
        rl_container = (RelativeLayout) mainView.findViewById(R.id.rl_container);
        mRefreshLayout = (RefreshLayout) mainView.findViewById(R.id.refreshLayout);
        // The cast expects a ClassicsHeader as the layout's refresh header.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // initView runs after mRefreshLayout is found, so subclasses can call setOnRefreshListener
        // from it; initData follows immediately.
        initView(mainView);
        initData();
    }

    public void hideNoContentView() {
        rl_container.setVisibility(View.VISIBLE);
        ncv.setVisibility(View.GONE);
    }

    public void showNoContentView() {
        rl_container.setVisibility(View.GONE);
        ncv.setVisibility(View.VISIBLE);
    }

    public void showNoContentView(String text, int drawableId, int colorId) {
        rl_container.setVisibility(View.GONE);
        ncv.setVisibility(View.VISIBLE);
        // The content is set after the empty view becomes visible; the result is the same as
        // setting it first.
        ncv.setContent(text, drawableId, colorId);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // false here and true in the load-more variant go to the same setEnableLoadMore call that
        // the paging uses.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    public void autoRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    public void finishLoadMore() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }


    @Override
    public void NetWorkError() {
        // Both error callbacks show the toast here themselves before closing the refresh state.
        ToastUtil.show(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
        finishRefreshLayout();
    }

    @Override
    public void RequestError(Throwable throwable) {
        ToastUtil.show(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
        finishRefreshLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered(this) check stops a repeated onStart from calling register(this) again;
        // onDestroy undoes it under the matching check.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any refresh or load-more animation still running when the view is torn down.
        finishRefreshLayout();
    }

    public void finishRefreshLayout() {
        // Example: page 5 with total_page 5 turns load-more off and ends the load-more animation;
        // page 1 with total_page 3 turns it on and ends the pull-down refresh.
        updateLoadMoreEnabled();
        if (page == 1) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    private void updateLoadMoreEnabled() {
        if (total_page == -1) {
            return;
        }

        // Being on or past the last page turns load-more off.
        if (page >= total_page) {
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
    }

    public void setEnableLoadMore(boolean hasMore) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(hasMore);
        }
    }

    // Dismisses the loading dialog
    public void HideProgress() {
        // Uses the same shared manager that BaseMainFragment's loading dialog uses.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Called from initBaseView during onCreateView, right after initView.
     */
    protected abstract void initData();

    public abstract void refreshData();

    public int getBottomLayoutId() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {

    }
}
