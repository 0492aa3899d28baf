/*
 * Renders LikeListModel entries, each row showing avatar with optional frame, nickname, a sex
 * icon, an age colored by sex and a formatted update time. The caller's list is kept by reference
 * and replaced through setLikes, which redraws every row. Only the avatar is clickable, and a tap
 * reports the row position to the OnZanClickListener when one is set.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.LikeListModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class ZanListAdapter extends RecyclerView.Adapter<ZanListAdapter.ViewHolder> {

    /**
     * Assigned in createItemView before any bind, then used for image loading, colors and
     * resources.
     */
    private Context mContext;
    /**
     * Held by reference; edits through the caller's list show only after setLikes or another
     * notify call.
     */
    private List<LikeListModel.DataBeanX.LikeListBean.DataBean> likes;

    private OnZanClickListener listener;

    public ZanListAdapter(List<LikeListModel.DataBeanX.LikeListBean.DataBean> data) {
        likes = data;
    }

    public void setLikes(List<LikeListModel.DataBeanX.LikeListBean.DataBean> likes) {
        this.likes = likes;
        notifyDataSetChanged();
    }

    public void setOnZanClickListener(OnZanClickListener l) {
        listener = l;
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        mContext = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_zan_list_item, parent, false);
        ZanListAdapter.ViewHolder holder = new ZanListAdapter.ViewHolder(itemView);
        return holder;
    }

    /**
     * Rows are fully rewritten on each bind, since a recycled holder would otherwise keep the
     * previous row's images, text and avatar click handler.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        LikeListModel.DataBeanX.LikeListBean.DataBean item = likes.get(position);
        // Entries without a user are shown blank, with no click listener.
        if (item.user == null) {
            holder.headFrameView.setImageResource(R.drawable.tran);
            holder.iconView.setImageDrawable(null);
            holder.sexView.setImageDrawable(null);
            holder.nameView.setText("");
            holder.ageView.setText("");
            holder.timeView.setText("");
            holder.iconView.setOnClickListener(null);
            return;
        }

        // A null or empty frame URL shows a transparent drawable instead of loading.
        if (!TextUtils.isEmpty(item.user.avatar_frame)) {
            ImageLoader.loadUrl(mContext, item.user.avatar_frame, holder.headFrameView);
        } else {
            holder.headFrameView.setImageResource(R.drawable.tran);
        }

        holder.nameView.setText(item.user.nickname);
        ImageLoader.loadRectUrl(mContext, item.user.avatar, holder.iconView, CommonUtil.dpToPx(mContext, 5.0F));

        // sex equal to 1 selects the male icon and man color; any other value, 0 included, selects
        // the female icon and woman color, and the age text takes the same color.
        if (item.user.sex == 1) {
            holder.sexView.setImageResource(R.drawable.ic_male);
            holder.ageView.setTextColor(mContext.getResources().getColor(R.color.sex_color_man));
        } else {
            holder.sexView.setImageResource(R.drawable.ic_female);
            holder.ageView.setTextColor(mContext.getResources().getColor(R.color.sex_color_woman));
        }

        // Converted to a String because setText given an int would treat it as a string resource
        // id, not as the number to show.
        holder.ageView.setText(String.valueOf(item.user.age));

        // updated_at is turned into display text by DateFormatter.formatTime.
        String time = DateFormatter.formatTime(item.updated_at);
        holder.timeView.setText(time);

        // The position is captured at bind time and passed unchanged on tap.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindItem never runs against null.
        if (likes == null) {
            return 0;
        }
        return likes.size();
    }

    @Override
    public ZanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ZanListAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView headFrameView;
        public ImageView iconView;
        public TextView ageView;
        public TextView nameView;
        public ImageView sexView;
        public TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            headFrameView = itemView.findViewById(R.id.iv_head_frame);
            iconView = itemView.findViewById(R.id.iv_icon);
            ageView = itemView.findViewById(R.id.tv_age);
            nameView = itemView.findViewById(R.id.tv_name);
            sexView = itemView.findViewById(R.id.iv_sex);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Called with the position of a row whose avatar was tapped; rows without a user have no
     * handler and never reach it.
     */
    public interface OnZanClickListener {
        void onItemClick(int position);
    }
}
