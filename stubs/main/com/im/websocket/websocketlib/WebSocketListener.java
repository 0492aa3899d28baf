/*
 * Small working replacement of the websocket library's listener (the outside library is not served).
 * Both callback families are here: the waiting room overrides onDisconnected/onBinaryMessage/onTextMessage,
 * the game screen onDisconnect/onMessage. The client calls every one of them on the main thread.
 */
package com.im.websocket.websocketlib;

import com.im.websocket.websocketlib.error.WebSocketSendError;

import java.nio.ByteBuffer;

public interface WebSocketListener {
    void onConnected();

    void onConnectFailed(Throwable cause);

    void onDisconnected();

    void onDisconnect();

    void onSendDataError(WebSocketSendError error);

    <T> void onBinaryMessage(ByteBuffer bytes, T data);

    <T> void onTextMessage(String message, T data);

    <T> void onMessage(ByteBuffer bytes, T data);

    <T> void onMessage(String message, T data);
}
