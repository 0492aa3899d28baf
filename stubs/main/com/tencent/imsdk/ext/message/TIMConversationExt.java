/* Plain in-memory stand-in for the Tencent IM SDK (legacy TIM API, IMSDK 3.x/4.x) as this app calls it: no network; messages stay in memory. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The extra conversation calls: drafts, unread counts, last messages. */
public class TIMConversationExt {
    private static final Map<TIMConversation, Long> READ_UP_TO = new WeakHashMap<>();

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    private List<TIMMessage> all() {
        final List<TIMMessage> out = new ArrayList<>();
        conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> value) {
                out.addAll(value);
            }
        });
        return out; // newest first
    }

    /**
     * Drafts are never kept in this stub: hasDraft is fixed at false and getDraft at null, whereas
     * the IM SDK hands back the draft saved for the conversation.
     */
    public boolean hasDraft() {
        return false;
    }

    public TIMMessageDraft getDraft() {
        return null;
    }

    public long getUnreadMessageNum() {
        Long upTo = READ_UP_TO.get(conversation);
        long count = 0;
        for (TIMMessage message : all()) {
            if (!message.isSelf() && (upTo == null || message.getMsgUniqueId() > upTo)) {
                count++;
            }
        }
        return count;
    }

    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        List<TIMMessage> messages = all();
        long upTo = lastRead != null ? lastRead.getMsgUniqueId()
                : (messages.isEmpty() ? 0 : messages.get(0).getMsgUniqueId());
        READ_UP_TO.put(conversation, upTo);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, lastMsg, callBack);
    }
}
