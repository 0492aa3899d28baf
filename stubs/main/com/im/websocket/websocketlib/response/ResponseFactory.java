/*
 * Small working replacement of the websocket library's response factory (the outside library is not served).
 */
package com.im.websocket.websocketlib.response;

public class ResponseFactory {

    public static WebSocketSendError createErrorResponse() {
        return new WebSocketSendError();
    }

    public static Response<String> createTextResponse() {
        return new Response<>();
    }
}
