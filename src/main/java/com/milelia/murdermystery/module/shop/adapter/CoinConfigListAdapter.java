/*
 * Shows coin packages as RecyclerView rows, each with a coin amount, a diamond price and a
 * selection marker driven by the item's isChooseItem flag. The adapter keeps its own copy of the
 * entries: the constructor and updateData copy them in, and updateData then redraws every row. A
 * tap on a row's rl_layout reports that row's position to the OnItemClickListener given through
 * setClickCallBack. The adapter never changes isChooseItem itself, so moving the marker needs the
 * flags changed and updateData called.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.shop.model.GiftCoinConfigModel;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class CoinConfigListAdapter extends RecyclerView.Adapter<CoinConfigListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned copy: the caller's list is never stored, so later edits to it show only after
     * updateData.
     */
    private ArrayList<GiftCoinConfigModel.DataBean> mListData = new ArrayList<>();
    private OnItemClickListener clickCallBack;

    public class ViewHolder extends BaseViewHolder {
        public TextView tv_coin_num;
        public TextView tv_diamond_price;
        public View view_choose_mark;
        public RelativeLayout rl_layout;

        public ViewHolder(View view) {
            super(view);
            tv_coin_num = (TextView) view.findViewById(R.id.tv_coin_num);
            tv_diamond_price = (TextView) view.findViewById(R.id.tv_diamond_price);
            view_choose_mark = view.findViewById(R.id.view_choose_mark);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        }
    }

    /**
     * Copies the entries in; a null list makes addAll throw.
     */
    public CoinConfigListAdapter(ArrayList<GiftCoinConfigModel.DataBean> list) {
        mListData.addAll(list);
    }

    /**
     * Replaces every entry and calls notifyDataSetChanged, so all visible rows are rebound even
     * when only a selection flag changed.
     */
    public void updateData(ArrayList<GiftCoinConfigModel.DataBean> list) {
        mListData.clear();
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent when a holder is first created, so mContext stays null
        // until then.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.coin_config_list_adapter_item,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GiftCoinConfigModel.DataBean itemData = mListData.get(position);

        // A null entry returns early, leaving the recycled holder showing whatever it last bound.
        if (itemData == null) {
            return;
        }

        // Both branches set visibility because holders are recycled; without the else, a marker
        // from an earlier row would stay visible.
        if (itemData.isChooseItem) {
            holder.view_choose_mark.setVisibility(View.VISIBLE);
        } else {
            holder.view_choose_mark.setVisibility(View.GONE);
        }

        // Example: coin_num 60 with bonus_coin_num 6 shows "60+6"; with a bonus of 0 only "60" is
        // shown.
        if (itemData.bonus_coin_num != 0) {
            holder.tv_coin_num.setText(itemData.coin_num + "+" + itemData.bonus_coin_num);
        } else {
            holder.tv_coin_num.setText(String.valueOf(itemData.coin_num));
        }

        holder.tv_diamond_price.setText(itemData.diamond_num);

        // A new listener is attached on every bind, and it keeps the position this row had when it
        // was bound.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }
}
