package com.milelia.murdermystery.easeui.helper;

import com.hyphenate.chat.EMMessage;

/**
 * Receives the IM command messages (such as room invitations) that EaseChatHelper's listener gets.
 */
public class CmdMessageHandler {
    private static final CmdMessageHandler INSTANCE = new CmdMessageHandler();

    public static CmdMessageHandler getInstance() {
        return INSTANCE;
    }

    public void handleCmdMessage(EMMessage message) {
    }
}
