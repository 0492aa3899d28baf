/*
 * Small working replacement of the websocket library's send error as listeners receive it
 * (the outside library is not served). handle() releases it: nothing to release here.
 */
package com.im.websocket.websocketlib.error;

public class WebSocketSendError {
    protected int errorCode;
    protected String description;
    protected Throwable cause;

    public int getErrorCode() {
        return errorCode;
    }

    public void handle() {
    }

    @Override
    public String toString() {
        return "WebSocketSendError{code=" + errorCode + ", description=" + description + ", cause=" + cause + "}";
    }
}
