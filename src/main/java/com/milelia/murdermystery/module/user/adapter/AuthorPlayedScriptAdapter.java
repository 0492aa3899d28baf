/*
 * Lists scripts, each with a rounded cover and a name, from an internal list that the constructor
 * fills and setItems clears and refills. Each holder registers its click listener once, when it is
 * created, and reads its current adapter position at tap time, passing it to the
 * AuthorItemListener set by setOnItemClickListener.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户“玩过的剧本”Adapter
 */

public class AuthorPlayedScriptAdapter extends RecyclerView.Adapter {
    private List<ScriptModel> items = new ArrayList<>();
    private Context context;
    private AuthorItemListener itemClickListener;

    /**
     * Copies the elements, so later edits to the caller's list need setItems before they show.
     */
    public AuthorPlayedScriptAdapter(List<ScriptModel> items) {
        this.items.addAll(items);
    }

    public void setItems(List<ScriptModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AuthorItemListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_author_script_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        final ScriptModel model = items.get(position);
        //剧本封面显示
        if (!TextUtils.isEmpty(model.cover)) {
            // Corner radius is 5 dp converted to pixels for the screen's density.
            ImageLoader.loadRectUrl(context, model.cover, holder.iconView, CommonUtil.dpToPx(context, 5f));
        } else {
            // With no cover the image is cleared, so a recycled holder does not keep another
            // script's cover.
            holder.iconView.setImageDrawable(null);
        }
        holder.nameView.setText(model.name);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_script_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            // Registered once per holder; getAdapterPosition gives the row the holder shows at tap
            // time, or -1 (RecyclerView.NO_POSITION) when it has no current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped row's adapter position; the listener looks up the script itself.
     */
    public interface AuthorItemListener {
        void onItemClick(int position);
    }
}
