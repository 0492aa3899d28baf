/*
 * Builds its whole view in code: a message list above an input row, with no layout file. The
 * "userId" argument is read once in onCreateView. refresh() rebuilds the shared lines list from
 * the IM client's local conversation and then notifies the adapter. It runs once when the view is
 * created and again after each send, and each run marks the conversation read and posts an update
 * event.
 */
package com.milelia.murdermystery.easeui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.friend.NewChatMessageUpdateNotify;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user named by the "userId" argument: the conversation's text messages, oldest
 * first, and an input line whose send button sends a text message through the IM client.
 */
public class EaseChatFragment extends Fragment {

    private String toChatUsername;
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments or no "userId", the name stays null: refresh shows an empty list and
        // the send button does nothing.
        toChatUsername = args != null ? args.getString("userId") : null;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        // The adapter is backed by the lines list itself, so refresh changes that list in place
        // and then only has to notify the adapter.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take all the height the input row leaves free.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText(R.string.button_send);
        input.setId(R.id.et_sendmessage);
        send.setId(R.id.btn_send);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send);
        root.addView(inputRow);
        // Blank input or a missing peer returns early and keeps the typed text; otherwise the text
        // is sent, the field is cleared, and the list is rebuilt.
        send.setOnClickListener(v -> {
            String content = input.getText().toString();
            if (TextUtils.isEmpty(content) || toChatUsername == null) {
                return;
            }
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            input.setText("");
            refresh();
        });
        // The adapter already exists at this point, so the first refresh can fill the list before
        // the view is returned.
        refresh();
        return root;
    }

    private void refresh() {
        lines.clear();
        if (toChatUsername != null) {
            // Passing true creates the conversation when none exists yet, so the calls below get
            // an object even for a first chat.
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
            // Every refresh, including the one after a send, clears the unread count that the
            // conversation list shows.
            conversation.markAllMessagesAsRead();
            for (EMMessage message : conversation.getAllMessages()) {
                // Messages whose body is not text (images, commands and so on) are left out of the
                // list.
                if (message.getBody() instanceof EMTextMessageBody) {
                    lines.add(((EMTextMessageBody) message.getBody()).getMessage());
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The conversation list shows the read marks and the last message (MessageFragment listens).
        EventBus.getDefault().post(new NewChatMessageUpdateNotify());
    }
}
