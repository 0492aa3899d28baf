/*
 * A DialogFragment base that trades JSON game messages over a group IM conversation.
 * initChatPresent builds a ChatPresenter for the given group id and starts it. Incoming messages
 * arrive at showMessage, which takes out the custom elements and passes their text to the
 * subclass's parseData. Outgoing objects are wrapped as Gson JSON in a custom element by
 * getTIMMessage and sent through the presenter. The send methods and onDestroy both use
 * mChatPresenter, so initChatPresent has to run first.
 */
package com.milelia.murdermystery.module.room.fragment;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.im.presenter.ChatPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.List;

public abstract class BaseIMDialogFragment extends DialogFragment implements ChatView {
    /**
     * Null until initChatPresent is called.
     */
    public ChatPresenter mChatPresenter;
    public void initChatPresent(String chatId) {
        this.mChatPresenter = new ChatPresenter(this, chatId, TIMConversationType.Group);
        mChatPresenter.start();
    }

    @Override
    public void showMessage(TIMMessage msg) {
        LogUtil.i("yunli", "showMessage");
        // Null or empty messages are skipped. Each custom element calls parseData once, so a
        // single message can lead to several calls.
        if(msg != null && msg.getElementCount()>0) {
            int elementCount = (int) msg.getElementCount();
            for (int i = 0; i < elementCount; i++) {
                TIMElem elem = msg.getElement(i);
                //获取当前元素的类型
                TIMElemType elemType = elem.getType();
                LogUtil.d("yunli", "elem type: " + elemType.name());
                if (elemType == TIMElemType.Custom) {
                    if (elem instanceof TIMCustomElem) {
                        // Decodes the bytes with the platform default charset, the same one
                        // getTIMMessage uses to encode.
                        String data = new String(((TIMCustomElem) elem).getData());
                        LogUtil.d("yunli", "data = " + data);
                        parseData(data);
                    }
                }
            }
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void parseData(String data);

    public void sendIMMessage(Object obj){
        mChatPresenter.sendMessage(getTIMMessage(obj));
    }

    public void sendIMMessage(Object obj, TIMValueCallBack<TIMMessage> callBack){
        mChatPresenter.sendMessage(getTIMMessage(obj), callBack);
    }

    /**
     * For example, an object whose only field is a = 1 becomes the bytes of {"a":1}. Returns null
     * if the element could not be added, and the send methods pass that result on unchanged.
     */
    public TIMMessage getTIMMessage(Object obj){

        Gson gson = new Gson();
        String data = gson.toJson(obj);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        elem.setDesc(getString(R.string.ready));
        if(msg.addElement(elem) != 0) {
            LogUtil.d("yunli", "addElement failed");
            return null;
        }
        return msg;
    }

    /**
     * The remaining ChatView callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void showMessage(List<TIMMessage> msg) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showToast(String msgStr) {

    }

    @Override
    public void systemKickMember() {

    }

    @Override
    public void systemGroupDelete() {

    }

    @Override
    public void systemSelfQuitGroup() {

    }

    @Override
    public void onDestroy() {
        // Stops the presenter before the fragment's own teardown.
        mChatPresenter.stop();
        super.onDestroy();
    }

}
