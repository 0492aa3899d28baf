// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. Each user's
// conversations are kept for the life of the process, as the IM server would keep them: a text
// sent to another user lands, unread, in that user's conversation with the sender, and shows when
// that user logs in (on this device, after the sender logs out). Command messages for a user wait
// here until that user logs in on this phone.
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

    /** User id ("" before a login) to that user's conversations by peer id. */
    private final Map<String, Map<String, EMConversation>> users = new LinkedHashMap<>();
    private final List<EMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> conversations = users.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            users.put(key, conversations);
        }
        return conversations;
    }

    private Map<String, EMConversation> conversations() {
        return conversationsOf(EMClient.getInstance().getCurrentUser());
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        return conversation(conversations(), id, type, createIfNotExists);
    }

    private static EMConversation conversation(Map<String, EMConversation> conversations, String id,
            EMConversation.EMConversationType type, boolean createIfNotExists) {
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
            removed = conversations().remove(id) != null;
        }
        if (removed) {
            notifyConversationUpdate();
        }
        return removed;
    }

    /** Keeps a sent message in its conversation and delivers it, unread, to the other user's. */
    public void sendMessage(EMMessage message) {
        synchronized (this) {
            String me = EMClient.getInstance().getCurrentUser();
            message.setFrom(me == null ? "" : me);
            getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
            if (!message.getTo().equals(message.getFrom()) && message.getBody() instanceof EMTextMessageBody) {
                EMMessage delivered = EMMessage.createTxtSendMessage(
                        ((EMTextMessageBody) message.getBody()).getMessage(), message.getTo());
                delivered.setFrom(message.getFrom());
                delivered.setMsgTime(message.getMsgTime());
                delivered.setUnread(true);
                conversation(conversationsOf(message.getTo()), message.getFrom(),
                        EMConversation.EMConversationType.Chat, true).appendMessage(delivered);
            }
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
