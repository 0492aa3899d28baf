/*
 * Shows a RecyclerView of achievements, each with an icon and a name, where the icon comes from
 * url when the achievement is held and from url_black otherwise. The items live in an internal
 * list that the constructor fills and setData replaces; a tap on a row's container reports its
 * position to the listener set by setOnItemClickListener.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.AchievementModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AchieveWallAdapter extends RecyclerView.Adapter {
    private List<AchievementModel.DataBeanX.DataBean> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list show
     * only after setData.
     */
    public AchieveWallAdapter(List<AchievementModel.DataBeanX.DataBean> achieves) {
        items.addAll(achieves);
    }

    /**
     * Clears and refills the internal list, then redraws every row.
     */
    public void setData(List<AchievementModel.DataBeanX.DataBean> achieves) {
        items.clear();
        items.addAll(achieves);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Context is taken from the parent when a holder is created and used later by bindItemView
        // to load images.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_achieve_wall_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        final AchievementModel.DataBeanX.DataBean model = items.get(position);
        if (model != null) {
            // is_get of 1 loads the coloured icon; 0 or any other value loads url_black.
            if (model.is_get == 1) {
                ImageLoader.loadUrl(context, model.url, holder.iconView);
            } else {
                ImageLoader.loadUrl(context, model.url_black, holder.iconView);
            }
            holder.nameView.setText(model.name);
        }

        // Set even when the item is null; the click reports the position captured when this row
        // was bound.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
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
        public ImageView iconView;
        public TextView nameView;
        public LinearLayout containerView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            containerView = itemView.findViewById(R.id.ll_container);
        }
    }
}
