/* Plain in-memory stand-in for the Tencent IM SDK (legacy TIM API, IMSDK 3.x/4.x) as this app calls it: no network; messages stay in memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the conversations of the one logged-in user, in memory. */
public class TIMManager {
    public interface NewMessageListener {
        void onNewMessages(List<TIMMessage> messages);
    }

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always succeeds at once without checking the signature, unlike the SDK, which verifies it
     * with its server and can call onError.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void logout(TIMCallBack callBack) {
        conversations.clear();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public int getEnv() {
        return 0;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    /**
     * The listener is dropped, so no new-message callback ever fires in this stub.
     */
    public synchronized void addMessageListener(NewMessageListener listener) {
    }

    public synchronized void removeMessageListener(NewMessageListener listener) {
    }
}
