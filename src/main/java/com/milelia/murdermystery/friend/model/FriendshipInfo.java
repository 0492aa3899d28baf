/*
 * Keeps one process-wide cached friend list loaded from the friend API and reloads it when
 * friendship notifications arrive. The first getInstance call builds the singleton, which
 * registers itself with both event sources and starts a load at once. A reload fetches page 1 with
 * a limit of 500 on an I/O thread and delivers the result on the main thread. A successful
 * response replaces the cache and is passed to the view set through setBaseListener. getFriends
 * and getProfile read the cache. clear unregisters the instance, empties the list and drops the
 * singleton, so the next getInstance starts over.
 */
package com.milelia.murdermystery.friend.model;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.tencent.imsdk.TIMManager;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.friend.client.FriendClient;
import com.milelia.murdermystery.module.room.im.event.FriendshipEvent;
import com.milelia.murdermystery.module.room.im.event.RefreshEvent;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.view.BaseControl;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表关系链管理类
 */
public class FriendshipInfo extends Observable implements Observer {

    private final String TAG = "FriendshipInfo";
    //好友列表刷新结果的监听
    private BaseControl iBaseControl;
    /**
     * Either listener may be null; refresh checks each one before calling it, so results arriving
     * with no listener set are simply dropped.
     */
    private RequestView iBaseView;

    private static FriendshipInfo instance;
    /**
     * Starts empty so getFriends and getProfile work before the first response arrives.
     */
    private List<UserModel.DataBean> mDataList = new ArrayList<UserModel.DataBean>();

    public static synchronized FriendshipInfo getInstance(){
        if(instance == null){
            instance = new FriendshipInfo();
        }
        return instance;
    }

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        // Does nothing when no user is logged in, leaving the list empty until a later
        // notification triggers another refresh.
        refresh();
    }

    /**
     * Replaces any earlier pair, so only the most recently set view and control receive results.
     */
    public void setBaseListener(BaseControl iBaseControl, RequestView iBaseView){
        this.iBaseControl = iBaseControl;
        this.iBaseView = iBaseView;
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMManager.getInstance().getEnv();
        //监听消息通知
        if (observable instanceof FriendshipEvent) {
            if (data instanceof FriendshipEvent.NotifyCmd) {
                FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
                Log.d("yunli", "get notify type:" + cmd.type);
                // Each of the five listed command types triggers a full reload rather than a local
                // edit of the cache; other types are ignored.
                switch (cmd.type) {
                    //拉取好友列表
                    case REFRESH:
                    //好友删除
                    case DEL:
                    //好友添加
                    case ADD:
                    //好友资料更新
                    case PROFILE_UPDATE:
                    //添加好友请求处理结果
                    case ADD_REQ:

                        refresh();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 刷新好友列表
     */
    public void refresh(){
        if(UserManager.isLoggedIn())
            loadFriendList(new Callback<FriendModel>() {
                @Override
                public void onResponse(FriendModel response) {
                    if (response == null)
                        return;
                    // Only code 0 is handled; any other code ends without updating the cache or
                    // calling a listener.
                    switch (response.code) {
                        case 0:
                            // If the payload is missing, the old list is kept but the view is
                            // still told the request succeeded.
                            if (response.data != null && response.data.data != null)
                                mDataList = response.data.data;
                            if (iBaseView != null)
                                iBaseView.RequestSuccess(response);
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (iBaseControl != null)
                        iBaseControl.NetWorkError();
                }
            });
    }

    /** The friend list (page 1, up to 500 friends, as the friend tab asks), delivered on the main thread. */
    private static void loadFriendList(Callback<FriendModel> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "500");
        FriendClient.getInstance().getFriendApi().getFriendList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResponse, callback::onError);
    }

    /**
     * 获取全部的好友信息
     * @return 好友信息列表
     */
    public List<UserModel.DataBean> getFriends(){
        // Returns the cached list object itself; a later refresh swaps in a new list, so a
        // reference held by a caller stops tracking updates.
        return mDataList;
    }

    /**
     * 根据帐号获取好友信息
     * @param identify 指定好友id
     * @return 好友信息
     */
    public UserModel.DataBean getProfile(String identify){
        // Scans linearly for an exact id match and returns null when no friend has that id.
        for (int i=0;i< mDataList.size(); i++){
            if (mDataList.get(i).id.equals(identify))
                return mDataList.get(i);
        }
        return null;
    }

    public void clear(){
        if(instance != null) {
            FriendshipEvent.getInstance().deleteObserver(this);
            RefreshEvent.getInstance().deleteObserver(this);
            // Empties the shared list in place, so lists earlier obtained from getFriends also
            // become empty.
            mDataList.clear();
            instance = null;
        }
    }
}
