package com.milelia.murdermystery.module.room.model;

import android.content.Context;

import com.milelia.murdermystery.module.room.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * A custom IM message: "typing" notices, and anything this client doesn't know (INVALID). Chat
 * lists leave both out.
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID,
    }

    private final Type type;

    public CustomMessage(TIMMessage message, Type type) {
        this.message = message;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showBubble(viewHolder);
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
