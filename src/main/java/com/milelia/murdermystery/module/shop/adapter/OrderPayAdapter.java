/*
 * Lists payment options as RecyclerView rows built from LocalPayData, each with a name, an icon
 * and a check image chosen by the choose flag. The constructor and updateData copy the options
 * into the adapter's own list, and updateData redraws every row. Tapping a row's rl_container
 * reports the row position to the OnItemClickListener. setClickCallBack must be called before any
 * row can be tapped, because the tap handler invokes the callback directly.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.shop.model.LocalPayData;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrderPayAdapter extends RecyclerView.Adapter<OrderPayAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned copy; edits to the caller's list show only after updateData.
     */
    private ArrayList<LocalPayData> mListData = new ArrayList<>();
    private OnItemClickListener clickCallBack;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_choose;
        public ImageView iv_icon;
        public RelativeLayout rl_container;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        }
    }


    /**
     * Copies the options in; a null list makes addAll throw.
     */
    public OrderPayAdapter(List<LocalPayData> list) {
        mListData.addAll(list);
    }

    /**
     * Replaces every option and calls notifyDataSetChanged, so all visible rows are rebound.
     */
    public void updateData(List<LocalPayData> list) {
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
        View view = inflater.inflate(R.layout.order_pay_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LocalPayData itemData = mListData.get(position);
        holder.tv_name.setText(itemData.nameRes);

        // drawableRes is a drawable resource id, as setImageResource requires.
        holder.iv_icon.setImageResource(itemData.drawableRes);

        // Both check images are set explicitly so that a recycled row does not keep the previous
        // option's state.
        if (itemData.choose) {
            holder.iv_choose.setImageResource(R.drawable.ic_choose);
        } else {
            holder.iv_choose.setImageResource(R.drawable.ic_choose_def);
        }

        // The listener is rebuilt on each bind, keeps the position this row had when it was bound,
        // and needs clickCallBack already set.
        holder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallBack.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }
}
