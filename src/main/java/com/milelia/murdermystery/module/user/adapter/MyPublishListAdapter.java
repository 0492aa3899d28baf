/*
 * Lists the user's published posts with their content, formatted creation time, and comment and
 * like counts. Each row also shows an icon and a label naming where the post was published, which
 * bindPublish chooses from theme_id and is_author. Posts are copied into the adapter's own list,
 * which setPublishes replaces before redrawing in full. A tap on any row reports the row's current
 * position to OnPublishClickListener.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.MyThemesModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class MyPublishListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter owns this list, so changes to a caller's list show only after setPublishes is
     * called.
     */
    private List<MyThemesModel.DataBeanX.DataBean> publishes = new ArrayList<>();

    public MyPublishListAdapter(List<MyThemesModel.DataBeanX.DataBean> publishes) {
        this.publishes.addAll(publishes);
    }

    public void setPublishes(List<MyThemesModel.DataBeanX.DataBean> publishes) {
        this.publishes.clear();
        this.publishes.addAll(publishes);
        notifyDataSetChanged();
    }

    public interface OnPublishClickListener {
        void onPublishClick(int position);
    }

    private OnPublishClickListener listener;

    public void setOnPublishClickListener(OnPublishClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPublish((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return publishes == null ? 0 : publishes.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Kept for bindPublish, which resolves the label strings through this context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_publish_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindPublish(ViewHolder viewHolder, int position) {
        MyThemesModel.DataBeanX.DataBean data = publishes.get(position);
        viewHolder.contentText.setText(data.content);
        // created_at goes through DateFormatter.format before display.
        viewHolder.timeText.setText(DateFormatter.format(data.created_at));
        // A theme_id of 0 marks a post without a theme. Such a post is labelled author circle when
        // is_author is 1 and friend circle otherwise. Any other theme_id gives the reasoning
        // agency label, whatever is_author is.
        if (data.theme_id == 0) {
            if (data.is_author == 1) {
                viewHolder.iconImage.setImageResource(R.drawable.ic_author_circle_icon);
                viewHolder.nameText.setText(context.getText(R.string.author_circle));
            } else {
                viewHolder.iconImage.setImageResource(R.drawable.ic_friend_circle_icon);
                viewHolder.nameText.setText(context.getText(R.string.friend_circle));
            }
        } else {
            viewHolder.iconImage.setImageResource(R.drawable.ic_reasoning_agency_icon);
            viewHolder.nameText.setText(context.getText(R.string.reasoning_agency));
        }
        viewHolder.commentCount.setText(data.comment_number);
        viewHolder.zanCount.setText(data.like_number);
    }


    public class ViewHolder extends BaseViewHolder {

        public ImageView iconImage;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;
        public TextView zanCount;
        public TextView commentCount;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            zanCount = itemView.findViewById(R.id.tv_zan);
            contentText = itemView.findViewById(R.id.tv_content);
            commentCount = itemView.findViewById(R.id.tv_comment_num);
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                    // The position is read at tap time, so it follows any moves since binding.
                    // setOnPublishClickListener must have been called before rows can be tapped.
                    listener.onPublishClick(getAdapterPosition());
                }
            });
        }
    }
}
