/*
 * Small working replacement of the websocket library's delivery (the outside library is not served):
 * what a ResponseDispatcher hands its results to; the client passes them to the listeners on the main thread.
 */
package com.im.websocket.websocketlib.dispatcher;

import com.im.websocket.websocketlib.response.WebSocketSendError;

import java.nio.ByteBuffer;

public interface ResponseDelivery {
    <T> void onMessageResponse(String message, T data);

    <T> void onMessageResponse(ByteBuffer bytes, T data);

    void onSendDataError(WebSocketSendError error);
}
