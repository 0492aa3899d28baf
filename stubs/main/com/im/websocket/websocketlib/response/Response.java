/*
 * Small working replacement of the websocket library's response holder (the outside library is not served).
 */
package com.im.websocket.websocketlib.response;

public class Response<T> {
    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
