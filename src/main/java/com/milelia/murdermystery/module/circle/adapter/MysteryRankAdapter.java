/*
 * Shows a leaderboard of RankBean rows with place, avatar, nickname and trophy total. The place
 * comes from the row position plus one, not from a bean field, so the list must arrive in rank
 * order. The current user's row, found by comparing CommonUtil.getUserId with user_id as text,
 * gets red backgrounds. Other rows get a stronger background for the top three. The adapter keeps
 * its own copy of the list, and setRanks replaces it as a whole.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.fragment.MysteryRankFragment;
import com.milelia.murdermystery.module.circle.model.MysteryRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MysteryRankAdapter extends RecyclerView.Adapter<MysteryRankAdapter.RankViewHolder> {

    private Context context;
    /**
     * Never reassigned; it is only cleared and refilled, so the caller's list is not aliased.
     */
    private List<MysteryRankModel.DataBean.RankBean> ranks = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public MysteryRankAdapter(List<MysteryRankModel.DataBean.RankBean> ranks) {
        // ArrayList.addAll throws NullPointerException on a null collection, so an empty list must
        // be passed instead of null.
        this.ranks.addAll(ranks);
    }

    public void setRanks(List<MysteryRankModel.DataBean.RankBean> ranks) {
        this.ranks.clear();
        this.ranks.addAll(ranks);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mystery_rank_item, parent, false);
        RankViewHolder vh = new RankViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        MysteryRankModel.DataBean.RankBean bean = ranks.get(position);
        // user_id goes through String.valueOf so it compares as text with the stored id: 42
        // matches "42".
        if (CommonUtil.getUserId().equals(String.valueOf(bean.user_id))) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.rank_red_color));
            holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_red_index_color));
        } else {
            // Only the container background depends on place here. The index box uses the same 60
            // color for every row that is not the user's.
            if (position < 3) {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.rank_def_bg_color_60));
                holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_def_index_color_60));
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.rank_def_bg_color_30));
                holder.indexContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_def_index_color_60));
            }
        }


        // The top three get their own suffix and larger text. From position 3 on, suffixes[3]
        // is shared.
        if (position < 3) {
            String last =MysteryRankFragment. suffixes[position];
            // Evaluated left to right, so position + 1 is added as a number before the suffix is
            // appended. Position 0 gives "1" followed by suffixes[0], not "01".
            holder.indexText.setText(position + 1 + last);
            // The size is in sp, the unit that setTextSize(float) uses. The top three show 25, and
            // other rows show 20.
            holder.indexText.setTextSize(25f);
        } else {
            String last =MysteryRankFragment. suffixes[3];
            holder.indexText.setText(position + 1 + last);
            holder.indexText.setTextSize(20f);
        }
        // A missing user clears the name and restores the default avatar, so a recycled row shows
        // nothing from its previous bean.
        if (bean.user != null) {
            holder.nameText.setText(bean.user.nickname);
            ImageLoader.loadRectUrl(context, bean.user.avatar, holder.avatarView, CommonUtil.dpToPx(5.0F));
        } else {
            holder.nameText.setText("");
            holder.avatarView.setImageResource(R.drawable.ic_gamer_header_bg);
        }

        holder.trophyText.setText(String.valueOf(bean.trophy_sum));
        // Reports the position captured at bind time to the listener, if one is set.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (ranks == null || ranks.size() == 0) {
            return 0;
        }
        return ranks.size();
    }


    /**
     * Looks up the row's six views once, when the holder is created.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView nameText;
        public TextView trophyText;
        public RelativeLayout container;
        public RelativeLayout indexContainer;
        public ImageView avatarView;

        public RankViewHolder(View v) {
            super(v);
            indexText = v.findViewById(R.id.tv_index);
            nameText = v.findViewById(R.id.tv_name);
            trophyText = v.findViewById(R.id.tv_trophy_count);
            container = v.findViewById(R.id.rl_container);
            avatarView = v.findViewById(R.id.iv_icon);
            indexContainer = v.findViewById(R.id.rl_index);
        }
    }
}
