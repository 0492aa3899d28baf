/*
 * Shows one row per series in an activity, each with a shared background and claim-button image,
 * the series name, up to two dress rewards and a horizontal strip of its scripts. setModel loads
 * the shared URLs and the rows from one reply; bindScripts counts played scripts and shows either
 * a progress text, the claim icon, or the already-claimed text. A tap on the claim icon goes to
 * ActionItemListener, and markItemGot then flips that row's is_get and rebinds it. A tap on a
 * script cover opens its detail page.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.user.model.ActionDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.StrokeTextView;

import java.util.List;

/**
 * 活动列表
 */

public class ActionListAdapter extends RecyclerView.Adapter {
    /**
     * One entry per series; held by reference, not copied, and replaced wholesale by setModel.
     */
    private List<ActionDetailModel.DataBean.ItemsBean> items;
    private Context context;
    private ActionItemListener itemClickListener;
    /**
     * Shared by every row: the background and the claim-button image come from the reply's top
     * level, not from each item.
     */
    private String backgroundUrl;
    private String buttonUrl;

    public ActionListAdapter(List<ActionDetailModel.DataBean.ItemsBean> items) {
        this.items = items;
    }

    /**
     * Takes the URLs and the item list from one reply and redraws all rows; rows stay blank until
     * backgroundUrl is set this way.
     */
    public void setModel(ActionDetailModel model) {
        backgroundUrl = model.data.background_url;
        buttonUrl = model.data.button_url;
        items = model.data.items;
        notifyDataSetChanged();
    }

    /**
     * Marks a row as claimed on its model and rebinds only that row, so bindScripts hides the
     * claim icon and shows the already-claimed text; position must be a valid index into items.
     */
    public void markItemGot(int position) {
        items.get(position).is_get = true;
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(ActionItemListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_action_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        // Without a background URL the row is left unbound, including its name, dresses and
        // scripts.
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        final ActionDetailModel.DataBean.ItemsBean model = items.get(position);
        ImageLoader.loadUrlCached(context, backgroundUrl, holder.seriesBgView, false);
        ImageLoader.loadUrl(context, buttonUrl, holder.actionGetIcon);
        if (model != null) {
            holder.nameView.setText(model.series.name);
            bindDresses(model.dresses, holder);
            bindScripts(model, holder);

            // The claim click is set only for a non-null item and reports the position captured at
            // bind time.
            holder.actionGetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClaimClick(position);
                    }
                }
            });
        }
    }

    /**
     * Dresses are laid out by count: one uses a full-row layout, two use a left and a right
     * layout, and with three or more the container is cleared and left empty.
     */
    private void bindDresses(List<ActionDetailModel.DataBean.ItemsBean.DressesBean> dresses, ViewHolder holder) {
        if (dresses == null || dresses.size() == 0) {
            return;
        }
        // The holder is reused for other rows, so earlier dress views are removed first; without
        // this they would pile up on each bind.
        holder.dressContainer.removeAllViews();
        if (dresses.size() == 1) {
            //显示一行
            View view = LayoutInflater.from(context).inflate(R.layout.action_dress_item, holder.dressContainer, false);
            addDressView(view, dresses.get(0), holder);
        } else if (dresses.size() == 2) {
            //显示两列
            View view = LayoutInflater.from(context).inflate(R.layout.action_dress_item_two_left, holder.dressContainer, false);
            addDressView(view, dresses.get(0), holder);
            View view1 = LayoutInflater.from(context).inflate(R.layout.action_dress_item_two_right, holder.dressContainer, false);
            addDressView(view1, dresses.get(1), holder);
        }
    }

    /**
     * Fills one inflated dress layout with its frame image and name, then appends it, so call
     * order puts the left view before the right.
     */
    private void addDressView(View itemView,
                              ActionDetailModel.DataBean.ItemsBean.DressesBean dressesBean,
                              ViewHolder holder) {
        ImageView iconView = itemView.findViewById(R.id.iv_head_frame);
        TextView nameView = itemView.findViewById(R.id.tv_name);
        ImageLoader.loadUrl(context, dressesBean.dress.url, iconView);
        nameView.setText(dressesBean.dress.name);
        holder.dressContainer.addView(itemView);
    }

    private void bindScripts(ActionDetailModel.DataBean.ItemsBean item, ViewHolder holder) {
        final List<ActionDetailModel.DataBean.ItemsBean.ScriptsBean> scripts = item.scripts;
        if (scripts == null || scripts.size() == 0) {
            return;
        }
        // The nested adapter is created once per holder. Later binds swap its script list and click listener.
        ActionScriptHorListAdapter adapter;
        if (holder.horizontalList.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            holder.horizontalList.setLayoutManager(layoutManager);
            adapter = new ActionScriptHorListAdapter(scripts);
            holder.horizontalList.setAdapter(adapter);
        } else {
            adapter = (ActionScriptHorListAdapter) holder.horizontalList.getAdapter();
            adapter.setScripts(scripts);
        }
        // Replaced on each bind so a click opens a script from this row's list, not from a list
        // captured by an earlier bind.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openScript(scripts.get(position));
            }
        });

        // Example: three scripts with two played show the progress text ending in 2/3; with all
        // three played the claim icon appears, unless is_get is already true, in which case the
        // claimed text and its description show instead.
        int playedCount = countPlayed(scripts);
        // Hidden first so a recycled holder drops it; only the claimed branch shows it again.
        holder.actionGetDescView.setVisibility(View.GONE);
        if (playedCount == scripts.size()) {
            if (!item.is_get) {
                //完成活动 显示领取按钮
                holder.processView.setVisibility(View.GONE);
                holder.actionGetIcon.setVisibility(View.VISIBLE);
            } else {
                holder.actionGetIcon.setVisibility(View.GONE);
                holder.processView.setVisibility(View.VISIBLE);
                holder.processView.setText(context.getResources()
                        .getString(R.string.already_get_gift));
                holder.actionGetDescView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.processView.setVisibility(View.VISIBLE);
            holder.actionGetIcon.setVisibility(View.GONE);
            holder.processView.setText(context.getResources()
                    .getString(R.string.cur_process) + playedCount + "/" + scripts.size());
        }
    }

    /**
     * Opens the script detail page with the script's id under script_id, using the context
     * captured in createItemViewHolder.
     */
    private void openScript(ActionDetailModel.DataBean.ItemsBean.ScriptsBean model) {
        Intent intent = new Intent(context, ScriptInfoActivity.class);
        intent.putExtra("script_id", model.id);
        context.startActivity(intent);
    }

    /**
     * 剧本执行的数量
     */
    private int countPlayed(List<ActionDetailModel.DataBean.ItemsBean.ScriptsBean> scripts) {
        // Counts entries whose played flag is true; an empty list gives 0.
        int count = 0;
        for (int i = 0; i < scripts.size(); i++) {
            if (scripts.get(i).played) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public class ViewHolder extends BaseViewHolder {
        public RecyclerView horizontalList;
        public TextView nameView;
        public ImageView seriesBgView;
        public StrokeTextView processView;
        public LinearLayout dressContainer;
        public ImageView actionGetIcon;
        public TextView actionGetDescView;

        public ViewHolder(View itemView) {
            super(itemView);
            seriesBgView = itemView.findViewById(R.id.iv_series_bg);
            actionGetIcon = itemView.findViewById(R.id.iv_action_get);
            actionGetDescView = itemView.findViewById(R.id.tv_action_get_desc);
            nameView = itemView.findViewById(R.id.tv_name);
            dressContainer = itemView.findViewById(R.id.ll_action_container);
            processView = itemView.findViewById(R.id.tv_process);
            horizontalList = itemView.findViewById(R.id.horizon_list);
        }
    }

    /**
     * Receives the position of the row whose claim icon was tapped; the adapter does not change
     * is_get itself, markItemGot does.
     */
    public interface ActionItemListener {
        void onClaimClick(int position);
    }
}
