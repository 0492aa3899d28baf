/*
 * Shows circle notifications (comments, likes, replies and new posts) as swipeable rows. Each row
 * has the sender's name, avatar and avatar frame, plus the related post content. The adapter owns
 * its own list: the constructor and setNotifications copy the caller's items into it. A delete tap
 * asks CommonEngine to delete the message on the server; if the response code is 0, the item is
 * removed from that list and the rows are redrawn. Content taps go through a listener set once per
 * ViewHolder that reads the live adapter position, while the delete listener is set on every bind
 * and keeps the DataBean it was bound with.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.model.CircleMessageModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class CircleNotifyAdapter extends RecyclerView.Adapter<CircleNotifyAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and used while binding for resources and image
     * loading.
     */
    private Context context;
    /**
     * Never reassigned; it is only cleared and refilled. The caller's list is therefore not
     * aliased, although the DataBean objects in it are shared.
     */
    private ArrayList<CircleMessageModel.DataBean> notifications = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public CircleNotifyAdapter(ArrayList<CircleMessageModel.DataBean> notifications) {
        // ArrayList.addAll throws NullPointerException on a null collection, so callers must pass
        // a list, even an empty one.
        this.notifications.addAll(notifications);
    }

    public void setNotifications(ArrayList<CircleMessageModel.DataBean> notifications) {
        // Clearing first makes this a full replace, not an append.
        this.notifications.clear();
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_circle_notify_item_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CircleNotifyAdapter.ViewHolder holder, int position) {
        CircleMessageModel.DataBean dataBean = notifications.get(position);
        holder.nameText.setText(dataBean.sender_user_nickname);
        // An empty content clears, and an empty avatar restores the layout's default image, so a
        // recycled row keeps nothing from before.
        if (!TextUtils.isEmpty(dataBean.dynamic_content)) {
            holder.contentText.setText(dataBean.dynamic_content);
        } else {
            holder.contentText.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.sender_user_avatar)) {
            ImageLoader.loadRectUrl(context, dataBean.sender_user_avatar, holder.avatarView, CommonUtil.dpToPx(5.0F));
        } else {
            holder.avatarView.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        if (!TextUtils.isEmpty(dataBean.sender_user_avatar_frame)) {
            ImageLoader.loadUrl(context, dataBean.sender_user_avatar_frame, holder.avatarFrame);
        } else {
            holder.avatarFrame.setImageResource(R.drawable.tran);
        }
        // Matching is exact and case-sensitive. A type that matches none of the four cases changes
        // no visibility or text in this switch.
        String type = dataBean.type;
        switch (type) {
            // For a comment, the comment text shows under the header. If the post has an image,
            // the preview takes the place of the post text.
            case "comment":
                String commentMsg = context.getResources().getString(R.string.comment_for_your_topic);
                holder.commentText.setText(dataBean.comment_content);
                holder.commentText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dataBean.file_url)) {
                    ImageLoader.loadUrlWithPlaceholder(context, dataBean.file_url, holder.previewImage, R.drawable.ic_img_default);
                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.previewImage.setVisibility(View.GONE);
                }
                holder.statusText.setText(commentMsg);
                // Every case limits the status line to a single line.
                holder.statusText.setMaxLines(1);
                break;
            case "like":
                String zanMsg = context.getResources().getString(R.string.zan_for_your_topic);
                // INVISIBLE rather than GONE keeps the comment line's space in the row, so likes
                // line up with comments.
                holder.commentText.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(dataBean.file_url)) {
                    ImageLoader.loadUrlWithPlaceholder(context, dataBean.file_url, holder.previewImage, R.drawable.ic_img_default);
                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.previewImage.setVisibility(View.GONE);
                }
                holder.statusText.setText(zanMsg);
                holder.statusText.setMaxLines(1);
                break;

            // A reply never shows a preview image, even when file_url is set. The post text stays
            // visible instead.
            case "commentReply":
                String replyMsg = context.getResources().getString(R.string.reply_for_you);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.commentText.setText(dataBean.comment_content);
                holder.commentText.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.GONE);
                holder.statusText.setText(replyMsg);
                holder.statusText.setMaxLines(1);
                break;

            case "published":
                holder.contentText.setVisibility(View.VISIBLE);
                // For a new post, the post's own text fills the comment line as well as the
                // content line.
                holder.commentText.setText(dataBean.dynamic_content);
                holder.commentText.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.GONE);
                holder.statusText.setText(" 发布新的主题");
                holder.statusText.setMaxLines(1);
                break;

        }

        // The listener captures dataBean, not the position, so it still deletes the right item if
        // the list has shifted since this bind.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server deletes the message by message_id. The local row is removed only
                // after a successful response comes back.
                EngineRegistry.getInstance().createEngine(CommonEngine.class).deleteDynamicMessage(dataBean.message_id, new Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((BaseModel) response);
                    }

                    // On error nothing changes locally, so the row stays in the list.
                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleResult(BaseModel response) {
                        // Code 0 counts as success; any other code leaves the list as it is.
                        if (response.code == 0) {
                            // Removes the item by object rather than by index, then redraws the
                            // whole list.
                            notifications.remove(dataBean);
                            CircleNotifyAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    /**
     * Looks up all child views once. Because the content click listener is attached here, it is
     * never attached again on rebind.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView avatarView;
        public ImageView avatarFrame;
        public TextView nameText;
        public TextView statusText;
        public TextView commentText;
        public TextView timeText;
        public TextView contentText;
        public ImageView previewImage;
        public LinearLayout contentLayout;
        public Button deleteButton;

        public ViewHolder(View v) {
            super(v);
            contentLayout = v.findViewById(R.id.ll_content);
            // Set once per holder. It reads getAdapterPosition at click time, which can be
            // NO_POSITION (-1) while the holder is detached or the data is changing; such taps
            // are ignored.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPosition = getAdapterPosition();
                    if (itemClickListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(clickedPosition);
                    }
                }
            });
            avatarView = v.findViewById(R.id.iv_icon);
            avatarFrame = v.findViewById(R.id.iv_head_frame);
            nameText = v.findViewById(R.id.tv_name);
            statusText = v.findViewById(R.id.tv_status);
            commentText = v.findViewById(R.id.tv_comment);
            timeText = v.findViewById(R.id.tv_time);
            contentText = v.findViewById(R.id.tv_content);
            deleteButton = v.findViewById(R.id.btnDelete);
            previewImage = v.findViewById(R.id.iv_img_preview);
        }
    }
}
