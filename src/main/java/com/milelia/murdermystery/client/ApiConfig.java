/*
 * Holds the long-connection WebSocket endpoint as a shared constant.
 */
package com.milelia.murdermystery.client;

public class ApiConfig {

    /**
     * 长连接
     */
    public static final String socketUrl = "wss://api.example/sub";
}
