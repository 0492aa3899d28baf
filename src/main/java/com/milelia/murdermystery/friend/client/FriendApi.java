/*
 * Retrofit service interface for friend lists, search, friend requests, the blacklist, user
 * rankings, invite records, chat info and system messages. Each method returns an RxJava
 * Observable of a response model. With Retrofit's RxJava adapter, the HTTP call runs when the
 * Observable is subscribed. GET methods send their map as query parameters. POST methods marked
 * FormUrlEncoded send theirs as a form body.
 */
package com.milelia.murdermystery.friend.client;

import com.milelia.murdermystery.friend.model.AddFriendBatchModel;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.BlackListModel;
import com.milelia.murdermystery.friend.model.ChatUserModel;
import com.milelia.murdermystery.friend.model.DealAddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.friend.model.FriendModel;
import com.milelia.murdermystery.friend.model.InviteRecordListModel;
import com.milelia.murdermystery.friend.model.MessageGetItemModel;
import com.milelia.murdermystery.friend.model.NewFriendModel;
import com.milelia.murdermystery.friend.model.RankListModel;
import com.milelia.murdermystery.friend.model.SearchFriendModel;
import com.milelia.murdermystery.friend.model.SystemMessageReadModel;
import com.milelia.murdermystery.friend.model.UnreadSystemMessageModel;
import com.milelia.murdermystery.module.user.model.AddBlackModel;
import com.milelia.murdermystery.module.user.model.MoveBlackModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 好友相关api
 */

public interface FriendApi {
    @GET("api/user/friendList")
    Observable<FriendModel> getFriendList(@QueryMap HashMap<String, String> parmas);

    @GET("api/user/search")
    Observable<SearchFriendModel> searchFriend(@QueryMap HashMap<String, String> parmas);

    @GET("api/user/applyList")
    Observable<NewFriendModel> getApplyList();

    @FormUrlEncoded
    @POST("api/user/applyAddFriend")
    Observable<AddFriendModel> addFriend(@FieldMap HashMap<String, String> parmas);

    @FormUrlEncoded
    @POST("api/user/applyAddFriendBatch")
    Observable<AddFriendBatchModel> addFriendBatch(@FieldMap HashMap<String, String> parmas);

    @FormUrlEncoded
    @POST("api/user/dealAddFriend")
    Observable<DealAddFriendModel> dealAddFriend(@FieldMap HashMap<String, String> parmas);

    @FormUrlEncoded
    @POST("api/user/deleteFriend")
    Observable<DelFriendModel> deleteFriend(@FieldMap HashMap<String, String> parmas);

    /**
     * In Retrofit, a path with a leading "/" is resolved from the host root and drops any path
     * part of the base URL. A path without it is resolved relative to the base URL. The two styles
     * in this interface agree only while the base URL has no path.
     */
    @FormUrlEncoded
    @POST("/api/user/blacklist")
    Observable<AddBlackModel> addBlackList(@FieldMap HashMap<String, String> parmas);

    /**
     * The same /api/user/blacklist path serves three operations by HTTP method: POST adds a user,
     * GET lists users and DELETE removes one.
     */
    @GET("/api/user/blacklist")
    Observable<BlackListModel> getBlackList();

    /**
     * The user to remove is sent as the black_user_id query parameter, not in a body.
     */
    @DELETE("/api/user/blacklist")
    Observable<MoveBlackModel> moveBlackList(@Query("black_user_id") String id);

    @GET("api/user/rank")
    Observable<RankListModel> getUserRankList(@QueryMap HashMap<String, String> parmas);

    @GET("api/user/inviteRecordList")
    Observable<InviteRecordListModel> inviteRecordList(@QueryMap HashMap<String, String> parmas);

    /**
     * Retrofit puts the id into {user_id} and URL-encodes it by default.
     */
    @GET("/api/user/chatInfo/{user_id}")
    Observable<ChatUserModel> getChatInfo(@Path("user_id") String id);

    @GET("/api/v2/message/getItem/{message_id}")
    Observable<MessageGetItemModel> messageGetItem(@Path("message_id") int id);

    /**
     * Uses the same RankListModel as getUserRankList, so both rank responses are parsed into one
     * shape.
     */
    @GET("api/user/cycleRank")
    Observable<RankListModel> getMonthRankList(@QueryMap HashMap<String, String> parmas);

    /**
     * Marks a message as read through a GET request with the message id in the path.
     */
    @GET("/api/v2/message/read/{message_id}")
    Observable<SystemMessageReadModel> messageRead(@Path("message_id") int id);

    @GET("api/v2/message/notRead")
    Observable<UnreadSystemMessageModel> messageNotRead();


}
