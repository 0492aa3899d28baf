package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

/**
 * 未决消息逻辑
 */
public interface FriendshipMessageView {

    /**
     * 获取未决
     * @param message
     */
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long uncleardCount);

    /**
     * 获取未决列表
     * @param messages
     */
    void onGetFriendshipMessage(List<TIMFriendFutureItem> messages);
}
