/*
 * Shows selectable roles as grid cells with an avatar, a shortened name, a task marker and a
 * selected highlight, and reports taps to an OnItemClickListener by position. The list is held by
 * reference and replaced wholesale by updateData, which triggers a full rebind. Selection is read
 * only from each model's isSelect flag, so moving the highlight means changing the models and
 * refreshing through updateData.
 */
package com.milelia.murdermystery.module.room.adapter;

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
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.RoleSelectGridModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选角列表
 */
public class RoleSelectGridAdapter extends RecyclerView.Adapter<RoleSelectGridAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May become null through the constructor or updateData; getItemCount then reports an empty
     * grid.
     */
    private List<RoleSelectGridModel> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public RoleSelectGridAdapter(List<RoleSelectGridModel> list) {
        mData = list;
    }

    public void updateData(List<RoleSelectGridModel> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * The listener may stay null, in which case taps are ignored.
     */
    public void setClickCallBack(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public class ViewHolder extends BaseViewHolder {

        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_item_bg;
        public ImageView iv_head_bg;
        public RelativeLayout rl_container;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_item_bg = (ImageView) itemView.findViewById(R.id.iv_item_bg);
            iv_head_bg = (ImageView) itemView.findViewById(R.id.iv_head_bg);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    @Override
    public RoleSelectGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context captured here supplies the colours used later when binding.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.role_select_grid_item, parent, false);
        RoleSelectGridAdapter.ViewHolder viewHolder = new RoleSelectGridAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RoleSelectGridAdapter.ViewHolder viewHolder, final int position) {
        setData(position, viewHolder);
    }

    private void setData(final int position, ViewHolder viewHolder) {
        RoleSelectGridModel model = mData.get(position);

        ImageLoader.loadRectUrl(mContext, model.headurl, viewHolder.iv_head, 2);
        String tempName = model.name;

        // Names longer than three characters are cut to the first three plus "..."; e.g. "ABCDE"
        // shows "ABC...", while "ABC" is shown unchanged.
        if (model.name.length() > 3) {
            tempName = tempName.substring(0, 3);
            tempName += "...";
        }
        viewHolder.tv_name.setText(tempName);

        // The task marker uses GONE, while the selection background below uses INVISIBLE, which
        // keeps its layout space.
        if (!model.isTask) {
            viewHolder.iv_head_bg.setVisibility(View.GONE);
        } else {
            viewHolder.iv_head_bg.setVisibility(View.VISIBLE);
        }

        // Unselected cells hide the background and use the game name colour; selected ones show it
        // and use the main text colour.
        if (!model.isSelect) {
            viewHolder.iv_item_bg.setVisibility(View.INVISIBLE);
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.game_name_color));
        } else {
            viewHolder.iv_item_bg.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
        }

        // A new listener is attached on every bind and captures the position of that bind. Data
        // changes go through updateData's full rebind, which refreshes the captured index.
        viewHolder.rl_container.setOnClickListener(new View.OnClickListener() {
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
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

}
