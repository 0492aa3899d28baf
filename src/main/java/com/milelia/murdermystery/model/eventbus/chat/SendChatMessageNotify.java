package com.milelia.murdermystery.model.eventbus.chat;

/**
 * Posted with the text of a chat message to send; ChatActivity sends it.
 */
public class SendChatMessageNotify {
    private final String messageText;

    public SendChatMessageNotify(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }
}
