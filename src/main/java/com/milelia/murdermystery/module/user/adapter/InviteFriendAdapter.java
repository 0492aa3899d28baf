/*
 * Shows a list of friends, each with an avatar, an optional avatar frame, a name, and either an
 * invite button or a status text chosen by invite_status. The adapter keeps its own list, filled
 * by copying from the constructor or setItems, and each row reads its entry from that list by
 * position. Taps go out through OnInviteListener. The button reports the position the row was
 * bound at, while a tap on the whole row reports the position at tap time. markInvited sets a
 * row's status to 0 in that list and redraws, so the row then shows the already-invited text.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.InviteFriendModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * The adapter owns this list. Callers' lists are copied in, so later changes to a caller's
     * list show only after setItems is called again.
     */
    private List<InviteFriendModel.DataBeanX.DataBean> items = new ArrayList<>();

    public InviteFriendAdapter(List<InviteFriendModel.DataBeanX.DataBean> items) {
        this.items.addAll(items);

    }

    public void setItems(List<InviteFriendModel.DataBeanX.DataBean> items) {
        // Clearing first makes this a replacement rather than an append, and every row is then
        // rebound because any position may now hold a different friend.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnInviteListener {
        void onInvite(int position);

        void onItemClick(int position);
    }

    private OnInviteListener listener;

    public void setOnInviteListener(OnInviteListener listener) {
        this.listener = listener;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Kept so that bindItem can load images and convert dp sizes. RecyclerView creates a
        // holder before binding it, so this is set before bindItem runs.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_friend_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindItem(final ViewHolder viewHolder, final int position) {
        final InviteFriendModel.DataBeanX.DataBean data = items.get(position);
        viewHolder.nameText.setText(data.nickname);
        // A null or empty frame URL shows the tran drawable instead, so a recycled row does not
        // keep the previous friend's frame.
        if (!TextUtils.isEmpty(data.avatar_frame)) {
            ImageLoader.loadUrl(mContext, data.avatar_frame, viewHolder.frameImage);
        } else {
            viewHolder.frameImage.setImageResource(R.drawable.tran);
        }
        // The corner size is 5 dp, converted to pixels for the current screen density.
        ImageLoader.loadRectUrl(mContext, data.avatar, viewHolder.avatarImage, CommonUtil.dpToPx(mContext, 5.0F));

        // Only statuses 1, 0 and 2 are handled. For any other value, the button, the status text
        // and the text's content stay as an earlier bind of this holder left them.
        if (data.invite_status == 1) {
            viewHolder.inviteButton.setVisibility(android.view.View.VISIBLE);
            viewHolder.statusText.setVisibility(android.view.View.GONE);
            viewHolder.inviteButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Uses the position captured at bind time. setOnInviteListener must have been
                    // called before a row with status 1 can be tapped.
                    listener.onInvite(position);
                }
            });
        } else if (data.invite_status == 0) {
            viewHolder.inviteButton.setVisibility(android.view.View.GONE);
            viewHolder.statusText.setVisibility(android.view.View.VISIBLE);
            viewHolder.statusText.setText(R.string.already_invited);
        } else if (data.invite_status == 2) {
            viewHolder.inviteButton.setVisibility(android.view.View.GONE);
            viewHolder.statusText.setVisibility(android.view.View.VISIBLE);
            viewHolder.statusText.setText(R.string.score_not_enough);
        }
    }


    public void markInvited(int position) {
        // Status 0 is the already-invited case in bindItem, so after the refresh this row hides
        // its button and shows that text. The position must lie within the list.
        items.get(position).invite_status = 0;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public Button inviteButton;
        public TextView statusText;
        public ImageView frameImage;//头像框

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // getAdapterPosition can return -1 (NO_POSITION) during a layout change; such
                    // taps, and taps with no listener set, are ignored.
                    int clickedPosition = getAdapterPosition();
                    if (listener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clickedPosition);
                    }
                }
            });
            avatarImage = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            inviteButton = itemView.findViewById(R.id.btn_invite_friend);
            statusText = itemView.findViewById(R.id.tv_status);
            frameImage = itemView.findViewById(R.id.iv_head_frame);
        }
    }
}
