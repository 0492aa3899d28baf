/*
 * Implements CommonEngine by turning each call into one RxJava request. The service comes from a
 * singleton holder: ApiManager, UserApiManager, CircleApiHolder, FriendClient or ShopClient. Where
 * the endpoint takes parameters, the arguments are packed into a HashMap first. Every method
 * subscribes on the io scheduler and observes on the Android main thread, so the request runs off
 * the UI thread while each Callback method runs on the main thread. Results reach
 * callback.onResponse and failures reach callback.onError; a null callback is allowed and skipped.
 * The class has no fields, so calls share no state, need no set order, and each returns before its
 * request finishes.
 */
package com.milelia.murdermystery.client.engine.impl;

import com.milelia.murdermystery.client.ApiManager;
import com.milelia.murdermystery.client.UserApiManager;
import com.milelia.murdermystery.client.apis.CommonApi;
import com.milelia.murdermystery.client.apis.UserApi;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.friend.client.FriendClient;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.LatestVersionModel;
import com.milelia.murdermystery.model.OssSignModel;
import com.milelia.murdermystery.module.circle.client.CircleApiHolder;
import com.milelia.murdermystery.module.circle.model.DynamicThemeIsEndModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;
import com.milelia.murdermystery.module.circle.model.UserMysteryModel;
import com.milelia.murdermystery.module.room.model.MMessageListModel;
import com.milelia.murdermystery.module.shop.client.ShopApi;
import com.milelia.murdermystery.module.shop.client.ShopClient;
import com.milelia.murdermystery.module.user.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * The class needs no constructor arguments. EngineRegistry relies on this when it creates the
 * class by name with newInstance().
 */
public class CommonEngineImpl implements CommonEngine {
    /**
     * Sends the single "type" parameter to the main API's getOssSign and passes the resulting
     * OssSignModel to the callback. The string goes into the map unchanged, so a null type becomes
     * a key with a null value.
     */
    @Override
    public void getOssSign(String type, Callback<OssSignModel> callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", type);
        // subscribeOn picks the thread that performs the request, and observeOn moves the Observer
        // calls to the main thread. unsubscribeOn keeps any disposal work on io rather than on the
        // caller's thread. Every method below uses this same chain.
        ApiManager.getInstance().getApi().getOssSign(paramMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OssSignModel>() {
                    // The Disposable is not stored, so nothing in this class can stop the request
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OssSignModel res) {
                        deliver(res);
                    }

                    // The callback call is wrapped in try/catch, so an exception thrown by the
                    // caller's onResponse is dropped here instead of leaving this Observer's
                    // onNext. Only Exception is caught, so an Error still escapes.
                    private void deliver(OssSignModel res) {
                        try {
                            // With a null callback the request is still sent; its result is simply
                            // discarded.
                            if (callback != null) {
                                callback.onResponse(res);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // This is the only failure path: any error signalled by the request observable
                    // arrives here. Exceptions thrown by the callback's own onError are discarded
                    // as well.
                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Nothing is done on completion. A successful item has already reached the
                    // callback through onNext. If the observable completes without emitting an
                    // item, neither callback method is called.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes userId straight to the main API's getUserProfile as a plain argument, with no
     * parameter map. The profile comes back to the callback as a UserModel.
     */
    @Override
    public void getUserProfile(String userId, Callback<UserModel> callback) {
        ApiManager.getInstance().getApi().getUserProfile(userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserModel userModel) {
                        deliver(userModel);
                    }

                    private void deliver(UserModel userModel) {
                        try {
                            if (callback != null) {
                                callback.onResponse(userModel);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls circleTopicLike on the API from CircleApiHolder rather than ApiManager, sending the
     * post id under "dynamic_id" together with the type.
     */
    @Override
    public void likeTopic(String dynamicId, int type, Callback<TopicLikeModel> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dynamic_id", dynamicId);
        // The map holds only strings, so the int type is sent as its decimal text; for example, 1
        // becomes "1".
        map.put("type", String.valueOf(type));
        CircleApiHolder.getInstance().getApi().circleTopicLike(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicLikeModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TopicLikeModel topicLikeModel) {
                        deliver(topicLikeModel);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    private void deliver(TopicLikeModel topicLikeModel) {
                        try {
                            if (callback != null) {
                                callback.onResponse(topicLikeModel);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the main API's getLatestVersion with two fixed parameters. The method takes no input
     * of its own, so every call sends the same request.
     */
    @Override
    public void getLatestVersion(Callback<LatestVersionModel> callback) {
        CommonApi api = ApiManager.getInstance().getApi();
        HashMap<String, String> map = new HashMap<>();
        // Both values are literals and are sent unchanged on every call.
        map.put("platform", "2");
        map.put("app_version", "3.1.1");
        api.getLatestVersion(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LatestVersionModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LatestVersionModel model) {
                        deliver(model);
                    }

                    private void deliver(LatestVersionModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The argument is passed directly to the main API's deleteDynamicMessage, without a map. The
     * reply is a plain BaseModel.
     */
    @Override
    public void deleteDynamicMessage(String id, Callback<BaseModel> callback) {
        ApiManager.getInstance().getApi().deleteDynamicMessage(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        deliver(baseModel);
                    }

                    private void deliver(BaseModel baseModel) {
                        try {
                            if (callback != null) {
                                callback.onResponse(baseModel);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends three string fields to the main API's report. Each is put in the map as given, so all
     * three keys are present even when a value is null.
     */
    @Override
    public void report(String target_type, String target_id, String reason, Callback<BaseModel> callback) {
        CommonApi api = ApiManager.getInstance().getApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("target_type", target_type);
        map.put("target_id", target_id);
        map.put("reason", reason);
        api.report(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        deliver(model);
                    }

                    private void deliver(BaseModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the int roomId directly to getRoomChatRecord. The returned MMessageListModel reaches
     * the callback on the main thread, where UI code can use it without switching threads.
     */
    @Override
    public void getRoomChatRecord(int roomId, Callback<MMessageListModel> callback) {
        ApiManager.getInstance().getApi().getRoomChatRecord(roomId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MMessageListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // onNext runs once for each item the observable emits. For a request that
                    // yields one response, that means a single onResponse call, followed by
                    // onComplete.
                    @Override
                    public void onNext(MMessageListModel model) {
                        deliver(model);
                    }

                    private void deliver(MMessageListModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // observeOn also moves onError to the main thread, so the callback may touch
                    // views on either path.
                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Wraps scriptId under "script_id" and calls unlockScript on the main API. The outcome is
     * reported only through the BaseModel or Throwable given to the callback.
     */
    @Override
    public void unlockScript(String scriptId, Callback<BaseModel> callback) {
        CommonApi api = ApiManager.getInstance().getApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("script_id", scriptId);
        api.unlockScript(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        deliver(model);
                    }

                    private void deliver(BaseModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes no parameters and calls shareApp on the API from UserApiManager, a different holder
     * from the ApiManager used by most other methods.
     */
    @Override
    public void shareApp(Callback<BaseModel> callback) {
        UserApiManager.getInstance().getApi().shareApp()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        deliver(baseModel);
                    }

                    private void deliver(BaseModel baseModel) {
                        try {
                            if (callback != null) {
                                callback.onResponse(baseModel);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike the string maps elsewhere, this map is HashMap<String, Integer>, so user_id keeps its
     * autoboxed int value instead of being turned into text. The API method must accept that map
     * type.
     */
    @Override
    public void getMysteryUserInfo(int userId, Callback<UserMysteryModel> callback) {
        CommonApi api = ApiManager.getInstance().getApi();
        HashMap<String, Integer> map = new HashMap<>();
        map.put("user_id", userId);
        // subscribe starts the request immediately, and this method returns before either callback
        // method has run.
        api.getMysteryUserInfo(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserMysteryModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserMysteryModel model) {
                        deliver(model);
                    }

                    private void deliver(UserMysteryModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the same Integer "user_id" map as getMysteryUserInfo. It calls addFriend on the main
     * API (not on FriendClient, which addBlackList uses) and delivers an AddFriendModel.
     */
    @Override
    public void addFriend(int userId, Callback<AddFriendModel> callback) {
        CommonApi api = ApiManager.getInstance().getApi();
        HashMap<String, Integer> map = new HashMap<>();
        map.put("user_id", userId);
        api.addFriend(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddFriendModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddFriendModel model) {
                        deliver(model);
                    }


                    private void deliver(AddFriendModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Converts the int dynamicId to text before passing it to CircleApiHolder's
     * getDynamicThemeIsEnd; for example, 42 becomes "42".
     */
    @Override
    public void getDynamicThemeIsEnd(int dynamicId, Callback<DynamicThemeIsEndModel> callback) {
        CircleApiHolder.getInstance().getApi().getDynamicThemeIsEnd(String.valueOf(dynamicId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DynamicThemeIsEndModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DynamicThemeIsEndModel model) {
                        deliver(model);
                    }

                    private void deliver(DynamicThemeIsEndModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends userId under the key "black_user_id" to FriendClient's API; this key differs from the
     * "user_id" used by addFriend.
     */
    @Override
    public void addBlackList(String userId, Callback<BaseModel> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("black_user_id", userId);
        FriendClient.getInstance().getApi().addBlackList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        deliver(model);
                    }

                    private void deliver(BaseModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Puts userId under "author_user_id" and calls focusAuthor on the API from UserApiManager.
     */
    @Override
    public void focusAuthor(String userId, Callback<BaseModel> callback) {
        UserApi api = UserApiManager.getInstance().getApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        api.focusAuthor(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        deliver(model);
                    }

                    private void deliver(BaseModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the same holder and the same "author_user_id" map as focusAuthor; the only difference
     * is that it calls cancelFocusAuthor.
     */
    @Override
    public void cancelFocusAuthor(String userId, Callback<BaseModel> callback) {
        UserApi api = UserApiManager.getInstance().getApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("author_user_id", userId);
        api.cancelFocusAuthor(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        deliver(model);
                    }

                    private void deliver(BaseModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends gift_id as decimal text (for example, 7 becomes "7") and target_user_id unchanged to
     * the shop API. The callback receives a UserModel.
     */
    @Override
    public void giftGive(int giftId, String target_user_id, Callback<UserModel> callback) {
        // getmShopApiInterface is ShopClient's accessor for the ShopApi. ShopClient is the only
        // holder in this class whose accessor is not getApi().
        ShopApi api = ShopClient.getInstance().getmShopApiInterface();
        HashMap<String, String> map = new HashMap<>();
        map.put("gift_id", String.valueOf(giftId));
        map.put("target_user_id", target_user_id);
        api.giftGive(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserModel model) {
                        deliver(model);
                    }

                    private void deliver(UserModel model) {
                        try {
                            if (callback != null) {
                                callback.onResponse(model);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // A failed gift request produces no UserModel; the callback receives only the
                    // Throwable.
                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
