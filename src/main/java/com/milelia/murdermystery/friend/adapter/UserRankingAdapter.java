/*
 * Shows a ranked list of users in a RecyclerView. The adapter keeps its own list of rows.
 * onCreateViewHolder inflates each row and records the context that binding later reads.
 * onBindViewHolder fills in rank, vote total, nickname, avatar and avatar frame, and sends row
 * taps to an optional listener. setData swaps the whole list and redraws every row.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.UserRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserRankingAdapter extends RecyclerView.Adapter {
    /**
     * Taken from the parent in createItemViewHolder and read by bindItemView, so binding depends
     * on at least one holder having been created first.
     */
    private Context context;
    /**
     * Constructor and setData add elements into this list, so adding or removing items in the
     * caller's list later has no effect here until setData is called again.
     */
    private List<UserRankModel.DataBean> dataList = new ArrayList<>();
    private UserRankClickListener clickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindItemView((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserRankingAdapter(List<UserRankModel.DataBean> list) {
        // The list passed in must not be null, because ArrayList.addAll throws a
        // NullPointerException for a null collection.
        dataList.addAll(list);
    }

    public void setData(List<UserRankModel.DataBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(UserRankClickListener listener) {
        clickListener = listener;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_author_ranking_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemView(ViewHolder holder, int position) {
        UserRankModel.DataBean user = dataList.get(position);
        // Rows without a user object show only rank and score, with the user views cleared.
        if ( user.user == null ) {
            holder.name.setText("");
            holder.icon.setImageDrawable(null);
            // Rows are recycled, so every view is reset here, including the frame, which is set to
            // the R.drawable.tran resource; otherwise a previous user's data would stay on screen.
            holder.headFrame.setImageResource(R.drawable.tran);
            holder.index.setText(String.valueOf(user.rank));
            // The score text is num_sum followed by the result_vote string; for example, 120 gives
            // "120" plus that suffix.
            holder.score.setText(user.num_sum + context.getString(R.string.result_vote));
            // Removes any listener left on a recycled row, so tapping a row without a user does
            // nothing.
            holder.container.setOnClickListener(null);
            return;
        }

        // The name is cleared when the nickname is empty, for the same recycling reason as above.
        if (!TextUtils.isEmpty(user.user.nickname))
            holder.name.setText(user.user.nickname);
        else
            holder.name.setText("");

        ImageLoader.loadRectUrl(context, user.user.avatar, holder.icon, 2);
        holder.index.setText(String.valueOf(user.rank));

        String vote = user.num_sum + context.getString(R.string.result_vote);
        holder.score.setText(vote);

        if (!TextUtils.isEmpty(user.user.avatar_frame)) {
            ImageLoader.loadUrl(context, user.user.avatar_frame, holder.headFrame);
        } else {
            holder.headFrame.setImageResource(R.drawable.tran);
        }

        // The listener captures this row's DataBean. It checks clickListener when the tap happens,
        // so a listener set after binding still receives the tap.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is empty.
        return (dataList != null && dataList.size() != 0) ? dataList.size() : 0;
    }

    /**
     * Looks up the six row views once for each inflated row, so binding can use the fields
     * directly.
     */
    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView name;
        public TextView index;
        public TextView score;
        public ImageView headFrame;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_container);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            index = view.findViewById(R.id.tv_index);
            score = view.findViewById(R.id.tv_score);
            headFrame = view.findViewById(R.id.iv_head_frame);
        }
    }


    /**
     * Receives the DataBean bound to the tapped row; only rows with a user attached call it.
     */
    public interface UserRankClickListener {
        void onItemClick(UserRankModel.DataBean item);
    }
}
