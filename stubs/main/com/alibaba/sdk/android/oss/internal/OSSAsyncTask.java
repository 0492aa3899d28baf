/* Plain stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss 2.9.x): objects are kept in memory, no network. */
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private Future<?> future;
    private volatile T result;

    public void attach(Future<?> future) {
        this.future = future;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
    }

    public boolean isCanceled() {
        return future != null && future.isCancelled();
    }

    public void waitUntilFinished() {
        try {
            if (future != null) {
                future.get();
            }
        } catch (InterruptedException | ExecutionException ignored) {
            // the callback has already reported the outcome
        } catch (java.util.concurrent.CancellationException ignored) {
            // cancelled
        }
    }

    public T getResult() {
        waitUntilFinished();
        return result;
    }
}
