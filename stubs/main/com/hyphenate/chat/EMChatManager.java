// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. Holds the message
// listeners; the IM server is this object too: command messages for a user wait here until that
// user logs in on this phone.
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

    /** Command messages for users not logged in here, by user id. */
    private final Map<String, List<EMMessage>> pending = new LinkedHashMap<>();

    /** Delivers a command message to its user: now if logged in here, else at the user's next login. */
    public void deliverCmdMessage(EMMessage message) {
        synchronized (this) {
            if (!message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
                List<EMMessage> waiting = pending.get(message.getTo());
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    pending.put(message.getTo(), waiting);
                }
                waiting.add(message);
                return;
            }
        }
        List<EMMessage> one = new ArrayList<>();
        one.add(message);
        for (EMMessageListener listener : listeners) {
            listener.onCmdMessageReceived(one);
        }
    }

    /** Hands the user the command messages that waited for the login. */
    void loggedIn(String user) {
        List<EMMessage> waiting;
        synchronized (this) {
            waiting = pending.remove(user);
        }
        if (waiting != null) {
            for (EMMessage message : waiting) {
                deliverCmdMessage(message);
            }
        }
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
