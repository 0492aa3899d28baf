/*
 * Lists reward entries, each row an icon chosen by the reward's type plus the reward's name. The
 * list is held by reference, so setRewards swaps it and redraws all rows, and getItemCount treats
 * a null list as empty. createHolder captures the context when rows are inflated.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.RewardBonusModel;

import java.util.ArrayList;
import java.util.List;

public class BonusListAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor replaces this initial empty list with its argument, so the field holds
     * whatever list the caller passed, including null.
     */
    private List<RewardBonusModel> rewards = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BonusListAdapter(List<RewardBonusModel> items) {
        rewards = items;
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setRewards(List<RewardBonusModel> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.bonus_list_adapter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        // type is compared with equals on this value, so each entry needs a non-null type.
        String type = rewards.get(position).type;

        holder.contentText.setText(rewards.get(position).name);
        // Only "script", "coin" and "dress" set an icon. Any other type leaves the image the
        // recycled row last showed.
        if(type.equals("script")){
            holder.iconImage.setImageResource(R.drawable.ic_bonus_script);
        }else if(type.equals("coin")){
            holder.iconImage.setImageResource(R.drawable.ic_bonus_m_bi);
        }else if(type.equals("dress")){
            holder.iconImage.setImageResource(R.drawable.ic_bonus_dress);
        }
    }

    @Override
    public int getItemCount() {
        if(rewards == null){
            return 0;
        }
        return rewards.size();
    }

    /**
     * Finds the row's views once when the row is inflated.
     */
    public class ViewHolder extends BaseViewHolder {

        public LinearLayout container;
        public ImageView iconImage;
        public TextView contentText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            iconImage = itemView.findViewById(R.id.iv_bonus_icon);
            contentText = itemView.findViewById(R.id.tv_bonus_content);
        }
    }
}
