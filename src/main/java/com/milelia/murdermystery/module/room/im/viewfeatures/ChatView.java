/*
 * Callbacks a chat screen implements to show single or batched IM SDK messages, drafts, revoked
 * messages and toasts, and to react when this member is kicked, quits the group, or the group is
 * deleted. Send progress comes through sending, onSendMessageSuccess and onSendMessageFail, the
 * last carrying the SDK error code and description.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView {


    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);

    void showToast(String text);

    void systemKickMember();

    void systemSelfQuitGroup();

    void systemGroupDelete();

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sending();
}
