/*
 * Shows a topic's comments as RecyclerView rows with avatar frame, avatar, name, time and text,
 * where replies are prefixed with the replied user's name. Unlike the other adapters here, it
 * takes the Context from the constructor and copies the list into an ArrayList it owns, which
 * setComments clears and refills. bindItem wires up to three interactions per row. An avatar tap
 * opens an author or personal page, and a whole-row tap is reported through the nested
 * OnItemClickListener. On the current user's own comments only, a more button opens a popup
 * offering delete through OnDeleteListener.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.TopicDetailCommentModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.SpannableTextView;

import java.util.ArrayList;

/**
 * 话题适配器
 */
public class TopicDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;
    /**
     * Owned by the adapter: the constructor and setComments copy elements in, so later edits to
     * the caller's list are not seen here; passing a null list to addAll throws
     * NullPointerException.
     */
    private ArrayList<TopicDetailCommentModel.TopicDetailCommentData> comments;

    public TopicDetailAdapter(Context context, ArrayList<TopicDetailCommentModel.TopicDetailCommentData> dataList) {
        // Created before the copy so this field is never null once construction finishes.
        comments = new ArrayList<>();
        this.context = context;
        comments.addAll(dataList);
    }

    public void setComments(ArrayList<TopicDetailCommentModel.TopicDetailCommentData> dataList) {
        // Clearing before addAll replaces instead of appending; with 10 old comments and 4 new
        // ones the adapter ends with 4 rows, not 14.
        comments.clear();
        comments.addAll(dataList);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_detail_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder viewHolder, final int position) {

        final TopicDetailCommentModel.TopicDetailCommentData data = comments.get(position);

        // Both branches set the frame because holders are recycled; without the else a comment
        // with no frame would keep the frame drawn for an earlier row, so the tran drawable is set
        // instead.
        if (!TextUtils.isEmpty(data.avatar_frame)) {
            ImageLoader.loadUrl(context, data.avatar_frame, viewHolder.headFrame);
        } else {
            viewHolder.headFrame.setImageResource(R.drawable.tran);
        }

        // The avatar corners are rounded by 5dp converted to pixels.
        ImageLoader.loadRectUrl(context, data.img_url, viewHolder.header, CommonUtil.dpToPx(context, 5.0F));
        viewHolder.name.setText(data.user_name);

        // An empty time clears the field.
        if (!TextUtils.isEmpty(data.time)) {
            viewHolder.time.setText(DateFormatter.formatTime(data.time));
        } else {
            viewHolder.time.setText("");
        }

        // father_id 0 marks a top-level comment shown as plain content; any other value is a
        // reply, built as the reply string, a space, father_name, " : " and the content, so
        // father_name "abc" with content "ok" gives the reply string followed by " abc : ok".
        if (data.father_id == 0) {
            viewHolder.comment.setText(data.content);
        } else {
            String reply = context.getResources().getString(R.string.reply);
            String replyText = reply + " " + data.father_name + " : " + data.content;
            // father_name is highlighted inside the text only when it is non-empty and
            // CommonUtil.hasSpecialChars returns false; otherwise the reply text is shown
            // unstyled.
            if(TextUtils.isEmpty(data.father_name) || CommonUtil.hasSpecialChars(data.father_name)) {
                viewHolder.comment.setText(replyText);
            }else {
                viewHolder.comment.setHighlightText(context, replyText, data.father_name);
            }
        }

        final String userId = CommonUtil.getUserId();
        // The more button is shown only when the comment's user_id equals the logged-in user's id;
        // the else branch hides it again so a recycled holder does not keep the button from
        // another row.
        if (data.user_id.equals(userId)) {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDoubleClick filters rapid repeated taps, so one tap opens one popup.
                    if (!CommonUtil.isDoubleClick()) {
                        View view1 = LayoutInflater.from(context).inflate(R.layout.pop_item_more, null);
                        // The popup is anchored to the tapped more button and its single action is
                        // relabelled as delete.
                        DropDownPopupHelper.getInstance().show(context, view1, view, 33, 5);
                        if (data.user_id.equals(userId)) {
                            RelativeLayout function = (RelativeLayout) view1.findViewById(R.id.rl_function);
                            ((TextView) view1.findViewById(R.id.tv_function)).setText(context.getString(R.string.delete));
                            function.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The popup is closed before the listener runs; the listener
                                    // gets the position captured when this row was bound and the
                                    // comment's comment_id.
                                    DropDownPopupHelper.getInstance().hide();
                                    deleteListener.onDelete(position, data.comment_id);
                                }
                            });
                        }

                    }
                }
            });

        } else {
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        viewHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isDoubleClick()) {
                    // is_author equal to 1 opens the author page; any other value opens the
                    // personal page, and both receive the same id and name.
                    if (data.is_author == 1) {
                        startAuthorPage(data.user_id, data.user_name);
                    } else {
                        startPersonalPage(data.user_id, data.user_name);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Nested callback that this adapter uses in place of the shared view listener the other
     * adapters take; it receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        public ImageView headFrame;     //头像框
        public ImageView header;        //头像
        public TextView name;           //名字
        public SpannableTextView comment;         //内容
        public TextView time;           //时间
        public ImageView moreButton;    //更多按钮
        public TextView userLevel;
        public ImageView identity;

        public ViewHolder(View itemView) {
            super(itemView);

            // The holder is its own row click handler, so every row reports taps through onClick
            // below.
            itemView.setOnClickListener(this);

            headFrame = (ImageView) itemView.findViewById(R.id.iv_head_frame);
            header = (ImageView) itemView.findViewById(R.id.iv_header);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            comment = (SpannableTextView) itemView.findViewById(R.id.tv_comment);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_function_more);
            userLevel = (TextView) itemView.findViewById(R.id.tv_user_level);
            identity = (ImageView) itemView.findViewById(R.id.iv_identity);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or its
                // position is pending, so such taps are ignored.
                if (getAdapterPosition() == -1) {
                    return;
                }
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Called with the bound row position and the comment_id of the comment chosen for deletion
     * from the popup.
     */
    public interface OnDeleteListener {
        void onDelete(int position, int commentId);
    }

    /**
     * 跳转个人主页
     */
    private void startPersonalPage(String userId, String userName) {
        // Both page launchers put the same two extras, user_id and user_name, and start the page
        // from the Context given to the constructor.
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }

    /**
     * 跳转作者主页
     */
    private void startAuthorPage(String authorId, String authorName) {
        Intent intent = new Intent(context, AuthorPageActivity.class);
        intent.putExtra("user_id", authorId);
        intent.putExtra("user_name", authorName);
        context.startActivity(intent);
    }

}
