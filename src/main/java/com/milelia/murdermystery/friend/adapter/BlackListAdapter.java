/*
 * Lists blocked users with avatar and nickname, and reports taps on each row's delete area by
 * position. The constructor and setData copy rows into an adapter-owned list, and the Context
 * saved when a view holder is created is reused while binding.
 */
package com.milelia.murdermystery.friend.adapter;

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
import com.milelia.murdermystery.friend.model.BlackListModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter {
    private Context context;
    private BlackListItemListener listener;
    private List<BlackListModel.DataBean> data = new ArrayList<>();

    public BlackListAdapter(List<BlackListModel.DataBean> data) {
        this.data.addAll(data);
    }

    /**
     * Replaces all rows with a copy of the given list and redraws every item.
     */
    public void setData(List<BlackListModel.DataBean> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BlackListItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Saves the Context that bindItemViewHolder needs for image loading.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.black_list_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        BlackListModel.DataBean model = data.get(position);
        // Loads the avatar with rounded corners of 5 dp converted to pixels.
        ImageLoader.loadRectUrl(context, model.avatar, holder.avatar, CommonUtil.dpToPx(5.0F));
        holder.nameText.setText(model.nickname);
        // The delete tap reports the position captured at this bind, not the holder's current
        // adapter position.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public RelativeLayout deleteLayout;

        public ViewHolder(View itemView) {

            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_delete_out);
        }
    }

    public interface BlackListItemListener {
        /**
         * Receives the row position as it was when the row was last bound.
         */
        void onItemClick(int position);
    }
}
