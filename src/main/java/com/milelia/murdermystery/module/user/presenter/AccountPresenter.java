/*
 * Presenter that sends user-account, profile, sign-in, task, dress, achievement and author
 * requests through UserApi on behalf of a hosting screen. Most methods turn their arguments into a
 * string-keyed map, hashing any password with StringUtil.toMD5 first, and pass the resulting
 * observable to bindSubScribe from SubscribeHelper, which reports to the host's success and error
 * listeners. Many methods first check connectivity through the stored context and call
 * view.NetWorkError() instead of sending anything. The methods refreshToken, logStartUp and
 * fetchAuthorScriptsAsync instead subscribe a caller-supplied Observer, running the request on the
 * io scheduler and delivering results on the Android main thread.
 */
package com.milelia.murdermystery.module.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.client.apis.UserApi;
import com.milelia.murdermystery.client.UserApiManager;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.utils.StringUtil;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no request state between calls, so methods may be called in any order and repeatedly; each
 * call builds a fresh parameter map and a new subscription.
 */
public class AccountPresenter extends SubscribeHelper {
    /**
     * Used only for the connectivity checks; an activity host supplies itself, a fragment host
     * supplies its current context.
     */
    private Context context;
    private UserApi api;
    /**
     * Same object as the host passed to the constructor, kept so network pre-checks can report
     * NetWorkError without going through SubscribeHelper.
     */
    private RequestErrorListener view;

    /**
     * The host must implement both RequestSuccessListener and RequestErrorListener; otherwise the
     * casts in this constructor throw ClassCastException before the presenter exists.
     */
    public AccountPresenter(RxActivity rxActivity) {
        super(rxActivity, (RequestSuccessListener) rxActivity, (RequestErrorListener) rxActivity);
        view = (RequestErrorListener) rxActivity;
        context = rxActivity;
        api = UserApiManager.getInstance().getUserApi();
    }

    /**
     * getContext() returns null while the fragment is not attached, so build the presenter after
     * attachment or the network pre-checks receive a null context.
     */
    public AccountPresenter(RxFragment rxFragment) {
        super(rxFragment, (RequestSuccessListener) rxFragment, (RequestErrorListener) rxFragment);
        view = (RequestErrorListener) rxFragment;
        context = rxFragment.getContext();
        api = UserApiManager.getInstance().getUserApi();
    }

    /**
     * Same wiring as the other constructors: host as lifecycle provider, success listener and
     * error listener, plus the shared UserApi from UserApiManager.
     */
    public AccountPresenter(RxFragmentActivity rxFragmentActivity) {
        super(rxFragmentActivity, (RequestSuccessListener) rxFragmentActivity, (RequestErrorListener) rxFragmentActivity);
        view = (RequestErrorListener) rxFragmentActivity;
        context = rxFragmentActivity;
        api = UserApiManager.getInstance().getUserApi();
    }

    public AccountPresenter(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity, (RequestSuccessListener) rxAppCompatActivity, (RequestErrorListener) rxAppCompatActivity);
        view = (RequestErrorListener) rxAppCompatActivity;
        context = rxAppCompatActivity;
        api = UserApiManager.getInstance().getUserApi();
    }

    /**
     * Sends the third-party token and openid without a connectivity pre-check; any failure is left
     * to the bindSubScribe error path.
     */
    public void thirdPartyLogin(String token, String openId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", token);
        map.put("openid", openId);
        bindSubScribe(api.loginThird(map));
    }

    /**
     * The int type is sent as text under is_login, for example type 1 becomes "1"; the password
     * leaves this class only as its MD5 digest.
     */
    public void fetchUserSig(String phone, String pwd, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", StringUtil.toMD5(pwd));
        map.put("is_login", String.valueOf(type));

        bindSubScribe(api.getUserSig(map));
    }

    public void phoneLogin(String phone, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", StringUtil.toMD5(pwd));
        bindSubScribe(api.login(map));
    }

    /**
     * Links a phone account to the current third-party login using the SMS code obtained through
     * requestThirdBindCode; the password is sent hashed.
     */
    public void bindThirdParty(String phone, String code, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", code);
        map.put("password", StringUtil.toMD5(pwd));
        bindSubScribe(api.thirdBindResult(map));
    }

    public void requestThirdBindCode(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        bindSubScribe(api.getThirdBindVerifyCode(map));
    }

    /**
     * Same parameters as resetPassword but a different endpoint; both hash the password before it
     * is put in the map.
     */
    public void setPassword(String phone, String code, String pwd) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", code);
        map.put("password", StringUtil.toMD5(pwd));

        bindSubScribe(api.setPassword(map));
    }

    public void resetPassword(String phone, String code, String pwd) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", code);
        map.put("password", StringUtil.toMD5(pwd));

        bindSubScribe(api.setResetPassword(map));
    }

    /**
     * Connectivity is checked before the map is built, so an offline call produces NetWorkError
     * and no request or subscription at all.
     */
    public void requestVerifyCode(String phone) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        bindSubScribe(api.getVerifyCode(map));
    }

    public void verifyCode(String phone, String code) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", code);
        bindSubScribe(api.verifyCode(map));
    }

    public void requestResetPwdCode(String phone) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        bindSubScribe(api.getResetPwdCode(map));
    }

    /**
     * Argument order here is (code, phone), the reverse of verifyCode(phone, code); swapping them
     * sends the phone as sms_code.
     */
    public void verifyResetPwdCode(String code, String phone) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("sms_code", code);
        map.put("phone", phone);
        bindSubScribe(api.verifyResetPwdCode(map));
    }

    /**
     * An empty or null name is left out, so the request still goes out but with an empty map.
     */
    public void updateNickname(String name) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            map.put("nickname", name);
        }
        bindSubScribe(api.updateUserInfo(map));
    }

    /**
     * The int flag is sent as its decimal string, for example 1 becomes "1"; the same conversion
     * applies to the three status setters below.
     */
    public void updateGuideStatus(int isGuide) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("is_guide", String.valueOf(isGuide));
        bindSubScribe(api.updateUserInfoStatus(map));
    }

    public void updateCanAddFriendStatus(int canAddFriend) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("can_add_friend", String.valueOf(canAddFriend));
        bindSubScribe(api.updateUserInfoStatusIsCanAddFriend(map));
    }

    public void updateAutoPublishDynamicStatus(int autoPublishDynamic) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("auto_publish_dynamic", String.valueOf(autoPublishDynamic));
        bindSubScribe(api.updateUserInfoStatusIsAutoPublishDynamic(map));
    }

    public void updateShowGameRecordStatus(int showGameRecord) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("show_game_record", String.valueOf(showGameRecord));
        bindSubScribe(api.updateUserInfoStatusIsShowGameRecord(map));
    }

    /**
     * Like updateNickname, an empty birthday omits the key and sends updateUserInfo with no
     * fields.
     */
    public void updateBirthday(String birthday) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }
        bindSubScribe(api.updateUserInfo(map));
    }

    /**
     * Zero is treated as no value: updateSex(2) sends sex="2", while updateSex(0) sends an empty
     * map.
     */
    public void updateSex(int sex) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (sex != 0) {
            map.put("sex", String.valueOf(sex));
        }
        bindSubScribe(api.updateUserInfo(map));
    }

    /**
     * Unlike the nickname and birthday updates, the introduction is put in the map even when empty
     * or null.
     */
    public void updateIntroduction(String introduction) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("introduction", introduction);

        bindSubScribe(api.updateUserInfo(map));
    }

    /**
     * Expects the id of an already uploaded image, such as one obtained after uploadAvatar, not a
     * file path.
     */
    public void updateAvatar(String avatarId) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("image_id", avatarId);

        bindSubScribe(api.updateUserInfoAvatar(map));
    }

    public void logout() {
        bindSubScribe(api.logout());
    }

    /**
     * Not bound to the host lifecycle and not routed through bindSubScribe, so the caller's
     * observer receives every result and must handle disposal itself.
     */
    public void refreshToken(String userId, Observer observer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);

        api.refreshToken(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Both old and new passwords are hashed before sending, so the server compares digests rather
     * than plain text.
     */
    public void updatePassword(String oldPwd, String newPwd, String userId) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("old_pwd", StringUtil.toMD5(oldPwd));
        map.put("new_pwd", StringUtil.toMD5(newPwd));
        map.put("user_id", userId);

        bindSubScribe(api.updatePassword(map));
    }

    public void fetchUserInfo() {
        bindSubScribe(api.getUserInfo());
    }

    public void fetchUserData() {
        bindSubScribe(api.getUserData());
    }

    public void fetchUserBalance() {
        bindSubScribe(api.getUserBalance());
    }

    /**
     * Builds a multipart form with the stored login token (empty string if none is saved), the
     * fixed type "avatar" and the image file.
     */
    public void uploadAvatar(String path) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        String token = UserInfoPrefs.getInstance().getString("token", "");
        // The path is not checked here; a missing file only shows up when the request body is
        // written.
        File icon = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("type", "avatar");

        // The media type is fixed as image/jpg whatever the file's real extension is.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), icon);
        long time = System.currentTimeMillis();
        // The uploaded name is the MD5 of the original name plus the current milliseconds, with
        // the original extension kept: "a.png" at time t becomes md5("a.pngt") + ".png", so
        // repeated uploads of one file get different names.
        String suffix = "." + CommonUtil.getFileExtension(icon.getName());
        builder.addFormDataPart("image",
                StringUtil.toMD5(icon.getName() + String.valueOf(time)) + suffix,
                fileBody);

        // Only the parts of the built body are passed on, matching an API method that takes a list
        // of parts rather than a whole body.
        List<MultipartBody.Part> parts = builder.build().parts();
        bindSubScribe(api.uploadImage(parts));
    }

    /**
     * Room id and page index are both sent as decimal strings under room_id and page.
     */
    public void inviteFriendList(int roomId, int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        map.put("page", String.valueOf(index));
        bindSubScribe(api.inviteFriendList(map));
    }

    public void fetchMessageList() {
        bindSubScribe(api.messageList());
    }

    public void getLikeList(int index, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(index));
        map.put("user_id", userId);
        bindSubScribe(api.getLikeList(map));
    }

    public void fetchScriptRecord(int type) {
        bindSubScribe(api.scriptRecord(type));
    }

    public void submitFeedback(String content, String contact) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("contact", contact);
        bindSubScribe(api.userFeedback(map));
    }

    /**
     * An empty evaluation text omits the evaluate key, while the score and spoiler flag are always
     * sent as strings.
     */
    public void evaluateScript(String roomId, String evaluate, int score, int showTruth) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        if (!TextUtils.isEmpty(evaluate)) {
            map.put("evaluate", evaluate);
        }
        map.put("script_score", String.valueOf(score));
        map.put("is_spoiler", String.valueOf(showTruth));
        bindSubScribe(api.evaluateScript(map));
    }

    public void fetchUserHelp() {
        bindSubScribe(api.getUserHelp());
    }

    /**
     * Unlike refreshToken, this subscription is tied to the host lifecycle through
     * getProvider().bindToLifecycle(), so it ends with the host.
     */
    public void logStartUp(Observer observer) {
        api.logStartUp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindToLifecycle())
                .subscribe(observer);
    }

    public void fetchDressList(int id) {
        bindSubScribe(api.getDressList(id));
    }

    /**
     * Uses an Object-valued map so dress_id and type stay ints and is_wear stays a boolean instead
     * of being turned into strings.
     */
    public void updateDress(boolean is_wear, int dress_id, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("dress_id", dress_id);
        params.put("is_wear", is_wear);
        params.put("type", type);
        bindSubScribe(api.updateDress(params));
    }

    public void fetchDress(int dressSkuId, String getType) {
        bindSubScribe(api.getDress(dressSkuId, getType));
    }

    public void fetchDailyTasks() {
        bindSubScribe(api.getDailyTasks());
    }

    /**
     * Integer-valued map, so task_id is sent as a number rather than text.
     */
    public void claimTaskBonus(int id) {
        Map<String, Integer> params = new HashMap<>();
        params.put("task_id", id);
        bindSubScribe(api.taskBonus(params));
    }

    public void signIn() {
        bindSubScribe(api.userSign());
    }

    public void complementSign() {
        bindSubScribe(api.complementSign());
    }

    /**
     * The sign count is sent as its decimal string under sign_count.
     */
    public void claimSignBonus(int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sign_count", String.valueOf(count));
        bindSubScribe(api.signBonus(map));
    }

    /**
     * A null or empty userId leaves user_id out of the map entirely.
     */
    public void fetchAchievements(String userId) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        bindSubScribe(api.getAchievements(map));
    }

    /**
     * The achievement id goes under achievement_action; user_id is added only when non-empty.
     */
    public void fetchAchievementDetail(String id, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("achievement_action", id);
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        bindSubScribe(api.getAchievementDetail(map));
    }

    public void bindWechat(String openId, String accessToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", openId);
        map.put("accessToken", accessToken);
        bindSubScribe(api.bindWechat(map));
    }

    /**
     * Sends three integer ids so one account can be chosen when a WeChat and a phone account are
     * linked.
     */
    public void chooseUser(int wechatUserId, int phoneUserId, int chosenUserId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("wechat_user_id", wechatUserId);
        map.put("phone_user_id", phoneUserId);
        map.put("choose_user_id", chosenUserId);
        bindSubScribe(api.chooseUser(map));
    }

    public void fetchProfileBonus() {
        bindSubScribe(api.getProfileBonus());
    }

    public void fetchActionData(int activityId) {
        bindSubScribe(api.getActionData(activityId));
    }

    /**
     * Activity and series ids stay integers in the map.
     */
    public void fetchActionTool(int activityId, int seriesId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("activity_id", activityId);
        map.put("series_id", seriesId);
        bindSubScribe(api.getActionTool(map));
    }

    public void addLog(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        bindSubScribe(api.logAdd(map));
    }

    public void fetchUserThemes(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        bindSubScribe(api.getUserThemes(map));
    }

    public void addAuthorTag(String name) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("tag_name", name);
        bindSubScribe(api.addAuthorTag(map));
    }

    /**
     * The tag name is passed straight to the API call rather than in a map, unlike addAuthorTag.
     */
    public void deleteAuthorTag(String name) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.NetWorkError();
            return;
        }
        bindSubScribe(api.deleteAuthorTag(name));
    }

    public void focusAuthor(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        bindSubScribe(api.focusAuthor(map));
    }

    public void cancelFocusAuthor(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        bindSubScribe(api.cancelFocusAuthor(map));
    }

    /**
     * All four applicant fields are placed in the map as given, including empty or null values.
     */
    public void applyAuthor(String name, String phone, String realName, String identity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("script_name", name);
        map.put("mobile_phone", phone);
        map.put("full_name", realName);
        map.put("id_card", identity);
        bindSubScribe(api.applyAuthor(map));
    }

    public void fetchMyPublishScripts(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        bindSubScribe(api.myPublishScriptList(params));
    }

    /**
     * Passes the extra Throwable to a bindSubScribe overload instead of the single-argument form
     * used elsewhere.
     */
    public void fetchUserProfile(String userId, Throwable throwable) {
        bindSubScribe(api.getUserProfile(userId), throwable);
    }

    public void fetchFocusAuthorList(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        bindSubScribe(api.focusAuthorList(map));
    }

    /**
     * Parameter order is (limit, page, userId); every value is sent as a string.
     */
    public void fetchNotFocusAuthorList(int limit, int page, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("author_user_id", userId);
        bindSubScribe(api.getNotFocusAuthorList(map));
    }

    /**
     * Same request as fetchAuthorScriptsAsync, but the result goes through bindSubScribe with the
     * given Throwable.
     */
    public void fetchAuthorScripts(String userId, int size, Throwable throwable) {
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        map.put("limit", String.valueOf(size));
        bindSubScribe(api.getAuthorScriptData(map), throwable);
    }

    /**
     * Delivers the author script data to the caller's observer, bound to the host lifecycle so it
     * stops when the host is destroyed.
     */
    public void fetchAuthorScriptsAsync(String userId, int size, Observer observer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        map.put("limit", String.valueOf(size));
        api.getAuthorScriptData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindToLifecycle())
                .subscribe(observer);
    }

    /**
     * The isAuthor flag is sent as its decimal string under is_author alongside user_id and limit.
     */
    public void fetchAuthorDynamics(String userId, int size, int isAuthor, Throwable throwable) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("limit", String.valueOf(size));
        map.put("is_author", String.valueOf(isAuthor));
        bindSubScribe(api.getAuthorDynamicData(map), throwable);
    }

    public void fetchFansList(String userId, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("page", String.valueOf(page));
        bindSubScribe(api.fansList(map));
    }

    public void fetchApplyAuthorStatus() {
        bindSubScribe(api.applyAuthorStatus());
    }

    public void fetchAuthorHotContribution(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        bindSubScribe(api.getAuthorHotContribution(map));
    }

    public void fetchAuthorHotRecord(String userId, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("page", String.valueOf(page));
        bindSubScribe(api.getAuthorHotRecord(map));
    }

    /**
     * Parameter order is details before role, while the map keys are person_score for roleScore
     * and detail_score for detailsScore.
     */
    public void testEvaluation(int  scriptId, int score, int storyScore, int detailsScore, int roleScore,
                               String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("script_id", String.valueOf(scriptId));
        map.put("score", String.valueOf(score));
        map.put("story_score", String.valueOf(storyScore));
        map.put("person_score", String.valueOf(roleScore));
        map.put("detail_score", String.valueOf(detailsScore));
        // A null or empty content becomes "", so the content key is always present with a non-null
        // value.
        String include = TextUtils.isEmpty(content) ? "" : content;
        map.put("content", include);
        bindSubScribe(api.testEvaluationScript(map));
    }

    // Names other callers use for the methods above.
    public void getUserInfo() {
        // Delegates to fetchUserInfo, so both names issue the same request with the same
        // listeners.
        fetchUserInfo();
    }

    public void getMessageList() {
        fetchMessageList();
    }

    public void setCanAddFriend(int canAddFriend) {
        // Goes through updateCanAddFriendStatus, so the offline pre-check and NetWorkError
        // callback apply here too.
        updateCanAddFriendStatus(canAddFriend);
    }

    public void setAutoPublishDynamic(int autoPublishDynamic) {
        updateAutoPublishDynamicStatus(autoPublishDynamic);
    }

    public void setShowGameRecord(int showGameRecord) {
        updateShowGameRecordStatus(showGameRecord);
    }

    public void updateUserPic(String imageId) {
        // Delegates to updateAvatar, so it sends an image id, not a file path.
        updateAvatar(imageId);
    }

    public void uploadImage(String path) {
        // Takes a local file path and builds the multipart avatar upload; it is not the same as
        // the UserApi method of the same name, which takes prepared parts.
        uploadAvatar(path);
    }

    public void bindPhone(String phone, String code, String pwd) {
        // Delegates to bindThirdParty, so the password is hashed and the thirdBindResult endpoint
        // is used.
        bindThirdParty(phone, code, pwd);
    }

    public void sendBindVerifyCode(String phone) {
        // Delegates to requestThirdBindCode, which has no connectivity pre-check.
        requestThirdBindCode(phone);
    }
}
