/*
 * Small working replacement of the websocket library's settings (the outside library is not served).
 * Part of the com.im.websocket.websocketlib replacement over OkHttp 3.12's WebSocket.
 */
package com.im.websocket.websocketlib;

public class WebSocketConfig {
    private String connectUrl;
    private int connectTimeout = 10000;
    private int connectionLostTimeout = 0;
    private int reconnectFrequency = 5;
    private ResponseDispatcher handler;
    private boolean processDataOnBackground = true;
    private boolean reconnectWithNetworkChanged = true;

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    /** Connect timeout in milliseconds. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Ping interval in seconds; 0 sends no pings. */
    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    /** How many times a lost connection is tried again. */
    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public void setHandler(ResponseDispatcher handler) {
        this.handler = handler;
    }

    public ResponseDispatcher getHandler() {
        return handler;
    }

    /** True: messages are dispatched on the socket's thread; listeners are called on the main thread either way. */
    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public boolean isProcessDataOnBackground() {
        return processDataOnBackground;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }
}
