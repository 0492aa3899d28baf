/*
 * A phase-fragment base that sends and receives JSON game messages over a group IM conversation.
 * Calling initChatPresent creates and starts a ChatPresenter for that group. Received messages go
 * through showMessage, which extracts the text of each custom element and hands it to parseData in
 * the subclass. getTIMMessage turns an outgoing object into Gson JSON inside a custom element for
 * the send methods. mChatPresenter is used by sending and by onDestroy, so initChatPresent must be
 * called before either.
 */
package com.milelia.murdermystery.module.room.fragment;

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

public abstract class BaseIMPhaseFragment extends BasePhaseFragment implements ChatView {
    /**
     * Stays null until initChatPresent runs.
     */
    public ChatPresenter mChatPresenter;
    public void initChatPresent(String chatId) {
        this.mChatPresenter = new ChatPresenter(this, chatId, TIMConversationType.Group);
        mChatPresenter.start();
    }

    @Override
    public void showMessage(TIMMessage msg) {
        LogUtil.i("yunli", "showMessage");
        // Null or element-less messages are ignored. Every custom element triggers its own
        // parseData call.
        if(msg != null && msg.getElementCount()>0) {
            int elementCount = (int) msg.getElementCount();
            for (int i = 0; i < elementCount; i++) {
                TIMElem elem = msg.getElement(i);
                //获取当前元素的类型
                TIMElemType elemType = elem.getType();
                LogUtil.d("yunli", "elem type: " + elemType.name());
                if (elemType == TIMElemType.Custom) {
                    if (elem instanceof TIMCustomElem) {
                        // Uses the platform default charset, matching the encoding in
                        // getTIMMessage.
                        String data = new String(((TIMCustomElem) elem).getData());
                        LogUtil.d("yunli", "data = " + data);
                        parseData(data);
                    }
                }
            }
        }
    }

    /**
     * Package-private, so it can be implemented only by subclasses in this same package.
     */
    abstract void parseData(String data);

    public void sendIMMessage(Object obj){
        mChatPresenter.sendMessage(getTIMMessage(obj));
    }

    public void sendIMMessage(Object obj, TIMValueCallBack<TIMMessage> callBack){
        mChatPresenter.sendMessage(getTIMMessage(obj), callBack);
    }

    /**
     * A list holding "x" would be sent as the bytes of ["x"]. A null return means addElement
     * reported a non-zero code, and that null goes to the presenter as is.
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
     * The other ChatView callbacks are empty here for subclasses to override.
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
        // Stops the presenter first, then runs the base teardown.
        mChatPresenter.stop();
        super.onDestroy();
    }

}
