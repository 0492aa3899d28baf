/*
 * Callbacks for pending group requests: one gets the latest item with a count, the other the full
 * list.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * 群组管理消息
 */
public interface GroupManageMessageView {

    void onGetGroupManageLastMessage(TIMGroupPendencyItem message,long uncleardCount);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> messages);
}
