/* Plain in-memory stand-in for the Tencent IM SDK (legacy TIM API, IMSDK 3.x/4.x) as this app calls it: no network; messages stay in memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A conversation's messages, oldest first; sending succeeds at once and keeps the message here. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    public TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        message.setConversation(this);
        message.setSelf(true);
        message.setStatus(TIMMessageStatus.SendSucc);
        messages.add(message);
        if (callBack != null) {
            callBack.onSuccess(message);
        }
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> out = new ArrayList<>();
        int end = lastMsg == null ? messages.size() : Math.max(0, messages.indexOf(lastMsg));
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(messages.get(i));
        }
        if (callBack != null) {
            callBack.onSuccess(out);
        }
    }
}
