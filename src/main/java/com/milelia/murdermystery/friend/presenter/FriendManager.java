package com.milelia.murdermystery.friend.presenter;

import com.milelia.murdermystery.friend.model.ChatUserModel;
import com.milelia.murdermystery.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/** Keeps the friend list last loaded and the chat partners' profiles, for the friend and message tabs. */
public class FriendManager {

    private static final FriendManager INSTANCE = new FriendManager();

    private List<UserModel.DataBean> friendList = new ArrayList<>();
    private ChatUserModel chatUser;

    private FriendManager() {
    }

    public static FriendManager getInstance() {
        return INSTANCE;
    }

    public List<UserModel.DataBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<UserModel.DataBean> friendList) {
        this.friendList = friendList == null ? new ArrayList<>() : friendList;
    }

    public ChatUserModel getChatUser() {
        return chatUser;
    }

    public void setChatUser(ChatUserModel chatUser) {
        this.chatUser = chatUser;
    }
}
