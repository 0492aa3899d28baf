package com.milelia.murdermystery.easeui.helper;

import com.google.gson.Gson;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.milelia.murdermystery.model.eventbus.room.ShowInviteRoomDialogNotify;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the IM command messages that EaseChatHelper's listener gets: a room invitation (action
 * "room_invitation", its ShowInviteRoomDialogNotify as JSON in the "invitation" attribute) is shown
 * by MainActivity.
 */
public class CmdMessageHandler {
    private static final CmdMessageHandler INSTANCE = new CmdMessageHandler();

    public static CmdMessageHandler getInstance() {
        return INSTANCE;
    }

    public static final String ACTION_ROOM_INVITATION = "room_invitation";

    public void handleCmdMessage(EMMessage message) {
        if (message.getBody() instanceof EMCmdMessageBody
                && ACTION_ROOM_INVITATION.equals(((EMCmdMessageBody) message.getBody()).action())) {
            // Sticky: an invitation that waited for the login arrives before the main window is up.
            EventBus.getDefault().postSticky(new Gson().fromJson(message.getStringAttribute("invitation", "{}"),
                    ShowInviteRoomDialogNotify.class));
        }
    }
}
