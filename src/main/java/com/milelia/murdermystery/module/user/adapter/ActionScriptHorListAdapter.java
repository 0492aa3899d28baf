/*
 * Shows one series' scripts as a horizontal strip of covers, each dimmed by an overlay until its
 * played flag is true. ActionListAdapter creates one instance per row holder and on later binds
 * hands it the new row's list through setScripts. A tap on a cover reports its position to the
 * listener, which the outer adapter maps back to a script in that same list.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.ActionDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动剧本列表
 */

public class ActionScriptHorListAdapter extends RecyclerView.Adapter {
    private List<ActionDetailModel.DataBean.ItemsBean.ScriptsBean> scripts = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Keeps the caller's list itself, not a copy, so the outer adapter and this one index the same
     * objects.
     */
    public ActionScriptHorListAdapter(List<ActionDetailModel.DataBean.ItemsBean.ScriptsBean> scripts) {
        this.scripts = scripts;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Swaps in another row's list and redraws every cover.
     */
    public void setScripts(List<ActionDetailModel.DataBean.ItemsBean.ScriptsBean> scripts) {
        this.scripts = scripts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (scripts != null) {
            return scripts.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.action_script_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        final ActionDetailModel.DataBean.ItemsBean.ScriptsBean model = scripts.get(position);
        if (model == null) {
            return;
        }
        ImageLoader.loadUrl(context, model.cover, holder.coverView);
        // Both branches set the overlay so a recycled view never keeps the previous script's
        // state.
        if (model.played) {
            holder.greyView.setVisibility(View.GONE);
        } else {
            holder.greyView.setVisibility(View.VISIBLE);
        }
        // The click reports the position captured at bind time.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {
        public RelativeLayout containerLayout;
        public ImageView coverView;
        public ImageView greyView;

        public ViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.rl_container);
            coverView = itemView.findViewById(R.id.iv_icon);
            greyView = itemView.findViewById(R.id.iv_grey);
        }
    }

}
