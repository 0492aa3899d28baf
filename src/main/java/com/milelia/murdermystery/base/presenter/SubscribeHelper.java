/*
 * Subscribes network observables so that work runs on the io scheduler and results arrive on the
 * Android main thread. Each stream is bound to the provider's lifecycle, so RxLifecycle ends it at
 * the matching lifecycle event. One BaseObserver, built from the given listeners, receives every
 * subscription.
 */
package com.milelia.murdermystery.base.presenter;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.milelia.murdermystery.base.BaseObserver;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SubscribeHelper<T> {
    private LifecycleProvider<T> provider;
    /**
     * Shared by all subscriptions from this helper, so state set on it applies to every later
     * call.
     */
    private BaseObserver baseObserver;

    public SubscribeHelper(LifecycleProvider<T> provider, RequestSuccessListener successListener, RequestErrorListener errorListener) {
        this.provider = provider;
        baseObserver = new BaseObserver(successListener, errorListener);
    }

    public LifecycleProvider<T> getProvider() {
        return provider;
    }

    public void bindSubScribe(Observable<? extends BaseModel> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindToLifecycle())
                .subscribe(baseObserver);
    }

    public void bindSubScribe(Observable<? extends BaseModel> observable, Throwable error) {
        // The override error stays on the shared observer for every later bindSubScribe call,
        // since nothing clears it.
        baseObserver.setError(error);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindToLifecycle())
                .subscribe(baseObserver);
    }
}
