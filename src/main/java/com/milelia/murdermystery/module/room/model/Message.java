package com.milelia.murdermystery.module.room.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.milelia.murdermystery.module.room.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One IM message as a chat list shows it: the IM message itself, with the avatar and role name of
 * its sender, a note under it, and whether a time line goes above it.
 */
public abstract class Message {

    /** A time line goes above a message that follows the one before it by more than this. */
    private static final long TIME_GAP_SECONDS = 300;

    protected TIMMessage message;
    protected boolean hasTime;
    protected String desc;
    private String avatar;
    private String roleName;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract String getSummary();

    public abstract void save();

    /**
     * previous is the message shown above this one; null puts a time line above this one.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP_SECONDS;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Shows the bubble of the side that sent the message, its sending and failed marks, the note
     * and the time line; the caller puts the body into the returned bubble.
     */
    protected RelativeLayout showBubble(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        if (hasTime) {
            viewHolder.systemMessage.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(message.timestamp() * 1000)));
        }
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(isSendFail() ? View.VISIBLE : View.GONE);
        viewHolder.rightDesc.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.rightDesc.setText(desc);
        RelativeLayout bubble = isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
        bubble.removeAllViews();
        return bubble;
    }
}
