/*
 * Two request-failure callbacks: one receives the Throwable, the other takes no arguments.
 */
package com.milelia.murdermystery.view;

public interface RequestErrorListener {
    void RequestError(Throwable e);
    void NetWorkError();
}
