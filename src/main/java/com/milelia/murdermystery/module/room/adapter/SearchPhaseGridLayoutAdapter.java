/*
 * Shows clue entries in a grid with an image and a name, and reports taps by adapter position. The
 * list is held by reference and replaced by updateData, followed by a full rebind. The click
 * listener is attached once per holder in its constructor rather than on each bind, so it reads
 * the row's position when the tap happens.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchPhaseGridLayoutAdapter extends RecyclerView.Adapter<SearchPhaseGridLayoutAdapter.ViewHolder>{

    private Context mContext;
    private List<AllClueModel.DataBean> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public SearchPhaseGridLayoutAdapter(List<AllClueModel.DataBean> list) {
        mData = list;
    }

    public void updateData(List<AllClueModel.DataBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public SearchPhaseGridLayoutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_phase_grid_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchPhaseGridLayoutAdapter.ViewHolder viewHolder, final int position) {
        AllClueModel.DataBean info = mData.get(position);
        // With no avatar URL (null or empty), a built-in image is chosen by type: type 1 gets the
        // small rectangle default and any other type gets the address image. Every branch sets an
        // image, so recycled cells never keep an old picture.
        if (!TextUtils.isEmpty(info.avatar)) {
            // 5 dp is converted to pixels with this context before it is passed to the loader.
            ImageLoader.loadRectUrl(mContext, info.avatar, viewHolder.iv_head, CommonUtil.dpToPx(mContext, 5.0F));
        } else {
            if (info.type == 1) {
                viewHolder.iv_head.setImageResource(R.drawable.ic_rect_img_small_default);
            } else {
                viewHolder.iv_head.setImageResource(R.drawable.ic_address_big);
            }
        }
        viewHolder.tx_name.setText(info.name);
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView tx_name;
        public ImageView iv_head;

        public ViewHolder(View itemView) {
            super(itemView);
            tx_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // getAdapterPosition gives the row's current index even after the list
                        // shifts. When the holder is not bound to a position it returns
                        // RecyclerView.NO_POSITION (-1), and that value is passed on as is.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or updateData yields an empty grid.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }
}
