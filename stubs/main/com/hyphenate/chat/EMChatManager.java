// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. Holds the message
// listeners; no IM server delivers anything here.
package com.hyphenate.chat;

import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(id) != null;
        }
        if (removed) {
            notifyConversationUpdate();
        }
        return removed;
    }

    /** Keeps a sent message in its conversation; nothing leaves the device. */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        notifyConversationUpdate();
    }

    /** Delivers a message as if it had arrived from message.getFrom(). */
    public void receiveMessage(EMMessage message) {
        message.setUnread(true);
        getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        List<EMMessage> one = new ArrayList<>();
        one.add(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(one);
        }
        notifyConversationUpdate();
    }

    public void addConversationListener(EMConversationListener listener) {
        if (!conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(EMConversationListener listener) {
        conversationListeners.remove(listener);
    }

    private void notifyConversationUpdate() {
        for (EMConversationListener listener : conversationListeners) {
            listener.onCoversationUpdate();
        }
    }
}
