/*
 * Shows a ranked list of authors with rank, vote total, avatar and avatar frame, and reports a
 * tapped row with that row's data. The adapter keeps its own copy of the rows: the constructor and
 * setData copy the given list instead of holding it. The Context is captured when a view holder is
 * created and reused while binding. Every bind sets or clears each view, because rows are recycled
 * between entries.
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
import com.milelia.murdermystery.module.user.model.AuthorRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuthorRankingAdapter extends RecyclerView.Adapter{
    private Context context;
    private AuthorRankingItemListener listener;
    /**
     * Owned by the adapter; callers change it only through setData.
     */
    private List<AuthorRankModel.DataBean> data = new ArrayList<>();

    public AuthorRankingAdapter(List<AuthorRankModel.DataBean> data) {
        this.data.addAll(data);
    }

    /**
     * 刷新列表
     */
    public void setData(List<AuthorRankModel.DataBean> datas) {
        // Clearing and then copying keeps later changes to the caller's list from reaching the
        // adapter until setData runs again. An empty argument shows no rows.
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AuthorRankingItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's Context for the bind methods, so binding depends on a holder having
        // been created first.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_author_ranking_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        // Rows are read by the bound position from the adapter's own copy.
        final AuthorRankModel.DataBean model = data.get(position);
        // Rows without an author object show only rank and score, with the author views cleared.
        if (model.author == null) {
            holder.nameText.setText("");
            holder.avatar.setImageDrawable(null);
            holder.avatarFrame.setImageResource(R.drawable.tran);
            holder.rankText.setText(String.valueOf(model.rank));
            // The score is num_sum followed by the result_vote string; for example, 12 becomes
            // "12" followed by that text.
            holder.scoreText.setText(model.num_sum + context.getString(R.string.result_vote));
            // The click is removed so a recycled row does not keep opening the author from an
            // earlier binding.
            holder.container.setOnClickListener(null);
            return;
        }
        // An empty name clears the text.
        if (!TextUtils.isEmpty(model.author.nickname)) {
            holder.nameText.setText(model.author.nickname);
        } else {
            holder.nameText.setText("");
        }
        ImageLoader.loadRectUrl(context, model.author.avatar, holder.avatar, 2);

        holder.rankText.setText(String.valueOf(model.rank));
        holder.scoreText.setText(model.num_sum + context.getString(R.string.result_vote));
        // An empty frame URL falls back to R.drawable.tran, so a recycled row does not show an old
        // frame.
        if (!TextUtils.isEmpty(model.author.avatar_frame)) {
            ImageLoader.loadUrl(context,model.author.avatar_frame,holder.avatarFrame);
        } else {
            holder.avatarFrame.setImageResource(R.drawable.tran);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps.
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both a null list and an empty list give 0.
        if (data == null || data.size() == 0) {
            return 0;
        }
        return data.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView avatar;
        public TextView nameText;
        public TextView rankText;
        public TextView scoreText;
        public ImageView avatarFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            avatar = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            rankText = (TextView) itemView.findViewById(R.id.tv_index);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            avatarFrame = (ImageView) itemView.findViewById(R.id.iv_head_frame);
        }
    }



    /**
     * Receives the row's model, not its position.
     */
    public interface AuthorRankingItemListener {
        void onItemClick(AuthorRankModel.DataBean model);
    }
}
