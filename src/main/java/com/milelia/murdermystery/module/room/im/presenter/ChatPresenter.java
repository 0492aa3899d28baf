package com.milelia.murdermystery.module.room.im.presenter;

import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.List;

/**
 * One IM conversation (a room's group chat or a friend chat) for a chat view: start listens for new
 * messages of this conversation and loads the last ones; sent, received and loaded messages go to
 * the view; stop listens no more.
 */
public class ChatPresenter implements TIMManager.NewMessageListener {

    private static final int PAGE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private boolean started;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        if (!started) {
            TIMManager.getInstance().addMessageListener(this);
            started = true;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            view.showDraft(ext.getDraft());
        }
        getMessage(null);
    }

    public void stop() {
        TIMManager.getInstance().removeMessageListener(this);
        started = false;
    }

    /** Loads up to 20 messages before lastMessage (the newest ones when null), oldest first. */
    public void getMessage(TIMMessage lastMessage) {
        conversation.getMessage(PAGE, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                List<TIMMessage> oldestFirst = new ArrayList<>(messages);
                java.util.Collections.reverse(oldestFirst);
                view.showMessage(oldestFirst);
            }
        });
    }

    public void sendMessage(TIMMessage message) {
        sendMessage(message, null);
    }

    public void sendMessage(TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        view.sending();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
                if (callBack != null) {
                    callBack.onSuccess(sent);
                }
            }
        });
    }

    /** Takes back a message this user sent: the view shows it as revoked. */
    public void revokeMessage(TIMMessage message) {
        view.showRevokeMessage(new TIMMessageExt(message).getLocator());
    }

    /** Marks every message of the conversation read. */
    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    @Override
    public void onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation from = message.getConversation();
            if (from != null && from.getType() == conversation.getType()
                    && from.getPeer().equals(conversation.getPeer())) {
                view.showMessage(message);
            }
        }
    }
}
