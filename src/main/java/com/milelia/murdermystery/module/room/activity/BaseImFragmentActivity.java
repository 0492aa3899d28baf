/*
 * Abstract base for room screens built on fragment activities that exchange game data as group IM
 * messages. initChatPresent creates and starts a ChatPresenter for the room's group conversation.
 * Each incoming message first has its custom elements decoded and passed to parseData, and is then
 * checked as a chat message to raise an unread tip. Outgoing objects become JSON custom elements
 * in getTIMMessage. A send failure with code 10010 makes the screen show a one-button dialog and
 * then finish. initChatPresent must run before sends, onPause and onDestroy.
 */
package com.milelia.murdermystery.module.room.activity;

import android.os.Bundle;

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
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.model.eventbus.room.UnreadGroupMessageTipNotify;
import com.milelia.murdermystery.module.room.im.presenter.ChatPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.milelia.murdermystery.module.room.model.Message;
import com.milelia.murdermystery.module.room.model.MessageFactory;
import com.milelia.murdermystery.module.room.model.TextMessage;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.dialog.CommonDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间聊天接口
 */
public abstract class BaseImFragmentActivity extends BaseFragmentActivity implements ChatView {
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
        // Null or element-less messages stop here, before the unread check. Non-custom elements
        // are only logged, and each custom element gives its own parseData call, in element order.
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
        // The whole message is also mapped through MessageFactory. Only a TextMessage sent by
        // another user posts UnreadGroupMessageTipNotify(true) on the default EventBus. Own
        // messages, other types and unmapped messages post nothing.
        Message message = MessageFactory.getMessage(msg);
        if (message != null) {
            if (message instanceof TextMessage) {

                if (!message.isSelf()) {
                    EventBus.getDefault().post(new UnreadGroupMessageTipNotify(true));
                }
            }
        }
    }

    abstract void parseData(String data);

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
        // Only code 10010 is handled; all other failures are ignored. The dialog has a positive
        // button alone, and pressing it closes the dialog and finishes this activity.
        if (code == 10010) {
            final CommonDialog dialog = CommonDialog.getInstance(this);
            dialog.showPositiveOnly(getString(R.string.room_is_delete), "", getString(R.string.dialog_exit));
            dialog.setCancelable(false, false);
            dialog.show();
            dialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onClickPositive() {
                    dialog.close();
                    finish();
                }

                @Override
                public void onClickNegative() {
                }
            });
        }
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

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the presenter has to exist before the activity can first be
        // paused.
        mChatPresenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the base class tears the activity down.
        mChatPresenter.stop();
        super.onDestroy();
    }
}
