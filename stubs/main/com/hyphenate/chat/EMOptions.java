// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain. Client options.
package com.hyphenate.chat;

/**
 * The setters only store the flags and nothing reads them, unlike the SDK, whose client acts on
 * them.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean autoLogin = true;
    private boolean deleteMessagesAsExitGroup = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }
}
