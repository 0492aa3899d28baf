/*
 * Its identity is the identifier of the request it was built with; equals and hashCode use it
 * together with the System type. The time of that request decides where the row sorts.
 */
package com.milelia.murdermystery.friend.model;

import android.content.Context;
import android.content.Intent;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.friend.activity.NewFriendActivity;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/** The conversation list's "new friends" row: the latest friend request and how many are unread. */
public class FriendshipConversation extends SystemConversation {

    private TIMFriendFutureItem lastMessage;

    public FriendshipConversation(TIMFriendFutureItem message) {
        // A null request gives an empty identifier.
        super(message != null ? message.getIdentifier() : "");
        this.lastMessage = message;
    }

    /**
     * This swaps the shown request without changing the identity fixed in the constructor.
     */
    public void setLastMessage(TIMFriendFutureItem message) {
        this.lastMessage = message;
    }

    @Override
    public void navToDetail(Context context) {
        context.startActivity(new Intent(context, NewFriendActivity.class));
    }

    @Override
    public String getLastMessageSummary() {
        // The summary is the requester's identifier, or empty when there is no request.
        return lastMessage == null ? "" : lastMessage.getIdentifier();
    }

    @Override
    public String getName() {
        return YokaApplication.appContext.getString(R.string.social_new_friends);
    }

    @Override
    public long getLastMessageTime() {
        // Conversation.compareTo sorts by this time with the newest first, so a row with no
        // request (time 0) falls below rows with real times.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }
}
