/*
 * Shows one circle topic, chosen by the dynamic_id intent extra: the author's avatar and name,
 * post time, text, view count, like state, an image grid or video cover, and a paged comment list
 * above a comment input bar. refreshData asks CirclePresenter for the topic detail and the first
 * page of comments. RequestSuccess then branches on the response model type to bind the header,
 * fill or extend the list, and handle finished sends, deletes and friend requests. Comments are
 * written in a CommentDialogFragment and come back as a TopicDetailSendCommentNotify event to
 * sendComment, where the commentPending flag holds sending to one request at a time. Likes and
 * reports go straight through CommonEngine callbacks, and a changed like or a deleted topic is
 * posted on the default EventBus.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.fragment.CommentDialogFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailLikeNotify;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailSendCommentNotify;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.circle.adapter.TopicDetailAdapter;
import com.milelia.murdermystery.module.circle.model.ContentImg;
import com.milelia.murdermystery.module.circle.model.DeleteTopicCommentModel;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.SendCommentForOneCommentModel;
import com.milelia.murdermystery.module.circle.model.SendCommentForTopicModel;
import com.milelia.murdermystery.module.circle.model.TopicDetailCommentModel;
import com.milelia.murdermystery.module.circle.model.TopicDetailModel;
import com.milelia.murdermystery.module.circle.model.TopicLikeModel;
import com.milelia.murdermystery.module.circle.model.TopicLikePeopleModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.view.ReportPopup;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.showpicture.ShowPictureActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommentCallback;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.LoginRequiredDialog;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.anim.FloatingTextView;
import com.milelia.murdermystery.vodplay.SingleFullPlayerActivity;
import com.milelia.murdermystery.vodplay.VideoBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, the adapter's delete listener, the text holder behind
 * CommentCallback and the result listener handed to CirclePresenter in initEditViews.
 */
public class TopicDetailActivity extends BaseRefreshActivity implements View.OnClickListener, TopicDetailAdapter.OnDeleteListener, CommentCallback, RequestSuccessListener {
    /**
     * Intent extra key for the topic id, read once in initEditViews and sent with every detail,
     * comment, like, report and delete request.
     */
    public static final String EXTRA_DYNAMIC_ID = "dynamic_id";
    public static final String EXTRA_IS_AUTHOR_CIRCLE = "is_author_circle";

    private RelativeLayout likeLayout;
    private RecyclerView recyclerView;
    private NestedScrollView scrollContainer;
    private ImageView headerImage;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private TextView viewCountView;
    private TextView likeCountView;
    private TextView commentCountView;
    private LinearLayout imageLayout;
    private ImageView commentIcon;
    private ImageView likeIcon;
    private ImageView moreButton;
    private CirclePresenter topicPresenter;
    private TopicDetailAdapter adapter;
    private CommonEngine commonEngine;
    private DropDownPopupHelper menuPopup;
    /**
     * Stays null until the first TopicDetailModel arrives; the avatar click and the like click
     * check for that before using it.
     */
    private TopicDetailModel.TopicDetailData topicData;
    /**
     * Row index saved by onDelete so that a successful DeleteTopicCommentModel response knows
     * which row to drop from comments.
     */
    private int selectedPosition;
    private String dynamicId;
    private ImageView avatarFrameView;
    /**
     * The list the adapter shows. A first-page load replaces this reference and hands the new list
     * to the adapter, while later pages append to it.
     */
    private ArrayList<TopicDetailCommentModel.TopicDetailCommentData> comments;
    private int screenWidth;
    private CommentDialogFragment commentDialog;//评论弹窗
    private TextView editCommentView;

    private LinearLayout editTextLayout;
    private ImageView sendCommentButton;
    /**
     * Author id copied from the loaded topic; onClick compares it with the current user's id to
     * offer delete instead of report.
     */
    private String userId;
    /**
     * View ids inside the grid layouts, indexed by image position, so image i binds to
     * imageIds[i]; six entries for up to six images.
     */
    private int[] imageIds = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6};
    /**
     * Grid layouts indexed by image count minus one, so 1 image inflates dynamic_image_item_one
     * and 6 images inflate dynamic_image_item_six.
     */
    private int[] imageLayouts = {
            R.layout.dynamic_image_item_one,
            R.layout.dynamic_image_item_two,
            R.layout.dynamic_image_item_three,
            R.layout.dynamic_image_item_four,
            R.layout.dynamic_image_item_five,
            R.layout.dynamic_image_item_six
    };
    /**
     * Set while a comment or reply request is in flight so sendComment drops repeat sends; cleared
     * when a send result arrives.
     */
    private boolean commentPending = false;
    /**
     * Shows the floating "+1" or "-1" above the like icon after a like toggle succeeds.
     */
    private FloatingTextView floatingTipView;

    public TopicDetailActivity() {
        comments = new ArrayList<>();
    }

    /**
     * Layout for the comment input bar, returned to BaseRefreshActivity.
     */
    @Override
    public int getBottomLayoutId() {
        return R.layout.comment_view_input_layout;
    }

    /**
     * Main content layout, returned to BaseRefreshActivity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.circle_activity_topic_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editCommentView = findViewById(R.id.tv_edit_comment);
        titleBar.setTitle(getString(R.string.topic_detail));

        // Back in the title bar dismisses an open comment dialog before finishing, the same as
        // onBackPressed.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
                finish();
            }
        });

        // The order matters: initEditViews finds recyclerView and creates topicPresenter, and
        // initRecyclerView and the first refreshData inside initPresenters both depend on them.
        initEditViews();
        initHeaderViews();
        initRecyclerView();
        initPresenters();

    }

    /**
     * Runs on first load, on pull-to-refresh and after each successful send. It restarts paging at
     * 1, turns load-more back on and reloads both the header and the first comment page.
     */
    @Override
    public void refreshData() {
        page = 1;
        setEnableLoadMore(true);
        topicPresenter.loadTopicDetail(dynamicId);
        topicPresenter.loadTopicComments(dynamicId, page);
    }

    /**
     * Moves page forward before the request; the failure branch of RequestSuccess moves it back so
     * the same page is asked for again.
     */
    private void loadMoreComments() {
        page++;
        topicPresenter.loadTopicComments(dynamicId, page);
    }

    /**
     * Besides finding the input-bar views, reads the topic id and creates the presenter that every
     * later load goes through.
     */
    private void initEditViews() {
        screenWidth = YokaApplication.screenWidth;

        topicPresenter = new CirclePresenter(this);
        dynamicId = getIntent().getStringExtra(EXTRA_DYNAMIC_ID);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        scrollContainer = (NestedScrollView) findViewById(R.id.ll_container);

        editTextLayout = findViewById(R.id.ll_edit_text_include);

        commentCountView = findViewById(R.id.tv_comment_num);
        sendCommentButton = findViewById(R.id.iv_send_comment);
        editTextLayout.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
    }

    private void initHeaderViews() {
        avatarFrameView = findViewById(R.id.iv_head_frame);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        viewCountView = (TextView) findViewById(R.id.tv_number);
        likeCountView = (TextView) findViewById(R.id.tv_zan);
        likeIcon = (ImageView) findViewById(R.id.iv_zan);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_zan);
        commentCountView = findViewById(R.id.tv_comment_num);
        imageLayout = findViewById(R.id.ll_image_layout);

        moreButton = findViewById(R.id.iv_function_more);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        // The comment icon stays hidden on this screen; the more button, like row and avatar all
        // route to onClick.
        commentIcon.setVisibility(View.GONE);
        moreButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        headerImage.setOnClickListener(this);

    }

    /**
     * commonEngine made here serves reportTopic; the like click replaces it with a fresh engine
     * each time.
     */
    private void initPresenters() {
        menuPopup = DropDownPopupHelper.getInstance();
        floatingTipView = new FloatingTextView(this);

        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);

        refreshData();
    }

    private void initRecyclerView() {
        comments = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pull-down maps to refreshData (page 1) and pull-up maps to loadMoreComments (next page).
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // The adapter starts with the list made just above; later loads pass their list in through
        // setComments.
        adapter = new TopicDetailAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TopicDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // A fast second tap is ignored so only one reply dialog opens.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // Primes the reply dialog with the tapped comment's user_name as prefix, its
                // user_id under comment_id and an empty content_id. The finished text returns
                // through TopicDetailSendCommentNotify.
                commentDialog = new CommentDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("reply_type", 1);
                bundle.putString("reply_prefix", comments.get(pos).user_name);
                bundle.putString("comment_id", String.valueOf(comments.get(pos).user_id));
                bundle.putString("content_id", "");//回复评论传输为空
                commentDialog.setArguments(bundle);
                commentDialog.show(getFragmentManager(), "CommentDialogFragment");

            }
        });
        // Delete taps in a row reach onDelete below with the row position and the comment id.
        adapter.setOnDeleteListener(this);
    }

    @Override
    public void RequestError(Throwable throwable) {
        super.RequestError(throwable);
        // A send that failed on the way lets the next comment go out.
        commentPending = false;
    }

    /**
     * Only code 0 counts as success. Each success branch checks the model type, and every failed
     * response lands in the else part at the end.
     */
    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {

            if (model instanceof TopicDetailModel) {
                topicData = ((TopicDetailModel) model).data;
                bindTopicData();
            } else if (model instanceof TopicDetailCommentModel) {
                stopLoading();
                TopicDetailCommentModel modelData = (TopicDetailCommentModel) model;
                // A non-empty page replaces the list on page 1 and appends on later pages. For
                // example, 10 rows on page 1 followed by 10 on page 2 gives 20 rows.
                if (modelData.data != null && modelData.data.size() > 0) {
                    if (page == 1) {
                        // The list reference changes here, so later appends and removals work on
                        // the server's list, which the adapter is also given.
                        comments = modelData.data;
                        // The comment label is made visible again only here, after bindTopicData
                        // may have hidden it for a zero count.
                        commentCountView.setVisibility(View.VISIBLE);
                    } else {
                        comments.addAll(modelData.data);
                    }
                    adapter.setComments(comments);
                } else {
                    if (page == 1) {
                        comments.clear();
                        adapter.setComments(comments);
                    } else {
                        // An empty later page turns load-more off but leaves page as it is;
                        // refreshData later resets both.
                        setEnableLoadMore(false);
                    }
                }
            } else if (model instanceof SendCommentForTopicModel) {
                SendCommentForTopicModel modelData = (SendCommentForTopicModel) model;
                LogUtil.info("Orin", "评论发送成功");
                ToastUtil.show(this, getString(R.string.comment_success), Toast.LENGTH_SHORT);
                // A send result clears the pending flag, so sendComment stays blocked until one
                // arrives.
                commentPending = false;
                // Reloads from page 1 so the new comment and the updated count from the server
                // both show.
                refreshData();
            } else if (model instanceof SendCommentForOneCommentModel) {
                SendCommentForOneCommentModel modelData = (SendCommentForOneCommentModel) model;
                LogUtil.info("Orin", "评论发送成功");
                ToastUtil.show(this, getString(R.string.reply_success), Toast.LENGTH_SHORT);
                commentPending = false;
                refreshData();
            } else if (model instanceof DeleteTopicModel) {
                DeleteTopicModel modelData = (DeleteTopicModel) model;
                LogUtil.info("Orin", "话题删除成功");
                // Posts the topic id with true on EventBus before closing this screen.
                DeleteTopicNotify notify = new DeleteTopicNotify(dynamicId, true);
                EventBus.getDefault().post(notify);
                this.finish();
            } else if (model instanceof DeleteTopicCommentModel) {
                DeleteTopicCommentModel modelData = (DeleteTopicCommentModel) model;
                // data is the server's yes or no for the delete; on false the list and count stay
                // unchanged.
                if (modelData.data) {

                    comments.remove(selectedPosition);
                    adapter.setComments(comments);

                    // The label uses the server's comment_number, lowered by one. For example, 3
                    // comments left after a delete gives "评论(3)", and 0 hides the label.
                    topicData.comment_number--;
                    int size = topicData.comment_number;
                    if (size != 0) {
                        commentCountView.setText("评论(" + size + ")");
                    } else {
                        commentCountView.setVisibility(View.GONE);
                    }
                }
            } else if (model instanceof TopicLikePeopleModel) {
                TopicLikePeopleModel likePeopleModel = (TopicLikePeopleModel) model;
                if (likePeopleModel.data != null) {
                    int likeNumber = likePeopleModel.data.size();
                }
            } else if (model instanceof AddFriendModel) {
                // A friend request that succeeded only shows a waiting notice here.
                ToastUtil.show(this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
            }
        } else {
            // A failed comment load stops the refresh or load-more indicator and gives back a later
            // page. Any other failure shows the server message.
            if (model instanceof TopicDetailCommentModel) {
                stopLoading();
                // For example, a failed load of page 3 sets page back to 2, so the next pull-up
                // asks for page 3 again; page 1 is left at 1.
                if (page > 1) {
                    page--;
                }
            } else {
                // Only send failures clear the pending flag here; other failures just show the
                // server message.
                if (model instanceof SendCommentForTopicModel || model instanceof SendCommentForOneCommentModel) {
                    commentPending = false;
                }
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Runs after every detail load, including the reloads that follow a send, and writes every
     * header view from topicData.
     */
    private void bindTopicData() {
        // No files, or an empty file list, hides the media area; otherwise bindImageLayout fills
        // it.
        if (topicData.file == null || topicData.file.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            bindImageLayout();
        }

        // 头像框
        if (!TextUtils.isEmpty(topicData.avatar_frame)) {
            ImageLoader.loadUrl(this, topicData.avatar_frame, avatarFrameView);
        } else {
            avatarFrameView.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        ImageLoader.loadRectUrl(this, topicData.img_url, headerImage, CommonUtil.dpToPx(5.0F));

        // Saved for the owner check in the more-menu.
        userId = topicData.user_id;
        nicknameView.setText(topicData.nickname);
        // Without created_at the time view keeps the text it already had.
        if (!TextUtils.isEmpty(topicData.created_at)) {
            timeView.setText(DateFormatter.format(topicData.created_at));
        }
        contentView.setText(topicData.content);
        viewCountView.setText("浏览" + topicData.view_number + "次");

        // Any non-empty is_like other than "0" counts as liked. For example, "1" shows the filled
        // icon and "已赞", while "" or "0" shows "赞一下".
        if (!TextUtils.isEmpty(topicData.is_like) && !topicData.is_like.equals("0")) {
            likeIcon.setImageResource(R.drawable.ic_circle_zan_enable);
            likeCountView.setTextColor(getResources().getColor(R.color.main_text_color));
            likeCountView.setText("已赞");
        } else {
            likeIcon.setImageResource(R.drawable.ic_circle_zan_disable);
            likeCountView.setTextColor(getResources().getColor(R.color.circle_bottom_text_color));
            likeCountView.setText("赞一下");
        }
        // A zero count hides the label; a non-zero count sets its text but does not change its
        // visibility.
        if (topicData.comment_number != 0) {
            commentCountView.setText("评论(" + String.valueOf(topicData.comment_number) + ")");
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the media area once. The child-count checks make later detail reloads keep the first
     * views instead of adding a second set.
     */
    private void bindImageLayout() {
        // Video posts use only the first file: minFile_url for the cover and file_url for the
        // player.
        if (topicData.file_type == 2) {//视频
            if (imageLayout.getChildCount() > 0)
                return;

            View root = LayoutInflater.from(this).inflate(R.layout.dynamic_image_item_video, imageLayout, false);
            ImageView cover = root.findViewById(R.id.iv_img1);
            ImageView play = root.findViewById(R.id.iv_play);

            ImageLoader.loadUrl(this, topicData.file.get(0).minFile_url, cover);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player gets a VideoBean sized to the full screen under the "video_bean"
                    // extra.
                    Intent intent = new Intent(TopicDetailActivity.this, SingleFullPlayerActivity.class);
                    VideoBean bean = new VideoBean();
                    bean.coverUrl = topicData.file.get(0).minFile_url;
                    bean.videoUrl = topicData.file.get(0).file_url;
                    bean.width = YokaApplication.screenWidth;
                    bean.height = YokaApplication.screenHeight;
                    intent.putExtra("video_bean", bean);
                    LogUtil.debug("Tavi", "bean.videoUrl = " + bean.videoUrl);
                    startActivity(intent);
                }
            });
            imageLayout.addView(root);
        } else {
            if (imageLayout.getChildCount() > 0)
                return;
            // The file count picks the grid layout. For example, 4 files gives index 3,
            // dynamic_image_item_four.
            View root = LayoutInflater.from(this).inflate(imageLayouts[topicData.file.size() - 1], imageLayout, false);
            setupImageGrid(root);
            imageLayout.addView(root);
        }
    }

    /**
     * Sizes and binds each grid cell and sets up taps that open ShowPictureActivity on the whole
     * image set; a single image is sized by its own shape instead.
     */
    private void setupImageGrid(View root) {
        final int count = topicData.file.size();
        final ImageView[] images = new ImageView[count];

        if (count == 1) {
            images[0] = root.findViewById(imageIds[0]);
            setupSingleImage(topicData, images[0]);
            return;
        }

        // Three-column cells by default, two columns for 2 or 4 images. For example, on a 1080 px
        // screen where 50 dp is 150 px, each cell is (1080 - 150) / 3 = 310 px; if 40 dp is 120
        // px, a two-column cell is (1080 - 120) / 2 = 480 px.
        int imageWidth = (screenWidth - CommonUtil.dpToPx(this, 50.0F)) / 3;
        if (count == 2 || count == 4) {
            imageWidth = (screenWidth - CommonUtil.dpToPx(this, 40.0F)) / 2;
        }

        // Kept final so the click listeners can send the cell size to the viewer.
        final int itemSize = imageWidth;

        for (int i = 0; i < count; i++) {
            images[i] = root.findViewById(imageIds[i]);

            // Each cell is a square of itemSize with 2 dp on both sides, cropped to fill.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            params.leftMargin = CommonUtil.dpToPx(this, 2.0F);
            params.rightMargin = CommonUtil.dpToPx(this, 2.0F);
            images[i].setLayoutParams(params);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(this, topicData.file.get(i).minFile_url, images[i]);
            final int position = i;
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap rebuilds the full list of full-size and thumbnail URLs, so the
                    // viewer can page through every image from the tapped one.
                    ArrayList<ContentImg> imgDatas = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ContentImg imgData = new ContentImg();
                        imgData.img_url = topicData.file.get(i).file_url;
                        imgData.min_img_url = topicData.file.get(i).minFile_url;
                        imgDatas.add(imgData);
                    }

                    Intent intent = new Intent(TopicDetailActivity.this, ShowPictureActivity.class);
                    Bundle bundle = new Bundle();

                    // The tapped view's position in the window and the cell size are passed as x,
                    // y, width and "hight" for the viewer's opening.
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int startLeft = location[0];
                    int startTop = location[1];
                    bundle.putInt("x", startLeft);
                    bundle.putInt("y", startTop);

                    bundle.putInt("width", itemSize);
                    bundle.putInt("hight", itemSize);
                    bundle.putInt("firstpos", 0);
                    bundle.putParcelableArrayList("imgdatas", imgDatas);
                    bundle.putBoolean("isgridview", true);
                    // position is the index of the tapped image, and column_num matches the grid
                    // just laid out.
                    bundle.putInt("position", position);
                    if (count == 2 || count == 4) {
                        bundle.putInt("column_num", 2);
                    } else {
                        bundle.putInt("column_num", 3);
                    }
                    bundle.putInt("horizontal_space", CommonUtil.dpToPx(TopicDetailActivity.this, 3.0F));
                    bundle.putInt("vertical_space", CommonUtil.dpToPx(TopicDetailActivity.this, 3.0F));

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Sizes a lone image by the shape of its stored width and height, then opens the viewer on
     * tap.
     */
    public void setupSingleImage(final TopicDetailModel.TopicDetailData data, ImageView image) {

        float imageWidth = 0;
        float imageHeight = 0;
        if (data.file_type == 1) {//图片
            if (data.file != null && data.file.size() != 0) {
                imageWidth = data.file.get(0).width;
                imageHeight = data.file.get(0).height;
            }
            // Square images get a half-screen square, portrait images half the width by three
            // quarters of it, and landscape images the full width by half of it. For example, on a
            // 1080 px screen an 800 x 600 image becomes 1080 x 540, and a 600 x 800 image becomes
            // 540 x 810.
            if (imageWidth == imageHeight) {
                imageWidth = screenWidth / 2;
                imageHeight = screenWidth / 2;
            } else if (imageWidth < imageHeight) {
                imageWidth = screenWidth / 2;
                imageHeight = screenWidth * 3 / 4;
            } else if (imageWidth > imageHeight) {
                imageWidth = screenWidth;
                imageHeight = screenWidth / 2;
            }
            image.setLayoutParams(new LinearLayout.LayoutParams((int) imageWidth, (int) imageHeight));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(this, topicData.file.get(0).minFile_url, image);
        }

        // If file_type is not 1 the sizes stay 0, the view keeps its inflated layout, and a tap
        // still opens the viewer with width and hight of 0.
        final int width = (int) imageWidth;
        final int height = (int) imageHeight;
        // Opens ShowPictureActivity with only the first file and the box size chosen above.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ContentImg> imgDatas = new ArrayList<>();
                ContentImg imgData = new ContentImg();
                imgData.img_url = data.file.get(0).file_url;
                imgData.min_img_url = data.file.get(0).minFile_url;
                imgDatas.add(imgData);

                Intent intent = new Intent(TopicDetailActivity.this, ShowPictureActivity.class);
                Bundle bundle = new Bundle();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int startLeft = location[0];
                int startTop = location[1];
                bundle.putInt("x", startLeft);
                bundle.putInt("y", startTop);
                bundle.putInt("width", width);
                bundle.putInt("hight", height);
                bundle.putInt("firstpos", 0);
                bundle.putParcelableArrayList("imgdatas", imgDatas);
                bundle.putInt("position", 0); // 图片位置
                bundle.putInt("column_num", 3);//列数
                bundle.putBoolean("isgridview", true);
                bundle.putInt("horizontal_space", CommonUtil.dpToPx(TopicDetailActivity.this, 3.0F));//水平间隔
                bundle.putInt("vertical_space", CommonUtil.dpToPx(TopicDetailActivity.this, 3.0F));//竖直间隔

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the more menu, avatar, send icon, input bar and like row; a fast repeat tap on any
     * of them is dropped.
     */
    @Override
    public void onClick(View view) {
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_function_more:
                // The popup has one action row; its label and handler depend on whether the viewer
                // wrote the topic.
                View popupView = LayoutInflater.from(this).inflate(R.layout.pop_item_more, null);
                menuPopup.show(this, popupView, view, 33, 5);
                String currentId = CommonUtil.getUserId();
                // If the author id matches the logged-in user, the row deletes the topic. The
                // result arrives as DeleteTopicModel and closes the screen.
                if (!TextUtils.isEmpty(userId) && userId.equals(currentId)) {
                    TextView tv_function = popupView.findViewById(R.id.tv_function);
                    RelativeLayout rl_function = popupView.findViewById(R.id.rl_function);
                    tv_function.setText(getString(R.string.delete));
                    rl_function.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menuPopup.hide();
                            topicPresenter.deleteTopic(dynamicId);
                        }
                    });
                } else {
                    TextView tv_function = popupView.findViewById(R.id.tv_function);
                    RelativeLayout rl_function = popupView.findViewById(R.id.rl_function);
                    tv_function.setText(getString(R.string.report));
                    rl_function.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menuPopup.hide();
                            // Anyone else gets report: the chosen reason goes to reportTopic, with
                            // the popup shown at the bottom of the scroll container.
                            ReportPopup reportPopup = new ReportPopup(TopicDetailActivity.this, true, new ReportPopup.ReportListener() {
                                @Override
                                public void onReasonSelected(String reason) {
                                    reportTopic(reason);
                                }
                            });

                            reportPopup.showAtLocation(scrollContainer, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
                break;

            case R.id.iv_header:
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // Does nothing until the detail has loaded. is_author of 1 opens the author page,
                // and any other value opens the personal page.
                if (topicData != null) {
                    if (topicData.is_author == 1) {
                        openAuthorPage(topicData.user_id, topicData.nickname);
                        return;
                    }

                    openPersonalPage(topicData.user_id, topicData.nickname);
                }
                break;

            case R.id.iv_send_comment:
                // This branch only scrolls the list; comments are sent from the dialog through the
                // event path to sendComment.
                LogUtil.info("Orin", "getItemCount--->" + adapter.getItemCount());
                if (adapter.getItemCount() >= 2) {
                    recyclerView.scrollToPosition(2);
                }

                break;
            case R.id.ll_edit_text_include:
                // checkLoginRequired returns true after posting LoginTokenExpiredNotify whenever
                // CommonUtil.isSessionActive() is false. Callers stop there.
                if (checkLoginRequired())
                    return;

                // A topic-level comment: empty prefix and comment_id, with the topic id as
                // content_id.
                commentDialog = new CommentDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("reply_type", 1);
                bundle.putString("reply_prefix", "");
                bundle.putString("comment_id", "");
                bundle.putString("content_id", String.valueOf(dynamicId));
                commentDialog.setArguments(bundle);
                commentDialog.show(getFragmentManager(), "CommentDialogFragment");
                break;
            case R.id.rl_zan:
                // A tap without an active session posts the login-expired event and sends no like
                // request.
                if (CommonUtil.isSessionActive() == false) {
                    postLoginExpired();
                    return;
                }

                commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
                LogUtil.print("commonEngine = " + commonEngine);
                if (commonEngine != null && topicData != null) {
                    // Asks for state 1 when not yet liked and 0 when liked, using the same is_like
                    // rule as bindTopicData.
                    commonEngine.likeTopic(dynamicId, TextUtils.isEmpty(topicData.is_like) || topicData.is_like.equals("0") ? 1 : 0, new Callback() {

                        @Override
                        public void onResponse(Object response) {
                            onLikeResult((TopicLikeModel) response);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        // Only a code-0 response updates the screen; the server's current_state
                        // decides the icon and text and moves like_number by one.
                        public void onLikeResult(TopicLikeModel result) {
                            if (result != null && result.code == 0) {
                                TopicLikeModel.TopicLikeData data = result.data;
                                // Stores the returned state as a string so the next tap and
                                // bindTopicData read it the same way.
                                topicData.is_like = String.valueOf(data.current_state);

                                if (data.current_state == 1) {
                                    likeIcon.setImageResource(R.drawable.ic_circle_zan_enable);
                                    likeCountView.setTextColor(getResources().getColor(R.color.main_text_color));

                                    floatingTipView.showText("+1");
                                    floatingTipView.playFrom(likeIcon);

                                    likeCountView.setText("已赞");
                                    topicData.like_number++;
                                } else if (data.current_state == 0) {
                                    likeIcon.setImageResource(R.drawable.ic_circle_zan_disable);
                                    likeCountView.setTextColor(getResources().getColor(R.color.circle_bottom_text_color));

                                    floatingTipView.showText("-1");
                                    floatingTipView.playFrom(likeIcon);

                                    likeCountView.setText("赞一下");
                                    topicData.like_number--;
                                }

                                // When the server reports a total of zero, the label shows "赞一下"
                                // whatever the state branch set.
                                if (data.total_num == 0) {
                                    likeCountView.setText("赞一下");
                                }
                                // Posts the topic id and the new state on the default EventBus.
                                TopicDetailLikeNotify notify = new TopicDetailLikeNotify(dynamicId, data.current_state);
                                EventBus.getDefault().post(notify);
                            } else if (result != null && result.code == 16) {
                                new LoginRequiredDialog(TopicDetailActivity.this, new LoginRequiredDialog.LoginRequiredCallback() {
                                    @Override
                                    public void onLoginRequired() {
                                        postLoginExpired();
                                    }
                                }).show();

                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends a report with the fixed type "2", the topic id and the chosen reason through
     * commonEngine.
     */
    private void reportTopic(String reason) {
        commonEngine.report("2", dynamicId, reason, new Callback() {

            @Override
            public void onResponse(Object response) {
                onReportResult((BaseModel) response);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(TopicDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT);
            }

            public void onReportResult(BaseModel result) {
                // Success shows a one-button dialog where either button only closes it; failure
                // shows the server's message, and a network error shows a generic toast.
                if (result.code == 0) {
                    final CommonDialog dialog = CommonDialog.getInstance(TopicDetailActivity.this);
                    dialog.showPositiveOnly(getString(R.string.tip_report_success), "", getString(R.string.ok));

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
                    ToastUtil.show(TopicDetailActivity.this, result.msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Shared by the input-bar click and sendComment, so comments that come in through the event
     * are checked as well.
     */
    public boolean checkLoginRequired() {
        if (!CommonUtil.isSessionActive()) {
            postLoginExpired();
            return true;
        }

        return false;
    }

    /**
     * Only posts the event; what happens on an expired login is up to its subscribers.
     */
    public void postLoginExpired() {
        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
        EventBus.getDefault().post(notify);
    }

    /**
     * The guards run in order: a send already pending, no session, then empty text. Any one of
     * them returns before the flag is set.
     */
    public void sendComment(String content, String commentId) {
        if (commentPending)
            return;

        if (checkLoginRequired())
            return;

        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, getString(R.string.toast_comment_cant_be_null), Toast.LENGTH_SHORT);
            return;
        }

        // Set before the request goes out; RequestError, a send success or a failed send result
        // clears it.
        commentPending = true;

        // A non-empty commentId sends a reply to that comment, and an empty one sends a comment on
        // the topic itself.
        if (!TextUtils.isEmpty(commentId)) {
            topicPresenter.replyToComment(String.valueOf(dynamicId), content, commentId);
        } else {
            topicPresenter.sendTopicComment(String.valueOf(dynamicId), content, 0);
        }

    }

    /**
     * Main-thread EventBus entry for text finished in the comment dialog; it forwards the text and
     * comment id to sendComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailSendCommentNotify notify) {
        sendComment(notify.getCommentText(), notify.getCommentId());
    }

    /**
     * Only one position is kept, so the most recent onDelete decides which row the next successful
     * delete removes.
     */
    @Override
    public void onDelete(int position, int commentId) {
        selectedPosition = position;
        topicPresenter.deleteTopicComment(commentId);
    }

    /**
     * Comment text is kept in the tv_edit_comment view, which the dialog reads and writes through
     * CommentCallback.
     */
    @Override
    public String getCommentText() {
        return editCommentView.getText().toString();
    }

    @Override
    public void setCommentText(String text) {
        editCommentView.setText(text);
    }

    private void openPersonalPage(String userId, String name) {
        Intent profileIntent = new Intent(this, PersonalPageActivity.class);
        profileIntent.putExtra("user_id", userId);
        profileIntent.putExtra("user_name", name);
        startActivityAnim(profileIntent);
    }

    private void openAuthorPage(String userId, String name) {
        Intent profileIntent = new Intent(this, AuthorPageActivity.class);
        profileIntent.putExtra("user_id", userId);
        profileIntent.putExtra("user_name", name);
        startActivityAnim(profileIntent);
    }

    /**
     * Closes an open comment dialog before leaving, as the title-bar back does.
     */
    @Override
    public void onBackPressed() {
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        super.onBackPressed();
    }
}
