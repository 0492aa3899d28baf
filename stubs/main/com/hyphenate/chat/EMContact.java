// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain. A contact: user name and nick (fields the app's EaseUser reads).
package com.hyphenate.chat;

public class EMContact {
    protected String username;
    protected String nick;

    protected EMContact() {
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nick;
    }

    public void setNickname(String nick) {
        this.nick = nick;
    }
}
