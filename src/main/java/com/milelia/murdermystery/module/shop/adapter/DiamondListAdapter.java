/*
 * Shows diamond packages as RecyclerView rows, each with a diamond amount, a price prefixed by "¥
 * " and a selection marker taken from isChooseItem. The constructor and updateData copy entries
 * into the adapter's own list, and updateData redraws all rows. Each holder attaches its click
 * listener once when it is created and reads its position only at tap time, then passes that
 * position to the OnItemClickListener. The selection flags are only read here, never changed.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.shop.model.DiamondListModel;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class DiamondListAdapter extends RecyclerView.Adapter<DiamondListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned copy; later edits to the caller's list show only after updateData.
     */
    private ArrayList<DiamondListModel.DataBean> mListData = new ArrayList<>();
    private OnItemClickListener clickCallBack;

    /**
     * Each holder is its own click listener for the whole item view, so binding never has to
     * attach one.
     */
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView tv_diamond_num;
        public TextView tv_price;
        public View view_choose_mark;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tv_diamond_num = (TextView) view.findViewById(R.id.tv_diamond_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            view_choose_mark = view.findViewById(R.id.view_choose_mark);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows later changes. It is
            // RecyclerView.NO_POSITION (-1) while an update is pending, and such taps are ignored.
            int clickedPosition = getAdapterPosition();
            if (clickCallBack != null && clickedPosition != RecyclerView.NO_POSITION) {
                clickCallBack.onItemClick(clickedPosition);
            }
        }
    }


    /**
     * Copies the entries in; a null list makes addAll throw.
     */
    public DiamondListAdapter(ArrayList<DiamondListModel.DataBean> list) {
        mListData.addAll(list);
    }

    /**
     * Replaces every entry and calls notifyDataSetChanged, so all visible rows are rebound.
     */
    public void updateData(ArrayList<DiamondListModel.DataBean> list) {
        mListData.clear();
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.diamond_list_adapter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DiamondListModel.DataBean itemData = mListData.get(position);

        // A null entry returns early, leaving the holder's previous contents in place.
        if (itemData == null) {
            return;
        }

        // Both branches set visibility because holders are recycled; otherwise an old marker would
        // remain.
        if (itemData.isChooseItem) {
            holder.view_choose_mark.setVisibility(View.VISIBLE);
        } else {
            holder.view_choose_mark.setVisibility(View.GONE);
        }

        holder.tv_diamond_num.setText(itemData.diamond);
        // Example: a price of 6 shows as "¥ 6". The value is concatenated as it is, with no number
        // formatting.
        holder.tv_price.setText("¥ " + itemData.price);
    }

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }
}
