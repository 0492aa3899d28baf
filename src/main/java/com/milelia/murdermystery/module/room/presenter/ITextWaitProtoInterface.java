/*
 * One callback for a text waiting room, called for each incoming chat message.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.ChatMessageNtf;

public interface ITextWaitProtoInterface {
    void receiveMsgNtf(ChatMessageNtf chatMessageNtf);
}
