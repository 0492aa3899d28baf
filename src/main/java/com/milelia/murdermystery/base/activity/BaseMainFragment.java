/*
 * Gives fragments lazy loading: onCreateView builds the view through createView and initView, then
 * loadDataOnceIfVisible calls initData only when the view exists and the user-visible hint is
 * true. setUserVisibleHint runs the same check each time visibility changes, so whichever of the
 * two comes last starts the load. The flags isViewInitialized and isFirstLoad are the shared state
 * behind that check, and onDestroy resets both. The fragment also registers on the default
 * EventBus from onStart, shows a loading dialog from a shared manager, and passes refresh and
 * load-more completion to an optional viewDelegate.
 */
package com.milelia.murdermystery.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxFragment;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.IRefreshEndListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMainFragment extends RxFragment implements RequestErrorListener {

    /**
     * While false, loadDataOnceIfVisible returns at once, so a visibility hint that arrives before
     * onCreateView only defers the load.
     */
    protected boolean isViewInitialized = false;
    /**
     * Cleared just before initData is called and set back to true in onDestroy, so initData runs
     * once per view lifetime.
     */
    private boolean isFirstLoad = true;

    /**
     * The returned view goes to initView and is then handed back to the framework as the
     * fragment's root.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(View view);

    /**
     * Called by loadDataOnceIfVisible the first time the view is ready and the fragment is
     * visible.
     */
    public abstract void initData();

    /**
     * Optional target for refresh and load-more completion; each forwarding method checks it for
     * null, so with no delegate set those calls do nothing.
     */
    public IRefreshEndListener viewDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before createView and initView, so the loadDataOnceIfVisible call at the end of this method sees
        // the view as ready.
        isViewInitialized = true;
        View mainView = createView(inflater, container);

        initView(mainView);
        // Covers a fragment whose hint was already true before its view existed, because that
        // earlier setUserVisibleHint call returned without loading.
        loadDataOnceIfVisible();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("BaseFragment", "classname = " + this.getClass().getSimpleName() + "  onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log("BaseFragment", "classname = " + this.getClass().getSimpleName() + "   onViewCreated");
    }

    // Loads the data once, the first time the view is initialized and visible to the user.
    private synchronized void loadDataOnceIfVisible() {
        LogUtil.log("BaseFragment", "classname = " + this.getClass().getSimpleName() + ",isInit = " + isViewInitialized + ",getUserVisibleHint() =" + getUserVisibleHint() + ",isFirst = " + isFirstLoad);

        if (!isViewInitialized) return;

        // Example: hint true, then onCreateView loads here and clears isFirstLoad; a later hint of
        // false then true finds isFirstLoad false and skips. A hidden fragment waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint() && isFirstLoad) {
            // Cleared before initData runs, so a visibility change triggered during initData
            // cannot start a second load.
            isFirstLoad = false;
            LogUtil.log("BaseFragment", "classname = " + this.getClass().getSimpleName() + "    initDataFragment");
            initData();
        }
    }

    public void onShow() {}

    public void onHide() {}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("BaseFragment", "classname = " + this.getClass().getSimpleName() + "   setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        // Before onCreateView this check returns early because isViewInitialized is still false.
        loadDataOnceIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered(this) check stops a repeated onStart from calling register(this) again;
        // onDestroy undoes it with unregister(this) under the matching check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any dialog left open by showLoadingDialog when the fragment goes away.
        dismissLoadingDialog();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // With both flags reset, the next onCreateView on this instance loads data again once the
        // fragment is visible.
        isViewInitialized = false;
        isFirstLoad = true;
    }

    public void setViewDelegate(IRefreshEndListener viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    public void onRefreshEnd() {
        if (viewDelegate != null) {
            viewDelegate.onRefreshEnd();
        }
    }

    public void onLoadMoreEnd() {
        if (viewDelegate != null) {
            viewDelegate.onLoadMoreEnd();
        }
    }

    public void setLoadMoreEnabled(boolean loading) {
        if (viewDelegate != null) {
            viewDelegate.setLoadMoreEnabled(loading);
        }
    }

    public void showLoadingDialog() {
        try {
            // Dismissing first keeps at most one dialog from the shared manager open; any
            // exception is printed and swallowed.
            dismissLoadingDialog();
            LoadingDialogManager.getInstance().showLoading(getContext(), true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            // Exceptions are swallowed without logging, so onDestroy and showLoadingDialog never
            // fail at this step.
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void NetWorkError() {

    }

    @Override
    public void RequestError(Throwable throwable) {
        // Every request failure shows the same short net_error toast, whatever the throwable.
        ToastUtil.show(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
    }

    public void onRetry() {

    }

    public void launchActivity(Intent intent) {
        // getActivity() returns null once the fragment is detached, so both launch methods need an
        // attached fragment.
        getActivity().startActivity(intent);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {

    }

}
