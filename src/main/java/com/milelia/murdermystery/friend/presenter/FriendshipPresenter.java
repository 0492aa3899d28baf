package com.milelia.murdermystery.friend.presenter;

import com.milelia.murdermystery.module.room.im.viewfeatures.FriendshipMessageView;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests as the conversation list shows them. Requests are handled by the game's own friend API, so
 * the IM side has none to report: the last one is null with nothing unread.
 */
public class FriendshipPresenter {

    private final FriendshipMessageView view;
    private final List<TIMFriendFutureItem> items = new ArrayList<>();
    private long readUpTo;

    public FriendshipPresenter(FriendshipMessageView view) {
        this.view = view;
    }

    public void getFriendshipLastMessage() {
        TIMFriendFutureItem last = items.isEmpty() ? null : items.get(items.size() - 1);
        long unread = 0;
        for (TIMFriendFutureItem item : items) {
            if (item.getAddTime() > readUpTo) {
                unread++;
            }
        }
        view.onGetFriendshipLastMessage(last, unread);
    }

    public void readFriendshipMessage(long time) {
        readUpTo = Math.max(readUpTo, time);
    }
}
