/*
 * Reads the IM SDK's conversation list and passes it to the view in one synchronous step, and
 * deletes a conversation together with its locally stored messages.
 */
package com.milelia.murdermystery.friend.presenter;

import com.milelia.murdermystery.module.room.im.viewfeatures.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

/** Loads the IM conversations into the conversation view and deletes one on request. */
public class ConversationPresenter {

    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
    }

    public boolean deleteConversation(TIMConversationType type, String id) {
        // Returns the SDK's boolean result as is; the view is not told, so the caller must refresh
        // the list itself.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, id);
    }
}
