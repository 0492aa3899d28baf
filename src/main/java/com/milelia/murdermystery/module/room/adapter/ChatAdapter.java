/*
 * Binds chat messages into recycled row views, caching each row's child views in a ViewHolder
 * stored as the view's tag. For each row the Message first fills the holder itself through
 * showMessage, and the adapter then adds the avatar: the right-hand image for the local user's
 * messages, the left-hand one otherwise. The setGroup flag picks the avatar source: in group mode
 * each message carries its own avatar and role name, while in one-to-one mode the own avatar comes
 * from UserManager and the peer's from the FriendshipInfo profile cache.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.friend.model.FriendshipInfo;
import com.milelia.murdermystery.module.room.model.Message;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";

    /**
     * Layout inflated for each new row when no recycled view is supplied.
     */
    private int resourceId;
    /**
     * Stays false until setGroup is called, so rows bind as a one-to-one chat by default.
     */
    private boolean mIsGroup = false;
    /**
     * Row being bound by the latest getView call; reassigned on every call together with
     * viewHolder.
     */
    private View view;

    /**
     * The avatar views are private, so only code inside ChatAdapter fills them; the other views
     * are public so Message.showMessage can set them.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
        private ImageView leftAvatar;
        private ImageView rightAvatar;
    }

    private ViewHolder viewHolder;

    public ChatAdapter(Context context, int resourceId, List<Message> objects){
        super(context, resourceId, objects);
        this.resourceId = resourceId;
    }

    @Override
    public boolean hasStableIds(){
        // Ids are plain positions, so they shift when messages are inserted or removed and cannot
        // be reported as stable.
        return false;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    public void setGroup(boolean group){
        mIsGroup = group;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder as the tag, so the findViewById lookups are
        // skipped.
        if (convertView != null){
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout)view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout)view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout)view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout)view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar)view.findViewById(R.id.sending);
            viewHolder.error = (ImageView)view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView)view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.leftAvatar = (ImageView)view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (ImageView)view.findViewById(R.id.rightAvatar);
            // Tagging the new view lets later calls that recycle it recover the holder directly.
            view.setTag(viewHolder);
        }

        // 仅当位置在条目数量之内时才绑定数据
        if (position<getCount()) {
            // The adapter only adds avatars and, in group mode, the sender name on top of what
            // showMessage binds.
            Message message = getItem(position);
            message.showMessage(viewHolder, getContext());

            if (mIsGroup){
                if (message.isSelf()){
                    ImageLoader.load(getContext(),message.getAvatar(),viewHolder.rightAvatar);
                } else {
                    ImageLoader.load(getContext(),message.getAvatar(),viewHolder.leftAvatar);
                }
                viewHolder.sender.setText(message.getRoleName());
            } else {
                // One-to-one chat: the peer's profile is looked up by sender id, and when no
                // profile is cached the avatar load is skipped.
                if (message.isSelf()){
                    ImageLoader.load(getContext(), UserManager.getAvatar(), viewHolder.rightAvatar);
                } else {
                    UserModel.DataBean data = FriendshipInfo.getInstance().getProfile(message.getSender());
                    if (data != null){
                        ImageLoader.load(getContext(),data.avatar,viewHolder.leftAvatar);
                    }
                }
            }
        }
        // Returned even when position is past getCount, in which case the row is left unbound.
        return view;
    }
}
