/*
 * Small working replacement of the websocket library's message dispatcher (the outside library is not served).
 * The app extends it (WebSocketHandler); what it does not override passes messages and errors straight on.
 */
package com.im.websocket.websocketlib;

import com.im.websocket.websocketlib.dispatcher.ResponseDelivery;
import com.im.websocket.websocketlib.response.WebSocketSendError;

import java.nio.ByteBuffer;

public abstract class ResponseDispatcher {

    public void onMessage(String message, ResponseDelivery delivery) {
        delivery.onMessageResponse(message, null);
    }

    public void onMessage(ByteBuffer bytes, ResponseDelivery delivery) {
        delivery.onMessageResponse(bytes, null);
    }

    public void buildResponse(WebSocketSendError error, ResponseDelivery delivery) {
        delivery.onSendDataError(error);
    }
}
