/*
 * Shows the current reasoning theme above a paged list of user topics, and keeps both in step with
 * paging, deletion, tab taps and events. Loading starts with the theme request. Its response picks
 * one of two layouts by type: type 0 shows a collapsible text block, and type 1 shows a part list
 * with tabs. Each then requests the matching topics. Presenter responses arrive in RequestSuccess
 * or RequestError, which dispatch on the model class and share pageNumber, loadingMore and
 * storyDetail with the load-more, refresh and tab handlers. Measured block heights are cached
 * against the content, so the collapse state can be reapplied without measuring again.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.dialog.ReasoningRuleDialog;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.SendReasoningReplyNotify;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailLikeNotify;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.activity.PublishReasoningReplyActivity;
import com.milelia.murdermystery.module.circle.activity.StoryCollectionActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.circle.adapter.ReasoningAgencyCommentAdapter;
import com.milelia.murdermystery.module.circle.adapter.StoryPartAdapter;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.circle.model.StoryThemeDetailModel;
import com.milelia.murdermystery.module.shop.adapter.StoryChainTabAdapter;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the presenter as its result listener and with the comment adapter as its delete
 * callback, so deletes and their results meet in this one instance.
 */
public class ReasoningAgencyFragment extends BaseFragment implements ReasoningAgencyCommentAdapter.DeleteListener, RequestSuccessListener {

    private CirclePresenter presenter;
    /**
     * The page of topics last requested. It starts at 1, is raised before each load-more and is
     * stepped back when that load fails.
     */
    private int pageNumber = 1;
    /**
     * True from a load-more request until its list response or error arrives. RequestError uses it
     * to undo the page increment.
     */
    private boolean loadingMore;
    private TextView truthPublish;
    private LinearLayout expandableLayout;
    private TextView expandDesc;
    private TextView expandText;
    private RecyclerView commentList;
    private ReasoningAgencyCommentAdapter commentAdapter;
    private ImageView detailsIcon;
    /**
     * False means expanded. Since toggleExpand flips it first, the first toggle after a fresh load
     * or refresh collapses the block.
     */
    private boolean collapsed = false;
    /**
     * Backs the comment adapter. Page 1 replaces this reference with the response list, and later
     * pages append to it.
     */
    private List<DynamicListModel.DataBeanX.DataBean> dynamicList = new ArrayList<>();
    private TextView storyTitle;
    private LinearLayout storyDesc;
    private LinearLayout expandLayout;
    private ImageView helpRuleIcon;

    private RecyclerView storyChainList;
    private StoryPartAdapter storyPartAdapter;
    private ArrayList<StoryThemeDetailModel.DataBean.PartsBean> parts = new ArrayList<>();
    private StoryThemeDetailModel storyDetail;

    /**
     * Full pixel heights measured after layout: expandableHeight for the text block, and
     * chainHeight for the part list minus 50dp.
     */
    private int expandableHeight;
    private int chainHeight;

    /**
     * Collapsed height in dp, converted with dp2px before every comparison or assignment. For
     * example, at density 3 it is 681 px.
     */
    private int collapsedHeight = 227;

    private TextView noCommentText;
    private LinearLayout taskLayout;
    private View mask1, mask2;
    /**
     * Id passed to the last delete request, used to find the row to remove when the delete
     * succeeds.
     */
    private String selectedDynamicId;
    private LinearLayout storyTitleBg;
    private TextView storyEndTime;

    /**
     * Content (and, for parts, the count) from the last measurement. When a new response matches
     * them, the cached height is reused instead of measuring again.
     */
    private String lastExpandContent = "";
    private String lastPartContent = "";
    private int lastPartCount = 0;
    private RecyclerView storyChainTabList;
    private StoryChainTabAdapter chainTabAdapter;
    private View chainTabLine;
    /**
     * Part number the topic list is currently showing. Load-more requests further pages for this
     * same part.
     */
    private int themeParts;
    private TextView partSort;
    private TextView partContent;
    private LinearLayout container;

    // 倒序后的幕次列表，最新一幕在最前
    private ArrayList<StoryThemeDetailModel.DataBean.PartsBean> reversedParts = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_reasoning_agency, null);
    }

    @Override
    protected void initFindViewById(View view) {
        commentList = (RecyclerView) view.findViewById(R.id.recyclerview);
        container = view.findViewById(R.id.ll_container);
        storyTitle = view.findViewById(R.id.tv_story_title);
        helpRuleIcon = view.findViewById(R.id.iv_help_rule);
        storyTitleBg = view.findViewById(R.id.ll_story_title_bg);
        storyEndTime = view.findViewById(R.id.tv_story_endtime);

        taskLayout = view.findViewById(R.id.ll_task);
        expandText = view.findViewById(R.id.tv_expandale);
        expandDesc = view.findViewById(R.id.tv_expand_desc);
        detailsIcon = view.findViewById(R.id.iv_details);
        expandLayout = view.findViewById(R.id.ll_expand_layout);
        storyChainList = (RecyclerView) view.findViewById(R.id.recyclerview_story_chain);
        storyDesc = view.findViewById(R.id.ll_story_desc);
        truthPublish = view.findViewById(R.id.tv_truth_publish);
        expandableLayout = view.findViewById(R.id.ll_expandale);
        noCommentText = view.findViewById(R.id.tv_no_comment);
        mask1 = view.findViewById(R.id.view_mask_1);
        mask2 = view.findViewById(R.id.view_mask_2);
        storyChainTabList = view.findViewById(R.id.rv_story_chain_tab);
        chainTabLine = view.findViewById(R.id.view_line_story_chain_tab);
        partSort = view.findViewById(R.id.tv_part_sort);
        partContent = view.findViewById(R.id.tv_part_content);


        // Two separate vertical managers are needed, since a RecyclerView layout manager can be
        // attached to only one list.
        LinearLayoutManager chainListManager = new LinearLayoutManager(getActivity());
        chainListManager.setOrientation(LinearLayoutManager.VERTICAL);
        storyChainList.setLayoutManager(chainListManager);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(manager);

        commentAdapter = new ReasoningAgencyCommentAdapter(getActivity(), dynamicList);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setDeleteListener(this);

        // Official accounts (officialType 1) open the author page and all others open the personal
        // page. isFastClick drops rapid repeated taps.
        commentAdapter.setCommentListener(new ReasoningAgencyCommentAdapter.CommentActionListener() {
            @Override
            public void onUserClick(String userId, String userName, int officialType) {
                if (CommonUtil.isFastClick()) {
                    return;
                } else {
                    if (officialType == 1) {
                        openAuthorPage(userId, userName);
                    } else {
                        openPersonalPage(userId, userName);
                    }
                }
            }

            @Override
            public void onDynamicClick(String dynamicId) {
                if (CommonUtil.isFastClick()) {
                    return;
                } else {
                    openTopicDetail(dynamicId);
                }
            }
        });

        // Starts on the empty parts list; showChainView later hands it the response parts.
        storyPartAdapter = new StoryPartAdapter(parts);
        storyChainList.setAdapter(storyPartAdapter);

        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });

        helpRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRule(getString(R.string.reasonging_agency_rule));
            }
        });

    }

    /**
     * Public entry points for the host, delegating to the private starters below.
     */
    public void publishReply() {
        startPublish();
    }

    public void openCollection() {
        startCollection();
    }

    /**
     * Flips collapsed and applies it to whichever block the theme type shows. Type 0 resizes the
     * text block and uses mask1; other types resize the part list and use mask2. Expanding
     * restores the cached measured height, while collapsing sets collapsedHeight in px and shows
     * the mask over the cut-off content. The comment list is scrolled to the top either way.
     */
    private void toggleExpand() {
        if (collapsed) {
            collapsed = false;
            detailsIcon.setImageResource(R.drawable.ic_up);
            expandDesc.setText(R.string.pack_up);
            commentList.scrollToPosition(0);

            // Without loaded theme data, only the icon and label change.
            if (storyDetail != null && storyDetail.data != null) {
                if (storyDetail.data.type == 0) {
                    mask1.setVisibility(View.GONE);
                    setViewHeight(expandableLayout, expandableHeight);
                } else {
                    mask2.setVisibility(View.GONE);
                    setViewHeight(storyChainList, chainHeight);
                }
            }

        } else {
            collapsed = true;
            detailsIcon.setImageResource(R.drawable.ic_down);
            expandDesc.setText(getString(R.string.expand_more));
            commentList.scrollToPosition(0);

            if (storyDetail != null && storyDetail.data != null) {
                if (storyDetail.data.type == 0) {
                    mask1.setVisibility(View.VISIBLE);
                    setViewHeight(expandableLayout, CommonUtil.dp2px(collapsedHeight));
                } else {
                    mask2.setVisibility(View.VISIBLE);
                    setViewHeight(storyChainList, CommonUtil.dp2px(collapsedHeight));
                }
            }
        }
    }

    /**
     * Writes the height back through setLayoutParams so the view is laid out again with it.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void initDataFragment() {
        // The presenter reports results back to this fragment. The theme request comes first
        // because the topic requests need its id and type.
        presenter = new CirclePresenter(this);
        presenter.loadDynamicThemes();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Cleared before the code check, so a failed list response also ends the load-more state.
        if (model instanceof DynamicListModel) {
            loadingMore = false;
        }
        if (model.code == 0) {
            if (model instanceof StoryThemeDetailModel) {
                storyDetail = (StoryThemeDetailModel) model;
                finishRefresh();

                if (storyDetail.data != null) {
                    // Status 1 shows the end time as month-day hour:minute, and any other status
                    // shows the ended text instead. Colours are set only while attached, since
                    // getActivity returns null otherwise.
                    if (storyDetail.data.status == 1) {
                        if (!TextUtils.isEmpty(storyDetail.data.end_at)) {
                            Date endTimeDate = DateFormatter.parseDate(storyDetail.data.end_at);
                            storyEndTime.setText("本次活动截止：" + DateFormatter.formatDate(endTimeDate, "MM-dd HH:mm"));
                            if (getActivity() != null) {
                                storyEndTime.setTextColor(getActivity().getResources().getColor(R.color.reasoning_agency_activity_time_text_color_normal));
                            }
                        }
                    } else {
                        storyEndTime.setText(R.string.this_event_is_end_new_event_is_coming);
                        if (getActivity() != null) {
                            storyEndTime.setTextColor(getActivity().getResources().getColor(R.color.reasoning_agency_activity_end_time_text_color));
                        }
                    }

                    // Type 0 loads topics straight away. Type 1 leaves that to showChainView,
                    // which picks the part to load.
                    if (storyDetail.data.type == 0) {
                        storyChainTabList.setVisibility(View.GONE);
                        chainTabLine.setVisibility(View.GONE);
                        storyTitle.setText(getString(R.string.reasoning_master) + "-" + storyDetail.data.title);
                        showStoryView();
                        presenter.loadThemeTopics(pageNumber, storyDetail.data.id, storyDetail.data.type);
                    } else if (storyDetail.data.type == 1) {
                        storyChainTabList.setVisibility(View.VISIBLE);
                        chainTabLine.setVisibility(View.VISIBLE);
                        storyTitle.setText(getString(R.string.story_chain) + "-" + storyDetail.data.title);
                        showChainView();
                    }
                }

            } else if (model instanceof DynamicListModel) {
                DynamicListModel dynamicListModel = (DynamicListModel) model;
                if (dynamicListModel.data != null && dynamicListModel.data.data.size() > 0) {
                    setEnableLoadMore(true);
                    noCommentText.setVisibility(View.GONE);

                    // Page 1 replaces the list and dismisses the loading dialog. Later pages halt
                    // any scroll in progress and then append.
                    if (pageNumber == 1) {
                        dynamicList = dynamicListModel.data.data;
                        commentAdapter.setComments(dynamicList);
                        finishRefresh();
                        LoadingDialogManager.getInstance().dismissLoading();
                    } else {
                        commentList.stopScroll();
                        dynamicList.addAll(dynamicListModel.data.data);
                        if (commentList != null) {
                            finishLoadMore();
                            commentAdapter.setComments(dynamicList);
                        }
                    }
                } else {
                    // An empty page means no more data. On page 1 the list is cleared and the
                    // empty text shown; on later pages the loaded rows are kept. Load-more is
                    // turned off in both cases.
                    if (pageNumber == 1) {
                        dynamicList.clear();
                        commentAdapter.setComments(dynamicList);
                        finishRefresh();
                        noCommentText.setVisibility(View.VISIBLE);
                        LoadingDialogManager.getInstance().dismissLoading();
                    } else {
                        finishLoadMore();
                        noCommentText.setVisibility(View.GONE);
                    }
                    setEnableLoadMore(false);
                }
            } else if (model instanceof DeleteTopicModel) {
                DeleteTopicModel deleteTopicModel = (DeleteTopicModel) model;
                LogUtil.log("Robin", "话题删除成功");
                // Removes only the first row whose id matches the one sent with the delete. If
                // none matches, nothing changes.
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynamicList.get(i).dynamic_id.equals(selectedDynamicId)) {
                        dynamicList.remove(i);
                        commentAdapter.removeItem(i);
                        return;
                    }
                }
            }
        } else {
            // On an error code, a list request beyond page 1 steps the page back so the next
            // load-more asks for it again; for example, a failed page 3 leaves pageNumber at 2.
            // The server message is shown as a toast.
            finishRefresh();
            if (model instanceof DynamicListModel && pageNumber > 1) {
                finishLoadMore();
                pageNumber--;
            }
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Switches the header to the text-block layout and decides whether the block needs collapsing.
     */
    private void showStoryView() {
        partSort.setVisibility(View.GONE);
        expandableLayout.setVisibility(View.VISIBLE);
        taskLayout.setVisibility(View.VISIBLE);

        expandText.setText(storyDetail.data.content);
        if (!TextUtils.isEmpty(storyDetail.data.end_at)) {
            Date truthPublishDate = DateFormatter.parseDate(storyDetail.data.end_at);
            // The template's X is replaced with the end date formatted as yyyy-MM-dd.
            truthPublish.setText(getString(R.string.story_truth_publish).replace("X", DateFormatter.formatDate(truthPublishDate, "yyyy-MM-dd")));
        }
        storyTitleBg.setBackgroundResource(R.drawable.ic_story_title_bg);
        storyChainList.setVisibility(View.GONE);

        // Height is reset to WRAP_CONTENT first, so a block left collapsed by an earlier response
        // can be measured at its full size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandableLayout.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        expandableLayout.setLayoutParams(layoutParams);

        // If the content matches last time, the cached expandableHeight is kept. New content is
        // measured in a posted runnable, which runs after the layout pass so getHeight returns the
        // wrapped height.
        if (storyDetail.data.content.equals(lastExpandContent)) {
            updateExpandState();

        } else {
            expandableLayout.post(new Runnable() {
                @Override
                public void run() {
                    expandableHeight = expandableLayout.getHeight();
                    updateExpandState();
                    lastExpandContent = storyDetail.data.content;
                }
            });
        }

    }

    /**
     * Blocks no taller than collapsedHeight get no toggle or mask, and taller ones are collapsed
     * through toggleExpand, which relies on collapsed being false here. For example, at density 2
     * the threshold is 454 px, so a 600 px block is collapsed and a 400 px one is not.
     */
    private void updateExpandState() {
        if (expandableHeight <= CommonUtil.dp2px((float) collapsedHeight)) {
            expandLayout.setVisibility(View.GONE);
            mask1.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
            toggleExpand();
        }
    }

    /**
     * Switches the header to the part-list layout, rebuilds the tabs and requests topics for the
     * default part.
     */
    private void showChainView() {
        partSort.setVisibility(View.VISIBLE);

        expandableLayout.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        storyTitleBg.setBackgroundResource(R.drawable.ic_story_chain_title_bg);
        storyChainList.setVisibility(View.VISIBLE);
        // The parts field now refers to the response list, whose items rebuildChainParts adds to
        // reversedParts in reverse order.
        parts = storyDetail.data.parts;

        storyPartAdapter.setParts(parts);
        storyPartAdapter.notifyDataSetChanged();
        partContent.setText(storyDetail.data.content);

        setupChainTabs();
        LinearLayout.LayoutParams chainListParams = (LinearLayout.LayoutParams) storyChainList.getLayoutParams();
        chainListParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        storyChainList.setLayoutParams(chainListParams);
        // Measurement is skipped only when both the content and the part count match the last
        // measured response.
        if (storyDetail.data.content.equals(lastPartContent)) {
            if (lastPartCount == parts.size()) {
                updateChainState();
            } else {
                postChainHeight();
            }
        } else {
            postChainHeight();
        }

        // The default part number is one more than the number of listed parts; with 3 parts, part
        // 4 is requested and stored in themeParts. With no parts, no topics are requested and only
        // the refresh is finished.
        if (reversedParts.size() > 0) {
            themeParts = reversedParts.size() + 1;
            presenter.loadThemeTopicsByPart(pageNumber, storyDetail.data.id, storyDetail.data.type, reversedParts.size() + 1);
        } else {
            finishRefresh();
        }

    }

    /**
     * Posted to storyDesc so it runs after layout. Subtracting 50dp from the list height gives
     * chainHeight. The content and count are recorded only after measuring, so a later match can
     * rely on the cached height.
     */
    private void postChainHeight() {
        storyDesc.post(new Runnable() {
            @Override
            public void run() {
                chainHeight = storyChainList.getHeight() - CommonUtil.dp2px(50);
                updateChainState();
                lastPartContent = storyDetail.data.content;
                lastPartCount = parts.size();
            }
        });
    }

    /**
     * Same threshold rule as updateExpandState, applied to chainHeight and mask2.
     */
    private void updateChainState() {
        if (chainHeight <= CommonUtil.dp2px(collapsedHeight)) {
            expandLayout.setVisibility(View.GONE);
            mask2.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
            toggleExpand();
        }
    }

    /**
     * Scroll-to-top hook; guarded because it may be called before the views are bound.
     */
    @Override
    public void MoveToTop() {
        if (commentList != null) {
            commentList.scrollToPosition(0);
        }
    }

    /**
     * Requests the next page for the current theme. For type 1 it stays on the part held in
     * themeParts, and only while the tab list has parts.
     */
    @Override
    public void onLoadMore() {
        loadingMore = true;
        pageNumber++;
        if (storyDetail != null && storyDetail.data != null) {
            if (storyDetail.data.type == 0) {
                presenter.loadThemeTopics(pageNumber, storyDetail.data.id, storyDetail.data.type);
            } else if (storyDetail.data.type == 1) {
                if (reversedParts.size() > 0) {
                    presenter.loadThemeTopicsByPart(pageNumber, storyDetail.data.id, storyDetail.data.type, themeParts);
                }
            }
        }
    }

    /**
     * Resetting collapsed to false lets the collapse step after re-measuring fold the block again.
     * The whole chain restarts with the theme request.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        collapsed = false;
        presenter.loadDynamicThemes();
    }

    private void showRule(String content) {
        ReasoningRuleDialog rule = ReasoningRuleDialog.getInstance(getActivity());
        rule.showRule(content);
        rule.show();
    }

    /**
     * Starts only once the theme has loaded. For type 1, the part number passed equals the default
     * part that showChainView loads: the parts count plus one.
     */
    private void startPublish() {
        if (storyDetail != null && storyDetail.data != null) {
            stopLoading();
            Intent intent = new Intent(getActivity(), PublishReasoningReplyActivity.class);
            intent.putExtra("theme_id", storyDetail.data.id);
            if (storyDetail.data.type == 1) {
                intent.putExtra("theme_parts", reversedParts.size() + 1);
            }
            startActivityAnim(intent);
        }
    }

    /**
     * After a reply is published, reloads page 1. Type 0 reloads the theme topics; type 1 returns
     * to the default part and selects the first tab, which is the newest part in the reversed
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendReasoningReplyNotify notify) {
        pageNumber = 1;
        if (storyDetail != null && storyDetail.data != null) {
            if (storyDetail.data.type == 0) {
                presenter.loadThemeTopics(pageNumber, storyDetail.data.id, storyDetail.data.type);
            } else if (storyDetail.data.type == 1) {
                if (reversedParts.size() > 0) {
                    themeParts = reversedParts.size() + 1;
                    presenter.loadThemeTopicsByPart(pageNumber, storyDetail.data.id, storyDetail.data.type, reversedParts.size() + 1);
                }
            }

            // 选中最新一幕的 tab（倒序后位于第一个）
            for (int i = 0; i < reversedParts.size(); i++) {
                if (i == 0) {
                    reversedParts.get(i).isClickTab = true;
                } else {
                    reversedParts.get(i).isClickTab = false;
                }
            }
            if (chainTabAdapter != null) {
                chainTabAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The id is kept because the success response is matched back to the list through
     * selectedDynamicId.
     */
    @Override
    public void onDelete(String dynamicId) {
        selectedDynamicId = dynamicId;
        presenter.deleteTopic(dynamicId);
    }

    private void openPersonalPage(String userId, String userName) {
        stopLoading();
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

    private void openTopicDetail(String dynamicId) {
        stopLoading();
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("dynamic_id", dynamicId);
        startActivityAnim(intent);
    }

    private void startCollection() {
        stopLoading();
        Intent intent = new Intent(getActivity(), StoryCollectionActivity.class);
        startActivityAnim(intent);
    }

    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);
        // A failed load-more is stepped back so its page is requested again.
        if (loadingMore && pageNumber > 1) {
            loadingMore = false;
            pageNumber--;
        }
        stopLoading();
    }

    /**
     * Ends both the refresh and load-more indicators; used before opening other screens and after
     * errors.
     */
    private void stopLoading() {
        finishRefresh();
        finishLoadMore();
    }

    /**
     * Rebuilds the reversed tab list and attaches a fresh horizontal adapter each time theme data
     * arrives, then marks the first tab, the newest part, as selected.
     */
    private void setupChainTabs() {
        rebuildChainParts();

        LinearLayoutManager chainTabManager = new LinearLayoutManager(getActivity());
        chainTabManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storyChainTabList.setLayoutManager(chainTabManager);

        chainTabAdapter = new StoryChainTabAdapter(reversedParts);
        storyChainTabList.setAdapter(chainTabAdapter);

        if (reversedParts != null && reversedParts.size() > 0) {
            reversedParts.get(0).isClickTab = true;
        }
        chainTabAdapter.notifyDataSetChanged();

        // A tab tap restarts paging at page 1 for that tab's currentPart, which becomes themeParts
        // for later load-more, and leaves only the tapped tab marked.
        chainTabAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CommonUtil.isFastClick()) {
                    return;
                } else {
                    pageNumber = 1;
                    if (reversedParts.size() > 0) {
                        themeParts = reversedParts.get(position).currentPart;

                        presenter.loadThemeTopicsByPart(pageNumber, storyDetail.data.id, storyDetail.data.type, reversedParts.get(position).currentPart);

                        for (int i = 0; i < reversedParts.size(); i++) {
                            if (i == position) {
                                reversedParts.get(i).isClickTab = true;
                            } else {
                                reversedParts.get(i).isClickTab = false;
                            }
                        }
                        chainTabAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Clears first so repeated calls do not stack entries, and a null or empty parts list leaves
     * reversedParts empty. For parts 1, 2, 3 the result is 3, 2, 1.
     */
    public void rebuildChainParts() {
        reversedParts.clear();
        if (parts != null && parts.size() > 0) {
            reversedParts.addAll(parts);
            Collections.reverse(reversedParts);
        }
    }

    /**
     * False when there is no theme data or its status is 2; any other status counts as active.
     */
    public boolean isActive() {
        if (storyDetail.data == null) {
            return false;
        }
        return storyDetail.data.status != 2;
    }

    /**
     * 监听话题详情页点赞通知，解决两个页面数据同步性
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailLikeNotify notify) {
        // A like on a topic not loaded here is ignored. A match refreshes the whole screen once
        // and stops the search.
        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i).dynamic_id.equals(notify.getTopicId())) {
                onRefresh();
                return;
            }
        }
    }


}
