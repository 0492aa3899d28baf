package com.milelia.murdermystery.friend.presenter;

import com.milelia.murdermystery.friend.model.ChatUserModel;
import com.milelia.murdermystery.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend list last loaded (the Messages tab loads it; its friends page shows it), and the
 * chat user last looked up.
 */
public class FriendManager {
    private static final FriendManager INSTANCE = new FriendManager();

    private List<UserModel.DataBean> friendList = new ArrayList<>();
    private ChatUserModel chatUser;

    public static FriendManager getInstance() {
        return INSTANCE;
    }

    public List<UserModel.DataBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<UserModel.DataBean> friendList) {
        this.friendList = friendList;
    }

    public void setChatUser(ChatUserModel chatUser) {
        this.chatUser = chatUser;
    }
}
