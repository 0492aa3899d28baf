/*
 * Abstract base for room screens that exchange game data as group IM messages. initChatPresent
 * creates and starts a ChatPresenter for the room's group conversation. Incoming messages arrive
 * through showMessage, and the bytes of each custom element are decoded and handed to the
 * subclass's parseData. Outgoing objects are serialized to JSON by getTIMMessage and sent through
 * the same presenter. initChatPresent must run before any send, onPause or onDestroy, because
 * those methods use mChatPresenter directly.
 */
package com.milelia.murdermystery.module.room.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.module.room.im.presenter.ChatPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.List;

/**
 * 房间聊天接口
 */
public abstract class BaseImActivity extends BaseActivity implements ChatView {
    /**
     * Set only by initChatPresent and null until then.
     */
    private ChatPresenter mChatPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initChatPresent(String roomId) {
        mChatPresenter = new ChatPresenter(this, roomId, TIMConversationType.Group);
        mChatPresenter.start();
    }


    @Override
    public void showMessage(TIMMessage msg) {
        LogUtil.info("yunli", "showMessage");
        // Null or element-less messages are ignored. Non-custom elements are only logged, and each
        // custom element in a message gives its own parseData call, in element order.
        if (msg == null || msg.getElementCount() <=0 ) return;
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            TIMElemType elemType = elem.getType();
            LogUtil.debug("yunli","elem type: "+elemType.name());
            if (elemType == TIMElemType.Custom  && (elem instanceof TIMCustomElem)){
                byte[] data = ((TIMCustomElem) elem).getData();
                // Decoded with the platform default charset, which matches the plain getBytes call
                // in getTIMMessage on the same device.
                String str= new String(data);
                LogUtil.debug("yunli", "data = "+str);
                parseData(str);
            }
        }
    }

    abstract void parseData(String data);

    // 显示成员变化的信息 加入 退出
    abstract void showGroupTipMessage(TIMGroupTipsType type);

    public void sendIMMessage(Object obj) {
        TIMMessage msg = getTIMMessage(obj);
        mChatPresenter.sendMessage(msg);
    }

    public void sendIMMessage(Object obj, TIMValueCallBack<TIMMessage> cb) {
        TIMMessage msg = getTIMMessage(obj);
        mChatPresenter.sendMessage(msg, cb);
    }

    /**
     * Wraps the Gson JSON of obj as the data of a single custom element whose description is the
     * ready string, and returns null when addElement gives a nonzero result.
     */
    public TIMMessage getTIMMessage(Object obj) {
        Gson gson = new Gson();
        String dataStr = gson.toJson(obj);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        String desc = getString(R.string.ready);
        elem.setData(dataStr.getBytes());
        elem.setDesc(desc);
        if (msg.addElement(elem) != 0) {
            LogUtil.debug("yunli", "addElement failed");
            return null;
        }
        return msg;
    }

    @Override
    public void showMessage(List<TIMMessage> message) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showToast(String msg) {

    }

    public void stopChatPresenter() {
        mChatPresenter.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the presenter has to exist before the activity can first be
        // paused.
        mChatPresenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        mChatPresenter.stop();
        super.onDestroy();
    }
}
