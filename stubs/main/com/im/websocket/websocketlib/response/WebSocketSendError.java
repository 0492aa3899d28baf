/*
 * Small working replacement of the websocket library's send error as dispatchers build it
 * (the outside library is not served). It is the listeners' error type too.
 */
package com.im.websocket.websocketlib.response;

public class WebSocketSendError extends com.im.websocket.websocketlib.error.WebSocketSendError {
    private Response<String> errorResponse;
    private Object responseData;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorResponse(Response<String> errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
