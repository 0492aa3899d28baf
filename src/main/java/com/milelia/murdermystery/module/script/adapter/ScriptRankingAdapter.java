/*
 * Displays ranked scripts in a RecyclerView. The constructor or setData copies the entries into
 * the adapter's own list, createHolder inflates the ranking row and saves the context, and
 * bindHolder shows each entry's name, cover, rank and hot score. A tap on a row hands the bound
 * entry to the listener set by setItemClickListener, if there is one.
 */
package com.milelia.murdermystery.module.script.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScriptRankingAdapter extends RecyclerView.Adapter<ScriptRankingAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so the adapter shows no rows until data is given.
     */
    private List<ScriptRankModel.DataBean> rankings = new ArrayList<>();
    private RankingItemClickListener itemClickListener;

    public ScriptRankingAdapter(List<ScriptRankModel.DataBean> rankings) {
        this.rankings.addAll(rankings);
    }

    /**
     * Replaces all entries and refreshes every row.
     */
    public void setData(List<ScriptRankModel.DataBean> rankings) {
        this.rankings.clear();
        this.rankings.addAll(rankings);
        notifyDataSetChanged();
    }

    public void setItemClickListener(RankingItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder holder = createHolder(viewGroup, i);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        bindHolder(holder, i);
    }

    @Override
    public int getItemCount() {
        if (rankings == null || rankings.size() == 0) {
            return 0;
        }
        return rankings.size();
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int i) {
        // The context saved here is used by bindHolder for image loading, so a holder must be
        // created before any binding.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_script_ranking_item, viewGroup, false);

        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int i) {
        // data is final, so the click listener below hands back the entry bound to this row at
        // bind time rather than looking it up again by index.
        final ScriptRankModel.DataBean data = rankings.get(i);
        holder.nameText.setText(data.name);
        // The cover is loaded through ImageLoader.loadRectUrl into the icon view.
        ImageLoader.loadRectUrl(context, data.cover, holder.iconView, 2);
        holder.indexText.setText(data.rank);

        holder.scoreText.setText(data.hot_score);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
            }
        });

    }

    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView iconView;
        public TextView nameText;
        public TextView scoreText;
        public TextView indexText;

        public ViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.ll_container);
            iconView = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            indexText = view.findViewById(R.id.tv_index);
            scoreText = view.findViewById(R.id.tv_score);
        }
    }

    /**
     * Gets the whole ranking entry rather than separate fields.
     */
    public interface RankingItemClickListener {
        void onItemClick(ScriptRankModel.DataBean data);
    }
}
