/*
 * Shows received invitations, each with the inviter's avatar, frame, name, time and script name,
 * plus a join action or an expired label. Row taps report the holder's current adapter position,
 * while join taps report the position captured at bind time. The status field picks the row state:
 * 1 allows joining and 0 marks the invitation expired. Rows are kept in an adapter-owned copy that
 * setData replaces, and the Context from view holder creation is reused while binding.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.friend.model.InviteRecordListModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordListAdapter extends RecyclerView.Adapter {
    private Context context;
    private InviteRecordItemListener listener;
    /**
     * Never reassigned in this class, so getItemCount reads its size without a null check.
     */
    private List<InviteRecordListModel.DataBeanX.DataBean> data = new ArrayList<>();

    public InviteRecordListAdapter(List<InviteRecordListModel.DataBeanX.DataBean> data) {
        this.data.addAll(data);
    }

    /**
     * Copies the given list, so the caller's list can change later without affecting the rows
     * until this is called again.
     */
    public void setData(List<InviteRecordListModel.DataBeanX.DataBean> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(InviteRecordItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_invite_record_list_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        InviteRecordListModel.DataBeanX.DataBean model = data.get(position);
        holder.nameText.setText(model.nickname);
        // An empty frame URL falls back to R.drawable.tran, so a recycled row does not keep an old
        // frame.
        if (!TextUtils.isEmpty(model.avatar_frame)) {
            ImageLoader.loadUrl(context,model.avatar_frame,holder.avatarFrame);
        } else {
            holder.avatarFrame.setImageResource(R.drawable.tran);
        }
        ImageLoader.loadRectUrl(context, model.avatar, holder.avatar, CommonUtil.dpToPx(5.0F));
        // created_at goes through DateFormatter.formatTime for display.
        holder.timeText.setText(DateFormatter.formatTime(model.created_at));
        // The dialog_invite_you text is followed directly by the script name, with no separator
        // added.
        holder.inviteInfoText.setText(context.getString(R.string.dialog_invite_you) + model.script_name);
        // Status 1 shows the join button and hides the label, and the join tap reports the
        // position from this bind.
        if (model.status == 1) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.joinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onJoinClick(position);
                }
            });
        } else if (model.status == 0){
            // Status 0 removes the join tap, hides the button and shows the expired text. Any
            // other status matches neither branch, so the row keeps the visibility and click
            // handler from its previous binding.
            holder.joinLayout.setOnClickListener(null);
            holder.joinButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(context.getString(R.string.already_expired));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView timeText;
        public TextView joinButton;
        public TextView statusText;
        public TextView inviteInfoText;
        public ImageView avatarFrame;
        public RelativeLayout joinLayout;

        public ViewHolder(View itemView) {

            super(itemView);
            // Set once per holder. The position is read when the row is tapped, and taps at
            // NO_POSITION are dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPosition = getAdapterPosition();
                    if (listener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clickedPosition);
                    }
                }
            });
            avatar = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            joinButton = (TextView) itemView.findViewById(R.id.btn_join_room);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            inviteInfoText = (TextView) itemView.findViewById(R.id.tv_invite_info);
            avatarFrame = (ImageView) itemView.findViewById(R.id.iv_head_frame);
            joinLayout =(RelativeLayout) itemView.findViewById(R.id.rl_invite_join);
        }
    }

    /**
     * onItemClick gets the current adapter position; onJoinClick gets the position recorded at
     * bind time.
     */
    public interface InviteRecordItemListener {
        void onItemClick(int position);
        void onJoinClick(int position);
    }
}
