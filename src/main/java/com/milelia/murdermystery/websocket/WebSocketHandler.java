/*
 * Handles every text frame from the WebSocket library. onMessage parses the frame with Gson into a
 * Packet and forwards packets whose op lies in 1000 to 1999 to the connection. Anything else
 * becomes a WebSocketSendError, which buildResponse labels and hands to onSendDataError.
 */
package com.milelia.murdermystery.websocket;

import com.google.gson.Gson;
import com.im.websocket.websocketlib.ResponseDispatcher;
import com.im.websocket.websocketlib.dispatcher.ResponseDelivery;
import com.im.websocket.websocketlib.response.Response;
import com.im.websocket.websocketlib.response.ResponseFactory;
import com.im.websocket.websocketlib.response.WebSocketSendError;
import com.milelia.murdermystery.support.packet.Packet;

/**
 * WebSocket处理分发器，所有WebSocket推送的消息都在此统一处理
 */
public class WebSocketHandler extends ResponseDispatcher {

    /**
     * Both codes must differ from each other and from 0, 1 and 2, since they serve as case labels
     * in the buildResponse switch.
     */
    public static final int FORMAT_ERROR_CODE = 11; // 数据格式异常
    public static final int RESPONSE_ERROR_CODE = 12;// 响应码错误

    /**
     * 消息处理的方法
     *
     * @param data .
     * @param webSocketConnection .
     */
    @Override
    public void onMessage(String data, ResponseDelivery webSocketConnection) {
        try {
            Packet wsMsg = new Gson().fromJson(data, Packet.class);
            // For example, op 1005 is forwarded with both the raw text and the parsed packet,
            // while op 999 or op 2000 becomes error 12.
            if (wsMsg.op >= 1000 && wsMsg.op < 2000) {
                webSocketConnection.onMessageResponse(data, wsMsg);
            } else {
                WebSocketSendError sendError = ResponseFactory.createErrorResponse();
                sendError.setErrorCode(RESPONSE_ERROR_CODE);
                Response<String> textResponse = ResponseFactory.createTextResponse();
                textResponse.setData(data);
                sendError.setErrorResponse(textResponse);
                sendError.setResponseData(wsMsg);
                buildResponse(sendError, webSocketConnection);
            }
        } catch (Exception e) {
            // Catches parse failures and also a null packet: Gson returns null for empty input, so
            // reading op then throws and the frame lands here with code 11.
            WebSocketSendError sendError = ResponseFactory.createErrorResponse();
            Response<String> textResponse = ResponseFactory.createTextResponse();
            textResponse.setData(data);
            sendError.setErrorResponse(textResponse);
            sendError.setErrorCode(FORMAT_ERROR_CODE);
            sendError.setCause(e);
            buildResponse(sendError, webSocketConnection);
        }
    }

    /**
     * Always ends by calling onSendDataError, whatever the code; codes other than 0, 1, 2, 11 and
     * 12 keep whatever description they already had.
     */
    @Override
    public void buildResponse(WebSocketSendError sendError, ResponseDelivery connection) {
        // 业务逻辑未处理或异常的错误告知前段
        switch (sendError.getErrorCode()) {
            case 0:
                sendError.setDescription("网络错误");
                break;
            case 2:
                sendError.setDescription("连接未初始化");
                break;
            case 1:
                sendError.setDescription("未知错误");
                break;
            case RESPONSE_ERROR_CODE:
                sendError.setDescription("响应码错误");
                break;
            case FORMAT_ERROR_CODE:
                sendError.setDescription("数据格式异常");
                break;
        }
        // 发送异常消息
        connection.onSendDataError(sendError);
    }
}
