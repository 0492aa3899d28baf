/*
 * One view callback that receives a list of detailed group records from the SDK.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群组信息
 */
public interface GroupInfoView {

    void showGroupInfo(List<TIMGroupDetailInfo> groupList);
}
