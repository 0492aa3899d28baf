/*
 * The conversations list is handed over by init(), and the adapter reads that same list on every
 * call. A caller can change the list and then call refresh() to redraw it. Each row is a single
 * TextView built in code. Its name comes from EaseChatHelper's user provider when one is set.
 */
package com.milelia.murdermystery.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.milelia.murdermystery.easeui.EaseChatHelper;
import com.milelia.murdermystery.easeui.domain.EaseUser;

import java.util.List;

/** Lists conversations: the peer's nickname (else id), the last text and the unread count of each. */
public class EaseConversationList extends ListView {

    private List<EMConversation> conversations;
    /**
     * The adapter reads the conversations field directly, so it always reflects the list most
     * recently passed to init().
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Before init the list shows no rows instead of failing.
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            // 16 dp converted to pixels: at density 2.0 this gives 32 px of padding on every side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(0xFF333333);
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            // When the last message is missing or not text, the row shows an empty text after the
            // name.
            String text = last != null && last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "";
            int unread = conversation.getUnreadMsgCount();
            EaseChatHelper.UserProvider users = EaseChatHelper.getInstance().getUserProvider();
            EaseUser peer = users == null ? null : users.getUser(conversation.conversationId());
            // The nickname is used when the provider knows the peer and has a nickname; otherwise
            // the raw conversation id is shown.
            String name = peer != null && peer.getNickname() != null ? peer.getNickname() : conversation.conversationId();
            // For example, nickname "Ann", last text "hi" and 3 unread give "Ann：hi  (3)". With 0
            // unread the count part is left off.
            view.setText(name + "：" + text + (unread > 0 ? "  (" + unread + ")" : ""));
            return view;
        }
    };

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before getItem, which reads the same field.
     */
    public void init(List<EMConversation> conversations) {
        this.conversations = conversations;
        setAdapter(adapter);
    }

    /** The conversation at a position of the list's data (header views not counted). */
    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
