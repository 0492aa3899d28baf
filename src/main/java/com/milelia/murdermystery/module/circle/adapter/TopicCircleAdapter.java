/*
 * Backs a RecyclerView of circle posts. It keeps its own list of post objects, picks a layout for
 * each post from its media (a video, or one to six images), and binds each row in three passes:
 * header, text and action buttons in bindContent, then the media, then a comment preview in
 * bindComments. Some taps are handed to the caller through OnItemActionListener or
 * OnDeleteListener. Likes, follows and reports go straight to the server through a CommonEngine.
 * When a like or follow succeeds, the reply is written back into the post objects so later binds
 * show the same state, and follow changes are copied to every post by the same author through
 * updateFocusState.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.circle.model.ContentImg;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;
import com.milelia.murdermystery.module.circle.view.ReportPopup;
import com.milelia.murdermystery.showpicture.ShowPictureActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.LoginRequiredDialog;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.SpannableTextView;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.anim.FloatingTextView;
import com.milelia.murdermystery.vodplay.SingleFullPlayerActivity;
import com.milelia.murdermystery.vodplay.VideoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter's own list. The constructor and setData copy the caller's elements into it, so
     * positions and counts come only from this list. The post objects themselves are shared with
     * the caller, and like and follow replies change their fields in place.
     */
    private List<DynamicListModel.DataBeanX.DataBean> dataList = new ArrayList<>();
    private OnDeleteListener deleteListener;
    private OnItemActionListener listener;
    /**
     * One floating-text animator shared by all rows. Each like reply sets its text to "+1" or "-1"
     * and shows it over that row's like icon.
     */
    private FloatingTextView likeAnimator;
    /**
     * Read once at construction. Every image cell size and single-image size below is worked out
     * from this width.
     */
    private int screenWidth;
    private CommonEngine engine;
    /**
     * When true, bindContent hides the more button on every row it binds. Changing it through
     * setHideMoreButton does not redraw rows that are already bound.
     */
    private boolean hideMoreButton = false;

    public TopicCircleAdapter(Context context, List<DynamicListModel.DataBeanX.DataBean> dataList) {
        super();
        this.context = context;
        this.dataList.addAll(dataList);
        screenWidth = YokaApplication.screenWidth;
        likeAnimator = new FloatingTextView(context);
        engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
    }

    /**
     * Clears first and then copies, so passing an empty list empties the adapter. All rows are
     * then rebound.
     */
    public void setData(List<DynamicListModel.DataBeanX.DataBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without a notification. notifyItemRemoved updates only
     * that row instead of rebinding the whole list.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }

    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicMediaViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_one, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_two, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_three, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_four, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_five, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_six, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
            case VIEW_TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.dynamic_adapter_item_video, parent, false);
                holder = new TopicMediaViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Ids of the six image slots in order, so images[i] in TopicMediaViewHolder shows file i of
     * the post.
     */
    private static int[] IMAGE_IDS = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6};
    /**
     * Kept above 6 so it never clashes with the image-count view types 1 to 6.
     */
    public final static int VIEW_TYPE_VIDEO = 7;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DynamicListModel.DataBeanX.DataBean item = dataList.get(position);
        // Guards the casts below, since bindContent and bindComments need the fields of
        // RecycleBaseViewHolder.
        if (!(viewHolder instanceof RecycleBaseViewHolder)) {
            return;
        }
        RecycleBaseViewHolder holder = (RecycleBaseViewHolder) viewHolder;
        bindContent(holder, item, position);

        // file_type 2 marks a video. Only the first file is used: minFile_url is the cover and
        // file_url is the stream. The scale type is set before loading so the cover fills the
        // slot.
        if (item.file_type == 2) {
            //视频
            TopicMediaViewHolder mediaHolder = (TopicMediaViewHolder) viewHolder;
            mediaHolder.images[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item.file != null && item.file.size() > 0) {
                ImageLoader.loadUrlWithPlaceholder(context, item.file.get(0).minFile_url, mediaHolder.images[0], R.drawable.ic_img_loading);
                // The play listener is set only when a file exists. It sends the cover and video
                // URLs and the full screen size to the player under the "video_bean" key.
                mediaHolder.playImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SingleFullPlayerActivity.class);
                        VideoBean bean = new VideoBean();
                        bean.coverUrl = item.file.get(0).minFile_url;
                        bean.videoUrl = item.file.get(0).file_url;
                        bean.width = YokaApplication.screenWidth;
                        bean.height = YokaApplication.screenHeight;
                        intent.putExtra("video_bean", bean);
                        LogUtil.log("jdoe", "bean.videoUrl = " + bean.videoUrl);
                        context.startActivity(intent);
                    }
                });
            }
            bindComments(holder, item);
        } else {
            // A non-video post without files hides the whole image area but still shows its
            // comments. Returning here keeps bindImages from ever seeing a null or empty file
            // list.
            if (item.file == null || item.file.size() == 0) {
                TopicMediaViewHolder mediaHolder = (TopicMediaViewHolder) viewHolder;
                mediaHolder.images[0].setVisibility(View.GONE);
                mediaHolder.imageContainer.setVisibility(View.GONE);
                bindComments(holder, item);
                return;
            }
            TopicMediaViewHolder mediaHolder = (TopicMediaViewHolder) viewHolder;
            // Visibility must be restored because holders are recycled. A post with no files and a
            // post with one image both use view type 1, so this holder may have been hidden by an
            // earlier bind.
            mediaHolder.images[0].setVisibility(View.VISIBLE);
            mediaHolder.imageContainer.setVisibility(View.VISIBLE);
            bindImages(item, mediaHolder);
            bindComments(holder, item);
        }
    }

    /**
     * One image goes to bindSingleImage for sizing by aspect ratio. For 2 or 4 images the cells
     * are laid out in two columns; otherwise three. For example, with a 1080 px screen at density
     * 3, two columns give (1080 - 384) / 2 = 348 px square cells and three columns give (1080 -
     * 414) / 3 = 222 px. Only the slots below the file count are touched.
     */
    public void bindImages(final DynamicListModel.DataBeanX.DataBean dataBean, TopicMediaViewHolder holder) {
        final int imageSize = dataBean.file.size();
        if (imageSize == 1) {
            bindSingleImage(dataBean, holder.images[0]);
            return;
        }

        int size;
        if (imageSize == 2 || imageSize == 4) {
            size = (screenWidth - CommonUtil.dpToPx(context, 128)) / 2;
        } else {
            size = (screenWidth - CommonUtil.dpToPx(context, 138)) / 3;
        }

        int i = 0;
        while (i < imageSize) {
            // A final copy of the loop index, so each image's listener opens the viewer at that
            // image's own index.
            final int finalILast = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = CommonUtil.dpToPx(context, 2);
            params.rightMargin = CommonUtil.dpToPx(context, 2);
            holder.images[i].setLayoutParams(params);
            holder.images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(context, dataBean.file.get(i).minFile_url, holder.images[i]);
            // The cell size is copied into a final local so the listener can capture it. The
            // viewer receives the cell size as both width and height.
            final int finalSize = size;
            holder.images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(imageSize, dataBean, view, finalSize, finalSize, finalILast);
                }
            });
            i++;
        }

    }

    /**
     * 打开图片预览器
     */
    private void openImageViewer(int imageSize, DynamicListModel.DataBeanX.DataBean dataBean, View view, int width, int height, int position) {
        ArrayList<ContentImg> dataList = new ArrayList<>();
        for (int j = 0; j < imageSize; j++) {
            ContentImg contentImgBean = new ContentImg();
            contentImgBean.img_url = dataBean.file.get(j).file_url;
            contentImgBean.min_img_url = dataBean.file.get(j).minFile_url;
            dataList.add(contentImgBean);
        }
        Intent intent = new Intent(context, ShowPictureActivity.class);
        Bundle bundle = new Bundle();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        bundle.putInt("width", width);
        bundle.putInt("hight", height);
        // "firstpos" is always 0, while "position" carries the index of the tapped image.
        bundle.putInt("firstpos", 0);
        bundle.putParcelableArrayList("imgdatas", dataList);
        bundle.putBoolean("isgridview", true);
        bundle.putInt("position", position);
        if (imageSize == 2 || imageSize == 4) {
            bundle.putInt("column_num", 2);
        } else {
            bundle.putInt("column_num", 3);
        }
        bundle.putInt("horizontal_space", CommonUtil.dpToPx(context, 2));
        bundle.putInt("vertical_space", CommonUtil.dpToPx(context, 2));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The size depends only on how the file's width compares with its height, mapped to fixed
     * fractions of the screen width. Square gives 1/2 by 1/2, portrait gives 1/2 wide by 3/4 high,
     * and landscape gives 5/6 wide by 1/2 high. With 1080 px these are 540x540, 540x810 and
     * 900x540. For a file_type other than 1 the sizes stay 0, nothing is loaded, and only the
     * click listener is set.
     */
    public void bindSingleImage(final DynamicListModel.DataBeanX.DataBean dataBean, final ImageView imageView) {
        float fileWidth = 0;
        float fileHeight = 0;
        if (dataBean.file_type == 1) {
            // A missing file yields 0 and 0. These compare equal, so such a post falls into the
            // square branch.
            if (dataBean.file == null || dataBean.file.size() == 0) {
                fileWidth = 0;
                fileHeight = 0;
            } else {
                fileWidth = dataBean.file.get(0).width;
                fileHeight = dataBean.file.get(0).height;
            }
            if (fileWidth == fileHeight) {
                // screenWidth / 2 is integer division, done before the result widens to float. An
                // odd width loses half a pixel.
                fileWidth = screenWidth / 2;
                fileHeight = screenWidth / 2;
            } else if (fileWidth < fileHeight) {
                fileWidth = screenWidth / 2;
                fileHeight = screenWidth * 3 / 4;
            } else if (fileWidth > fileHeight) {
                fileWidth = screenWidth * 5 / 6;
                fileHeight = screenWidth / 2;
            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) fileWidth, (int) fileHeight);
            imageView.setLayoutParams(params1);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(context, dataBean.file.get(0).minFile_url, imageView);
        }
        // Taken after the branches, so the viewer receives the size the view was actually given,
        // or 0x0 when no size was set.
        final int finalFileWidth = (int) fileWidth;
        final int finalFileHeight = (int) fileHeight;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageViewer(1, dataBean, view, finalFileWidth, finalFileHeight, 0);
            }
        });
    }

    /**
     * Removes the rows added by an earlier bind first, because holders are reused. Every comment
     * in dataBean.comment is shown. comment_number is the total count and is used only for the
     * "view all" line. An empty or null list hides the container.
     */
    private void bindComments(RecycleBaseViewHolder holder, DynamicListModel.DataBeanX.DataBean dataBean) {
        holder.commentContainer.removeAllViews();
        int count = dataBean.comment_number;
        List<DynamicListModel.DataBeanX.DataBean.CommentBean> comment = dataBean.comment;
        if (null == comment || comment.size() == 0) {
            holder.commentContainer.setVisibility(View.GONE);
            return;
        }
        holder.commentContainer.setVisibility(View.VISIBLE);
        for (int j = 0; j < comment.size(); j++) {
            // Inflated with a null parent, so the root's layout_* attributes from the XML are not
            // applied. addView then gives it the container's default layout params.
            View commentView = LayoutInflater.from(context).inflate(R.layout.circle_adapter_item_comment, null);
            SpannableTextView textView = commentView.findViewById(R.id.tv_name_and_comment);
            // A comment with no father_name is a top-level comment, shown as "name：content" with
            // only the author highlighted. A reply is shown as "A回复B：content" with both names
            // highlighted, except that any name containing "*" is left unhighlighted.
            if (TextUtils.isEmpty(comment.get(j).father_name)) {
                textView.setHighlightText(context, comment.get(j).user_name + "：" + comment.get(j).content, comment.get(j).user_name);
            } else {
                List<String> nameList = new ArrayList<>();
                if (!comment.get(j).user_name.contains("*")) {
                    nameList.add(comment.get(j).user_name);
                }
                if (!comment.get(j).father_name.contains("*")) {
                    nameList.add(comment.get(j).father_name);
                }
                textView.setHighlightText(context, comment.get(j).user_name + "回复" + comment.get(j).father_name + "：" + comment.get(j).content, nameList);
            }
            holder.commentContainer.addView(commentView);
            // The return ends the loop, which in this case is already on its last pass. Lists of
            // any other size never get the "view all" line. For example, two previews with
            // comment_number 5 add "点击查看全部5条评论>>".
            if (comment.size() == 2 && j == 1 && count > 2) {//两条评论且为第2条且大于2条时
                TextView moreView = new TextView(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                moreView.setLayoutParams(param);
                moreView.setText("点击查看全部" + count + "条评论>>");
                moreView.setTextColor(context.getResources().getColor(R.color.clue_grey_bg));
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.commentContainer.addView(moreView);
                return;
            }
        }

    }

    /**
     * Binds the header, text and counters, and sets every click listener on the row. The listeners
     * capture this bean and holder, so they act on the post bound at that moment. The next bind
     * replaces them.
     */
    private void bindContent(final RecycleBaseViewHolder holder, final DynamicListModel.DataBeanX.DataBean bean, final int position) {

        // The else branch is needed because a recycled holder could still show the previous post's
        // frame. A remote frame loads over a transparent placeholder.
        if (!TextUtils.isEmpty(bean.avatar_frame)) {
            ImageLoader.loadUrlWithPlaceholder(context, bean.avatar_frame, holder.frameImage, R.drawable.tran);
        } else {
            holder.frameImage.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        // The avatar is loaded with 5 dp rounded corners.
        ImageLoader.loadRectUrl(context, bean.img_url, holder.headerImage, CommonUtil.dpToPx(5));

        holder.nicknameText.setText(bean.nickname);
        holder.timeText.setText(DateFormatter.format(bean.created_at));
        holder.contentText.setText(bean.content);
        // The "already read" string and the view count are joined with no separator.
        holder.numberText.setText(context.getResources().getString(R.string.already_read) + bean.view_number);
        setLikeCount(bean.like_number, holder);
        holder.levelText.setText("Lv" + bean.level);
        if (hideMoreButton) {
            //隐藏更多按钮
            holder.moreImage.setVisibility(View.GONE);
        } else {
            holder.moreImage.setVisibility(View.VISIBLE);
        }
        //头像的点击事件
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that CommonUtil.isDoubleClick() reports as repeats are dropped, here and in
                // every other handler in this method. The listener is optional; with none set, the
                // tap does nothing.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onHeaderClick(bean.user_id, bean.nickname, bean.is_author);
                }
            }
        });

        // Tapping the whole row or the comment icon both report onItemClick with the post's
        // dynamic_id.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(bean.dynamic_id);
                }
            }
        });

        holder.commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(bean.dynamic_id);
                }
            }
        });

        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // This splits the more menu three ways. On the user's own post it shows a delete
                // item. On another user's post (is_author 0) it shows a report item. On an
                // author's post it shows the follow/report popup from showAuthorPopup.
                // bean.user_id must not be null, since equals is called on it.
                String uid = CommonUtil.getUserId();
                if (bean.user_id.equals(uid)) {
                    //删除的点击事件
                    View view = LayoutInflater.from(context).inflate(R.layout.pop_item_more, null);
                    // The popup is anchored to the tapped more button. Each item hides it through
                    // the same DropDownPopupHelper singleton before acting.
                    DropDownPopupHelper.getInstance().show(context, view, v, 33, 5);
                    RelativeLayout rlFunction = view.findViewById(R.id.rl_function);
                    TextView textView = view.findViewById(R.id.tv_function);
                    textView.setText(context.getString(R.string.delete));
                    rlFunction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DropDownPopupHelper.getInstance().hide();
                            if (deleteListener != null) {
                                // Nothing is removed here. The listener decides, and the adapter's
                                // list changes only if the caller later calls removeItem or
                                // setData.
                                deleteListener.onDelete(bean.dynamic_id);
                            }
                        }
                    });
                } else {
                    if (bean.is_author == 0) {//用户动态
                        //举报点击事件
                        View view = LayoutInflater.from(context).inflate(R.layout.pop_item_more, null);
                        DropDownPopupHelper.getInstance().show(context, view, v, 33, 5);
                        RelativeLayout rlFunction = view.findViewById(R.id.rl_function);
                        TextView textView = view.findViewById(R.id.tv_function);
                        textView.setText(context.getString(R.string.report));
                        rlFunction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DropDownPopupHelper.getInstance().hide();
                                //举报
                                new ReportPopup(context, true, new ReportPopup.ReportListener() {
                                    @Override
                                    public void onReasonSelected(String reason) {
                                        reportDynamic(bean, reason);
                                    }
                                }).showAtLocation(holder.containerLayout, Gravity.BOTTOM, 0, 0);
                            }
                        });
                    } else {//作者动态
                        showAuthorPopup(v, bean, holder);
                    }

                }
            }
        });
        // Both states are set on every bind because recycled holders keep the icon and color from
        // the previous post.
        if (bean.is_like == 0) {
            holder.zanImage.setImageResource(R.drawable.ic_circle_zan_disable);
            holder.zanText.setTextColor(context.getResources().getColor(R.color.circle_bottom_text_color));
        } else {
            holder.zanImage.setImageResource(R.drawable.ic_circle_zan_enable);
            holder.zanText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // The like request is sent only when isSessionActive() returns true. Otherwise the
                // tap just posts LoginTokenExpiredNotify.
                if (CommonUtil.isSessionActive()) {
                    // Without an engine the tap is ignored and no login notice is posted.
                    if (engine == null) {
                        return;
                    }
                    // Sends 1 to like when the post is not liked yet and 0 to unlike. The reply's
                    // current_state, not the value sent, decides the new state. It and the count are
                    // written back to bean so later binds show the same thing.
                    engine.likeTopic(bean.dynamic_id, bean.is_like == 0 ? 1 : 0, new Callback<TopicLikeModel>() {
                        @Override
                        public void onResponse(TopicLikeModel model) {
                            // Code 0 applies the server's state. Code 16 opens a login dialog
                            // whose confirm posts LoginTokenExpiredNotify. Any other code, or a
                            // null model, changes nothing and shows nothing.
                            if (model != null && model.code == 0) {
                                TopicLikeModel.TopicLikeData data = model.data;
                                bean.is_like = data.current_state;
                                bean.like_number = data.total_num;
                                if (data.current_state == 1) {
                                    holder.zanImage.setImageResource(R.drawable.ic_circle_zan_enable);
                                    holder.zanText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                                    likeAnimator.setContent("+1");
                                    likeAnimator.show(holder.zanImage);
                                } else if (data.current_state == 0) {
                                    holder.zanImage.setImageResource(R.drawable.ic_circle_zan_disable);
                                    holder.zanText.setTextColor(context.getResources().getColor(R.color.circle_bottom_text_color));
                                    likeAnimator.setContent("-1");
                                    likeAnimator.show(holder.zanImage);
                                }
                                // Shows the server's total. A total of zero hides the count
                                // through setLikeCount.
                                setLikeCount(data.total_num, holder);
                            } else if (model != null && model.code == 16) {
                                LoginRequiredDialog dialog = new LoginRequiredDialog(context, new LoginRequiredDialog.LoginRequiredCallback() {
                                    @Override
                                    public void onConfirm() {
                                        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
                                        EventBus.getDefault().post(notify);
                                    }
                                });
                                dialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The bean is left unchanged on error, so the row keeps its previous
                            // like state.
                            ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
                    EventBus.getDefault().post(notify);
                }
            }
        });
    }

    /**
     * Opens a two-item popup for an author's post: a follow toggle and a report item. The follow
     * label is chosen from is_focus when the popup opens. A tap sends cancelFocusAuthor when
     * is_focus is 1 and focusAuthor otherwise. On code 0 it updates the label and the bean, shows
     * a toast, and passes the new state to updateFocusState. On failure it shows the server's msg,
     * or net_error when the model is null.
     */
    private void showAuthorPopup(View v, final DynamicListModel.DataBeanX.DataBean bean, final RecycleBaseViewHolder holder) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_author_circle_more_two_item, null);
        DropDownPopupHelper.getInstance().show(context, view, v, 33, 5);

        final TextView tvFocus = view.findViewById(R.id.tv_focus);
        RelativeLayout rlFocus = view.findViewById(R.id.rl_focus);
        RelativeLayout rlReport = view.findViewById(R.id.rl_report);

        if (bean.is_focus == 1) {//已关注
            tvFocus.setText(R.string.already_focus);
        } else {
            tvFocus.setText(R.string.add_focus);
        }

        rlFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DropDownPopupHelper.getInstance().hide();
                //取消关注或者添加关注
                if (bean.is_focus == 1) {//已关注
                    engine.cancelFocusAuthor(bean.user_id, new Callback<BaseModel>() {
                        @Override
                        public void onResponse(BaseModel model) {
                            if (model == null || model.code != 0) {
                                ToastUtil.show(context, model != null ? model.msg : context.getString(R.string.net_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            tvFocus.setText(R.string.add_focus);
                            bean.is_focus = 0;
                            ToastUtil.show(context, R.string.already_cancel_focus, Toast.LENGTH_SHORT);
                            // Copies the new follow state to every loaded post by the same user
                            // and rebinds the list, so their popups open with the right label.
                            updateFocusState(bean.user_id, bean.is_focus);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    engine.focusAuthor(bean.user_id, new Callback<BaseModel>() {
                        @Override
                        public void onResponse(BaseModel model) {
                            if (model == null || model.code != 0) {
                                ToastUtil.show(context, model != null ? model.msg : context.getString(R.string.net_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            tvFocus.setText(R.string.already_focus);
                            bean.is_focus = 1;

                            ToastUtil.show(context, R.string.already_focus_author, Toast.LENGTH_SHORT);
                            updateFocusState(bean.user_id, bean.is_focus);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        rlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DropDownPopupHelper.getInstance().hide();
                new ReportPopup(context, true, new ReportPopup.ReportListener() {
                    @Override
                    public void onReasonSelected(String reason) {
                        reportDynamic(bean, reason);
                    }
                }).showAtLocation(holder.containerLayout, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Sends a report with the fixed first argument "2", the post id and the chosen reason. On code
     * 0 it shows the shared CommonDialog with only a positive button, and either button closes it.
     * Any other code shows the server's msg as a toast.
     */
    private void reportDynamic(final DynamicListModel.DataBeanX.DataBean bean, String reason) {
        engine.report("2", bean.dynamic_id, reason, new Callback<BaseModel>() {
            @Override
            public void onResponse(BaseModel model) {
                if (model.code == 0) {
                    CommonDialog commonDialog = CommonDialog.getInstance(context);
                    commonDialog.showPositiveOnly(context.getString(R.string.tip_report_success), "", context.getString(R.string.ok));
                    commonDialog.setCancelable(true, true);
                    commonDialog.show();
                    commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onClickNegative() {
                            commonDialog.close();
                        }

                        @Override
                        public void onClickPositive() {
                            commonDialog.close();
                        }
                    });
                } else {
                    ToastUtil.show(context, model.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A count of 0 hides the text rather than showing "0". Any other value, including a negative
     * one, is shown as it is.
     */
    public void setLikeCount(int count, RecycleBaseViewHolder holder) {
        if (count == 0) {
            holder.zanText.setVisibility(View.GONE);
        } else {
            holder.zanText.setVisibility(View.VISIBLE);
            holder.zanText.setText(String.valueOf(count));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A video gives VIEW_TYPE_VIDEO. Otherwise the type is the number of files, and a post with no
     * files maps to 1 so it shares the single-image layout, whose image area onBindViewHolder then
     * hides. For example, 4 images give type 4 and the dynamic_adapter_item_four layout.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        if (dataList.get(position).file_type == 2) {
            viewType = VIEW_TYPE_VIDEO;
        } else {
            List<DynamicListModel.DataBeanX.DataBean.FileBean> fileList = dataList.get(position).file;
            if (fileList == null || fileList.size() == 0) {
                viewType = 1;
            } else {
                viewType = fileList.size();
            }
        }
        return viewType;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Takes effect only when rows are next bound, since no notification is sent here.
     */
    public void setHideMoreButton(boolean b) {
        hideMoreButton = b;
    }

    /**
     * The one holder class used for every view type. It looks up all six image slots and the play
     * button by id in whatever layout was inflated.
     */
    public static class TopicMediaViewHolder extends RecycleBaseViewHolder {
        public ImageView[] images = new ImageView[6];
        public ImageView playImage;

        TopicMediaViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < 6; i++) {
                images[i] = (ImageView) itemView.findViewById(IMAGE_IDS[i]);
            }
            playImage = itemView.findViewById(R.id.iv_play);
        }

    }


    /**
     * Holds the views common to every post layout. Fields are looked up once here and reused on
     * every bind of a recycled row.
     */
    public static class RecycleBaseViewHolder extends BaseViewHolder {
        public ImageView identityImage;
        public ImageView headerImage;
        public TextView nicknameText;
        public LinearLayout titleLayout;
        public TextView contentText;
        public LinearLayout imageContainer;
        public TextView timeText;
        public TextView numberText;
        public RelativeLayout zanLayout;
        public ImageView zanImage;
        public LinearLayout commentContainer;
        public LinearLayout containerLayout;
        public TextView zanText;
        public ImageView commentImage;
        public TextView levelText;
        public ImageView moreImage;
        public ImageView frameImage;


        RecycleBaseViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.ll_container);
            commentContainer = itemView.findViewById(R.id.ll_container_comment);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            headerImage = (ImageView) itemView.findViewById(R.id.iv_header);
            zanLayout = (RelativeLayout) itemView.findViewById(R.id.rl_zan);
            zanImage = (ImageView) itemView.findViewById(R.id.iv_zan);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            zanText = (TextView) itemView.findViewById(R.id.tv_zan);
            commentImage = (ImageView) itemView.findViewById(R.id.iv_comment);
            moreImage = (ImageView) itemView.findViewById(R.id.iv_function_more);
            levelText = itemView.findViewById(R.id.tv_user_level);
            identityImage = itemView.findViewById(R.id.iv_identity);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_img_container);
            frameImage = itemView.findViewById(R.id.iv_head_frame);
        }
    }

    /**
     * Receives the dynamic_id of the user's own post after they pick delete from the more menu.
     */
    public interface OnDeleteListener {
        void onDelete(String dynamicId);
    }

    /**
     * onItemClick gets the post id from a row or comment-icon tap. onHeaderClick gets the poster's
     * user_id, nickname and is_author flag from an avatar tap.
     */
    public interface OnItemActionListener {
        void onItemClick(String dynamicId);

        void onHeaderClick(String authorId, String authorName, int isAuthor);
    }

    /**
     * Sets is_focus on every post whose user_id equals authorId, then rebinds the whole list. An
     * empty list returns before notifying. authorId must not be null.
     */
    public void updateFocusState(String authorId, int isFocus) {
        if (dataList.size() == 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (authorId.equals(dataList.get(i).user_id)) {
                dataList.get(i).is_focus = isFocus;
            }
        }
        notifyDataSetChanged();
    }


}
