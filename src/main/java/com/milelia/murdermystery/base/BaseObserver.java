/*
 * RxJava observer that hands each emitted model to a success listener and each error to an error
 * listener. An exception thrown by the success listener is routed into onError. If a throwable was
 * set through setError, it is reported instead of the real error.
 */
package com.milelia.murdermystery.base;

import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T extends BaseModel> implements Observer {

    private RequestSuccessListener dispatchSuccess;

    private RequestErrorListener errorListener;

    /**
     * Once set it is never cleared, so every later onError call reports it.
     */
    private Throwable error;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object value) {
        handleSuccess((T) value);
    }

    public BaseObserver(RequestSuccessListener dispatchSuccess,
                        RequestErrorListener errorListener) {
        this.dispatchSuccess = dispatchSuccess;
        this.errorListener = errorListener;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void handleSuccess(T data) {
        // Exceptions thrown by the listener are passed on to onError.
        try {
            dispatchSuccess.RequestSuccess(data);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An exception thrown by the error listener is only printed, so it does not reach the
        // stream.
        try {
            if (error != null) {
                errorListener.RequestError(error);
            } else {
                errorListener.RequestError(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
