package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A selectable tag list. Selection is kept per position in the adapter and mirrored in each row's
 * text view tag ("select" or "unselect"), not in the data.
 */
public class LableListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserModel.TagsBean> tags = new ArrayList<>();
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public LableListAdapter(List<UserModel.TagsBean> tags) {
        this.tags = tags;
    }

    public void setTags(List<UserModel.TagsBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTag((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public interface OnTagSelectListener {
        void onTagSelected(int position, boolean selected);
    }

    private OnTagSelectListener listener;

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.lable_list_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Binding sets the text, and the background, colour and select tag from the selection that
     * updateSelection recorded for this position.
     */
    public void bindTag(ViewHolder viewHolder, int position) {
        UserModel.TagsBean data = tags.get(position);
        viewHolder.labelText.setText(data.tag_name);
        if (selectedPositions.get(position)) {
            viewHolder.labelText.setBackgroundResource(R.drawable.ic_lable_click_bg);
            viewHolder.labelText.setTag("select");
            // Uses the context from the last onCreateViewHolder, so at least one row must
            // have been created first.
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.main_text_high_color));
        } else {
            viewHolder.labelText.setBackgroundResource(R.drawable.bg_lable_list_item);
            viewHolder.labelText.setTag("unselect");
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.script_type_text_color));
        }
    }

    /**
     * A status of 1 marks the row selected, and any other value marks it unselected. The state is
     * recorded for the position; only a row that is currently laid out changes at once, and an
     * off-screen position takes the state when it is bound.
     */
    public void updateSelection(RecyclerView rv, int position, int status) {
        selectedPositions.put(position, status == 1);
        if (rv != null) {
            ViewHolder viewHolder = (ViewHolder) rv.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                bindTag(viewHolder, position);
            }
        }
    }

    public class ViewHolder extends BaseViewHolder {
        public RelativeLayout container;
        public TextView labelText;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_container);

            labelText = itemView.findViewById(R.id.tv_label);


            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Taps that CommonUtil.isRapidClick rejects with 1200 are dropped before they
                    // reach the listener.
                    if (CommonUtil.isRapidClick(1200)) {
                        return;
                    }
                    if (listener != null) {
                        // Binding has set the tag. The listener gets the requested new state: true
                        // when the row currently reads "unselect".
                        if (labelText.getTag().equals("unselect")) {
                            listener.onTagSelected(ViewHolder.this.getAdapterPosition(), true);
                        } else {
                            listener.onTagSelected(ViewHolder.this.getAdapterPosition(), false);
                        }

                    }
                }
            });
        }
    }
}
