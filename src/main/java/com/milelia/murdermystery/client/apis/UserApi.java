/*
 * Declares the Retrofit endpoints for account and profile work: registration and password reset by
 * verification code, password and social login, token refresh and logout, profile, status and
 * avatar updates, image upload, dress items, achievements, tasks and sign-in bonuses, author
 * follows and tags, and activity data. Each method returns an RxJava Observable whose request runs
 * on subscription, and the JSON reply is parsed into the named model. Several methods send the
 * very same request and differ only in the model used to read the reply, so callers choose a
 * method by the fields they need back.
 */
package com.milelia.murdermystery.client.apis;

import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.user.model.AchievementDetailModel;
import com.milelia.murdermystery.module.user.model.AchievementModel;
import com.milelia.murdermystery.module.user.model.ActionDetailModel;
import com.milelia.murdermystery.module.user.model.AddAuthorTag;
import com.milelia.murdermystery.module.user.model.ApplyAuthorModel;
import com.milelia.murdermystery.module.user.model.ApplyAuthorStatusModel;
import com.milelia.murdermystery.module.user.model.AuthorHotContributionModel;
import com.milelia.murdermystery.module.user.model.AuthorHotRecordModel;
import com.milelia.murdermystery.module.user.model.AuthorScriptModel;
import com.milelia.murdermystery.module.user.model.BindWechatModel;
import com.milelia.murdermystery.module.user.model.ComplementSignModel;
import com.milelia.murdermystery.module.user.model.DailyTaskModel;
import com.milelia.murdermystery.module.user.model.DeleteAuthorTag;
import com.milelia.murdermystery.module.user.model.FansListModel;
import com.milelia.murdermystery.module.user.model.FocusStatusModel;
import com.milelia.murdermystery.module.user.model.GetActionToolModel;
import com.milelia.murdermystery.module.user.model.GetVerfyCodeModel;
import com.milelia.murdermystery.module.user.model.InviteFriendModel;
import com.milelia.murdermystery.module.user.model.IpCityModel;
import com.milelia.murdermystery.module.user.model.IsAutoPublishDynamicModel;
import com.milelia.murdermystery.module.user.model.IsCanAddFriendModel;
import com.milelia.murdermystery.module.user.model.IsShowGameRecordModel;
import com.milelia.murdermystery.module.user.model.LikeListModel;
import com.milelia.murdermystery.module.user.model.LimitTaskBonusModel;
import com.milelia.murdermystery.module.user.model.LogAddModel;
import com.milelia.murdermystery.module.user.model.LogStartUpModel;
import com.milelia.murdermystery.module.user.model.LoginOutModel;
import com.milelia.murdermystery.module.user.model.MessageListModel;
import com.milelia.murdermystery.module.user.model.MyPublishScriptListModel;
import com.milelia.murdermystery.module.user.model.MyThemesModel;
import com.milelia.murdermystery.module.user.model.NotFocusAuthorModel;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.module.user.model.PersonalGetDressModel;
import com.milelia.murdermystery.module.user.model.PersonalUpdateDressModel;
import com.milelia.murdermystery.module.user.model.RegisterPasswordModel;
import com.milelia.murdermystery.module.user.model.ScriptRecordModel;
import com.milelia.murdermystery.module.user.model.SignBonusModel;
import com.milelia.murdermystery.module.user.model.TaskBonusModel;
import com.milelia.murdermystery.module.user.model.ThirdBindVerifyCodeModel;
import com.milelia.murdermystery.module.user.model.UpdateUserAddressModel;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.model.UpdateUserPicModel;
import com.milelia.murdermystery.module.user.model.UploadImageSucessModel;
import com.milelia.murdermystery.module.user.model.UserBalanceModel;
import com.milelia.murdermystery.module.user.model.UserHelpModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.model.UserSigModel;
import com.milelia.murdermystery.module.user.model.UserSignModel;
import com.milelia.murdermystery.module.user.model.UserTokenModel;
import com.milelia.murdermystery.module.user.model.VerifyCodeModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    //设置重置密码
    @FormUrlEncoded
    @POST("api/auth/resetPassword")
    Observable<UserModel> setResetPassword(@FieldMap Map<String, String> map);

    /**
     * This path starts with a slash and resolves from the base URL's host root. setResetPassword
     * above has none and resolves under the base URL's path, so the two reach the same tree only
     * when the base URL has no path.
     */
    @FormUrlEncoded
    @POST("/api/auth/resetPassword/verify")
    Observable<VerifyCodeModel> verifyResetPwdCode(@FieldMap Map<String, String> map);

    @GET("/api/user/inviteFriendList")
    Observable<InviteFriendModel> inviteFriendList(@QueryMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("/api/auth/resetPassword/sendVerifyCode")
    Observable<GetVerfyCodeModel> getResetPwdCode(@FieldMap Map<String, String> map);

    @GET("/api/user/achievements")
    Observable<AchievementModel> getAchievements(@QueryMap HashMap<String, String> hashMap);

    //设置密码
    @FormUrlEncoded
    @POST("/api/auth/register/password")
    Observable<RegisterPasswordModel> setPassword(@FieldMap Map<String, String> map);

    //校验验证码
    @FormUrlEncoded
    @POST("/api/auth/register/verify")
    Observable<VerifyCodeModel> verifyCode(@FieldMap Map<String, String> map);

    /**
     * There is no leading slash here either, so the path resolves under the base URL's path.
     * Object values are converted with toString before form-encoding, so numbers and booleans
     * arrive as text. A null value makes Retrofit throw while building the request.
     */
    @FormUrlEncoded
    @POST("api/dress/updateDress")
    Observable<PersonalUpdateDressModel> updateDress(@FieldMap Map<String, Object> map);

    /**
     * The int type is written as decimal text into the path, so 3 gives /api/dress/3.
     */
    @GET("/api/dress/{type}")
    Observable<PersonalDressModel> getDressList(@Path("type") int type);

    /**
     * The SKU id goes into the path and get_type into the query string. A null getType is left out
     * of the URL instead of being sent empty.
     */
    @GET("/api/dress/getDress/{dressSkuId}")
    Observable<PersonalGetDressModel> getDress(@Path("dressSkuId") int dressSkuId, @Query("get_type") String getType);

    //获取验证码
    @FormUrlEncoded
    @POST("/api/auth/register/sendVerifyCode")
    Observable<GetVerfyCodeModel> getVerifyCode(@FieldMap Map<String, String> map);

    @GET("/api/user/achievements/detail")
    Observable<AchievementDetailModel> getAchievementDetail(@QueryMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("/api/script/testEValuation")
    Observable<EvaluationScriptModel> testEvaluationScript(@FieldMap HashMap<String, String> hashMap);

    /**
     * This path has no /api prefix and starts with a slash, so it resolves to /user/account/change
     * directly under the base URL's host.
     */
    @FormUrlEncoded
    @POST("/user/account/change")
    Observable<UpdateUserAddressModel> updateUserInfoAddress(@FieldMap Map<String, String> map);

    @GET("/api/user/myInfo")
    Observable<UserModel> getUserData();


    @FormUrlEncoded
    @POST("/api/log/add")
    Observable<LogAddModel> logAdd(@FieldMap HashMap<String, String> hashMap);

    @GET("/api/log/startup")
    Observable<LogStartUpModel> logStartUp();

    /**
     * With QueryMap on a POST, every parameter travels in the URL query string and no form body is
     * sent, so the server has to read them from the query.
     */
    @POST("/api/v2/user/bindPhone")
    Observable<BindWechatModel> thirdBindResult(@QueryMap HashMap<String, String> hashMap);

    /**
     * As with thirdBindResult, the map is sent in the query string of a POST that has no form
     * body.
     */
    @POST("/api/v2/user/sendBindCode")
    Observable<ThirdBindVerifyCodeModel> getThirdBindVerifyCode(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/user/notFocusAuthorList")
    Observable<NotFocusAuthorModel> getNotFocusAuthorList(@QueryMap HashMap<String, String> hashMap);


    @FormUrlEncoded
    @POST("/api/user/tag")
    Observable<AddAuthorTag> addAuthorTag(@FieldMap HashMap<String, String> hashMap);

    /**
     * tag_id goes out as a query parameter on the DELETE. A null id drops the parameter from the
     * URL entirely.
     */
    @DELETE("/api/user/tag")
    Observable<DeleteAuthorTag> deleteAuthorTag(@Query("tag_id") String tag_id);

    /**
     * Posts to the same login endpoint as login below but reads the reply as UserSigModel instead
     * of UserModel. Either can be used, depending on which fields the caller needs.
     */
    @FormUrlEncoded
    @POST("/api/auth/login")
    Observable<UserSigModel> getUserSig(@FieldMap Map<String, String> map);

    /**
     * Sends the same request as loginThird to the weixin authorization endpoint, but parses the
     * reply into UserSigModel.
     */
    @FormUrlEncoded
    @POST("/api/auth/socials/weixin/authorizations")
    Observable<UserSigModel> loginThirdgetSig(@FieldMap Map<String, String> map);

    /**
     * Returns the same UserModel type as getUserData, but from /api/user rather than
     * /api/user/myInfo.
     */
    @GET("/api/user")
    Observable<UserModel> getUserInfo();

    /**
     * Same path and result type as CommonApi.getUserProfile, so either interface can serve this
     * call.
     */
    @GET("/api/users/{user_id}/profile")
    Observable<UserModel> getUserProfile(@Path("user_id") String user_id);

    @GET("/api/user/balance")
    Observable<UserBalanceModel> getUserBalance();

    @GET("/api/user/fansList")
    Observable<FansListModel> fansList(@QueryMap HashMap<String, String> hashMap);

    /**
     * Part parameters require Multipart. Each list element is appended as its own part, so the
     * caller must build every part with its name and content type already set.
     */
    @Multipart
    @POST("/api/images")
    Observable<UploadImageSucessModel> uploadImage(@Part List<MultipartBody.Part> fileBody);

    /**
     * A PUT with a form body. Each map entry becomes one form field, and null keys or values are
     * rejected.
     */
    @FormUrlEncoded
    @PUT("/api/user")
    Observable<UpdateUserModel> updateUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/user/feedback")
    Observable<BaseModel> userFeedback(@FieldMap Map<String, String> map);

    @POST("/api/user/sign")
    Observable<UserSignModel> userSign();

    @POST("/api/user/complementSign")
    Observable<ComplementSignModel> complementSign();

    @GET("/api/user/myScriptList")
    Observable<MyPublishScriptListModel> myPublishScriptList(@QueryMap HashMap<String, String> hashMap);

    @POST("/api/user/shareApp")
    Observable<AchievementDetailModel> shareApp();


    //////修改个人信息的
    @FormUrlEncoded
    @PUT("/api/user/status")
    Observable<UpdateUserModel> updateUserInfoStatus(@FieldMap Map<String, String> map);

    /**
     * Sends the same PUT /api/user/status form as updateUserInfoStatus just above, and so do the
     * next two methods. Only the model used to parse the reply differs.
     */
    @FormUrlEncoded
    @PUT("/api/user/status")
    Observable<IsAutoPublishDynamicModel> updateUserInfoStatusIsAutoPublishDynamic(@FieldMap Map<String, String> map);

    /**
     * Identical request to the other status updates; the reply is read as IsCanAddFriendModel.
     */
    @FormUrlEncoded
    @PUT("/api/user/status")
    Observable<IsCanAddFriendModel> updateUserInfoStatusIsCanAddFriend(@FieldMap Map<String, String> map);

    /**
     * Identical request to the other status updates; the reply is read as IsShowGameRecordModel.
     */
    @FormUrlEncoded
    @PUT("/api/user/status")
    Observable<IsShowGameRecordModel> updateUserInfoStatusIsShowGameRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @PUT("/api/user/avatar")
    Observable<UpdateUserPicModel> updateUserInfoAvatar(@FieldMap Map<String, String> map);

    /**
     * 申请成为作者
     */
    @GET("/api/user/applyAuthorStatus")
    Observable<ApplyAuthorStatusModel> applyAuthorStatus();

    @FormUrlEncoded
    @POST("/api/user/cancelFocusAuthor")
    Observable<FocusStatusModel> cancelFocusAuthor(@FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("/api/user/applyAuthor")
    Observable<ApplyAuthorModel> applyAuthor(@FieldMap HashMap<String, String> hashMap);

    /**
     * 获取关注列表
     *
     * @param hashMap
     */
    @GET("/api/user/focusAuthorList")
    Observable<NotFocusAuthorModel> focusAuthorList(@QueryMap HashMap<String, String> hashMap);

    /**
     * 关注作者
     *
     * @param hashMap
     */
    @FormUrlEncoded
    @POST("/api/user/focusAuthor")
    Observable<FocusStatusModel> focusAuthor(@FieldMap HashMap<String, String> hashMap);

    /**
     * 点赞列表
     *
     * @param map
     */
    @GET("/api/user/likeList")
    Observable<LikeListModel> getLikeList(@QueryMap HashMap<String, String> map);
    //绑定微信
    @FormUrlEncoded
    @POST("/api/v2/user/bindWechat")
    Observable<BindWechatModel> bindWechat(@FieldMap Map<String, String> hashMap);

    //获取IP城市
    @GET("/ip/address")
    Observable<IpCityModel> getAddressByIp();

    @FormUrlEncoded
    @PUT("/api/user/modifyPassword")
    Observable<BaseModel> updatePassword(@FieldMap Map<String, String> map);

    /**
     * Returns the same EvaluationScriptModel as testEvaluationScript, but posts to a different
     * path.
     */
    @FormUrlEncoded
    @POST("/api/v2/user/evaluateScript")
    Observable<EvaluationScriptModel> evaluateScript(@FieldMap Map<String, String> stringStringMap);

    /**
     * There is no leading slash, so this GET resolves under the base URL's path rather than from
     * the host root.
     */
    @GET("api/user/dailyTasks")
    Observable<DailyTaskModel> getDailyTasks();

    @POST("/api/user/getProfileBonus")
    Observable<LimitTaskBonusModel> getProfileBonus();

    /**
     * Integer values are form-encoded as their decimal text, so an entry with value 5 is sent as
     * 5.
     */
    @FormUrlEncoded
    @POST("/api/user/taskBonus")
    Observable<TaskBonusModel> taskBonus(@FieldMap Map<String, Integer> stringStringMap);

    @FormUrlEncoded
    @POST("/api/user/signBonus")
    Observable<SignBonusModel> signBonus(@FieldMap Map<String, String> gainMap);

    //活动详情

    @GET("/api/activity/{activity_id}")
    Observable<ActionDetailModel> getActionData(@Path("activity_id") int activity_id);

    /**
     * Integer query values are written into the URL as decimal text. A null value makes Retrofit
     * throw when the request is built.
     */
    @GET("/api/activity/getItem")
    Observable<GetActionToolModel> getActionTool(@QueryMap HashMap<String, Integer> hashMap);

    @GET("/api/v2/message/list")
    Observable<MessageListModel> messageList();

    /**
     * Sends the same form to the same path as getUserSig, but parses the reply as UserModel.
     */
    @FormUrlEncoded
    @POST("/api/auth/login")
    Observable<UserModel> login(@FieldMap Map<String, String> map);

    /**
     * Same request as loginThirdgetSig, with the reply read as UserModel.
     */
    @FormUrlEncoded
    @POST("/api/auth/socials/weixin/authorizations")
    Observable<UserModel> loginThird(@FieldMap Map<String, String> map);

    //登出
    @DELETE("/api/auth/login/current")
    Observable<LoginOutModel> logout();

    /**
     * Uses PUT on the path that logout calls with DELETE, so the HTTP method alone picks the
     * action. The form fields go in the PUT body and the reply is read as UserTokenModel.
     */
    @FormUrlEncoded
    @PUT("/api/auth/login/current")
    Observable<UserTokenModel> refreshToken(@FieldMap Map<String, String> map);

    @GET("/api/v2/user/scriptRecord/{room_id}")
    Observable<ScriptRecordModel> scriptRecord(@Path("room_id") int room_id);

    /**
     * Integer fields are form-encoded as text in the POST body, and the reply is parsed as a full
     * UserModel.
     */
    @FormUrlEncoded
    @POST("/api/v2/user/chooseUser")
    Observable<UserModel> chooseUser(@FieldMap Map<String, Integer> map);

    /**
     * 获取用户主页的数据
     */
    @GET("/api/user/author/hotRecord")
    Observable<AuthorHotRecordModel> getAuthorHotRecord(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/user/author/hotContribution")
    Observable<AuthorHotContributionModel> getAuthorHotContribution(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/v2/user/themes")
    Observable<MyThemesModel> getUserThemes(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/user/authorScriptList")
    Observable<AuthorScriptModel> getAuthorScriptData(@QueryMap HashMap<String, String> map);

    /**
     * Author dynamics come from the /api/dynamic tree rather than /api/user, even though the
     * method sits with the author queries.
     */
    @GET("/api/dynamic/publicDynamic")
    Observable<DynamicListModel> getAuthorDynamicData(@QueryMap HashMap<String, String> map);

    /**
     * Takes no parameters, so every call requests the same URL and parses the reply into
     * UserHelpModel.
     */
    @GET("/api/v2/user/help")
    Observable<UserHelpModel> getUserHelp();
}
