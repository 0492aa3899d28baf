/*
 * Shows a list of strings as simple tag rows in a RecyclerView, one single_key_search_item layout
 * per entry with the string in tv_name. The adapter keeps the caller's list reference rather than
 * a copy, so updateData swaps that reference and redraws every row.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;

import java.util.List;

public class HoristalTagAdapter extends RecyclerView.Adapter<HoristalTagAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;

    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_SINGLE = 0x02;

    public HoristalTagAdapter(List<String> mList) {
        // Stores the reference, not a copy; edits the caller makes to this list appear only after
        // a notify call.
        this.mList = mList;
    }

    public void updateData(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_key_search_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {

        public RelativeLayout rl_container;
        public TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String key = mList.get(position);
        holder.tv_name.setText(key);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built or updated with null.
        return mList == null ? 0 : mList.size();
    }

}
