/*
 * Declares the room, game, script and clue HTTP endpoints as a Retrofit interface, and RoomClient
 * builds its implementation. Write calls (POST or PUT) send their parameters as url-encoded form
 * fields from a map. Read calls (GET) send them as query parameters, and single ids go into the
 * URL path. Multi-player room calls sit under api/v2/room and api/room, game results under
 * api/game, and single-player escape-room calls under api/single. Several calls, such as
 * getUserRoom and getSingleRoomInfo, take no parameters at all.
 */
package com.milelia.murdermystery.module.room.client;

import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ChangeRoomModel;
import com.milelia.murdermystery.module.room.model.ClueAllModel;
import com.milelia.murdermystery.module.room.model.CreateSingleResModel;
import com.milelia.murdermystery.module.room.model.DissolutionRoomModel;
import com.milelia.murdermystery.module.room.model.DissolveSingleRoomModel;
import com.milelia.murdermystery.module.room.model.EscapeGameModel;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.room.model.ExploreClueModel;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.module.room.model.GameResultModel;
import com.milelia.murdermystery.module.room.model.GetRoomSpeakStatusModel;
import com.milelia.murdermystery.module.room.model.InviteFriendJoinRoomModel;
import com.milelia.murdermystery.module.room.model.IsPlayedModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.KeySearchClueModel;
import com.milelia.murdermystery.module.room.model.LeaveSingleRoomModel;
import com.milelia.murdermystery.module.room.model.MyClueListModel;
import com.milelia.murdermystery.module.room.model.OpenClueListModel;
import com.milelia.murdermystery.module.room.model.RoomCreateResultModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.model.RoomStageModel;
import com.milelia.murdermystery.module.room.model.RoomStatusModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.ScriptTimesModel;
import com.milelia.murdermystery.module.room.model.SingleKeyClueModel;
import com.milelia.murdermystery.module.room.model.SingleRoomCreateModel;
import com.milelia.murdermystery.module.room.model.SingleRoomInfoModel;
import com.milelia.murdermystery.module.room.model.SingleRoomReadyModel;
import com.milelia.murdermystery.module.room.model.StageStartTimeModel;
import com.milelia.murdermystery.module.room.model.UserGameScoreDetailModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.model.VoteGameModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Each call returns an RxJava Observable, and nothing is sent until it is subscribed. Some
 * endpoints are declared twice with different response models: getRoomInfo, getRoomStatus, getClueList,
 * quickJoinRoom and api/single/stage. The caller picks the method by the model it needs. The
 * quickJoinRoom overloads differ in whether any form fields are sent.
 */
public interface RoomApi {
    /**
     * Shares its endpoint with createSingleRoom, but the reply is read as RoomCreateResultModel
     * here. Retrofit rejects a null key or value in a FieldMap, so every entry must be set before
     * the call.
     */
    @FormUrlEncoded
    @POST("/api/v2/room/applyCreateRoom")
    Observable<RoomCreateResultModel> createRoom(@FieldMap HashMap<String, String> params);

    //创建单人房
    @FormUrlEncoded
    @POST("/api/v2/room/applyCreateRoom")
    Observable<SingleRoomCreateModel> createSingleRoom(@FieldMap HashMap<String, String> params);

    //加入游戏房
    @POST("/api/v2/room/applyJoinRoom")
    @FormUrlEncoded
    Observable<JoinResultModel> joinRoom(@FieldMap HashMap<String, String> params);

    //退出游戏房
    @FormUrlEncoded
    @PUT("/api/room/escapeGame")
    Observable<EscapeGameModel> escapeGame(@FieldMap HashMap<String, String> params);

    //解散游戏房
    @FormUrlEncoded
    @PUT("/api/room/dissolutionRoom")
    Observable<DissolutionRoomModel> dissolutionRoom(@FieldMap HashMap<String, String> params);

    /**
     * 好友邀请进入房间
     */
    @FormUrlEncoded
    @POST("/api/room/inviteFriend")
    Observable<InviteFriendJoinRoomModel> inviteFriendJoinRoom(@FieldMap HashMap<String, String> params);

    //获取游戏结算数据
    @GET("/api/game/getSettlementInfo")
    Observable<GameResultModel> getGameResultData(@QueryMap HashMap<String, Integer> params);

    //查看其他玩家信息
    @GET("/api/room/getRoomInfo/{id}")
    Observable<RoomMemberDetailModel> getRoomMemberDetail(@Path("id") int room_id);
    //游戏结束保存用户游戏结束信息表

    @PUT("/api/room/gameOver")
    @FormUrlEncoded
    Observable<VoteGameModel> postGameVoteData(@FieldMap HashMap<String, String> params);
    //获取房间的开始时间

    @GET("/api/room/getRoomInfo/{id}")
    Observable<StageStartTimeModel> getStageStartTimeBean(@Path("id") int room_id);
    //游戏结束评价

    @PUT("/api/room/evaluationScript")
    @FormUrlEncoded
    Observable<EvaluationScriptModel> evaluationScript(@FieldMap HashMap<String, String> params);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * paths starting with a slash resolve from the host root; the two kinds match only if the base
     * URL has no path. Object values are sent in their string form.
     */
    @GET("api/v2/room/getGameRoomList")
    Observable<GameCenterRoomModel> getGameCenterRoomList(@QueryMap HashMap<String, Object> params);

    /**
     * Query values are strings; as with every QueryMap here, a null value makes Retrofit throw
     * before anything is sent.
     */
    @GET("/api/game/getUserScoreDetail")
    Observable<UserGameScoreDetailModel> getUserScoreDetail(@QueryMap HashMap<String, String> params);

    //根据房间id获取游戏信息
    @GET("/api/v2/room/getRoomStatus/{room_id}")
    Observable<RoomStageModel> getRoomStage(@Path("room_id") int room_id);

    //根据房间id获取游戏信息
    @GET("/api/v2/room/getRoomStatus/{room_id}")
    Observable<RoomStatusModel> getRoomStatus(@Path("room_id") int room_id);

    //根据房间id获取发言状态
    @GET("/api/v2/room/getRoomStatus/{room_id}")
    Observable<GetRoomSpeakStatusModel> getRoomSpeakStatus(@Path("room_id") String room_id);

    //加入包场的房间
    @POST("/api/v2/room/quickJoinRoom")
    Observable<JoinResultModel> quickJoinRoom();

    //加入剧本房间
    @POST("/api/v2/room/joinScriptRoom")
    @FormUrlEncoded
    Observable<JoinResultModel> joinScriptRoom(@FieldMap HashMap<String, Integer> params);

    //加入非包场房间
    @POST("/api/v2/room/quickJoinRoom")
    @FormUrlEncoded
    Observable<JoinResultModel> quickJoinRoom(@FieldMap HashMap<String, Integer> params);

    //获取剧本详细信息
    @GET("/api/script/getScriptDetail/{id}")
    Observable<ScriptDetailModel> getScriptDetail(@Path("id") int script_id);

    //获取剧本推荐时间
    @GET("/api/v2/script/getScriptTimes/{script_id}")
    Observable<ScriptTimesModel> getScriptTimes(@Path("script_id") int script_id);

    //获取单人的游戏房间信息
    @GET("/api/v2/room/userRoom")
    Observable<UserRoomModel> getUserRoom();

    //换一批
    @FormUrlEncoded
    @POST("api/v2/room/changeRoom")
    Observable<ChangeRoomModel> changeRoom(@FieldMap HashMap<String, String> params);
    /**
     * 获取已开启的线索接口
     */
    @GET("api/v2/room/getClueList")
    Observable<AllClueModel> getScriptClues(@QueryMap HashMap<String, Integer> params);

    /**
     * Same endpoint as getScriptClues but with string query values and a ClueAllModel result, so
     * the caller picks the map type and the model together.
     */
    @GET("api/v2/room/getClueList")
    Observable<ClueAllModel> getPlayingRoleClue(@QueryMap HashMap<String, String> params);
    //获取房间公开信息

    @GET("api/single/roomInfo")
    Observable<SingleRoomInfoModel> getSingleRoomInfo();

    /**
     * Posts to the same path as dissolveSingleRoom with no body fields; only the response model
     * differs.
     */
    @POST("api/single/dissolveRoom")
    Observable<LeaveSingleRoomModel> leaveSingleRoom();

    /**
     * No room id is passed, so nothing in the request names which room is dissolved.
     */
    @POST("api/single/dissolveRoom")
    Observable<DissolveSingleRoomModel> dissolveSingleRoom();
    //创建单人密室的解密房

    @FormUrlEncoded
    @POST("api/single/createRoom")
    Observable<CreateSingleResModel> createSingleSloveRoom(@FieldMap HashMap<String, Integer> params);
    //爆炸的
    @FormUrlEncoded
    @POST("api/single/explodeClue")
    Observable<ExploreClueModel> singleExplodeClue(@FieldMap HashMap<String, Integer> params);

    //关键词查询的
    @FormUrlEncoded
    @POST("api/single/searchClue")
    Observable<KeySearchClueModel> keySearchClue(@FieldMap HashMap<String, String> params);

    //单人密室准备接口
    @POST("api/single/stage")
    Observable<SingleRoomReadyModel> singleRoomReady();


    //查询每个区域参与解密的人数接口
    @GET("api/single/getAreaClues")
    Observable<AllClueModel> getAreaClues(@QueryMap HashMap<String, Integer> params);

    //获取投票游戏结果
    @GET("/api/game/getGameResult")
    Observable<GameResultModel> getGameResult(@QueryMap HashMap<String, Integer> params);
    //获取还没公开的线索列表
    @GET("/api/v2/room/getMyClue")
    Observable<MyClueListModel> getMyClueList(@QueryMap HashMap<String, Integer> params);
    //获取剧本已公开线索列表
    @GET("/api/v2/room/getPublicClue")
    Observable<OpenClueListModel> getOpenClueList(@QueryMap HashMap<String, Integer> params);
    //查询获取自己是否玩过这个剧本接口
    @GET("api/single/isPlayed")
    Observable<IsPlayedModel> getSelfIsPlayed(@QueryMap HashMap<String, Integer> params);
    //获取查询线索获取关键字线索接口
    @GET("api/single/getKeywordClues")
    Observable<SingleKeyClueModel> getKeyWordClues(@QueryMap HashMap<String, Integer> params);

    //单人密室投票的判是否准备房（只是切换节点的准备房，炸线索的准备房没有请求接口）
    @FormUrlEncoded
    @POST("api/single/stage")
    Observable<SingleRoomReadyModel> singleRoomVoteReady(@FieldMap HashMap<String, String > params);
}
