/*
 * Shows a popularity contribution ranking, one row per contributor in list order. Each row has a
 * rank number, avatar, optional avatar frame, nickname and the contributor's hot_sum. The
 * signed-in user's own row is coloured red. Otherwise the top three rows get a stronger background
 * than the rest. The rank comes only from the position, so the list must already be sorted. Taps
 * go to an optional listener with the bind-time position.
 */
package com.milelia.murdermystery.module.user.adapter;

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
import com.milelia.murdermystery.module.user.model.AuthorHotContributionModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HotContributionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AuthorHotContributionModel.DataBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Copies the entries into the adapter's own list, so a null list throws.
     */
    public HotContributionAdapter(List<AuthorHotContributionModel.DataBean> dataList) {
        this.dataList.addAll(dataList);
    }

    /**
     * Clears the old entries and then copies the new ones. Every row is redrawn, so ranks and
     * highlights follow the new order.
     */
    public void setData(List<AuthorHotContributionModel.DataBean> updateList) {
        dataList.clear();
        dataList.addAll(updateList);
        notifyDataSetChanged();
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankView;
        public TextView nameView;
        public TextView hotCountView;
        public ImageView headerView;
        public ImageView headFrameView;
        public RelativeLayout containerView;
        public RelativeLayout indexContainer;

        public RankViewHolder(View view) {
            super(view);
            rankView = (TextView) view.findViewById(R.id.tv_index);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            hotCountView = (TextView) view.findViewById(R.id.tv_hot_count);
            containerView = (RelativeLayout) view.findViewById(R.id.rl_container);
            headerView = (ImageView) view.findViewById(R.id.iv_header);
            indexContainer = (RelativeLayout) view.findViewById(R.id.rl_index);
            headFrameView = (ImageView) view.findViewById(R.id.iv_head_frame);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hot_contribution_item, parent, false);
        return new RankViewHolder(view);
    }

    public void bindHolder(RankViewHolder holder, final int position) {

        AuthorHotContributionModel.DataBean data = dataList.get(position);

        // The numeric user_id is turned into a string before the comparison, so an id of 42
        // matches a signed-in id of "42". This check takes priority over the top-three colouring.
        if (CommonUtil.getUserId().equals(String.valueOf(data.user_id))) {
            holder.containerView.setBackgroundColor(context.getResources().getColor(R.color.rank_red_color));
            holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_red_index_color));
        } else {
            // Positions 0 to 2 use the _60 background and all later positions use the _30 one. The
            // index column keeps the _60 colour in both cases.
            if (position < 3) {
                holder.containerView.setBackgroundColor(context.getResources().getColor(R.color.rank_def_bg_color_60));
                holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_def_index_color_60));
            } else {
                holder.containerView.setBackgroundColor(context.getResources().getColor(R.color.rank_def_bg_color_30));
                holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_def_index_color_60));
            }
        }

        // The rank is position + 1, so position 0 shows "1" in 25sp text and position 3 shows "4"
        // in 20sp text. The float setTextSize works in sp units.
        if (position < 3) {
            holder.rankView.setText(String.valueOf(position + 1));
            holder.rankView.setTextSize(25.0f);
        } else {
            holder.rankView.setText(String.valueOf(position + 1));
            holder.rankView.setTextSize(20.0f);
        }

        // The name and images are set only when a user object is present.
        if(data.user != null){
            holder.nameView.setText(data.user.nickname);
            ImageLoader.loadRectUrl(context,data.user.avatar,holder.headerView, CommonUtil.dpToPx(5.0F));
            if(!TextUtils.isEmpty(data.user.avatar_frame)) {
                ImageLoader.loadUrl(context, data.user.avatar_frame, holder.headFrameView);
            } else {
                // Clearing the frame is needed because a recycled holder may still show the
                // previous row's frame.
                holder.headFrameView.setImageDrawable(null);
            }
        }
        holder.hotCountView.setText(String.valueOf(data.hot_sum));
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (dataList == null || dataList.size() == 0) return 0;
        return dataList.size();
    }

}
