/*
 * Shows a paged list of comments for one script, limited by a spoiler flag, and routes row actions
 * to like, report, profile and detail screens. initDataFragment reads the arguments, builds the
 * presenter with this fragment as listener and loads page 1. reloadComments and loadMoreComments
 * are the public entry points, and results return through RequestSuccess or RequestError. Those
 * callbacks share page and loadingMore with the load methods, so a failed load-more can roll the
 * page back. The host is cast to ScriptInfoActivity to toggle load-more and stop its refresh
 * indicator.
 */
package com.milelia.murdermystery.module.script.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.view.ReportPopup;
import com.milelia.murdermystery.module.script.activity.CommentDetailActivity;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.adapter.CommentScriptAdapter;
import com.milelia.murdermystery.module.script.dialog.ReportPopupWindow;
import com.milelia.murdermystery.module.script.model.CommentLikeModel;
import com.milelia.murdermystery.module.script.model.CommentReportModel;
import com.milelia.murdermystery.module.script.model.ScriptCommentBean;
import com.milelia.murdermystery.module.script.model.ScriptEvaluationModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ScriptCommentFragment extends BaseFragment implements RequestSuccessListener {

    private RecyclerView recyclerView;
    private ScriptListPresenter presenter;
    private CommentScriptAdapter adapter;
    /**
     * Replaced by the server list on page 1 and appended to on later pages.
     */
    private List<ScriptCommentBean> comments = new ArrayList<>();
    private int scriptId;
    private int spoilerFlag; // 0 非剧透  1 剧透
    /**
     * One-based. It is raised before a load-more request and lowered again if that request fails.
     */
    private int page;
    /**
     * True only while a load-more request is pending; the failure paths use it to decide whether
     * to undo the page increment.
     */
    private boolean loadingMore;
    private ReportPopupWindow reportPopup;
    private ReportPopup reportReasonPopup;
    /**
     * Set only through setAuthorUserId and forwarded to the detail screen; it stays null until
     * set.
     */
    private String authorUserId;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout_ attributes on the XML root are not applied.
        return inflater.inflate(R.layout.fragment_script_comment, null);
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initDataFragment() {
        // getArguments() must not be null. Missing keys read as 0, which gives a non-spoiler list
        // and script id 0.
        spoilerFlag = getArguments().getInt("is_spolier");
        scriptId = getArguments().getInt("script_id");
        presenter = new ScriptListPresenter(this);
        reloadComments();
    }

    /**
     * Does nothing until initDataFragment has created the presenter.
     */
    public void reloadComments() {
        if (presenter != null) {
            page = 1;
            loadingMore = false;
            presenter.loadScriptComments(scriptId, spoilerFlag, page);
        }
    }

    public void loadMoreComments() {
        if (presenter != null) {
            // For example, page goes from 2 to 3 here, and a failed response returns it to 2.
            page++;
            loadingMore = true;
            presenter.loadScriptComments(scriptId, spoilerFlag, page);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof ScriptEvaluationModel) {
                ScriptEvaluationModel scriptEvaluationModel = (ScriptEvaluationModel) model;
                loadingMore = false;
                // A page with items replaces the list (page 1) or extends it. An empty or null
                // page clears the list only on page 1 and disables load-more in both cases. For
                // example, an empty page 3 keeps the list and leaves page at 3.
                if (scriptEvaluationModel.data.data != null && scriptEvaluationModel.data.data.size() > 0) {
                    if (page == 1) {
                        // Page 1 adopts the response's list object itself, so later pages are
                        // appended to that same list.
                        comments = scriptEvaluationModel.data.data;
                    } else {
                        comments.addAll(scriptEvaluationModel.data.data);
                    }
                    setEnableLoadMore(true);
                } else {
                    if (1 == page) {
                        comments.clear();
                    }
                    setEnableLoadMore(false);
                }
                updateAdapter();
            } else if (model instanceof CommentReportModel) {
                ToastUtil.showToastRes(R.string.tip_report_success);
            }

        } else {
            // On a non-zero code the server message is shown. Only a failed load-more of comments
            // undoes the page increment.
            ToastUtil.showToast(model.msg);
            if (model instanceof ScriptEvaluationModel && loadingMore) {
                page--;
                loadingMore = false;
            }
        }
        // Reached for every model type and every code, so the refresh indicator always stops after
        // a response.
        finishRefresh();
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // getActivity() is null after detach. The cast requires the host to be ScriptInfoActivity.
        if (getActivity() != null) {
            ((ScriptInfoActivity) getActivity()).setEnableLoadMore(enable);
        }
    }

    @Override
    public void RequestError(Throwable mThrowable) {
        super.RequestError(mThrowable);
        // The error does not say which request failed, so rollback depends only on whether a
        // load-more is pending.
        if (loadingMore) {
            page--;
            loadingMore = false;
        }
        finishRefresh();
    }

    public void finishRefresh() {
        if (getActivity() != null) {
            ((ScriptInfoActivity) getActivity()).finishRefreshLayout();
        }
    }

    private void updateAdapter() {
        // The first result creates the adapter and installs the listener once; later results only
        // hand over the current list.
        if (adapter == null) {
            adapter = new CommentScriptAdapter(comments);
            recyclerView.setAdapter(adapter);
            adapter.setActionListener(new CommentScriptAdapter.CommentActionListener() {
                @Override
                public void onMoreClick(ScriptCommentBean comment, int position) {
                    // In a non-spoiler list, the more action opens a menu that includes a spoiler
                    // report. In a spoiler list it goes straight to the reason list.
                    if (spoilerFlag == 0)
                        showReportPopup(comment.id);
                    else
                        showReportReasonPopup(comment.id);
                }

                @Override
                public void onContentClick(ScriptCommentBean comment, int position) {
                    if (!CommonUtil.isFastClick()) {
                        openCommentDetail(comment, authorUserId);
                    }
                }

                @Override
                public void onLikeClick(final ScriptCommentBean comment, final int position) {
                    // Liked comments only get a toast, so the request is always sent with true.
                    if (comment.user.is_like)
                        ToastUtil.showToastRes(R.string.already_like_desc);
                    else {
                        presenter.likeComment(comment.id, !comment.user.is_like, new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                onLikeResult((CommentLikeModel) value);
                            }

                            public void onLikeResult(CommentLikeModel model) {
                                if (model.code == 0) {
                                    // On success the flag flips locally and the count is taken
                                    // from total_num rather than incremented. Only that row is
                                    // redrawn.
                                    comment.user.is_like = !comment.user.is_like;
                                    comment.like_number = model.data.total_num;
                                    adapter.updateComment(comment, position);
                                } else {
                                    ToastUtil.showToast(model.msg);
                                }
                            }

                            // A failed request leaves the comment and its row unchanged.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }

                @Override
                public void onUserClick(ScriptCommentBean comment, int position) {
                    if (!CommonUtil.isFastClick()) {
                        if (comment.user != null) {
                            // is_author equal to 1 opens the author page and any other value opens
                            // the personal page. The id passed is comment.user_id as a string, and
                            // nothing happens when user is null.
                            if (comment.user.is_author == 1)
                                openAuthorPage(String.valueOf(comment.user_id), comment.user.nickname);
                            else
                                openPersonalPage(String.valueOf(comment.user_id), comment.user.nickname);
                        }
                    }
                }

            });
        } else {
            adapter.setComments(comments);
        }
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }


    private void showReportPopup(final int commentId) {
        // Any earlier popup is dismissed first, so the field always holds the one being shown.
        dismissReportPopup();
        reportPopup = new ReportPopupWindow(getContext(), new ReportPopupWindow.ReportListener() {
            @Override
            public void onSpoilerClick() {
                dismissReportPopup();
                // Spoiler reports use type 5 with the report_spoiler text as the reason. Reasons
                // picked from the reason list go with type 6.
                presenter.reportContent(5, commentId, getString(R.string.report_spoiler));
            }

            @Override
            public void onReportClick() {
                dismissReportPopup();
                showReportReasonPopup(commentId);
            }

            @Override
            public void onCancelClick() {
                dismissReportPopup();
            }
        });
        reportPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    private void showReportReasonPopup(final int commentId) {
        dismissReportReasonPopup();
        reportReasonPopup = new ReportPopup(getContext(), false, new ReportPopup.ReportListener() {
            @Override
            public void onReasonSelected(String reason) {
                dismissReportReasonPopup();
                presenter.reportContent(6, commentId, reason);
            }
        });
        reportReasonPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clearing the field makes repeated calls do nothing.
     */
    private void dismissReportPopup() {
        if (reportPopup != null) {
            reportPopup.dismiss();
            reportPopup = null;
        }
    }

    private void dismissReportReasonPopup() {
        if (reportReasonPopup != null) {
            reportReasonPopup.dismiss();
            reportReasonPopup = null;
        }
    }

    private void openCommentDetail(ScriptCommentBean comment, String authorUserId) {
        Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
        intent.putExtra("is_spolier", spoilerFlag);
        intent.putExtra("comment_id", comment.id);
        intent.putExtra("author_user_id", authorUserId);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both popups are closed along with the view, so neither stays on screen after the list is
        // gone.
        dismissReportPopup();
        dismissReportReasonPopup();
    }

    /**
     * Must be called before a row's content is tapped for the id to reach the detail screen.
     */
    public void setAuthorUserId(String authorUserId) {
        this.authorUserId = authorUserId;
    }
}
