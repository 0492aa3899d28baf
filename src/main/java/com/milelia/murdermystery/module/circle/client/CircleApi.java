/*
 * Declares the Retrofit endpoints of the circle module, and each call returns an RxJava Observable
 * of the response model. GET calls send their map entries as query parameters, and form-encoded
 * POST calls send them as form fields. Because every path starts with a slash, Retrofit resolves
 * it from the base URL's host and drops any path the base URL has. Some endpoints are declared
 * twice: sendCommentForTopic and sendCommentForOneComment both post to /api/sendComment, and
 * getDynamicThemeDetail and getStoryChainDetail both fetch /api/dynamicTheme/detail/{id}. In each
 * pair only the method name differs, and the detail pair also shares its response type.
 * startAnswerGame is a POST with no body.
 */
package com.milelia.murdermystery.module.circle.client;

import com.milelia.murdermystery.module.circle.model.AnswerGameModel;
import com.milelia.murdermystery.module.circle.model.AnswerPhaseModel;
import com.milelia.murdermystery.module.circle.model.AnswerResultModel;
import com.milelia.murdermystery.module.circle.model.CircleMessageModel;
import com.milelia.murdermystery.module.circle.model.DeleteTopicCommentModel;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.circle.model.DynamicSendModel;
import com.milelia.murdermystery.module.circle.model.DynamicThemeIsEndModel;
import com.milelia.murdermystery.module.circle.model.MysteryRankModel;
import com.milelia.murdermystery.module.circle.model.ReasoningMasterDetailModel;
import com.milelia.murdermystery.module.circle.model.ReasoningMasterListModel;
import com.milelia.murdermystery.module.circle.model.SendCommentForOneCommentModel;
import com.milelia.murdermystery.module.circle.model.SendCommentForTopicModel;
import com.milelia.murdermystery.module.circle.model.StoryChainListModel;
import com.milelia.murdermystery.module.circle.model.StoryThemeDetailModel;
import com.milelia.murdermystery.module.circle.model.TopicDetailCommentModel;
import com.milelia.murdermystery.module.circle.model.TopicDetailModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 剧本圈相关网络接口设置
 */
public interface CircleApi {
    /**
     * 剧本圈动态列表数据
     */
    @GET("/api/dynamic/publicDynamic")
    Observable<DynamicListModel> getComprehensiveTopicData(
            @QueryMap Map<String, String> parmas
    );

    /**
     * 删除话题
     */
    @FormUrlEncoded
    @POST("/api/dynamic/delete")
    Observable<DeleteTopicModel> deleteTopic(@FieldMap HashMap<String, String> params);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/api/comment/delete")
    Observable<DeleteTopicCommentModel> deleteTopicComment(@FieldMap HashMap<String, String> params);


    /**
     * Served from the v2 API path, unlike the other endpoints. Each map entry becomes a query
     * parameter. An empty map sends no query string, and Retrofit rejects a null key or value in a
     * QueryMap with an exception.
     */
    @GET("/api/v2/dynamicMessage")
    Observable<CircleMessageModel> dynamicMessage(
            @QueryMap Map<String, String> parmas
    );


    /*******************************剧本圈话题详情接口1***********************************/


    @GET("/api/dynamic/item")
    Observable<TopicDetailModel> getCircleTopicDetailData(
            @QueryMap Map<String, String> parmas
    );

    /**
     * The like request goes as a form-encoded body built from the map. A null key or value in a
     * FieldMap makes Retrofit throw before any request is sent.
     */
    @FormUrlEncoded
    @POST("/api/dynamic/like")
    Observable<TopicLikeModel> circleTopicLike(@FieldMap HashMap<String, String> params);


    /**
     * 剧本圈评论数据
     */
    @GET("/api/comment/list")
    Observable<TopicDetailCommentModel> getCircleTopicCommentData(
            @QueryMap Map<String, String> parmas
    );


    /******************************剧本圈发表话题详情接口****************************************/
    @FormUrlEncoded
    @POST("/api/dynamic/send")
    Observable<DynamicSendModel> dynamicSend(@FieldMap HashMap<String, String> params);


    /**
     * 发表评论
     */
    @FormUrlEncoded
    @POST("/api/sendComment")
    Observable<SendCommentForTopicModel> sendCommentForTopic(@FieldMap HashMap<String, String> params);


    /**
     * 剧本圈评论回复
     */
    @FormUrlEncoded
    @POST("/api/sendComment")
    Observable<SendCommentForOneCommentModel> sendCommentForOneComment(@FieldMap HashMap<String, String> params);

    /*******************************脑力杀得分排行****************************************/
    /**
     * 脑力杀周排行榜
     */
    @GET("/api/reasoning/weeklyRank")
    Observable<MysteryRankModel> getWeekRank();

    /**
     * 脑力杀月排行榜
     */
    @GET("/api/reasoning/monthlyRank")
    Observable<MysteryRankModel> getMonthRank();

    /**
     * 脑力杀日排行榜
     */
    @GET("/api/reasoning/dailyRank")
    Observable<MysteryRankModel> getDailyRank();


    /*******************************脑力杀答题****************************************/

    /**
     * 进入答题
     */
    @POST("/api/reasoning/start")
    Observable<AnswerGameModel> startAnswerGame();

    /**
     * 提交答案
     */
    @FormUrlEncoded
    @POST("/api/reasoning/answer")
    Observable<AnswerResultModel> commitAnswer(@FieldMap HashMap<String, String> params
    );

    /**
     * 结束答题
     */
    @GET("/api/reasoning/analysis")
    Observable<AnswerPhaseModel> startAnswerResult();

    /*******************************故事链****************************************/

    /**
     * 故事链列表
     */
    @GET("/api/dynamicTheme/gsjlList")
    Observable<StoryChainListModel> getStoryChainList(
            @QueryMap Map<String, String> parmas
    );


    /**
     * 推理大师列表
     */
    @GET("/api/dynamicTheme/tldsList")
    Observable<ReasoningMasterListModel> getReasoningMasterList(
            @QueryMap Map<String, String> parmas
    );


    /**
     * 主题详情
     */
    @GET("/api/dynamicTheme/detail/{id}")
    Observable<ReasoningMasterDetailModel> getDynamicThemeDetail(
            @Path("id") String id
    );

    /**
     * 故事链详情
     */
    @GET("/api/dynamicTheme/detail/{id}")
    Observable<ReasoningMasterDetailModel> getStoryChainDetail(
            @Path("id") String id
    );


    /**
     * 获取当前故事链信息
     */
    @GET("/api/dynamicTheme/theme")
    Observable<StoryThemeDetailModel> getDynamicThemeData();


    /**
     * 查询故事链主题是否结束
     */
    @GET("/api/dynamicTheme/isEnd/{theme_id}")
    Observable<DynamicThemeIsEndModel> getDynamicThemeIsEnd(
            @Path("theme_id") String themeId
    );


}
