/*
 * Callbacks a conversation list implements: initView takes the whole list, and later calls push
 * single messages, friendship notifications and group cache info, refresh the list, or remove one
 * conversation by its identify string.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.milelia.murdermystery.module.room.im.event.FriendshipEvent;

import java.util.List;

public interface ConversationView {
    void initView(List<TIMConversation> conversationList);

    void updateFriendshipMessage(FriendshipEvent.NotifyCmd notifyCmd);

    void updateMessage(TIMMessage message);

    void refresh();

    void updateGroupInfo(TIMGroupCacheInfo info);

    void removeConversation(String identify);
}
