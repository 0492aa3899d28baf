/*
 * Binds VariableBean entries to small rows of icon, name and value, hiding entries whose is_show
 * is 0. The caller's list is held by reference and swapped out wholesale by updateData, which
 * triggers a full rebind.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.VariableBean;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SinglePlayingHeadAdapter extends RecyclerView.Adapter<SinglePlayingHeadAdapter.ViewHolder> {
    /**
     * The initializer's empty list is replaced by the constructor's argument, so the caller's list
     * is the one displayed.
     */
    private List<VariableBean> mData = new ArrayList<>();
    private Context mContext;

    public SinglePlayingHeadAdapter(List<VariableBean> list) {
        mData = list;
    }

    public void updateData(List<VariableBean> list){
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_playing_head_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VariableBean variableBean = mData.get(position);

        // An is_show of 0 collapses the row with GONE, and any other value shows it. Both branches
        // set visibility, because recycled rows keep the previous state.
        if (variableBean.is_show == 0) {
            holder.rl_container.setVisibility(View.GONE);
        } else {
            holder.rl_container.setVisibility(View.VISIBLE);
            holder.tv_name.setText(variableBean.name);
            holder.tv_value.setText(variableBean.value);
            // The corner radius is passed as the literal 6, with no dp conversion.
            ImageLoader.loadRectUrl(mContext, variableBean.icon, holder.iv_icon, 6);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so the list given to the constructor and to updateData must
        // be non-null.
        return mData.size();
    }


    public class ViewHolder extends BaseViewHolder {

        public TextView tv_name;
        public ImageView iv_icon;
        public TextView tv_value;
        public RelativeLayout rl_container;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }
}
