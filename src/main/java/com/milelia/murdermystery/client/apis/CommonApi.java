/*
 * Declares the Retrofit endpoints for shared app data: banners, weekly sign-in, game rooms and
 * their chat history, the version check, the simulation quiz, upload signing, rankings, gift
 * coins, friends, reports, script unlocking and following authors. Retrofit builds the
 * implementation at runtime. Each method returns an RxJava Observable whose HTTP request runs only
 * when a caller subscribes, and the reply is parsed into the named model. The methods share no
 * state and need no call order.
 */
package com.milelia.murdermystery.client.apis;

import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.FriendModel;
import com.milelia.murdermystery.model.BannerModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.LatestVersionModel;
import com.milelia.murdermystery.model.OssSignModel;
import com.milelia.murdermystery.model.SimulationAnswerModel;
import com.milelia.murdermystery.model.SimulationQuestionsModel;
import com.milelia.murdermystery.module.circle.model.UserMysteryModel;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.module.room.model.MMessageListModel;
import com.milelia.murdermystery.module.script.model.RecommendScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRankModel;
import com.milelia.murdermystery.module.shop.model.ExchangeCoinModel;
import com.milelia.murdermystery.module.shop.model.GiftCoinConfigModel;
import com.milelia.murdermystery.module.user.model.AuthorRankModel;
import com.milelia.murdermystery.module.user.model.DialySignInListModel;
import com.milelia.murdermystery.module.user.model.FocusStatusModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.model.UserRankModel;
import com.milelia.murdermystery.module.user.model.WeekSignModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CommonApi {

    /**
     * Each map entry becomes a query parameter on the URL. Retrofit rejects a null map, key or
     * value when it builds the request, so callers must fill every value before subscribing.
     */
    @GET("/api/banners")
    Observable<BannerModel> getApiBanners(@QueryMap HashMap<String, String> map);

    @POST("/api/user/weekSign")
    Observable<WeekSignModel> weekSign();

    /**
     * 获取签到列表
     */
    @GET("/api/user/weekSignInfo")
    Observable<DialySignInListModel> getWeekSignInfo();

    @GET("/api/v2/room/getGameRoomList")
    Observable<GameCenterRoomModel> getGameRoomList(@QueryMap HashMap<String, String> hashMap);

    /**
     * The int room id is written as decimal text and URL-encoded into the path segment, for
     * example 42 gives /api/v2/room/getRoomChatRecord/42.
     */
    @GET("/api/v2/room/getRoomChatRecord/{room_id}")
    Observable<MMessageListModel> getRoomChatRecord(@Path("room_id") int room_id);

    @GET("/api/version/getLatestVersion")
    Observable<LatestVersionModel> getLatestVersion(@QueryMap Map<String, String> map);

    /**
     * FieldMap only works together with FormUrlEncoded. The entries are sent as an
     * application/x-www-form-urlencoded body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/api/simulation/answer")
    Observable<SimulationAnswerModel> simulationAnswer(@FieldMap HashMap<String, String> map);

    @GET("/api/simulation/questions")
    Observable<SimulationQuestionsModel> getSimulationQuestions();

    @FormUrlEncoded
    @POST("/api/oss/getSign")
    Observable<OssSignModel> getOssSign(@FieldMap HashMap<String, String> map);

    /**
     * The reply is read with the same model that simulationAnswer uses, so its JSON fields are
     * matched against SimulationAnswerModel.
     */
    @DELETE("/api/v2/dynamicMessage/{message_id}")
    Observable<SimulationAnswerModel> deleteDynamicMessage(@Path("message_id") String message_id);

    /**
     * Integer values are written with toString, so an entry with value 1 goes out as the text 1 in
     * the query string.
     */
    @GET("/api/rank/user")
    Observable<UserRankModel> userRank(@QueryMap HashMap<String, Integer> hashMap);

    @GET("/api/rank/script")
    Observable<ScriptRankModel> scriptRank();

    @GET("/api/script/recommend")
    Observable<RecommendScriptModel> getRecomendScript();

    @GET("/api/rank/author")
    Observable<AuthorRankModel> authorRank(@QueryMap HashMap<String, Integer> hashMap);

    @GET("/api/gift/coinConfig")
    Observable<GiftCoinConfigModel> getGiftCoinConfig();

    /**
     * Integer field values are turned into their text form before being form-encoded into the POST
     * body.
     */
    @FormUrlEncoded
    @POST("/api/gift/exchangeCoin")
    Observable<ExchangeCoinModel> exchangeCoin(@FieldMap HashMap<String, Integer> hashMap);

    /**
     * This path has no leading slash, so Retrofit resolves it under the base URL's path. Paths
     * that start with a slash replace any path in the base URL, so the two styles reach the same
     * place only when the base URL has nothing after the host.
     */
    @FormUrlEncoded
    @POST("api/user/applyAddFriend")
    Observable<AddFriendModel> addFriend(@FieldMap HashMap<String, Integer> hashMap);
    @GET("api/user/friendList")
    Observable<FriendModel> getFriendList(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/reasoning/userInfo")
    Observable<UserMysteryModel> getMysteryUserInfo(@QueryMap Map<String, Integer> map);

    @FormUrlEncoded
    @POST("/api/v2/report")
    Observable<BaseModel> report(@FieldMap HashMap<String, String> hashMap);

    /**
     * Same path and result type as UserApi.getUserProfile. The id string is URL-encoded before it
     * is placed in the path.
     */
    @GET("/api/users/{user_id}/profile")
    Observable<UserModel> getUserProfile(@Path("user_id") String user_id);

    //解锁本子
    @FormUrlEncoded
    @POST("/api/user/unlockScript")
    Observable<BaseModel> unlockScript(@FieldMap HashMap<String, String> hashMap);

    /**
     * 关注作者
     *
     * @param hashMap
     */
    @FormUrlEncoded
    @POST("/api/user/focusAuthor")
    Observable<FocusStatusModel> focusAuthor(@FieldMap HashMap<String, String> hashMap);
}
