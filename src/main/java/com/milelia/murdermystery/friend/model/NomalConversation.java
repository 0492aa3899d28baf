/*
 * Wraps an IM SDK conversation so the friend list can show and open it. The constructor copies the
 * SDK conversation's type and peer id into the inherited `type` and `identify` fields, which the
 * other methods then read. `getName` resolves a display name from group info or the friend
 * profile. The summary and the time both compare the cached last message against the
 * conversation's draft, so a list sorted by time matches the text it shows. Unread counts and read
 * marking go through `TIMConversationExt` on the wrapped conversation.
 */
package com.milelia.murdermystery.friend.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.module.room.activity.ChatActivity;
import com.milelia.murdermystery.module.room.im.model.GroupInfo;
import com.milelia.murdermystery.module.room.model.Message;
import com.milelia.murdermystery.module.room.model.TextMessage;
import com.milelia.murdermystery.module.user.model.UserModel;

public class NomalConversation extends Conversation {

    /**
     * The wrapped SDK conversation; `getUnreadNum` and `readAllMessage` return early when it is
     * null.
     */
    private TIMConversation conversation;
    /**
     * Set from outside through `setLastMessage`; null means no message is known, so without a
     * draft the summary is "" and the time is 0.
     */
    private Message lastMessage;

    /**
     * 构造函数
     *
     * @param conversation 会话
     */
    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setLastMessage(Message msg) {
        this.lastMessage = msg;
    }

    @Override
    public int getAvatar() {
        int res = 0;
        // Only C2C and Group map to the default head image; any other type falls through and
        // returns 0.
        switch (type) {
            case C2C:
            case Group:
                res = R.drawable.ic_default_head;
                break;

        }
        return res;
    }

    @Override
    public void navToDetail(Context context) {
        //跳转至聊天界面
        ChatActivity.navToChat(context, identify, getName(), type);
    }

    /**
     * 获取最后的消息
     */
    @Override
    public String getLastMessageSummary() {
        String lastMsg = "";

        TIMConversationExt ext = new TIMConversationExt(conversation);
        //草稿
        if (ext.hasDraft()) {
            TextMessage draft = new TextMessage(ext.getDraft());

            //如果是新消息
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                lastMsg = lastMessage.getSummary();
            } else {
                lastMsg = YokaApplication.appContext.getString(R.string.conversation_draft) + draft.getSummary();
            }
        } else {
            if (lastMessage == null) return "";
            lastMsg = lastMessage.getSummary();
        }
        return lastMsg;
    }

    @Override
    public String getName() {
        // For groups, an empty group name falls back to the peer id; for anything else, a missing
        // friend profile also falls back to the peer id.
        if (type == TIMConversationType.Group) {
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals(""))
                name = identify;
        } else {
            UserModel.DataBean profile = FriendshipInfo.getInstance().getProfile(identify);
            name = profile == null ? identify : profile.nickname;
        }
        return name;
    }

    @Override
    public long getUnreadNum() {
        if (conversation == null) return 0;
        TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.setReadMessage(null, null);
        }
    }

    @Override
    public long getLastMessageTime() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        long timestamp;
        if (ext.hasDraft()) {
            //如果是新消息
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                timestamp = lastMessage.getMessage().timestamp();
            } else {
                timestamp = ext.getDraft().getTimestamp();
            }
        } else {
            if (lastMessage == null) return 0;
            timestamp = lastMessage.getMessage().timestamp();
        }
        return timestamp;
    }

    /**
     * Reads the type from the SDK object each time instead of using the `type` field cached in the
     * constructor.
     */
    public TIMConversationType getType() {
        return conversation.getType();
    }
}
