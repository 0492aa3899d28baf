/*
 * Small working replacement of the websocket library's no-op listener (the outside library is not served).
 */
package com.im.websocket.websocketlib;

import com.im.websocket.websocketlib.error.WebSocketSendError;

import java.nio.ByteBuffer;

public class WebSocketListenerAdapter implements WebSocketListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable cause) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(WebSocketSendError error) {
    }

    @Override
    public <T> void onBinaryMessage(ByteBuffer bytes, T data) {
    }

    @Override
    public <T> void onTextMessage(String message, T data) {
    }

    @Override
    public <T> void onMessage(ByteBuffer bytes, T data) {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
