/*
 * Shows the chosen tags as a list with three layouts: a fixed first item at position 0, a trailing
 * item for the tag whose id is "999", and removable label rows for the rest. getItemViewType picks
 * the layout from the position and the tag id, and onCreateViewHolder inflates the matching
 * holder. onBindViewHolder fills only label rows, since the other two layouts carry no data.
 * Tapping a label's cancel icon reports its position to OnLabelRemoveListener; the adapter itself
 * leaves the list unchanged.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class LableChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy. Index 0 is counted as an item, but it is always
     * drawn with the first-item layout, so its tag name is never shown.
     */
    private List<UserModel.TagsBean> tags = new ArrayList<>();
    private final static int TYPE_SYSTEM = 0;
    private final static int TYPE_LABEL = 1;
    private final static int TYPE_LAST = 2;

    public LableChooseAdapter(List<UserModel.TagsBean> tags) {
        this.tags = tags;
    }

    public void setTags(List<UserModel.TagsBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        context = parent.getContext();
        View view;
        // getItemViewType yields only these three values, so every type it can return has a case
        // here.
        switch (viewType) {
            case TYPE_SYSTEM:
                view = LayoutInflater.from(context).inflate(R.layout.lable_choose_list_adapter_first_item, parent, false);
                viewHolder = new SystemViewHolder(view);
                break;
            case TYPE_LABEL:
                view = LayoutInflater.from(context).inflate(R.layout.lable_choose_list_adapter_item, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case TYPE_LAST:
                view = LayoutInflater.from(context).inflate(R.layout.lable_choose_list_adapter_last_item, parent, false);
                viewHolder = new LastViewHolder(view);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SystemViewHolder)) {
            // The first and last items have fixed layouts, so only label holders get bound.
            if (holder instanceof ViewHolder) {
                bindLabel((ViewHolder) holder, position);
            }
        }
    }

    private void bindLabel(ViewHolder holder, final int position) {
        UserModel.TagsBean data = tags.get(position);
        holder.labelText.setText(data.tag_name);

        holder.cancelIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    // Reports the position from bind time, and that count includes the first item.
                    // For example, the first label row is position 1 and matches tags.get(1).
                    listener.onRemove(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    private OnLabelRemoveListener listener;

    public void setOnLabelRemoveListener(OnLabelRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnLabelRemoveListener {
        void onRemove(int position);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is the first item whatever tag sits there. The id check therefore runs only
        // from position 1, and it needs a non-null id on each of those tags.
        if (position == 0) {
            type = TYPE_SYSTEM;
        } else if (tags.size() > 0 && tags.get(position).id.equals("999")) {
            // a tag with id "999" marks the trailing item
            type = TYPE_LAST;
        } else {
            type = TYPE_LABEL;
        }
        return type;
    }

    public class ViewHolder extends BaseViewHolder {
        public RelativeLayout container;
        public TextView labelText;
        public ImageView cancelIcon;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            labelText = itemView.findViewById(R.id.tv_label);
            cancelIcon = itemView.findViewById(R.id.iv_cancel);
        }
    }

    public class LastViewHolder extends BaseViewHolder {

        public LastViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    public class SystemViewHolder extends BaseViewHolder {

        public SystemViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
