/*
 * Declares the Retrofit endpoints for scripts: the script repository, the owned, played and author
 * lists, the script configuration, changing a room's script, unlocking scripts, reports, and
 * script comments, likes, replies and author tickets. Each method becomes one HTTP call against
 * the path in its annotation. A @QueryMap is sent as URL query parameters, and a @FieldMap is sent
 * as a form-encoded body, which is why @FieldMap always comes with @FormUrlEncoded. Each call
 * returns an RxJava Observable that emits the response body, converted to the declared model.
 */
package com.milelia.murdermystery.module.script.client;

import com.milelia.murdermystery.module.script.model.ChangeScriptModel;
import com.milelia.murdermystery.module.script.model.CommentLikeModel;
import com.milelia.murdermystery.module.script.model.CommentReportModel;
import com.milelia.murdermystery.module.script.model.FeedTicketModel;
import com.milelia.murdermystery.module.script.model.ReplyCommentModel;
import com.milelia.murdermystery.module.script.model.ScriptCommentDetailModel;
import com.milelia.murdermystery.module.script.model.ScriptEvaluationModel;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.model.UnlockDiamandModel;
import com.milelia.murdermystery.module.script.model.UnlockMbiModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Callers build a HashMap for each request and its keys become the parameter names, so key
 * spelling must match what the server expects.
 */
public interface ScriptApi {

    /**
     * get
     * 获取剧本仓库列表
     */
    @GET("/api/script")
    Observable<ScriptRepositoryModel> getScriptList(@QueryMap HashMap<String, String> parammap);

    /**
     * get
     * 获取已拥有的剧本列表
     */
    @GET("/api/v2/user/havedScript")
    Observable<ScriptRepositoryModel> getHavedScript(@QueryMap HashMap<String, String> parammap);

    /**
     * get
     * 获取玩过的剧本列表
     */
    @GET("/api/v2/user/playedScript")
    Observable<ScriptRepositoryModel> getPlayedScript(@QueryMap HashMap<String, String> parammap);

    /**
     * get
     * 获取剧本配置
     */
    @GET("/api/config/script")
    Observable<ScriptPositionModel> getScriptConfigList();

    /**
     * post
     * 改变剧本
     */
    @FormUrlEncoded
    @POST("/api/v2/room/changeScript")
    Observable<ChangeScriptModel> changeScript(@FieldMap HashMap<String, Integer> parammap);

    /**
     * This posts to the same path as unlockScriptDiamond below. Only the declared response type
     * differs, so the method the caller picks decides which model the reply is read into.
     */
    @FormUrlEncoded
    @POST("/api/user/unlockScript")
    Observable<UnlockMbiModel> unlockScripMbi(@FieldMap HashMap<String, Integer> params);

    /**
     * Same request as unlockScripMbi, but the reply is converted into UnlockDiamandModel instead.
     */
    @FormUrlEncoded
    @POST("/api/user/unlockScript")
    Observable<UnlockDiamandModel> unlockScriptDiamond(@FieldMap HashMap<String, Integer> params);

    /**
     * get
     * 获取作者剧本列表
     */
    @GET("/api/user/authorScriptList")
    Observable<ScriptRepositoryModel> getAuthorScriptList(@QueryMap HashMap<String, String> parammap);

    /**
     * post
     * 举报
     */
    @FormUrlEncoded
    @POST("/api/v2/report")
    Observable<CommentReportModel> report(@FieldMap HashMap<String, String> parammap);

    /**
     * Reads a script's comments, with Integer-valued query parameters.
     */
    @GET("/api/script/comment")
    Observable<ScriptEvaluationModel> getScriptComment(@QueryMap HashMap<String, Integer> parammap);

    /**
     * Posts a like on a comment, with Integer form fields.
     */
    @FormUrlEncoded
    @POST("/api/script/comment/like")
    Observable<CommentLikeModel> scriptCommentLike(@FieldMap HashMap<String, Integer> parammap);

    /**
     * Reads the replies under a comment, using the same path that replyComment posts to.
     */
    @GET("/api/script/comment/reply")
    Observable<ScriptCommentDetailModel> getCommentReply(@QueryMap HashMap<String, Integer> parammap);

    /**
     * Posts a reply to the same path that getCommentReply reads from, but with String form fields.
     */
    @FormUrlEncoded
    @POST("/api/script/comment/reply")
    Observable<ReplyCommentModel> replyComment(@FieldMap HashMap<String, String> parammap);

    /**
     * Posts String form fields to the callAuthor path, and the reply is read as FeedTicketModel.
     */
    @FormUrlEncoded
    @POST("/api/user/callAuthor")
    Observable<FeedTicketModel> feedTicket(@FieldMap HashMap<String, String> parammap);
}
