/*
 * Wraps an IM message whose body is text. It can be built from a received message, from a string
 * to send, or from a draft's text elements, and it is drawn by joining the text of every text
 * element into one TextView inside the bubble that showBubble prepares.
 */
package com.milelia.murdermystery.module.room.model;

import android.content.Context;
import android.widget.TextView;

import com.milelia.murdermystery.module.room.adapter.ChatAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

/**
 * A message of text elements.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * A message of the draft's text elements, for showing a draft.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Elements of other types are dropped. A draft with no text elements gives a message with
        // no elements and an empty summary.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                message.addElement(elem);
            }
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getSummary());
        showBubble(viewHolder).addView(textView);
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // Elements of other types are skipped, so text elements "Hi " and "there" give the summary
        // "Hi there".
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }

    @Override
    public void save() {
        // a text has nothing to save
    }
}
