/*
 * Builds the request parameters for friend, invite, rank, message and blacklist calls and passes
 * each request to the inherited bindSubScribe. Every constructor casts its host to
 * RequestSuccessListener and RequestErrorListener, so the host must implement both or construction
 * throws ClassCastException. The host is also given to the base class as both listeners. Each
 * method starts one request and returns nothing; the activities shown receive the replies in
 * RequestSuccess and tell them apart by model type.
 */
package com.milelia.murdermystery.friend.presenter;

import android.content.Context;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.friend.client.FriendApi;
import com.milelia.murdermystery.friend.client.FriendClient;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.HashMap;

public class FriendPresenter extends SubscribeHelper {

  private FriendApi friendApi;
  private Context context;
  private RequestSuccessListener view;
  private RequestErrorListener errorListener;

  public FriendPresenter(RxFragment context) {
    super(context, (RequestSuccessListener) context, (RequestErrorListener) context);
    view = (RequestSuccessListener) context;
    errorListener = (RequestErrorListener)context;

    // The fragment constructor takes its Context from the fragment, while the activity
    // constructors use the activity itself.
    this.context = context.getContext();
    friendApi = FriendClient.getInstance().getFriendApi();
  }

  public FriendPresenter(RxActivity context) {
    super(context, (RequestSuccessListener) context, (RequestErrorListener) context);
    view = (RequestSuccessListener) context;
    errorListener = (RequestErrorListener)context;
    this.context = context;
    friendApi = FriendClient.getInstance().getFriendApi();
  }

  public FriendPresenter(RxFragmentActivity context) {
    super(context, (RequestSuccessListener) context, (RequestErrorListener) context);
    view = (RequestSuccessListener) context;
    errorListener = (RequestErrorListener) context;
    this.context = context;
    friendApi = FriendClient.getInstance().getFriendApi();
  }

  public void loadFriendList() {
    HashMap<String, String> map = new HashMap<>();
    // Always asks for page 1 with a limit of 500; callers cannot choose the page or the limit.
    map.put("page", "1");
    map.put("limit", "500");
    bindSubScribe(friendApi.getFriendList(map));
  }

  public void loadApplyList() {
    bindSubScribe(friendApi.getApplyList());
  }

  public void searchFriend(String keyword) {
    HashMap<String, String> map = new HashMap<>();
    map.put("keyword", keyword);
    bindSubScribe(friendApi.searchFriend(map));
  }

  public void addFriend(String userId) {
    HashMap<String, String> map = new HashMap<>();
    map.put("user_id", userId);
    bindSubScribe(friendApi.addFriend(map));
  }

  public void addFriendBatch(String userIds) {
    HashMap<String, String> map = new HashMap<>();
    map.put("user_ids", userIds);
    bindSubScribe(friendApi.addFriendBatch(map));
  }

  public void dealAddFriend(String userId, String action) {
    HashMap<String, String> map = new HashMap<>();
    map.put("user_id", userId);
    map.put("action", action);
    bindSubScribe(friendApi.dealAddFriend(map));
  }

  public void deleteFriend(String userId) {
    HashMap<String, String> map = new HashMap<>();
    map.put("user_id", userId);
    bindSubScribe(friendApi.deleteFriend(map));
  }

  public void loadInviteRecords(int page) {
    HashMap<String, String> map = new HashMap<>();
    // The page is sent as its decimal string, so page 3 becomes "3".
    map.put("page", String.valueOf(page));
    bindSubScribe(friendApi.inviteRecordList(map));
  }

  public void loadMonthRankList(int page, String type) {
    HashMap<String, String> map = new HashMap<>();
    map.put("page", String.valueOf(page));
    map.put("type", type);
    bindSubScribe(friendApi.getMonthRankList(map));
  }

  public void loadUserRankList(int page, String type) {
    HashMap<String, String> map = new HashMap<>();
    map.put("page", String.valueOf(page));
    map.put("type", type);
    bindSubScribe(friendApi.getUserRankList(map));
  }

  public void markMessageRead(int messageId) {
    // The message calls pass the id straight to the API method rather than in a parameter map.
    bindSubScribe(friendApi.messageRead(messageId));
  }

  public void getMessageItem(int messageId) {
    bindSubScribe(friendApi.messageGetItem(messageId));
  }

  public void loadUnreadMessages() {
    bindSubScribe(friendApi.messageNotRead());
  }

  public void loadBlackList() {
    bindSubScribe(friendApi.getBlackList());
  }

  public void loadChatInfo(String userId) {
    bindSubScribe(friendApi.getChatInfo(userId));
  }

  public void moveBlackList(String moveBlackId) {
    // Unblocking passes the id straight to the API method, whereas addBlackList wraps it in a map
    // under black_user_id.
    bindSubScribe(friendApi.moveBlackList(moveBlackId));
  }

  public void addBlackList(String blackUserId) {
    HashMap<String, String> map = new HashMap<>();
    map.put("black_user_id", blackUserId);
    bindSubScribe(friendApi.addBlackList(map));
  }
}
