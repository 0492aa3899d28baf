/*
 * Shows one script comment with its paged replies and lets the user reply to it or report it.
 * onCreate binds the views, wires the bottom input bar, reads the comment id, spoiler flag and
 * author id from the intent, and asks the presenter for page 1. Every server answer arrives in
 * RequestSuccess: a detail response rebinds the comment header and replaces or extends the reply
 * list, a reply response closes the input dialog and reloads page 1, and a report response only
 * shows a toast. The reply target is kept in userName, replyTargetId and replyUserId, which
 * showCommentDialog hands to the input dialog, while submitReply, the CommentSubmitCallback entry,
 * sends the text through the presenter.
 */
package com.milelia.murdermystery.module.script.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragmentActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.view.ReportPopup;
import com.milelia.murdermystery.module.script.adapter.ReplyCommentAdapter;
import com.milelia.murdermystery.module.script.dialog.ReportPopupWindow;
import com.milelia.murdermystery.module.script.fragment.CommentInputDialogFragment;
import com.milelia.murdermystery.module.script.model.CommentReportModel;
import com.milelia.murdermystery.module.script.model.ReplyCommentBean;
import com.milelia.murdermystery.module.script.model.ReplyCommentModel;
import com.milelia.murdermystery.module.script.model.ScriptCommentBean;
import com.milelia.murdermystery.module.script.model.ScriptCommentDetailModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommentSubmitCallback;
import com.milelia.murdermystery.view.MyRatingBar;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity  extends BaseRefreshFragmentActivity implements View.OnClickListener, CommentSubmitCallback, RequestSuccessListener {

    public ImageView avatarView;
    public TextView usernameView;
    public TextView timeView;
    public TextView contentView;
    public MyRatingBar ratingBar;
    public TextView editCommentView;
    public ImageView jingxuanView;
    public RecyclerView recyclerView;
    private LinearLayout commentLayout;
    /**
     * Reply rows shown by the adapter; page 1 replaces this list and later pages append to it.
     */
    private List<ReplyCommentBean> replies = new ArrayList<>();
    /**
     * Header comment, replaced by every detail response before bindComment draws it.
     */
    private ScriptCommentBean comment;
    private ScriptListPresenter presenter;
    private ReplyCommentAdapter adapter;
    private int commentId;
    //举报信息
    private ReportPopup dialog;
    private ReportPopupWindow dialogShowSpoiler;
    private CommentInputDialogFragment commentInputDialog;
    private String userName;
    /**
     * Both paths that open the input dialog set this to commentId, so a reply is always attached
     * to the header comment.
     */
    private int replyTargetId;  //回复目标ID
    /**
     * 0 when replying to the comment itself, otherwise the tapped reply's user_id.
     */
    private int replyUserId; //被回复用户ID
    /**
     * Only 0 routes the title bar's more button to the spoiler popup; any other value goes
     * straight to the report popup.
     */
    private int isSpoiler; //1已劇透 ,0未劇透
    /**
     * Passed to the reply adapter when it is first built.
     */
    private String authorUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here. bindViews looks up the views, including commentLayout, which
        // initClickListeners then uses. initData sends the first request last, once the views exist.
        bindViews();
        initClickListeners();
        initData();
    }


    private void initClickListeners() {
        commentLayout.setOnClickListener(this);
    }

    private void bindViews() {
        titleBar.setTitle(R.string.reply_script);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightImageView(R.drawable.ic_comment_more);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSpoiler==0) {//如果未剧透
                    showSpoilerDialog(commentId);
                } else {
                    showReportDialog(commentId);
                }
            }
        });
        avatarView = findViewById(R.id.iv_header);
        usernameView = findViewById(R.id.tv_username);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        ratingBar =  findViewById(R.id.my_rating_bar);
        recyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        editCommentView = findViewById(R.id.tv_edit_comment);
        commentLayout = findViewById(R.id.ll_comment_layout);
        jingxuanView = findViewById(R.id.iv_jingxuan);
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener (){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
    }

    private void initData() {
        // A missing spoiler flag defaults to 1, so the more button opens the report popup
        // directly; a missing comment id keeps the field's current value, 0 on first launch.
        isSpoiler = getIntent().getIntExtra("is_spolier", 1);
        commentId = getIntent().getIntExtra("comment_id", commentId);
        authorUserId = getIntent().getStringExtra("author_user_id");
        presenter = new ScriptListPresenter(this);
        refreshData();
    }

    @Override
    public void refreshData() {
        // Page 1 makes RequestSuccess replace the replies rather than append to them.
        page = 1;
        presenter.loadCommentReplies(commentId, page);
    }

    private void loadNextPage() {
        // The page is advanced before the request so RequestSuccess knows to append.
        page++;
        presenter.loadCommentReplies(commentId, page);
    }

    @Override
    public void RequestSuccess(BaseModel mode) {
        if (mode.code == 0) {//请求成功
            if (mode instanceof ScriptCommentDetailModel) {
                ScriptCommentDetailModel model = (ScriptCommentDetailModel) mode;
                // The header comment is rebound on every page, not only on page 1; totalPage keeps
                // its old value when the response has no reply block.
                comment = model.data.comment;
                totalPage = model.data.reply != null ? model.data.reply.last_page : totalPage;
                bindComment();
                // A page with replies replaces the list on page 1 and appends otherwise; an empty
                // first page clears the list, while an empty later page changes nothing.
                if (model.data.reply != null && model.data.reply.data != null && model.data.reply.data.size() > 0) {
                    if (page == 1) {
                        replies = model.data.reply.data;
                    } else {
                        replies.addAll(model.data.reply.data);
                    }
                } else {
                    if (page == 1) {
                        replies.clear();
                    }
                }
                // Runs even when nothing changed, so the adapter exists after the first detail
                // response.
                bindReplyList();
            } else if (mode instanceof ReplyCommentModel) {
                // A successful reply closes the input dialog and reloads from page 1 so the new
                // reply appears.
                ToastUtil.showToast(R.string.reply_success);
                dismissCommentDialog();
                refreshData();
            } else if (mode instanceof CommentReportModel) {
                ToastUtil.showToast(R.string.report_success);
            }
        } else {
            ToastUtil.showToast(mode.msg);
            // Only a failed detail load rewinds the page; a failed reply or report just shows the
            // message.
            if (mode instanceof ScriptCommentDetailModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        finishRefreshLayout();
    }

    private void bindReplyList() {
        // The adapter and its listeners are built once, on the first response; after that only its
        // list is swapped.
        if(adapter == null) {
            adapter = new ReplyCommentAdapter(replies,authorUserId);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new ReplyCommentAdapter.ReplyActionListener() {
            @Override
            public void onMoreClick(ReplyCommentBean entity, int entityType) {
                // A reply is reported by its reply_id through the same report popup that the
                // comment uses.
                showReportDialog(entity.reply_id);
            }

            @Override
            public void onContentClick(ReplyCommentBean entity, int entityType) {
                // Tapping a reply's text prepares a reply that names that reply's author but still
                // targets the header comment.
                userName = entity.user_name;
                replyTargetId = commentId;
                replyUserId = entity.user_id;
                showCommentDialog();
            }
        });
        } else {
            adapter.setReplies(replies);
        }
    }

    private void bindComment() {
        if (comment.user != null) {
            usernameView.setText(comment.user.nickname);
            ImageLoader.loadRectUrl(this, comment.user.avatar, avatarView, 6);
        }

        if (!TextUtils.isEmpty(comment.created_at)) {
            timeView.setText(DateFormatter.formatTime(comment.created_at));
        }


        ratingBar.setIsIndicator(true);

        // The score is halved and rounded half-up to one decimal before it becomes the star value;
        // for example, a halved value of 4.25 is shown as 4.3 stars.
        String score = new BigDecimal(comment.score/2).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        ratingBar.setStarRating(Float.parseFloat(score));

        if (!TextUtils.isEmpty(comment.content)) {
            contentView.setText(comment.content);
        }

        // is_top equal to 1 shows the badge, and any other value hides it, so a rebind clears a
        // badge left by an earlier response.
        if (comment.is_top == 1) {
            jingxuanView.setVisibility(View.VISIBLE);
        } else {
            jingxuanView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_layout:
                // Replying from the bottom bar targets the comment itself, with an empty name and
                // user id 0.
                userName = "";
                replyTargetId = commentId;
                replyUserId = 0;
                showCommentDialog();
                break;
            default:
                break;
        }
    }

    private void showCommentDialog() {
        // Closing any earlier input dialog first keeps at most one on screen.
        dismissCommentDialog();
        commentInputDialog = new CommentInputDialogFragment();
        Bundle data = new Bundle();
        data.putString("user_name", userName);
        // The fragment receives the current reply target under these keys; submitReply later gets
        // a reply id, user id and text.
        data.putInt("comment_id", replyTargetId);
        data.putInt("user_id", replyUserId);
        commentInputDialog.setArguments(data);
        commentInputDialog.show(getFragmentManager(), "CommentDialogFragment");
    }

    private void dismissCommentDialog() {
        if (commentInputDialog != null) {
            commentInputDialog.dismiss();
            commentInputDialog = null;
        }
    }


    @Override
    public void submitReply(int reply_id, int userId, String text) {
        // CommentSubmitCallback entry; it forwards the target and text to the presenter, and a
        // ReplyCommentModel answer is handled in RequestSuccess.
        presenter.replyComment(reply_id, userId, text);
    }

    private void showSpoilerDialog(int id) {
        // The spoiler popup offers three paths, each of which closes it first: a spoiler report
        // sent at once with type 5 and a fixed reason text, a switch to the full report popup for
        // the same id, or cancel.
        dismissSpoilerDialog();

        dialogShowSpoiler = new ReportPopupWindow(this, new ReportPopupWindow.ReportListener() {
            @Override
            public void onSpoilerClick() {
                dismissSpoilerDialog();
               presenter.reportContent(5, id, getString(R.string.report_spoiler));
            }

            @Override
            public void onReportClick() {
                dismissSpoilerDialog();
                showReportDialog(id);
            }

            @Override
            public void onCancelClick() {
                dismissSpoilerDialog();
            }
        });
        dialogShowSpoiler.showAtLocation(recyclerView, Gravity.BOTTOM,0,0);
    }

    private void showReportDialog(int id) {
        dismissReportDialog();
        // Used for the comment and for single replies; the chosen reason is sent with type 6 for
        // the given id.
        dialog = new ReportPopup(this, false, new ReportPopup.ReportListener() {
            @Override
            public void onReasonSelected(String reason) {
                dismissReportDialog();
                presenter.reportContent(6, id, reason);
            }
        });
        dialog.showAtLocation(recyclerView, Gravity.BOTTOM,0,0);
    }

    private void dismissSpoilerDialog() {
        // The dismiss helpers null their field, so a later show or onDestroy does not dismiss the
        // same popup twice.
        if(dialogShowSpoiler != null) {
            dialogShowSpoiler.dismiss();
            dialogShowSpoiler = null;
        }
    }

    private void dismissReportDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any popup or input dialog still open when the activity goes away.
        dismissReportDialog();
        dismissSpoilerDialog();
        dismissCommentDialog();
    }

    @Override
    public int getBottomLayoutId() {
        return R.layout.script_comment_input_layout;
    }
}
