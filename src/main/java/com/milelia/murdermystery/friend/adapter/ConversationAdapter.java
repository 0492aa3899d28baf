/*
 * Fills each row from the item layout given to the constructor. It recycles old rows and sets the
 * avatar, name and last-message summary from the Conversation at that position. Each view is
 * looked up and set only when the layout contains it.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.friend.model.Conversation;

import java.util.List;

/** Rows of the conversation list: avatar, name, and the last message's summary. */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    /**
     * Kept so getView can inflate the same layout that was passed to the superclass.
     */
    private final int resourceId;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached, because the ListView
        // adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        Conversation data = getItem(position);
        // A null item leaves a recycled row showing whatever it held before.
        if (data != null) {
            ImageView avatar = view.findViewById(R.id.avatar);
            TextView name = view.findViewById(R.id.name);
            TextView lastMessage = view.findViewById(R.id.last_message);
            // These null checks let an item layout leave out any of the three views.
            if (avatar != null) {
                avatar.setImageResource(data.getAvatar());
            }
            if (name != null) {
                name.setText(data.getName());
            }
            if (lastMessage != null) {
                lastMessage.setText(data.getLastMessageSummary());
            }
        }
        return view;
    }
}
