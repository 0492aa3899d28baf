/*
 * Callbacks that receive the user's friend group list, and the member profiles of one named group.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendGroup;

import java.util.List;

/**
 * 我的好友分组相关信息
 */
public interface MyFriendGroupInfo {

    void showMyGroupList(List<TIMFriendGroup> groupList);

    void showGroupMember(String groupName, List<TIMUserProfile> userList);
}
