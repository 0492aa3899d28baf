/*
 * Binds a list of circle posts into simple display rows showing an avatar with its frame, the
 * nickname, a formatted time, the content, a like count and an excellent badge. Each bind hides
 * the more button, the nested reply container, the like area and the comment icon, so there is no
 * delete, report or like action here. Taps on the avatar go out as onUserClick, and taps on the
 * container or content spans go out as onDynamicClick, both through CommentActionListener. The
 * adapter keeps its own copy of the list, which setComments replaces in one step.
 */
package com.milelia.murdermystery.module.circle.adapter;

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
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.showalltextview.ShowAllTextView;
import com.milelia.murdermystery.view.showalltextview.listener.SpanClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReasoningExcellentCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private CommentActionListener commentListener;
    /**
     * The adapter's own ArrayList of post objects; callers change it only through setComments.
     */
    private List<DynamicListModel.DataBeanX.DataBean> comments = new ArrayList<>();

    /**
     * The elements are copied in, so later edits to the caller's list are not seen until
     * setComments is called; a null list makes addAll throw.
     */
    public ReasoningExcellentCommentAdapter(Context context, List<DynamicListModel.DataBeanX.DataBean> comments) {
        this.context = context;
        this.comments.addAll(comments);
    }

    public RecycleBaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // There is a single row type; the layout is inflated without a parent, and views are
        // looked up once in the holder.
        View view = LayoutInflater.from(context).inflate(R.layout.reasoning_excellent_comment_adapter_item, null);
        return new RecycleBaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DynamicListModel.DataBeanX.DataBean data = comments.get(position);
        if (holder instanceof RecycleBaseViewHolder) {
            RecycleBaseViewHolder itemHolder = (RecycleBaseViewHolder) holder;
            // Only bindContent runs; no reply lines are built for this list.
            bindContent(itemHolder, data, position);
        } else {
            return;
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the adapter's own list, or 0 if that list is null.
        return comments == null ? 0 : comments.size();
    }

    // 设置用户点击监听器
    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * These four are hidden on every bind, so rows never show the more menu, the replies, the like
     * area or the comment icon.
     */
    private void bindContent(final RecycleBaseViewHolder holder, final DynamicListModel.DataBeanX.DataBean data, final int position) {
        holder.ivFunctionMore.setVisibility(View.GONE);
        holder.llContainerComment.setVisibility(View.GONE);
        holder.rlZan.setVisibility(View.GONE);
        holder.ivComment.setVisibility(View.GONE);

        // The frame is always written, either the URL or the default drawable, so a recycled
        // holder never keeps an old frame.
        if (!TextUtils.isEmpty(data.avatar_frame)) {
            ImageLoader.loadUrl(context, data.avatar_frame, holder.ivHeadFrame);
        } else {
            holder.ivHeadFrame.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        // Avatar corners are rounded by 5dp converted to pixels.
        ImageLoader.loadRectUrl(context, data.img_url, holder.ivHeader, CommonUtil.dpToPx(5.0F));
        holder.tvNickname.setText(data.nickname);
        holder.tvTime.setText(DateFormatter.formatDate(data.created_at));
        holder.tvContent.setMyText(data.content);
        // A like count of zero hides the number.
        updateLikeCount(data.like_number, holder);

        // 加精标签
        if (data.is_excellent == 1) {
            holder.ivHot.setVisibility(View.VISIBLE);
        } else {
            holder.ivHot.setVisibility(View.GONE);
        }
        
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleClick drops a tap that follows too soon after the last one.
                if (!CommonUtil.isDoubleClick()) {
                    if (commentListener != null) {
                        commentListener.onUserClick(data.user_id, data.nickname, data.is_author);
                    }
                }
            }
        });

        // 点击内容区域通知动态点击
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    if (commentListener != null) {
                        commentListener.onDynamicClick(data.dynamic_id);
                    }
                }
            }
        });
        holder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    if (commentListener != null) {
                        commentListener.onDynamicClick(data.dynamic_id);
                    }
                }
            }
        });

        // Tapping any span in the content, such as show-all, opens the post like a container tap.
        holder.tvContent.setOnAllSpanClickListener(new SpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                if (!CommonUtil.isDoubleClick()) {
                    if (commentListener != null) {
                        commentListener.onDynamicClick(data.dynamic_id);
                    }
                }
            }
        });

    }


    /**
     * Zero hides the count. Any other value, including a negative one, is shown as text, for
     * example 3 as "3".
     */
    public void updateLikeCount(int num, RecycleBaseViewHolder holder) {
        if (num == 0) {
            holder.tvZan.setVisibility(View.GONE);
        } else {
            holder.tvZan.setVisibility(View.VISIBLE);
            holder.tvZan.setText(String.valueOf(num));
        }
    }

    /**
     * Implemented by the host to open a post by dynamic_id or a user by id, nickname and author
     * flag.
     */
    public interface CommentActionListener {
        void onDynamicClick(String dynamic_id);

        void onUserClick(String userId, String nickname, int isAuthor);

    }

    /**
     * Clears the list, copies the new items in and redraws every row; a null argument throws after
     * the old items are already gone.
     */
    public void setComments(List<DynamicListModel.DataBeanX.DataBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Holds the views bindContent writes to, found once when the holder is built.
     */
    public static class RecycleBaseViewHolder extends BaseViewHolder {
        public LinearLayout llContainer;
        public LinearLayout llTitle;
        public LinearLayout llContainerComment;
        public ImageView ivHeader;
        public RelativeLayout rlZan;
        public ImageView ivZan;
        public TextView tvNickname;
        public TextView tvTime;
        public TextView tvExtra;
        public ShowAllTextView tvContent;
        public TextView tvZan;
        public ImageView ivComment;
        public ImageView ivFunctionMore;
        public LinearLayout llImgContainer;
        public ImageView ivHeadFrame;
        public ImageView ivHot;

        RecycleBaseViewHolder(View itemView) {
            super(itemView);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            llContainerComment = (LinearLayout) itemView.findViewById(R.id.ll_container_comment);
            llTitle = (LinearLayout) itemView.findViewById(R.id.ll_title);
            ivHeader = (ImageView) itemView.findViewById(R.id.iv_header);
            rlZan = (RelativeLayout) itemView.findViewById(R.id.rl_zan);
            ivZan = (ImageView) itemView.findViewById(R.id.iv_zan);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (ShowAllTextView) itemView.findViewById(R.id.tv_content);
            tvZan = (TextView) itemView.findViewById(R.id.tv_zan);
            ivComment = (ImageView) itemView.findViewById(R.id.iv_comment);
            ivFunctionMore = (ImageView) itemView.findViewById(R.id.iv_function_more);
            llImgContainer = itemView.findViewById(R.id.ll_img_container);
            ivHeadFrame = itemView.findViewById(R.id.iv_head_frame);
            ivHot = itemView.findViewById(R.id.iv_hot);
        }
    }
}
