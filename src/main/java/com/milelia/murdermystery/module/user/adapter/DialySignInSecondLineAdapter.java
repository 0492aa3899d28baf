/*
 * Shows the second line of the daily sign-in calendar, with the same state handling as the first
 * line but larger backgrounds and no name shortening. Rows are numbered from day 5. configs and
 * states are parallel lists matched by index; both are copied in on construction and replaced
 * together by setData, which redraws every row. Only a tap on a claimable row reaches the
 * listener.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.DialySignInListModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DialySignInSecondLineAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DialySignInListModel.DataBean.ConfigBean> configs =  new ArrayList<>();
    /**
     * State per day. It must be at least as long as configs, since bindHolder reads it at each
     * config position.
     */
    private List<Integer> states = new ArrayList<>();

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DialySignInSecondLineAdapter(List<DialySignInListModel.DataBean.ConfigBean> items, List<Integer> states) {
        this.configs.addAll(items);
        this.states.addAll(states);
    }

    /**
     * Both lists are refreshed before the single redraw, so their indices stay paired.
     */
    public void setData(List<DialySignInListModel.DataBean.ConfigBean> items, List<Integer> states) {
        this.configs.clear();
        this.configs.addAll(items);

        this.states.clear();
        this.states.addAll(states);

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_dialy_sing_in_second_line_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        DialySignInListModel.DataBean.ConfigBean config = configs.get(position);
        // A null config skips binding entirely.
        if (config == null) {
            return;
        }

        // Position 0 shows day 5 and position 2 shows day 7.
        holder.sortText.setText("第" + String.valueOf(position+5) + "天");


        ImageLoader.loadUrl(context, config.image, holder.giftIcon);
        // Shows the full gift name; this line does no truncation.
        holder.giftDescText.setText( config.name);
        // 1: can be claimed, 2: already claimed, 0 and 3: not yet claimable
        int state = states.get(position);
        // Codes 0 and 3 share the claimed background without the expired overlay.
        if (state == 0 || state == 3) {
            holder.statusText.setText(R.string.ready_to_get);
            holder.layout.setBackgroundResource(R.drawable.ic_already_get_gift_bg_big);
            holder.expiredView.setVisibility(View.GONE);
        } else if (state == 1) {
            holder.statusText.setText(R.string.can_get);
            holder.layout.setBackgroundResource(R.drawable.ic_can_get_gift_bg_big);
            holder.expiredView.setVisibility(View.GONE);
        } else if (state == 2) {
            holder.statusText.setText(R.string.already_get);
            holder.layout.setBackgroundResource(R.drawable.ic_already_get_gift_bg_big);
            // Only claimed days show the expired overlay. The other branches hide it for recycled
            // rows.
            holder.expiredView.setVisibility(View.VISIBLE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the state and position captured when this row was bound.
                if (state == 1) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count comes from configs alone.
        if (configs != null) {
            return configs.size();
        }
        return 0;
    }


    public class ViewHolder extends BaseViewHolder {

        TextView sortText;
        ImageView giftIcon;
        TextView giftDescText;
        TextView statusText;
        LinearLayout layout;
        View expiredView;

        public ViewHolder(View itemView) {
            super(itemView);

            sortText = itemView.findViewById(R.id.tv_sort);
            giftIcon = itemView.findViewById(R.id.iv_gift);
            giftDescText = itemView.findViewById(R.id.tv_gift_desc);
            statusText = itemView.findViewById(R.id.tv_gift_status);
            layout = itemView.findViewById(R.id.ll_layout);
            expiredView = itemView.findViewById(R.id.view_expired);
        }
    }
}
