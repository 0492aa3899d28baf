/*
 * Lists one user's past ranking results, one row per AchievementBean. Each row shows the month, an
 * ordinal-style rank built from the shared MysteryRankFragment.suffixes table, and whether the
 * ranking was monthly or weekly. The list is held by reference, and setAchievements swaps it and
 * redraws all rows.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.fragment.MysteryRankFragment;
import com.milelia.murdermystery.module.circle.model.UserMysteryModel;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

public class MysteryPersonAdapter extends RecyclerView.Adapter<MysteryPersonAdapter.RankViewHolder> {

    private Context context;
    /**
     * Held by reference. A null list is allowed and gives zero rows.
     */
    private List<UserMysteryModel.DataBean.AchievementBean> achievements;
    private OnItemClickListener itemClickListener;
    public MysteryPersonAdapter(List<UserMysteryModel.DataBean.AchievementBean> achievements) {
        this.achievements = achievements;
    }

    public void setAchievements(List<UserMysteryModel.DataBean.AchievementBean> achievements) {
        this.achievements = achievements;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so binding can read the ranking-type strings.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mystery_person_adapter_item, parent, false);
        RankViewHolder vh = new RankViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        UserMysteryModel.DataBean.AchievementBean bean = achievements.get(position);
        holder.dateText.setText(bean.month);
        // Ranks 1 to 3 use their own suffix (rank 2 reads suffixes[1]). Every rank from 4 up
        // shares suffixes[3]. A rank of 0 or below gives a negative index and throws
        // ArrayIndexOutOfBoundsException.
        if(bean.rank<4){
            String last =MysteryRankFragment. suffixes[bean.rank - 1];
            // Concatenation puts the number first: rank 1 shows "1" followed by suffixes[0], and
            // rank 12 shows "12" followed by suffixes[3].
            holder.rankText.setText(bean.rank + last);
        }else {
            String last =MysteryRankFragment. suffixes[3];
            holder.rankText.setText(bean.rank + last);
        }


        // Type 0 is labeled monthly and type 1 weekly. Any other value leaves the label as the
        // recycled row had it.
        if (bean.type==0){
            holder.typeText.setText(context.getString(R.string.month_rank));
        }else if (bean.type==1){
            holder.typeText.setText(context.getString(R.string.week_rank));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (achievements == null || achievements.size() == 0) {
            return 0;
        }
        return achievements.size();
    }


    /**
     * Looks up the row's three text views once, when the holder is created.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView rankText;
        public TextView typeText;
    public RankViewHolder(View v) {
        super(v);
        dateText = v.findViewById(R.id.tv_date);
        rankText = v.findViewById(R.id.tv_rank_index);
        typeText = v.findViewById(R.id.tv_type);
    }
}
}
