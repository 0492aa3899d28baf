package com.milelia.murdermystery.easeui.helper;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Receives the IM chat messages that EaseChatHelper's listener gets.
 */
public class ReceivedMessageHandler {
    private static final ReceivedMessageHandler INSTANCE = new ReceivedMessageHandler();

    public static ReceivedMessageHandler getInstance() {
        return INSTANCE;
    }

    public void handleMessages(List<EMMessage> messages) {
    }
}
