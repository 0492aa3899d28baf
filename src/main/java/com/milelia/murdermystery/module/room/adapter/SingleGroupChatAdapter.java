/*
 * Renders a chat list for a role group, where each MMessage is looked up by role_id in the shared
 * RoleGroupPresenter singleton and the role model found supplies the name, avatar and optional
 * avatar frame. Messages whose user_id equals CommonUtil.getUserId() are drawn in the right-hand
 * panel and all others in the left panel. A nonzero target_user_id switches the text to a
 * private-message form with its own colour. The adapter keeps its own list, replaced by updateData
 * or appended to by updateAddMessage, and mContext is captured in onCreateViewHolder, so binding
 * relies on a holder having been created first.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SingleGroupChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Set in onCreateViewHolder from the parent view and used during binding for image loading and
     * resource lookups.
     */
    private Context mContext;
    /**
     * The adapter owns this list: the constructor and updateData copy the elements in, so later
     * changes to the caller's list don't show until updateData is called again.
     */
    private List<MMessage> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Singleton source of both the sender's role model and the private-message recipient's model.
     */
    private RoleGroupPresenter roleGroupPresenter;

    /**
     * The list must be non-null, because ArrayList.addAll throws on null.
     */
    public SingleGroupChatAdapter(List<MMessage> list) {
        mData.addAll(list);
        roleGroupPresenter = RoleGroupPresenter.getInstance();
    }

    public void updateData(List<MMessage> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one message and notifies only that slot. For example, with 4 messages the new one
     * lands at index 4, which avoids a full rebind and lets RecyclerView animate the insert.
     */
    public void updateAddMessage(MMessage m) {
        mData.add(m);
        notifyItemInserted(mData.size() - 1);
    }

    public void setClickCallBack(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_group_chat_normal, parent, false);
        return new NormalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MMessage message = mData.get(position);
        // The cast holds because onCreateViewHolder only ever creates NormalViewHolder.
        showNormalView(message, (NormalViewHolder) holder);
    }

    private void showNormalView(MMessage message, NormalViewHolder holder) {
        RoleGroupModel roleGroupModel = roleGroupPresenter.getRoleGroupModel(message.role_id);
        // If the role has no model, both panels are hidden so a reused holder shows nothing stale.
        if (roleGroupModel == null) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.left_avatar_frame.setVisibility(View.GONE);
            holder.right_avatar_frame.setVisibility(View.GONE);
            return;
        }

        // Own messages go right and everyone else's go left. Both branches set visibility
        // explicitly in both directions, because recycled holders keep whatever state the previous
        // message left.
        if (CommonUtil.getUserId().equals(message.user_id)) { //当前用户
            if (!TextUtils.isEmpty(roleGroupModel.avatar_frame)) {
                ImageLoader.loadUrl(mContext, roleGroupModel.avatar_frame, holder.right_avatar_frame);
            } else {
                holder.right_avatar_frame.setImageResource(R.drawable.tran);
            }
            // The 5dp corner radius is converted to pixels before loading.
            ImageLoader.loadRectUrl(mContext, roleGroupModel.role_avatar, holder.rightAvatar, CommonUtil.dpToPx(5.0F));
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            holder.left_avatar_frame.setVisibility(View.GONE);
            holder.right_avatar_frame.setVisibility(View.VISIBLE);
            holder.tv_send_message.setText(message.msg);
            holder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_line));
            holder.right_sender.setText(roleGroupModel.role_name);

            // A target_user_id of 0 marks an ordinary group message, and any other value is a
            // private message to that user.
            if (message.target_user_id == 0) {//普通聊天
                holder.tv_send_message.setText(message.msg);
                holder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_line));
            } else {//向某人私发消息
                // The recipient is looked up by the id's string form, so a target of 42 is looked
                // up as "42".
                RoleGroupModel groupMemberModel = roleGroupPresenter.getGroupMemberModel(String.valueOf(message.target_user_id));
                if (groupMemberModel != null) {
                    String text = mContext.getResources().getString(R.string.chat_normal_right_text);
                    // String.replace swaps every literal "%s" in the resource for the recipient's
                    // role name and then appends the message. If no recipient model is found, the
                    // plain text and colour set above stay in place.
                    text = text.replace("%s", groupMemberModel.role_name) + message.msg;
                    holder.tv_send_message.setText(text);
                    holder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.chat_normal_private_color));
                }
            }
        } else {
            // Mirrors the own-message branch but fills the left-side avatar, frame and panel
            // instead.
            if (!TextUtils.isEmpty(roleGroupModel.avatar_frame)) {
                ImageLoader.loadUrl(mContext, roleGroupModel.avatar_frame, holder.left_avatar_frame);
            } else {
                holder.left_avatar_frame.setImageResource(R.drawable.tran);
            }
            ImageLoader.loadRectUrl(mContext, roleGroupModel.role_avatar, holder.leftAvatar, CommonUtil.dpToPx(5.0F));
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.sender.setVisibility(View.VISIBLE);
            holder.left_avatar_frame.setVisibility(View.VISIBLE);
            holder.right_avatar_frame.setVisibility(View.GONE);

            if (message.target_user_id == 0) {//普通聊天
                holder.tv_receive_message.setText(message.msg);
                holder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            } else {//私聊消息
                // A received private message is prefixed with the whispering_to_you resource text
                // and shown in its own colour. The recipient is not looked up here.
                String text = mContext.getResources().getString(R.string.whispering_to_you);
                text = text + message.msg;
                holder.tv_receive_message.setText(text);
                holder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.chat_normal_private_left));
            }
        }

        // This runs for both sides; own messages have already had right_sender set above.
        holder.sender.setText(roleGroupModel.role_name);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public class NormalViewHolder extends BaseViewHolder {

        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView tv_receive_message;
        public TextView tv_send_message;
        public TextView right_sender;
        public ImageView left_avatar_frame;
        public ImageView right_avatar_frame;

        public NormalViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder and reads the position at click time, so it
            // stays current after inserts. It can report RecyclerView.NO_POSITION (-1) if the item
            // was removed before the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            leftMessage = itemView.findViewById(R.id.leftMessage);
            rightMessage = itemView.findViewById(R.id.rightMessage);
            leftPanel = itemView.findViewById(R.id.leftPanel);
            rightPanel = itemView.findViewById(R.id.rightPanel);
            sending = itemView.findViewById(R.id.sending);
            error = itemView.findViewById(R.id.sendError);
            sender = itemView.findViewById(R.id.sender);
            rightDesc = itemView.findViewById(R.id.rightDesc);
            leftAvatar = itemView.findViewById(R.id.leftAvatar);
            rightAvatar = itemView.findViewById(R.id.rightAvatar);
            tv_receive_message = itemView.findViewById(R.id.tv_receive_message);
            tv_send_message = itemView.findViewById(R.id.tv_send_message);
            right_sender = itemView.findViewById(R.id.right_sender);
            left_avatar_frame = itemView.findViewById(R.id.left_avatar_frame);
            right_avatar_frame = itemView.findViewById(R.id.right_avatar_frame);
        }
    }
}
