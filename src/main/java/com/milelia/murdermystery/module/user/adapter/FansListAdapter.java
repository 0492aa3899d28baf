/*
 * Shows a list of fans in a RecyclerView, one row per entry with a rounded avatar and the
 * nickname. The adapter keeps its own copy of the entries, and setData replaces that copy as a
 * whole. Row taps go to one optional listener as the row's current adapter position. createHolder
 * stores the parent's context in a field that bindHolder later uses for image loading, so binding
 * relies on RecyclerView creating a holder before it binds one.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.FansListModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter. The constructor fills it and setData refills it, but the field itself
     * is never reassigned.
     */
    private List<FansListModel.DataBeanX.DataBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setData. A null list throws.
     */
    public FansListAdapter(List<FansListModel.DataBeanX.DataBean> dataList) {
        this.dataList.addAll(dataList);
    }

    /**
     * Clears the old entries and then copies the new ones, so a null list throws after the adapter
     * is already empty. Every row is redrawn because no finer change is reported.
     */
    public void setData(List<FansListModel.DataBeanX.DataBean> updateList) {
        dataList.clear();
        dataList.addAll(updateList);
        notifyDataSetChanged();
    }

    public class FanHolder extends BaseViewHolder {
        private ImageView avatarView;
        private TextView nameView;

        public FanHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);

            // Taps with no listener set, or while the row has no adapter position, are ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition tracks the row's current place after inserts or removals,
                    // so the listener gets today's index into dataList rather than the one from
                    // bind time.
                    int clickedPosition = getAdapterPosition();
                    if (listener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clickedPosition);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FanHolder) holder, position);
    }

    public FanHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Kept for bindHolder, which gets no context of its own.
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fans_list_adapter_item, parent, false);
        return new FanHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(FanHolder holder, final int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so this index lies inside
        // the list.
        FansListModel.DataBeanX.DataBean item = dataList.get(position);

        // The 5dp corner radius is converted to pixels so the rounding looks the same on every
        // screen density.
        ImageLoader.loadRectUrl(context, item.avatar, holder.avatarView, CommonUtil.dpToPx(5.0F));

        holder.nameView.setText(item.nickname);

    }

    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }


    /**
     * Receives the adapter position of the tapped row, which the caller can use to index the list
     * it passed in.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
