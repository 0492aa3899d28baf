/*
 * Shows replies under a comment. Each row has a nickname line, an author tag, the avatar, the time
 * and the content. When a reply names the person it answers, the nickname line reads user, reply
 * word, target name, with the reply word passed for highlighting. It keeps its own copy of the
 * list; setReplies replaces it and updateReply swaps one item, and both redraw every row. Taps on
 * the more icon and on the row body go to the ReplyActionListener if one is set.
 */
package com.milelia.murdermystery.module.script.adapter;

import android.annotation.SuppressLint;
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
import com.milelia.murdermystery.module.script.model.ReplyCommentBean;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.SpannableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for replies under a comment. authorUserId is compared as text with each reply's user_id
 * to mark the replies of the script's author.
 */
public class ReplyCommentAdapter extends RecyclerView.Adapter<ReplyCommentAdapter.ViewHolder> {

    private List<ReplyCommentBean> replies = new ArrayList<>();
    private Context context;
    /**
     * Compared with String.valueOf(user_id), so a null value here matches no reply.
     */
    private String authorUserId;

    private ReplyActionListener actionListener;


    /**
     * Copies the list, so later changes to the caller's list only show after setReplies.
     */
    public ReplyCommentAdapter(List<ReplyCommentBean> list, String authorUserId) {
        this.authorUserId = authorUserId;
        replies.addAll(list);
    }

    public void setReplies(List<ReplyCommentBean> list) {
        replies.clear();
        replies.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be inside the list, or List.set throws.
     */
    public void updateReply(ReplyCommentBean bean, int position) {
        replies.set(position, bean);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Kept for the string, color and image lookups done in bindHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.reply_comment_item, parent, false);
        return new ViewHolder(view);
    }

    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ReplyCommentBean reply = replies.get(position);

        // The empty name is written back into the bean itself, so the concatenation below never
        // puts "null" into the nickname text.
        if (TextUtils.isEmpty(reply.user_name)) {
            reply.user_name = "";
        }
        // Rows not by the author hide both tags, clearing any tag left by a recycled row; author
        // rows get the right tag shown further down, and the left tag is only ever hidden here.
        if (!String.valueOf(reply.user_id).equals(authorUserId)) {
            holder.rightTag.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reply.father_name)) {
            String replyStr = context.getString(R.string.reply_script);
            // For example, user "A" answering "B" gives "A", then the reply word, then "B"; the
            // reply word and the textHint color are passed to setHighlightText.
            String tip = reply.user_name + replyStr + reply.father_name;
            holder.nicknameView.setHighlightText(context, tip, replyStr, context.getResources().getColor(R.color.textHint));
        } else {
            holder.nicknameView.setText(reply.user_name);
        }

        if (String.valueOf(reply.user_id).equals(authorUserId)) {
            holder.rightTag.setVisibility(View.VISIBLE);
        }


        ImageLoader.loadRectUrl(context, reply.avatar, holder.headerImage, 6);
        if (!TextUtils.isEmpty(reply.time)) {
            holder.timeView.setText(DateFormatter.formatTime(reply.time));
        } else {
            holder.timeView.setText("");
        }
        //回复内容
        if (!TextUtils.isEmpty(reply.content)) {
            // Empty content is set to "" so a recycled row does not keep the previous reply's
            // text.
            holder.contentView.setText(reply.content);
        } else {
            holder.contentView.setText("");
        }


        // The listeners capture position as it was at bind time.
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onMoreClick(reply, position);
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContentClick(reply, position);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        if (replies == null)
            return 0;
        return replies.size();
    }

    /**
     * Looks up every row view once when the row is inflated.
     */
    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView headerImage;
        public SpannableTextView nicknameView;
        public TextView timeView;
        public TextView leftTag;
        public TextView contentView;
        public TextView rightTag;
        public ImageView moreImage;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            headerImage = (ImageView) itemView.findViewById(R.id.iv_header);
            nicknameView = (SpannableTextView) itemView.findViewById(R.id.tv_username);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            leftTag = (TextView) itemView.findViewById(R.id.tv_author_Left_tag);
            moreImage = (ImageView) itemView.findViewById(R.id.iv_more);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            rightTag = (TextView) itemView.findViewById(R.id.tv_author_right_tag);
        }
    }

    /**
     * Callbacks receive the bound reply and its bind-time position.
     */
    public interface ReplyActionListener {
        void onMoreClick(ReplyCommentBean bean, int pos);

        void onContentClick(ReplyCommentBean bean, int pos);
    }

}
