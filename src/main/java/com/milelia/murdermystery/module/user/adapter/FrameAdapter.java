/*
 * Shows the avatar frames a user owns or can obtain. Each row has a preview image and the frame's
 * name, plus markers for the currently selected frame and the frame being worn. Owned frames show
 * how long they remain valid. Unowned frames show, based on get_type, either a price with a
 * currency icon or a get action. Row taps go to the shared OnItemClickListener with the bind-time
 * position. As in the other adapters, the context that bindHolder uses comes from the most recent
 * createHolder call.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PersonalDressModel.DataBean.DressesBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Copies the entries into the adapter's own list, so a null list throws. Later changes to the
     * caller's list do not show until setData is called.
     */
    public FrameAdapter(List<PersonalDressModel.DataBean.DressesBean> dataList) {
        this.dataList.addAll(dataList);
    }

    /**
     * Clears the old entries and then copies the new ones. Every row is rebound, so the positions
     * captured by the click handlers stay current.
     */
    public void setData(List<PersonalDressModel.DataBean.DressesBean> updateList) {
        dataList.clear();
        dataList.addAll(updateList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public class ViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView priceView;
        public TextView getActionView;
        public ImageView headView;
        public ImageView usingDressView;
        public ImageView selectedFrameView;
        public ImageView getByView;
        public LinearLayout buyContainer;
        public RelativeLayout containerView;

        public ViewHolder(View view) {
            super(view);
            selectedFrameView = (ImageView) view.findViewById(R.id.iv_sel_frame);
            headView = (ImageView) view.findViewById(R.id.iv_head);
            usingDressView = (ImageView) view.findViewById(R.id.iv_using_dress);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time_period);
            buyContainer = (LinearLayout) view.findViewById(R.id.ll_buy_container);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            getActionView = (TextView) view.findViewById(R.id.tv_get_action);
            containerView = (RelativeLayout) view.findViewById(R.id.rl_container);
            getByView = (ImageView) view.findViewById(R.id.iv_get_by);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_frame_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, final int position) {

        // position is always within the list, but the entry stored there may be null.
        PersonalDressModel.DataBean.DressesBean dress = dataList.get(position);
        // For a null entry nothing is rebound, so the recycled row keeps its previous content and
        // click handler.
        if (dress == null) {
            return;
        }

        ImageLoader.loadUrl(context, dress.url, holder.headView);

        holder.nameView.setText(dress.name);

        // INVISIBLE keeps the space of the selection marker, so the row does not shift when the
        // selection moves. The worn marker below uses GONE and does collapse.
        if (dress.is_cur_select) {
            holder.selectedFrameView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFrameView.setVisibility(View.INVISIBLE);
        }

        if (dress.is_wear) {
            holder.usingDressView.setVisibility(View.VISIBLE);
        } else {
            holder.usingDressView.setVisibility(View.GONE);
        }

        if (dress.having == true) {
            // A valid_time of -1 shows the forever text. Any other value is shown as a number
            // followed by the day text, so 7 shows as "7" and then the day string.
            if (dress.valid_time == -1) {
                holder.timeView.setText(context.getResources().getString(R.string.forever));
            } else {
                holder.timeView.setText(String.valueOf(dress.valid_time) + context.getResources().getString(R.string.day));
            }
            // Both branches set the visibility of the time, buy and get-action views, because a
            // recycled holder may still carry the other branch's state.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.buyContainer.setVisibility(View.GONE);
            holder.getActionView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.GONE);
            //赠送,兑换,购买 1为金币购买2为赠送获得 3钻石
            if (dress.get_type == 1) {
                // Types 1 and 3 share the price layout and differ only in the currency icon. Type
                // 2 hides the price and shows the get action.
                holder.buyContainer.setVisibility(View.VISIBLE);
                holder.getActionView.setVisibility(View.GONE);
                holder.priceView.setText(String.valueOf(dress.price));
                holder.getByView.setImageResource(R.drawable.ic_m_bi);
            } else if (dress.get_type == 2) {
                holder.getActionView.setVisibility(View.VISIBLE);
                holder.buyContainer.setVisibility(View.GONE);
            } else if (dress.get_type == 3) {
                holder.buyContainer.setVisibility(View.VISIBLE);
                holder.getActionView.setVisibility(View.GONE);
                holder.priceView.setText(String.valueOf(dress.price));
                holder.getByView.setImageResource(R.drawable.ic_diamond_small);
            }
        }

        // Passes the position captured at bind time. This matches the list because setData rebinds
        // every row.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }
}
