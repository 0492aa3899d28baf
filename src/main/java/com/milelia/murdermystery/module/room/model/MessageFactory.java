/*
 * Wraps an IM SDK message in this module's Message type.
 */
package com.milelia.murdermystery.module.room.model;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class MessageFactory {

    private MessageFactory(){}

    public static Message getMessage(TIMMessage message){
        Message mMessage = null;
        //区分消息的类型: 目前只有文本消息
        TIMElemType elemType = message.getElement(0).getType();
        // Only element 0 is checked; Text and Face give a TextMessage, and any other type returns
        // null.
        switch (elemType){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
        }
        return mMessage;
    }

}
