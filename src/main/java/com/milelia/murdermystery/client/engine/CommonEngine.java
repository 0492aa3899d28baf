/*
 * Declares the asynchronous operations the client calls for room chat history, gifts, version
 * checks, post likes and deletion, upload signing, reports, user profiles, friends, blacklisting,
 * script unlocking and author following. Each method takes its request arguments and a Callback.
 * In the shown implementation each method returns at once, and the outcome arrives later through
 * the Callback, either as a typed model or as a Throwable.
 */
package com.milelia.murdermystery.client.engine;

import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.LatestVersionModel;
import com.milelia.murdermystery.model.OssSignModel;
import com.milelia.murdermystery.module.circle.model.DynamicThemeIsEndModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;
import com.milelia.murdermystery.module.circle.model.UserMysteryModel;
import com.milelia.murdermystery.module.room.model.MMessageListModel;
import com.milelia.murdermystery.module.user.model.UserModel;

/**
 * Callers get an instance through EngineRegistry.createEngine(CommonEngine.class). That call looks
 * up the implementation by this interface's simple name, so renaming the interface breaks the
 * lookup unless the registry key is renamed with it.
 */
public interface CommonEngine {
    void getRoomChatRecord(int roomId, Callback<MMessageListModel> callback);
    void giftGive(int giftId, String target_user_id, Callback<UserModel> callback);
    void getLatestVersion(Callback<LatestVersionModel> callback);
    void likeTopic(String dynamicId, int type, Callback<TopicLikeModel> callback);
    void getOssSign(String type, Callback<OssSignModel> callback);
    void report(String target_type, String target_id, String reason, Callback<BaseModel> callback);
    void getMysteryUserInfo(int userId, Callback<UserMysteryModel> callback);
    void shareApp(Callback<BaseModel> callback);
    void getUserProfile(String userId, Callback<UserModel> callback);
    void getDynamicThemeIsEnd(int dynamicId, Callback<DynamicThemeIsEndModel> callback);
    void deleteDynamicMessage(String dynamicId, Callback<BaseModel> callback);
    /**
     * User ids are int here and in getMysteryUserInfo but String in the other user methods. The
     * shown implementation sends each one in the form given.
     */
    void addFriend(int userId, Callback<AddFriendModel> callback);
    void unlockScript(String scriptId, Callback<BaseModel> callback);
    void addBlackList(String userId, Callback<BaseModel> callback);
    void focusAuthor(String userId, Callback<BaseModel> callback);
    void cancelFocusAuthor(String userId, Callback<BaseModel> callback);

}
