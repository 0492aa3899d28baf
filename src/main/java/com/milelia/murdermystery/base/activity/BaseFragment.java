package com.milelia.murdermystery.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.IRefreshEndListener;
import com.trello.rxlifecycle3.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the content fragments. The view comes from initView and its children are looked up in
 * initFindViewById; initDataFragment then runs once per view, as soon as the fragment is visible
 * to the user (at once, or when a pager shows it). The fragment is on the default EventBus from
 * onStart to onDestroy.
 *
 * A host with a pull-to-refresh layout hands itself in through setiRefreshEndListener and drives
 * onRefresh/onLoadMore/MoveToTop; the fragment answers through finishRefresh (onRefreshEnd),
 * finishLoadMore (onLoadMoreEnd) and setEnableLoadMore (setLoadMoreEnabled).
 */
public abstract class BaseFragment extends RxFragment implements RequestErrorListener {
    protected IRefreshEndListener iRefreshEndListener;

    private boolean isViewInitialized = false;
    private boolean isFirstLoad = true;

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initFindViewById(View view);

    public abstract void initDataFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isViewInitialized = true;
        View view = initView(inflater, container);
        initFindViewById(view);
        loadOnceVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadOnceVisible();
    }

    private void loadOnceVisible() {
        if (isViewInitialized && isFirstLoad && getUserVisibleHint()) {
            isFirstLoad = false;
            initDataFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its data loaded again.
        isViewInitialized = false;
        isFirstLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HideProgress();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Lets EventBus register a subclass that subscribes to nothing else. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
    }

    public void setiRefreshEndListener(IRefreshEndListener listener) {
        this.iRefreshEndListener = listener;
    }

    /** The host's pull-to-refresh asks for fresh data. */
    public void onRefresh() {
    }

    /** The host's pull-to-refresh asks for the next page. */
    public void onLoadMore() {
    }

    /** The host asks to scroll back to the top. */
    public void MoveToTop() {
    }

    /** Ends the host's refresh animation. */
    public void finishRefresh() {
        if (iRefreshEndListener != null) {
            iRefreshEndListener.onRefreshEnd();
        }
    }

    /** Ends the host's load-more animation. */
    public void finishLoadMore() {
        if (iRefreshEndListener != null) {
            iRefreshEndListener.onLoadMoreEnd();
        }
    }

    /** Turns the host's load-more on or off. */
    public void setEnableLoadMore(boolean enable) {
        if (iRefreshEndListener != null) {
            iRefreshEndListener.setLoadMoreEnabled(enable);
        }
    }

    public void startActivityAnim(Intent intent) {
        startActivity(intent);
    }

    public void showProgress() {
        try {
            HideProgress();
            LoadingDialogManager.getInstance().showLoading(getContext(), true).show();
        } catch (Exception e) {
            // no loader then
        }
    }

    public void HideProgress() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
            // nothing showing
        }
    }

    @Override
    public void RequestError(Throwable e) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void NetWorkError() {
    }
}
