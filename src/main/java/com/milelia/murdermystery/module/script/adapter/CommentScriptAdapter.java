/*
 * Shows script comments in a RecyclerView: author, time, a star rating, a featured badge, content
 * folded past four lines, like and reply counts, and the liked state. It keeps its own copy of the
 * list. setComments replaces the whole list, updateComment swaps one item, and both redraw every
 * row. The Context comes from the parent view when a holder is created and is used to load
 * avatars. Each bind attaches click listeners that forward the comment and its bind-time position
 * to the CommentActionListener if one is set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptCommentBean;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.MyRatingBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommentScriptAdapter extends RecyclerView.Adapter<CommentScriptAdapter.ViewHolder> {

    /**
     * Filled by copying, so changes to a caller's list only show after setComments.
     */
    private List<ScriptCommentBean> comments = new ArrayList<>();
    /**
     * Set in createHolder and needed by bindHolder for image loading, which works because a holder
     * is always created before it is bound.
     */
    private Context context;

    /**
     * May stay null; every click handler checks for it before calling.
     */
    private CommentActionListener actionListener;


    public CommentScriptAdapter(List<ScriptCommentBean> list) {
        comments.addAll(list);
    }

    public void setComments(List<ScriptCommentBean> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be inside the list, or List.set throws.
     */
    public void updateComment(ScriptCommentBean commentBean, int position) {
        comments.set(position, commentBean);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_script_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // position is final so the click listeners below capture the row index as it was at bind
        // time.
        final ScriptCommentBean comment = comments.get(position);
        //用户信息
        if (comment.user != null) {
            holder.nicknameView.setText(comment.user.nickname);


            ImageLoader.loadRectUrl(context, comment.user.avatar, holder.headerImage, 6);
        } else {
            // Holders are reused, so without clearing, a comment with no user would show the
            // previous row's name and avatar.
            holder.nicknameView.setText("");
            holder.headerImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(comment.created_at)) {
            holder.timeView.setText(DateFormatter.formatTime(comment.created_at));
        } else {
            holder.timeView.setText("");
        }
        // Indicator mode makes the rating bar display-only.
        holder.ratingBar.setIsIndicator(true);
        // The score is halved, rounded to one decimal half up and parsed back to a float; for
        // example, a halved value of 4.75 becomes "4.8" and then 4.8f stars.
        BigDecimal b = new BigDecimal(comment.score / 2);
        String s = b.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        float starCount = Float.parseFloat(s);
        holder.ratingBar.setStarRating(starCount);
        //是否为精选
        if (comment.is_top == 1) {
            holder.topBadge.setVisibility(View.VISIBLE);
        } else {
            holder.topBadge.setVisibility(View.GONE);
        }
        bindContent(holder, comment);
        // A zero count uses INVISIBLE rather than GONE, so the view keeps its space and the row
        // layout does not shift.
        if (comment.like_number == 0) {
            holder.likeCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.likeCountView.setText(String.valueOf(comment.like_number));
            holder.likeCountView.setVisibility(View.VISIBLE);
        }
        if (comment.reply_number == 0) {
            holder.replyCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.replyCountView.setText(String.valueOf(comment.reply_number));
            holder.replyCountView.setVisibility(View.VISIBLE);
        }

        // A missing user is shown as not liked.
        if (comment.user != null && comment.user.is_like) {
            holder.likeIcon.setImageResource(R.drawable.ic_circle_zan_enable);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_circle_zan_disable);
        }
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onMoreClick(comment, position);
                }
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLikeClick(comment, position);
                }
            }
        });
        // Taps on the row body and on the expand text both report onContentClick.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContentClick(comment, position);
                }

            }
        });
        holder.expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onContentClick(comment, position);
                }
            }
        });
        // The avatar area and the nickname both report onUserClick.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUserClick(comment, position);
                }
            }
        });
        holder.nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUserClick(comment, position);
                }
            }
        });


    }

    private void bindPlainContent(ViewHolder holder, ScriptCommentBean comment) {
        holder.contentView.setText(comment.content);
        holder.expandText.setVisibility(View.GONE);

    }

    /**
     * Measures the content at the screen width minus 42dp and a 14sp text size. If it needs more
     * than four lines, it cuts the text at the offset that CommonUtil.getLineEndOffset gives for
     * 3, drops five more characters, appends "..." and shows the expand label. For example, an
     * offset of 120 keeps characters 0 to 114 followed by "...". Math.max stops offsets below 5
     * from giving a negative end.
     */
    private void bindContent(ViewHolder holder, ScriptCommentBean comment) {
        if (!TextUtils.isEmpty(comment.content)) {
            holder.contentView.setText(comment.content);
            int measureLength = CommonUtil.getLineCount(comment.content, YokaApplication.screenWidth - CommonUtil.dip2px(42),
                    CommonUtil.sp2px(14));
            if (measureLength > 4) {
                holder.expandText.setVisibility(View.VISIBLE);
                int validPosition = CommonUtil.getLineEndOffset(3, comment.content,
                        YokaApplication.screenWidth - CommonUtil.dip2px(42), CommonUtil.sp2px(14));
                // Cuts from the text just set on contentView, which at this point is the full
                // comment content.
                String subText = holder.contentView.getText().subSequence(0, Math.max(0, validPosition - 5)).toString();
                subText += "...";
                holder.contentView.setText(subText);
                holder.expandText.setText(R.string.all_sub);
            } else {
                holder.expandText.setVisibility(View.GONE);
            }
        } else {
            // Empty content clears the text and hides the expand label so a recycled row shows
            // nothing stale.
            holder.contentView.setText("");
            holder.expandText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (comments == null)
            return 0;
        return comments.size();
    }

    /**
     * Looks up every row view once when the row is inflated, so binding does no view lookups.
     */
    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView headerImage;
        public TextView nicknameView;
        public TextView timeView;
        public TextView contentView;
        public TextView likeCountView;
        public TextView replyCountView;
        public LinearLayout commentLayout;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView expandText;
        public ImageView moreImage;
        public ImageView topBadge;
        public RelativeLayout headerLayout;
        public MyRatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            headerImage = (ImageView) itemView.findViewById(R.id.iv_header);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_username);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            ratingBar = (MyRatingBar) itemView.findViewById(R.id.my_rating_bar);
            replyCountView = (TextView) itemView.findViewById(R.id.tv_comment);
            moreImage = (ImageView) itemView.findViewById(R.id.iv_more);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_zan);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_zan);
            expandText = (TextView) itemView.findViewById(R.id.tv_more);
            topBadge = (ImageView) itemView.findViewById(R.id.iv_jingxuan);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
        }
    }

    /**
     * Each callback receives the bound comment and the position captured when the row was bound.
     */
    public interface CommentActionListener {
        void onMoreClick(ScriptCommentBean bean, int pos);

        void onLikeClick(ScriptCommentBean bean, int pos);

        void onContentClick(ScriptCommentBean bean, int pos);

        void onUserClick(ScriptCommentBean bean, int pos);


    }
}
