/*
 * Binds a list of circle posts into RecyclerView rows. Each row shows an avatar with its frame,
 * the nickname, a formatted time, the content, a like count, an excellent badge and the nested
 * replies carried in data.comment. Taps on the avatar and the post are passed out through
 * CommentActionListener, and Delete on one's own post goes through DeleteListener. Reporting and
 * liking are sent straight to a CommonEngine that the constructor gets from EngineRegistry. A like
 * response writes the new state into the bound DataBean, then redraws the row only if the holder
 * still shows that same object.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;
import com.milelia.murdermystery.module.circle.view.ReportPopup;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.LoginRequiredDialog;
import com.milelia.murdermystery.view.SpannableTextView;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.anim.FloatingTextView;
import com.milelia.murdermystery.view.showalltextview.ShowAllTextView;
import com.milelia.murdermystery.view.showalltextview.listener.SpanClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReasoningAgencyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private DeleteListener deleteListener;
    /**
     * One FloatingTextView shared by all rows; the like handler uses it to float "+1" or "-1" over
     * whichever like icon was tapped.
     */
    private FloatingTextView floatTipView;
    private CommentActionListener commentListener;
    /**
     * The adapter's own ArrayList of the post objects themselves. Callers change it only through
     * setComments and removeItem, and the like callback edits its elements in place.
     */
    private List<DynamicListModel.DataBeanX.DataBean> comments = new ArrayList<>();
    /**
     * Created once per adapter and reused by every row's report and like requests.
     */
    private CommonEngine commonEngine;

    /**
     * The passed list's elements are copied into the adapter's own list, so later changes to the
     * caller's list are not seen until setComments is called; a null list makes addAll throw.
     */
    public ReasoningAgencyCommentAdapter(Context context, List<DynamicListModel.DataBeanX.DataBean> comments) {
        this.context = context;
        this.comments.addAll(comments);
        floatTipView = new FloatingTextView(this.context);
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
    }

    /**
     * There is a single row type. The row layout is inflated without a parent, and all view
     * lookups are done once in RecycleBaseViewHolder.
     */
    public RecycleBaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reasoning_agency_comment_adapter_item, null);
        return new RecycleBaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The row's model is read by position; the click listeners set below capture this object,
        // not the position.
        final DynamicListModel.DataBeanX.DataBean data = comments.get(position);
        if (holder instanceof RecycleBaseViewHolder) {
            RecycleBaseViewHolder itemHolder = (RecycleBaseViewHolder) holder;
            // Both steps run on every bind because holders are recycled: bindContent resets the
            // header, badge, like state and listeners, and bindCommentList rebuilds the reply
            // views.
            bindContent(itemHolder, data, position);
            bindCommentList(itemHolder, data);
        } else {
            return;
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Out-of-range positions are ignored, so removeItem(3) on a 3-item list does nothing.
     * Otherwise the item is dropped and only that row is told to go, which lets RecyclerView
     * animate the removal.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < comments.size()) {
            comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    // 设置用户点击监听器
    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * Every listener is set again on each bind and closes over the current data, so a recycled
     * holder never acts on the post it showed before.
     */
    private void bindContent(final RecycleBaseViewHolder holder, final DynamicListModel.DataBeanX.DataBean data, final int position) {
        // The frame is always written, either the URL or the default drawable. A recycled holder
        // would otherwise keep the previous post's frame.
        if (!TextUtils.isEmpty(data.avatar_frame)) {
            ImageLoader.loadUrl(context, data.avatar_frame, holder.ivHeadFrame);
        } else {
            holder.ivHeadFrame.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        // Avatar corners are rounded by 5dp converted to pixels for the current screen.
        ImageLoader.loadRectUrl(context, data.img_url, holder.ivHeader, CommonUtil.dpToPx(5.0F));
        holder.tvNickname.setText(data.nickname);
        holder.tvTime.setText(DateFormatter.formatDate(data.created_at));
        holder.tvContent.setMyText(data.content);
        // A count of zero hides the number instead of showing "0".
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
                // isDoubleClick drops a tap that follows too soon after the last one, so the
                // callback is not fired twice.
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
        // The comment icon leads to the same post callback as tapping the container.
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

        holder.ivFunctionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    // The popup content is inflated fresh for each tap, so its single entry is set
                    // up for this post only.
                    View view = LayoutInflater.from(context).inflate(R.layout.pop_item_more, null);
                    DropDownPopupHelper.getInstance().show(context, view, v, 33, 5);

                    String userId = CommonUtil.getUserId();
                    // The single menu entry becomes Delete when the post's user_id equals the
                    // logged-in user's id, and Report otherwise.
                    if (data.user_id.equals(userId)) {
                        RelativeLayout rlFunction = view.findViewById(R.id.rl_function);
                        TextView tvFunction = view.findViewById(R.id.tv_function);

                        tvFunction.setText(context.getString(R.string.delete));
                        rlFunction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DropDownPopupHelper.getInstance().hide();
                                // Delete only hands dynamic_id to the listener; the list here is
                                // not changed, so the caller must call removeItem or setComments
                                // afterwards.
                                if (deleteListener != null) {
                                    deleteListener.onDelete(data.dynamic_id);
                                }
                            }
                        });
                    } else {
                        RelativeLayout rlFunction = view.findViewById(R.id.rl_function);
                        TextView tvFunction = view.findViewById(R.id.tv_function);

                        tvFunction.setText(context.getString(R.string.report));
                        rlFunction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DropDownPopupHelper.getInstance().hide();
                                // The reason chosen in the popup is sent with the fixed type "4"
                                // and this post's dynamic_id.
                                ReportPopup spamPopup = new ReportPopup(context, true, new ReportPopup.ReportListener() {
                                    @Override
                                    public void onReasonSelected(String reason) {
                                        commonEngine.report("4", data.dynamic_id, reason, new Callback<BaseModel>() {
                                            @Override
                                            public void onResponse(BaseModel response) {
                                                handleResponse(response);
                                            }

                                            public void handleResponse(BaseModel response) {
                                                // A code of 0 shows a dialog with only a positive
                                                // button, and either button closes it. Any other
                                                // code shows the server's msg as a short toast.
                                                if (response.code == 0) {
                                                    final CommonDialog dialog = CommonDialog.getInstance(context);
                                                    dialog.showPositiveOnly(context.getString(R.string.tip_report_success), "", context.getString(R.string.ok));
                                                    dialog.setCancelable(true, true);
                                                    dialog.show();
                                                    dialog.setListener(new CommonDialog.CommonDialogListener() {
                                                        @Override
                                                        public void onClickNegative() {
                                                            dialog.close();
                                                        }

                                                        @Override
                                                        public void onClickPositive() {
                                                            dialog.close();
                                                        }
                                                    });
                                                } else {
                                                    ToastUtil.show(context, response.msg, Toast.LENGTH_SHORT);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                // A request that fails outright shows the generic
                                                // network error toast.
                                                ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                });
                                // The report popup is anchored to this row's container with bottom
                                // gravity.
                                spamPopup.showAtLocation(holder.llContainer, Gravity.BOTTOM, 0, 0);
                            }
                        });
                    }
                }
            }
        });

        // The initial like look comes from is_like: 0 draws the disabled icon and grey text, and
        // any other value draws the enabled icon and main text color.
        if (data.is_like == 0) {
            holder.ivZan.setImageResource(R.drawable.ic_circle_zan_disable);
            holder.tvZan.setTextColor(context.getResources().getColor(R.color.circle_bottom_text_color));
        } else {
            holder.ivZan.setImageResource(R.drawable.ic_circle_zan_enable);
            holder.tvZan.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        holder.rlZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    // Without an active session no request is sent; the token-expired event is
                    // posted instead.
                    if (CommonUtil.isSessionActive()) {
                        if (commonEngine != null) {
                            // The state sent is the opposite of the local one: is_like 0 sends 1,
                            // and is_like 1 sends 0.
                            commonEngine.likeTopic(data.dynamic_id, data.is_like == 0 ? 1 : 0, new Callback<TopicLikeModel>() {
                                @Override
                                public void onResponse(TopicLikeModel response) {
                                    handleResponse(response);
                                }

                                public void handleResponse(TopicLikeModel response) {
                                    // A null response is ignored and leaves the row unchanged.
                                    if (response == null) {
                                        return;
                                    }
                                    if (response.code == 0) {
                                        TopicLikeModel.TopicLikeData likeData = response.data;
                                        // The server's state and total are written into the model
                                        // before the position check. If the holder was recycled
                                        // meanwhile, the next bind of this post still shows the
                                        // new values.
                                        data.is_like = likeData.current_state;
                                        data.like_number = likeData.total_num;
                                        // The views are touched only if this holder still shows
                                        // this exact object. NO_POSITION, an index past the
                                        // current list, or a different object at that index (for
                                        // example after setComments replaced the list) all skip
                                        // the redraw.
                                        int boundPosition = holder.getAdapterPosition();
                                        if (boundPosition == RecyclerView.NO_POSITION || boundPosition >= comments.size() || comments.get(boundPosition) != data) {
                                            return;
                                        }
                                        // current_state 1 draws liked with "+1", and 0 draws not
                                        // liked with "-1". Any other value leaves the icon as it
                                        // was, but the count below is still updated.
                                        if (likeData.current_state == 1) {
                                            holder.ivZan.setImageResource(R.drawable.ic_circle_zan_enable);
                                            holder.tvZan.setTextColor(context.getResources().getColor(R.color.main_text_color));
                                            floatTipView.show("+1");
                                            floatTipView.show(holder.ivZan);

                                        } else if (likeData.current_state == 0) {
                                            holder.ivZan.setImageResource(R.drawable.ic_circle_zan_disable);
                                            holder.tvZan.setTextColor(context.getResources().getColor(R.color.circle_bottom_text_color));
                                            floatTipView.show("-1");
                                            floatTipView.show(holder.ivZan);
                                        }
                                        // The count comes from the server total, not local
                                        // arithmetic; a total of 7 shows "7", and 0 hides it.
                                        updateLikeCount(likeData.total_num, holder);
                                    } else if (response.code == 16) {
                                        LoginRequiredDialog dialog = new LoginRequiredDialog(context, new LoginRequiredDialog.LoginRequiredCallback() {
                                            @Override
                                            public void onLoginRequired() {
                                                notifyTokenExpired();
                                            }
                                        });
                                        dialog.show();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A failed like request leaves both the model and the views
                                    // unchanged.
                                    ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    } else {
                        notifyTokenExpired();
                    }
                }
            }
        });

        // Tapping any span inside the content, including the show-all text, opens the post like a
        // container tap.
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

    // 通知登录Token过期
    public void notifyTokenExpired() {
        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
        EventBus.getDefault().post(notify);
    }

    /**
     * Zero hides the count. Any other value, including a negative one, is shown as text, for
     * example 12 as "12".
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
     * Implemented by the host to open a post by its dynamic_id or a user by id, nickname and
     * author flag.
     */
    public interface CommentActionListener {
        void onDynamicClick(String dynamic_id);

        void onUserClick(String userId, String nickname, int isAuthor);

    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the dynamic_id of the user's own post chosen for deletion in the more menu.
     */
    public interface DeleteListener {
        void onDelete(String dynamic_id);
    }

    /**
     * Replaces the whole list and redraws every row. A null list makes addAll throw after the old
     * items have already been cleared.
     */
    public void setComments(List<DynamicListModel.DataBeanX.DataBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Builds one inflated reply line per entry in data.comment.
     */
    private void bindCommentList(RecycleBaseViewHolder holder, DynamicListModel.DataBeanX.DataBean data) {
        // Reply views from the holder's previous post are removed first; without this, recycled
        // rows would pile up replies.
        holder.llContainerComment.removeAllViews();
        int comment_number = data.comment_number;
        List<DynamicListModel.DataBeanX.DataBean.CommentBean> arrayList = data.comment;
        // A null or empty reply list hides the container and adds nothing.
        if (arrayList == null || arrayList.size() == 0) {
            holder.llContainerComment.setVisibility(View.GONE);

            return;
        }
        holder.llContainerComment.setVisibility(View.VISIBLE);
        for (int i = 0; i < arrayList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.circle_adapter_item_comment, null);
            SpannableTextView tvNameAndComment = view.findViewById(R.id.tv_name_and_comment);
            // With no father_name the line is "user_name：content". Otherwise it is
            // "user_name回复father_name：content", and each name containing "*" is left out of the
            // names list passed to setCommentText.
            if (TextUtils.isEmpty(arrayList.get(i).father_name)) {
                tvNameAndComment.setCommentText(context, arrayList.get(i).user_name + "：" + arrayList.get(i).content, arrayList.get(i).user_name);
            } else {
                List<String> arr = new ArrayList<>();
                if (!arrayList.get(i).user_name.contains("*")) {
                    arr.add(arrayList.get(i).user_name);
                }
                if (!arrayList.get(i).father_name.contains("*")) {
                    arr.add(arrayList.get(i).father_name);
                }
                tvNameAndComment.setCommentText(context, arrayList.get(i).user_name + "回复" + arrayList.get(i).father_name + "：" + arrayList.get(i).content, arr);
            }
            holder.llContainerComment.addView(view);
            // The footer appears only when exactly two replies came and comment_number is above 2.
            // For example, 2 replies with comment_number 5 give two lines and then a footer
            // showing 5; with 3 replies all three are shown and no footer is added.
            if (arrayList.size() == 2 && i == 1 && comment_number > 2) {
                TextView tvMoreComment = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvMoreComment.setLayoutParams(lp);
                tvMoreComment.setText("点击查看全部" + comment_number + "条评论>>");
                tvMoreComment.setTextColor(context.getResources().getColor(R.color.clue_grey_bg));
                tvMoreComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.llContainerComment.addView(tvMoreComment);
                // The loop stops here, and the footer is always the last child.
                break;
            }
        }
    }

    /**
     * Holds the views that bindContent and bindCommentList write to, looked up once when the
     * holder is built.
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
