/*
 * One view callback that receives a list of IM SDK user profiles.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

/**
 * 个人信息逻辑
 */
public interface FriendInfoView {

    void showUserInfo(List<TIMUserProfile> userList);
}
