// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. A command message's body: its action.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
