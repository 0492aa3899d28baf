/*
 * Lists user search results in a RecyclerView, each with an avatar, a nickname and either an
 * add-friend button or a status text chosen by friend_status. The adapter holds its own copy of
 * the results, swapped in full by replaceData, and forwards add-friend and row taps to a
 * SearchFriendActionListener as adapter positions. The Context captured when a holder is created
 * is reused by bindItem for avatar loading and the dp-to-pixel conversion, so binding relies on
 * creation having come first.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.friend.model.SearchFriendModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends RecyclerView.Adapter {
    /**
     * Positions passed to these callbacks index the adapter's copied list at bind time, so the
     * caller resolves them against a list in the same order.
     */
    public interface SearchFriendActionListener {
        void onItemClick(int position);
        void onAddFriend(int position);
    }

    private List<SearchFriendModel.DataBean.UsersBean> dataList;
    private Context context;
    private SearchFriendActionListener listener;

    /**
     * Copies the given results, so later edits to the caller's list are not seen, and a null list
     * makes addAll throw NullPointerException.
     */
    public SearchFriendAdapter(List<SearchFriendModel.DataBean.UsersBean> data) {
        dataList = new ArrayList<>();
        dataList.addAll(data);
    }

    /**
     * Clearing and refilling keeps the same backing list; notifyDataSetChanged makes every visible
     * row rebind with fresh positions for its handlers.
     */
    public void replaceData(List<SearchFriendModel.DataBean.UsersBean> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Both click handlers call the listener without a null check, so it has to be set before any
     * row can be tapped.
     */
    public void setListener(SearchFriendActionListener listener) {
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
        // Keeping the parent's Context here supplies bindItem, which runs only after a holder
        // exists.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friend_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        final SearchFriendModel.DataBean.UsersBean data = dataList.get(position);
        holder.nameText.setText(data.nickname);

        // The 5 dp value is converted to pixels with the stored context, so the result follows the
        // screen density.
        ImageLoader.loadRectUrl(context, data.avatar, holder.icon, CommonUtil.dpToPx(context, 5.0F));

        // A status of -1 offers the add button, while 0 and 1 show a status string. Values outside
        // -1 to 1 touch neither view, so a recycled row keeps its previous state.
        if (data.friend_status == -1) {
            holder.addFriendButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddFriend(position);
                }
            });
        } else if (data.friend_status == 0) {
            holder.addFriendButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.wait_for_friend);
        } else if (data.friend_status == 1) {
            holder.addFriendButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.already_add_friend);
        }

        // The whole row reports taps, separately from the add button's handler.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList is created in the constructor and only cleared afterwards, so it is never null
        // here.
        return dataList.size();
    }

    /**
     * Finds the row's views once per holder so that binding only fills them.
     */
    public class ViewHolder extends BaseViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public TextView nameText;
        public Button addFriendButton;
        public TextView statusText;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_container);
            icon = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            addFriendButton = view.findViewById(R.id.btn_add_friend);
            statusText = view.findViewById(R.id.tv_status);
        }
    }
}
