/*
 * Two-path result listener: onResponse gets the success value and onError gets the failure.
 */
package com.milelia.murdermystery.client.engine.callback;

public interface Callback<T> {
    void onResponse(T res);
    void onError(Throwable throwable);
}
