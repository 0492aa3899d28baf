/*
 * Event carrying one flag that says whether the unread group message tip should show. The flag can
 * be changed after construction, and `toString` prints it.
 */
package com.milelia.murdermystery.model.eventbus.room;

/**
 * Description: 透出，未读群消息提示
 */

public class UnreadGroupMessageTipNotify {

    private boolean isTip;

    public UnreadGroupMessageTipNotify(boolean isTip) {
        this.isTip = isTip;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    @Override
    public String toString() {
        return "UnreadGroupMessageTipNotify{" +
                "isTip=" + isTip +
                '}';
    }
}
