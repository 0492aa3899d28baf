/*
 * Lists friends with avatar, nickname and an unread-count badge, and reports a tapped row's
 * position. The row click handler is set once per view holder and looks up the current adapter
 * position when tapped; binding only fills the views. The adapter keeps its own copy of the rows,
 * which setData replaces.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter {
    private Context context;
    private FriendItemListener listener;
    private List<UserModel.DataBean> data = new ArrayList<>();

    public FriendAdapter(List<UserModel.DataBean> data) {
        this.data.addAll(data);
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter until the next call.
     */
    public void setData(List<UserModel.DataBean> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FriendItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Saved for the bind step, which needs it for image loading and dp conversion.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.friend_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        UserModel.DataBean model = data.get(position);
        holder.nameText.setText(model.nickname);

        // The corner radius is 5 dp, converted with the row's Context.
        ImageLoader.loadRectUrl(context, model.avatar, holder.avatar, CommonUtil.dpToPx(context, 5.0F));
        // Any non-zero count, for example 3, shows the badge with the text "3". Zero hides it with
        // GONE, so it takes no space.
        if (model.unreadNum != 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText(String.valueOf(model.unreadNum));
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView unreadText;

        public ViewHolder(View itemView) {

            super(itemView);
            // One handler per holder, set here rather than at bind time, so rebinding creates no
            // new listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION means the holder no longer maps to a row, for example while
                        // it is being removed, so the tap is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            avatar = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            unreadText = (TextView) itemView.findViewById(R.id.tv_unread_num);
        }
    }

    /**
     * Receives the adapter position at the moment of the tap.
     */
    public interface FriendItemListener {
        void onItemClick(int position);
    }
}
