/*
 * Shows script roles in a grid, each row with a name and an avatar loaded from its URL. A tap
 * reports the row's adapter position through the OnItemClickListener set by setClickCallBack. The
 * list reference is replaced through updateData.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutAdapter extends RecyclerView.Adapter<GridLayoutAdapter.ViewHolder> {
    private Context mContext;
    // 数据集合
    private List<ScriptDetailModel.DataBean.RolesBean> mData = new ArrayList<>();

    /**
     * May stay null, in which case taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    public GridLayoutAdapter(List<ScriptDetailModel.DataBean.RolesBean> models) {
        this.mData = models;
    }

    public void updateData(List<ScriptDetailModel.DataBean.RolesBean> models) {
        mData = models;
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for the image loader, so binding relies on a holder having been created
        // first.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.room_create_grid_adapter_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ScriptDetailModel.DataBean.RolesBean createUserBean = mData.get(position);
        holder.tx_name.setText(createUserBean.name);
        ImageLoader.loadRectUrl(mContext, createUserBean.avatar, holder.iv_icon, 6);

    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor or updateData must be
        // non-null.
        return mData.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public TextView tx_name;
        public ImageView iv_icon;


        public ViewHolder(View itemView) {
            super(itemView);
            tx_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            // Attached once per holder. getAdapterPosition is read at tap time, so it follows the
            // row after data changes, and it can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed or is waiting for a layout pass.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }
}
