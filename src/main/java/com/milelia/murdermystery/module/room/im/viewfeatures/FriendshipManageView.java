package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

/**
 * 好友相关事件处理接口
 */
public interface FriendshipManageView {

    /**
     * 添加好友回调
     * @param status
     * @param identify
     */
    void onAddFriend(TIMFriendStatus status, String identify);

    /**
     * 删除好友回调
     * @param status
     */
    void onDelFriend(TIMFriendStatus status);

    /**
     * Result of a friend-group change, with the status and the user identifier involved.
     */
    void onChangeGroup(TIMFriendStatus status, String identify);
}
