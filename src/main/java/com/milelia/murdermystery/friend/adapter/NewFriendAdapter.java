/*
 * Shows a RecyclerView list of friend requests, each with an avatar, a nickname and either an
 * accept/refuse pair or a status text chosen by apply_status. The adapter keeps its own copy of
 * the entries, which replaceData swaps in full. It forwards taps to a NewFriendActionListener as
 * adapter positions, and the listener decides what accepting, refusing or opening a row does.
 * onCreateViewHolder delegates to inflateViewHolder, which also stores the Context that bindItem
 * later uses to load avatars, so binding depends on a holder having been created first.
 */
package com.milelia.murdermystery.friend.adapter;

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
import com.milelia.murdermystery.friend.model.NewFriendModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter {
    /**
     * Each callback gets the row's position in the adapter's copied list as it stood at bind time,
     * so the caller must index a list in the same order as the last one it passed in.
     */
    public interface NewFriendActionListener {
        void onItemClick(int position);
        void accept(int position);
        void refuse(int position);
    }

    private List<NewFriendModel.DataBean> dataList;
    private Context context;
    private NewFriendActionListener listener;

    /**
     * Copies the entries into a new ArrayList, so later edits to the caller's list do not reach
     * the adapter until replaceData; a null argument makes addAll throw NullPointerException.
     */
    public NewFriendAdapter(List<NewFriendModel.DataBean> data) {
        dataList = new ArrayList<>();
        dataList.addAll(data);
    }

    /**
     * Replaces every row at once; notifyDataSetChanged rebinds each visible row, which also
     * refreshes the positions captured by the click handlers.
     */
    public void replaceData(List<NewFriendModel.DataBean> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Set this before rows can be tapped, because the accept, refuse and avatar handlers call the
     * listener without a null check.
     */
    public void setListener(NewFriendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Storing the parent's Context here is what gives bindItem a non-null context, since
        // RecyclerView creates a holder before it binds one.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_friend_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        final NewFriendModel.DataBean data = dataList.get(position);
        holder.nameText.setText(data.nickname);

        ImageLoader.loadRectUrl(context, data.avatar, holder.icon, CommonUtil.dpToPx(5.0F));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Status 2 shows the accept/refuse pair, while 0 and 1 show a status string instead. Each
        // branch sets both views because holders are recycled; any other value changes neither
        // view, so the row keeps whatever the previous item left.
        if (data.apply_status == 2) {
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.accept(position);
                }
            });
            holder.refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.refuse(position);
                }
            });
        } else if (data.apply_status == 0) {
            holder.applyLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.wait_for_friend);
        } else if (data.apply_status == 1) {
            holder.applyLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.already_add_friend);
        }

        // setOnClickListener keeps only the latest listener, so this avatar handler is the one
        // that runs, reporting the row's bind-time position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    /**
     * Looks up the row's child views once per holder so that each bind only assigns content.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView nameText;
        public RelativeLayout refuseButton;
        public TextView statusText;
        public LinearLayout applyLayout;
        public RelativeLayout agreeButton;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            refuseButton = view.findViewById(R.id.btn_refuse);
            statusText = view.findViewById(R.id.tv_status);
            applyLayout = view.findViewById(R.id.ll_apply);
            agreeButton = view.findViewById(R.id.btn_agree);
        }
    }
}
