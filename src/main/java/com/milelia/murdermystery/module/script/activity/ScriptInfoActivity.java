/*
 * Shows the detail page for one script and lets the user unlock it, start or join a game, tip the
 * author with tickets and share the script. onCreate binds the views, wires the clicks, reads the
 * script id and builds two comment tabs. Every reply the page handles is dispatched in
 * RequestSuccess by the model's type and result code. Binding the detail picks one bottom-bar
 * variant: an M-coin pay bar, a diamond pay bar, a single start button, or the quick-start and
 * create-room pair. Most click handlers read the current detail from scriptDetail, and the five
 * dialogs are each held in a field so they can be closed before the page finishes or is destroyed.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BuyTicketDialog;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.QuickSelectRoomDialog;
import com.milelia.murdermystery.activity.RankingListActivity;
import com.milelia.murdermystery.base.activity.BaseRefreshCompatActivity;
import com.milelia.murdermystery.exception.NetworkException;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.room.activity.SingleSloveGamePlayingActivity;
import com.milelia.murdermystery.module.room.adapter.ScriptRoleAdapter;
import com.milelia.murdermystery.module.room.model.CreateSingleResModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.RoomCreateResultModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.SingleRoomCreateModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.ScriptConfig;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.CreateRoomDialog;
import com.milelia.murdermystery.module.script.dialog.DifficultyTipDialog;
import com.milelia.murdermystery.module.script.fragment.ScriptCommentFragment;
import com.milelia.murdermystery.module.script.model.FeedTicketModel;
import com.milelia.murdermystery.module.script.model.UnlockDiamandModel;
import com.milelia.murdermystery.module.script.model.UnlockMbiModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.activity.CoinExchangeActivity;
import com.milelia.murdermystery.module.user.award.ShareAppPopupWindow;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RequestSuccessListener, whose RequestSuccess method is the single place where detail,
 * unlock, ticket and room replies are handled, and is also the click listener for its own views.
 */
public class ScriptInfoActivity extends BaseRefreshCompatActivity implements View.OnClickListener, RequestSuccessListener {
    /**
     * Replaced in initModules by the "script_id" intent extra, or 0 when the extra is absent. It
     * keys the detail, unlock and room requests, the comment fragments' arguments and the share
     * link.
     */
    private int scriptId = 1;
    private ScriptListPresenter scriptPresenter;
    private RoomPresenter roomPresenter;
    /**
     * Null until the first detail reply with code 0 arrives. shareScript, onCreateRoomClick and
     * the second tab's click gate return early while it is null.
     */
    private ScriptDetailModel.DataBean scriptDetail;
    private CommonDialog payTipDialog;
    private QuickSelectRoomDialog joinRoomDialog;
    /**
     * Holds only the non-NPC roles of the current detail. The same list instance is cleared and
     * refilled on each bind and is handed to the role adapter.
     */
    private List<ScriptDetailModel.DataBean.RolesBean> roles = new ArrayList<>();
    /**
     * True while the full description is shown. Each detail request resets it to false, so a
     * refreshed page starts collapsed.
     */
    private boolean descExpanded = false;
    private CreateRoomDialog createRoomDialog;
    private ScriptRoleAdapter roleAdapter;
    private DifficultyTipDialog scriptTipDialog;
    private String authorId;
    /**
     * Holds two comment fragments once setupViewPager has run, and index 0 or 1 matches the tab
     * position. updateAuthorInfo, refreshData and loadMoreComments index into it by that position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private BuyTicketDialog ticketDialog;

    public static final int REQUEST_CODE = 100;
    // 不够剧本券,提示充值钻石/M币
    public static final int TYPE_DIAMOND = 1;
    /**
     * Passed to showNotEnoughDialog. Any type other than TYPE_DIAMOND takes the M-coin branch,
     * both for the message and for the page the positive button opens.
     */
    public static final int TYPE_M_BI = 2;

    private NestedScrollView scrollContainer;
    private RelativeLayout titleLayout;
    private LinearLayout backLayout;
    private LinearLayout shareLayout;
    private ImageView coverImage;
    private ImageView authorHeadImage;
    private ImageView titleBgImage;
    private TextView nameText;
    private TextView timeText;
    private TextView authorNameText;
    private TextView leaveTicketText;
    private TextView feedTicketText;
    private TextView descText;
    private TextView moreText;
    private TextView commentNumText;
    private TextView scoreText;
    private TextView hotScoreText;
    private TextView supportNumText;
    private TextView subjectText;
    private TextView playMethodText;
    private TextView difficultyText;
    private RecyclerView roleRecycler;
    private RelativeLayout authorLayout;

    private RelativeLayout payMBiLayout;
    private RelativeLayout payDiamondLayout;
    private TextView payMBiText;
    private TextView payDiamondText;

    private RelativeLayout startGameLayout;
    private TextView startGameText;
    private LinearLayout quickPlayLayout;
    private LinearLayout quickStartLayout;
    private LinearLayout createRoomLayout;

    private String[] tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The steps run in this order for two reasons. setClickListeners needs views from both
     * initViews and bindBottomBarViews, and initModules needs the tab layout, view pager and tab
     * titles that initViews prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindBottomBarViews();
        setClickListeners();
        initModules();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_script_info;
    }

    @Override
    public int getBottomLayoutId() {
        return R.layout.script_info_bottom;
    }

    private void bindBottomBarViews() {
        payDiamondText = (TextView) findViewById(R.id.tv_pay_diamond);
        payMBiText = (TextView) findViewById(R.id.tv_pay_m_bi);
        startGameText = (TextView) findViewById(R.id.tv_start_game);
        quickPlayLayout = (LinearLayout) findViewById(R.id.ll_quick_play);
        quickStartLayout = (LinearLayout) findViewById(R.id.ll_quick_start);
        createRoomLayout = (LinearLayout) findViewById(R.id.ll_create_room);
    }

    /**
     * Reads the target script id and creates both presenters with this page as their argument. It
     * then sends the first detail request and builds the comment tabs.
     */
    private void initModules() {
        Intent intent = getIntent();
        scriptId = intent.getIntExtra("script_id", 0);
        scriptPresenter = new ScriptListPresenter(this);
        roomPresenter = new RoomPresenter(this);
        // The fragment list is still empty at this point, so refreshData only sends the detail
        // request and skips reloading comments.
        refreshData();
        setupViewPager();
    }

    /**
     * Creates the two comment fragments only when none exist, so a repeated call reuses them. It
     * then attaches the adapter and gives every tab a custom view from createTabView.
     */
    private void setupViewPager() {
        if (fragments == null || fragments.size() == 0) {
            for (int i = 0; i < 2; i++) {
                ScriptCommentFragment fragment = new ScriptCommentFragment();
                fragments.add(fragment);
            }
        }
        viewPager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager()));
        // An offscreen limit equal to the tab count keeps every comment page alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so the custom views can only be
        // installed after it, looping over getTabCount.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(i));
        }
    }

    /**
     * Binds the header, description, role list and tab views. It also installs the refresh and
     * load-more callbacks and makes the title background fade in as the content scrolls.
     */
    private void initViews() {
        // These titles fix the adapter's page count and supply each custom tab's label.
        tabTitles = getResources().getStringArray(R.array.my_script_info);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        scrollContainer = (NestedScrollView) findViewById(R.id.ll_container);
        // The base class's title bar is hidden. The page uses its own title row, whose background
        // alpha follows the scroll position.
        titleBar.setVisibility(View.GONE);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        nameText = (TextView) findViewById(R.id.tv_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        authorHeadImage = (ImageView) findViewById(R.id.iv_author_head);
        authorNameText = (TextView) findViewById(R.id.tv_author_name);
        leaveTicketText = (TextView) findViewById(R.id.tv_leave_ticket);
        feedTicketText = (TextView) findViewById(R.id.tv_feed_ticket);
        descText = (TextView) findViewById(R.id.tv_desc);
        moreText = (TextView) findViewById(R.id.tv_more);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        scoreText = (TextView) findViewById(R.id.tv_score);
        supportNumText = (TextView) findViewById(R.id.tv_support_num);
        subjectText = (TextView) findViewById(R.id.tv_subject);
        playMethodText = (TextView) findViewById(R.id.tv_play_method);
        difficultyText = (TextView) findViewById(R.id.tv_difficuty);
        roleRecycler = (RecyclerView) findViewById(R.id.recycler_role);
        roleRecycler.setFocusable(false);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author_layout);
        hotScoreText = (TextView) findViewById(R.id.tv_hot_score);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        payDiamondLayout = (RelativeLayout) findViewById(R.id.rl_pay_diamod);
        payMBiLayout = (RelativeLayout) findViewById(R.id.rl_pay_m_bi);
        startGameLayout = (RelativeLayout) findViewById(R.id.rl_start_game);
        titleBgImage = (ImageView) findViewById(R.id.iv_title_bg);

        // A horizontal LinearLayoutManager lays the role cards out in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roleRecycler.setLayoutManager(layoutManager);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Pulling down reloads the detail and the selected tab's comments. Pulling up asks only
        // the selected comment fragment for its next page.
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
        //title背景从透明到完整显示
        scrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Beyond 100dp of scroll the title background stays fully opaque, which caps the
                // alpha at 1.
                if (scrollY > CommonUtil.dpToPx(100.0F)) {
                    titleBgImage.setAlpha(1.0F);
                } else {
                    // The cast gives float division and a linear fade. For example, if 100dp is
                    // 300px, scrollY 150 gives alpha 0.5, and scrollY 0 leaves the background
                    // fully transparent.
                    float alpha = (float) scrollY / CommonUtil.dpToPx(100.0F);
                    titleBgImage.setAlpha(alpha);
                }
            }
        });

    }

    /**
     * Forwards load-more to the fragment of the selected tab. Nothing happens while the fragment
     * list is empty.
     */
    private void loadMoreComments() {
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        if (fragments.size() > 0 && fragments.get(selectedTabPosition) != null) {
            ScriptCommentFragment commentFragment = (ScriptCommentFragment) fragments.get(selectedTabPosition);
            commentFragment.loadMoreComments();
        }
    }

    /**
     * Called from initModules and from pull-to-refresh. It always re-requests the detail. Once the
     * tabs exist, it also reloads comments for the selected tab only and leaves the other tab's
     * list untouched.
     */
    @Override
    public void refreshData() {
        requestScriptDetail();
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        if (fragments.size() > 0 && fragments.get(selectedTabPosition) != null) {
            ScriptCommentFragment commentFragment = (ScriptCommentFragment) fragments.get(selectedTabPosition);
            commentFragment.reloadComments();
        }
    }


    /**
     * Resetting the flag here means the reply's bindScriptDetail redraws the description in its
     * short form.
     */
    private void requestScriptDetail() {
        descExpanded = false;
        roomPresenter.getScriptDetail(scriptId, new ServerException());
    }

    /**
     * Code 0 runs the success branch for the model's type, and any other code runs the failure
     * branch. The refresh indicator is finished at the end in both cases.
     */
    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof ScriptDetailModel) {
                // The detail is stored before binding because the bind helpers and later click
                // handlers read the field, not the model.
                scriptDetail = ((ScriptDetailModel) model).data;
                bindScriptDetail();
            } else if (model instanceof UnlockDiamandModel || model instanceof UnlockMbiModel) {
                // After unlocking with either currency, the bar switches straight to the start
                // controls without fetching the detail again.
                hideProgress();
                showStartLayout();
            } else if (model instanceof FeedTicketModel) {
                hideProgress();
                // Fetching the detail again updates the remaining free ticket count shown in
                // leaveTicketText.
                requestScriptDetail();
                ToastUtil.show(model.msg);
            } else if (model instanceof RoomCreateResultModel) {
                hideProgress();
                RoomCreateResultModel mRoomCreateResultModel = (RoomCreateResultModel) model;
                // A newly created multi-player room opens its waiting room, and this page stays in
                // the back stack.
                gotoWaitRoom(mRoomCreateResultModel.data.room_id, mRoomCreateResultModel.data.room_type);
            } else if (model instanceof SingleRoomCreateModel) {
                hideProgress();
                SingleRoomCreateModel singleRoomCreateModel = (SingleRoomCreateModel) model;
                // A newly created single-player room goes straight to the game-playing screen.
                gotoGamePlaying(singleRoomCreateModel.data.room_id, singleRoomCreateModel.data.room_type);
            } else if (model instanceof JoinResultModel) {
                hideProgress();
                JoinResultModel joinResultModel = (JoinResultModel) model;
                // Unlike room creation, joining through quick start also closes this page and its
                // dialogs once the waiting room is opened.
                gotoWaitRoom(joinResultModel.data.room_id, joinResultModel.data.room_type);
                exitPage();
            } else if (model instanceof CreateSingleResModel) {
                hideProgress();
                // No room data is read for this reply type. startSingleSloveGame opens the playing
                // screen and finishes this page.
                startSingleSloveGame();
            }
        } else {
            if (model instanceof UnlockMbiModel) {
                hideProgress();
                // Only code 30003 opens the M-coin top-up prompt. Any other failure code for this
                // request just hides the progress indicator.
                if (model.code == 30003) {
                    showNotEnoughDialog(TYPE_M_BI);
                }
            } else if (model instanceof UnlockDiamandModel) {
                hideProgress();
                // Likewise, only code 30001 opens the diamond top-up prompt.
                if (model.code == 30001) {
                    showNotEnoughDialog(TYPE_DIAMOND);
                }
            } else if (model instanceof FeedTicketModel) {
                hideProgress();
                // A failed ticket feed with code 1 also opens the prompt, and since the type
                // passed is TYPE_M_BI, it offers coin exchange.
                if (model.code == 1) {
                    showNotEnoughDialog(TYPE_M_BI);
                }
            } else if (model instanceof CreateSingleResModel
                    || model instanceof SingleRoomCreateModel
                    || model instanceof JoinResultModel || model instanceof RoomCreateResultModel) {
                // Failures to create or join a room hide the progress indicator and show the
                // server message.
                hideProgress();
                ToastUtil.show(model.msg);
            } else {
                // Any other failed reply, including a failed detail request, only shows the
                // message, and no progress indicator is hidden here.
                ToastUtil.show(model.msg);
            }
        }

        // Runs after every reply, success or failure, including replies that were not started by a
        // refresh.
        finishRefreshLayout();
    }

    //启动单人剧本
    private void startSingleSloveGame() {
        // Calling finish() after starting the playing screen removes the detail page from the back
        // stack.
        Intent intent = new Intent(this, SingleSloveGamePlayingActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoGamePlaying(int roomId, int roomType) {
        RoomUtils.gotoGamePlayingActivity(this, roomId, roomType);
    }

    private void gotoWaitRoom(int roomId, int roomType) {
        RoomUtils.gotoWaitRoomActivity(this, roomId, roomType);
    }

    /**
     * Renders the background text in one of two states. Collapsed, it is cut to about three lines
     * with an expand label and a down arrow. Expanded, it is shown in full with a collapse label
     * and an up arrow. toggleDescription flips descExpanded and calls this method again.
     */
    private void updateDescription() {
        descText.setText(scriptDetail.background);
        if (!descExpanded) {
            // The full text is set first, so the TextView's own line count decides whether
            // collapsing is needed. Three lines or fewer hide the toggle.
            int lineCount = descText.getLineCount();
            if (lineCount > 3) {
                moreText.setVisibility(View.VISIBLE);
                // getLineEnd(2) returns the character offset where the third line ends.
                int startPos = descText.getLayout().getLineEnd(2);
                String ellipse = "...";
                // Five characters before that offset are dropped and "..." is appended. For
                // example, a third line ending at offset 60 keeps characters 0 to 54, followed by
                // the ellipsis.
                String brief = descText.getText().subSequence(0, startPos - 5) + ellipse;
                descText.setText(brief);
                moreText.setText(R.string.expand);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_small_down);
                drawable.setBounds(0, 0, CommonUtil.dpToPx(11.0F), CommonUtil.dpToPx(6.0F));
                moreText.setCompoundDrawables(null, null, drawable, null);
            } else {
                moreText.setVisibility(View.GONE);
            }
        } else {
            // In the expanded state the full text is followed by the nullparmas string resource,
            // and the toggle stays visible so the user can collapse it again.
            descText.setText(scriptDetail.background + getString(R.string.nullparmas));
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(R.string.pack_up);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_small_up);
            drawable.setBounds(0, 0, CommonUtil.dpToPx(11.0F), CommonUtil.dpToPx(6.0F));
            moreText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Fills every header field, the author row, the role row and the description from
     * scriptDetail. It then picks the bottom bar, and preselects the second comment tab when
     * is_played is 1.
     */
    private void bindScriptDetail() {
        ImageLoader.loadUrl(this, scriptDetail.cover, coverImage);
        hotScoreText.setText(String.valueOf(scriptDetail.hot_score));
        nameText.setText(scriptDetail.name);
        timeText.setText(scriptDetail.expected_time + "min");
        supportNumText.setText(scriptDetail.role_num + getString(R.string.person));
        if (scriptDetail.subject != null) {
            subjectText.setText(scriptDetail.subject.name);
        }
        playMethodText.setText(ScriptConfig.getInstance().getPlayWay(scriptDetail.play_way));
        // today_leave_ticket must contain a literal %s, which String.replace fills with the
        // remaining free ticket count.
        leaveTicketText.setText(getString(R.string.today_leave_ticket).replace("%s", String.valueOf(scriptDetail.user_have_call_num)));
        difficultyText.setText(CommonUtil.getDifficultyText(this, scriptDetail.difficulty));
        commentNumText.setText(getString(R.string.comment_num).replace("%s", scriptDetail.comment_num));

        updateAuthorInfo();
        updateRoleList();
        updateDescription();

        // A script with is_new 1 shows the put_new label in place of its rating text.
        if (scriptDetail.is_new == 1) {
            scoreText.setText(R.string.put_new);
        } else {
            scoreText.setText(scriptDetail.rate);
        }

        updateButtons();

        // 如果可以查看所有评论 默认勾选可以查看所有评论的tab
        if (scriptDetail.is_played == 1) {
            // Selecting the tab from code bypasses the click gate in createTabView.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            // Runs only for is_played 1. Otherwise the current tab selection is left as it is.
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * An owned script shows the start controls. Otherwise get_condition 2 shows the M-coin price
     * bar and 4 shows the diamond price bar. Any other value shows the start controls as well.
     */
    private void updateButtons() {
        // 已解锁
        if (scriptDetail.script_haved) {
            showStartLayout();
        } else {
            // 扣M币
            if (scriptDetail.get_condition == 2) {
                showPayMBiLayout();
            } else if (scriptDetail.get_condition == 4) {
                // 扣钻石
                showPayDiamondLayout();
            } else {
                showStartLayout();
            }
        }
    }

    /**
     * A script with exactly one role gets the single start button. Any other role count gets the
     * quick-start and create-room pair.
     */
    private void showStartLayout() {
        if (scriptDetail.role_num == 1) {
            showStartGameLayout();
        } else {
            showQuickPlayLayout();
        }
    }

    private void updateRoleList() {
        // Clearing first stops roles from piling up when the detail is rebound after a refresh or
        // a ticket feed.
        roles.clear();
        for (int i = 0; i < scriptDetail.roles.size(); i++) {
            ScriptDetailModel.DataBean.RolesBean rolesBean = scriptDetail.roles.get(i);
            // Roles with is_npc 1 are left out of the row, and every other value is shown.
            if (rolesBean.is_npc != 1) {
                roles.add(rolesBean);
            }
        }

        // The adapter is created once, and later binds pass the same list to updateData.
        if (roleAdapter == null) {
            roleAdapter = new ScriptRoleAdapter(roles);
            roleRecycler.setAdapter(roleAdapter);
        } else {
            roleAdapter.updateData(roles);
        }
    }

    /**
     * Hides the author row when there is no author info or no nickname. Otherwise it shows the
     * name and avatar and passes the author's user id to both comment fragments.
     */
    private void updateAuthorInfo() {
        if (scriptDetail.author_info == null || TextUtils.isEmpty(scriptDetail.author_info.nickname)) {
            authorLayout.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.VISIBLE);
            authorNameText.setText(scriptDetail.author_info.nickname);
            ImageLoader.loadAvatar(this, scriptDetail.author_info.avatar, authorHeadImage);
            // Telling both fragments the id depends on setupViewPager having created them first.
            authorId = scriptDetail.author_info.user_id;
            ((ScriptCommentFragment) fragments.get(0)).setAuthorUserId(authorId);
            ((ScriptCommentFragment) fragments.get(1)).setAuthorUserId(authorId);
        }

    }

    /**
     * Registers this page for all ten clickable views, and onClick routes each one by view id.
     */
    private void setClickListeners() {
        moreText.setOnClickListener(this);
        feedTicketText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        payDiamondLayout.setOnClickListener(this);
        payMBiLayout.setOnClickListener(this);
        startGameLayout.setOnClickListener(this);
        quickStartLayout.setOnClickListener(this);
        createRoomLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(this);
    }

    /**
     * Each listed id maps to one handler, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                exitPage();
                break;

            case R.id.tv_more:
                toggleDescription();
                break;
            case R.id.ll_create_room:
                onCreateRoomClick();
                break;
            case R.id.ll_quick_start:
                onQuickStartClick();
                break;
            case R.id.rl_start_game:
                startSingleGame();
                break;
            case R.id.rl_pay_m_bi:
                onPayMBiClick();
                break;
            case R.id.rl_pay_diamod:
                onPayDiamondClick();
                break;
            case R.id.tv_feed_ticket:
                onFeedTicketClick();
                break;

            case R.id.ll_share:
                shareScript();
                break;

            case R.id.rl_author_layout:
                gotoRankingList();
                break;
        }
    }

    // 榜用户界面
    private void gotoRankingList() {
        // Opens the ranking list on tab index 1 through the "tab_pos" extra.
        Intent intent = new Intent(this, RankingListActivity.class);
        intent.putExtra("tab_pos", 1);
        startActivity(intent);
    }

    // 快速开始
    private void onQuickStartClick() {
        // Quick start skips the double-click and session checks that room creation makes and goes
        // straight to the room-selection dialog.
        showJoinDialog();
    }

    private void showJoinDialog() {
        // Any earlier instance is closed first, so only one selection dialog is open at a time.
        dismissJoinDialog();
        joinRoomDialog = QuickSelectRoomDialog.getInstance(this);
        joinRoomDialog.create();
        joinRoomDialog.show();
        // Tapping sure closes the dialog and shows progress. It then asks to join a room for this
        // script with the chosen language and minimum player count, and the reply arrives as
        // JoinResultModel.
        joinRoomDialog.setListener(new QuickSelectRoomDialog.Listener() {
            @Override
            public void onClickSure(int languageType, int minPlayer) {
                dismissJoinDialog();
                showProgress();
                roomPresenter.joinScriptRoom(scriptId, languageType, minPlayer, new NetworkException());
            }
        }
        );
    }

    private void dismissJoinDialog() {
        if (joinRoomDialog != null) {
            joinRoomDialog.close();
        }
    }


    /**
     * Ignores double taps and stops with a login-expired event when the session is inactive. Once
     * the detail has loaded, it shows either the difficulty warning or the create-room dialog.
     */
    private void onCreateRoomClick() {
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        if (!CommonUtil.isSessionActive()) {
            notifyLoginExpired();
            return;
        }
        if (scriptDetail != null) {
            // 用户分数不足以应对剧本难度时先弹出提示
            int score = UserInfoPrefs.getInstance().getInt("score", 0);
            boolean needsDifficultyTip = false;
            // The first matching band decides. For example, score 20 with difficulty 3 hits the
            // second band and shows the tip. Score 20 with difficulty 2 matches no band and opens
            // creation directly. Score 40 with difficulty 4 is caught by the third band.
            if (score < 15 && scriptDetail.difficulty >= 2) {
                needsDifficultyTip = true;
            } else if (score < 25 && scriptDetail.difficulty >= 3) {
                needsDifficultyTip = true;
            } else if (score < 50 && scriptDetail.difficulty >= 4) {
                needsDifficultyTip = true;
            }
            if (needsDifficultyTip) {
                showScoreTipDialog();
            } else {
                showCreateRoomDialog();
            }
        }
    }


    // 启动单人剧本(需要从后台是否为单人推理剧本 ，如果是单人推理剧本需要传角色id)
    private void startSingleGame() {
        // Progress is shown before either request, and the matching reply branch hides it.
        showProgress();
        // When is_riddle is 1, the request also needs a role id. It takes the first entry of the
        // unfiltered role list, NPCs included, so that list must not be empty.
        if (scriptDetail.is_riddle == 1) {
            int roleId = scriptDetail.roles.get(0).id;
            roomPresenter.createSingleSloveRoom(scriptId, roleId, new NetworkException());
        } else {
            // Other scripts create a plain single-player room, which is answered by
            // SingleRoomCreateModel.
            roomPresenter.createSingleRoom(scriptId, new NetworkException());
        }
    }

    // 点击支付钻石
    private void onPayDiamondClick() {
        // Progress stays until the UnlockDiamandModel reply hides it, in both the success and the
        // failure branch.
        showProgress();
        scriptPresenter.unlockScriptWithDiamond(scriptId, new NetworkException());
    }

    // 点击支付M币
    private void onPayMBiClick() {
        showProgress();
        scriptPresenter.unlockScriptWithMbi(scriptId, new NetworkException());
    }

    /**
     * With free tickets left, all of them are fed to the author in one request. With none left,
     * the buy dialog lets the user choose a count.
     */
    private void onFeedTicketClick() {
        if (scriptDetail.user_have_call_num > 0) {
            if (scriptDetail.author_info != null) {
                showProgress();
                // The last argument is 1 on this path and 0 on the buy-dialog path. Without author
                // info, nothing is sent and no progress is shown.
                scriptPresenter.feedTicket(scriptDetail.author_info.user_id, scriptDetail.user_have_call_num, 1, new NetworkException());
            }
        } else {
            showFeedTicketDialog();
        }
    }

    /**
     * Posts a LoginTokenExpiredNotify on the default EventBus, and its subscribers decide how to
     * react.
     */
    public void notifyLoginExpired() {
        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
        org.greenrobot.eventbus.EventBus.getDefault().post(notify);
    }

    /**
     * Replaces any open ticket dialog. Either button closes it.
     */
    private void showFeedTicketDialog() {
        dismissFeedTicketDialog();
        ticketDialog = BuyTicketDialog.getInstance(this);
        ticketDialog.create();
        ticketDialog.show();
        ticketDialog.setListener(new BuyTicketDialog.BuyTicketListener() {
            @Override
            public void onCancel() {
                dismissFeedTicketDialog();
            }

            @Override
            public void onConfirm(int ticketNum) {
                // Without author info, confirming just closes the dialog and sends nothing.
                if (scriptDetail.author_info != null) {
                    scriptPresenter.feedTicket(scriptDetail.author_info.user_id, ticketNum, 0, new NetworkException());
                }
                dismissFeedTicketDialog();
            }
        });

    }

    /**
     * Clearing the field after closing makes a later call do nothing.
     */
    private void dismissFeedTicketDialog() {
        if (ticketDialog != null) {
            ticketDialog.close();
            ticketDialog = null;
        }
    }

    private void toggleDescription() {
        descExpanded = !descExpanded;
        updateDescription();
    }

    /**
     * Used by the back button and after a successful join. It closes the dialogs before finishing.
     */
    private void exitPage() {
        beforeFinish();
        finish();
    }

    /** Closes the dialogs this page may hold before it finishes. */
    private void beforeFinish() {
        dismissJoinDialog();
        dismissFeedTicketDialog();
        dismissCreateRoomDialog();
        dismissPayTipDialog();
        dismissScoreTipDialog();
    }

    /**
     * Builds a left-style view for position 0 and a right-style view for any other position. The
     * view's own click listener decides whether its tab gets selected, which is how the second tab
     * is gated.
     */
    public View createTabView(final int position) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_left, tabLayout, false);
            TextView textView = view.findViewById(R.id.tv_fragment_tab_left);
            textView.setText(tabTitles[position]);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_right, tabLayout, false);
            TextView textView = view.findViewById(R.id.tv_fragment_tab_right);
            textView.setText(tabTitles[position]);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("xiaoming", "tab pos = " + tabLayout.getSelectedTabPosition() + ",pos = " + position);
                // Only the second tab is gated, so a click on the first always selects it.
                if (position == 1) {
                    // Before the detail has loaded, the click is ignored.
                    if (scriptDetail == null) {
                        return;
                    }
                    if (scriptDetail.author_info != null) {
                        // 是编剧点击并能查看所有评论
                        if (!TextUtils.isEmpty(scriptDetail.author_info.user_id) && !TextUtils.isEmpty(CommonUtil.getUserId()) &&
                                scriptDetail.author_info.user_id.equals(CommonUtil.getUserId())) {
                            // The script's author may always open the second tab. This is checked
                            // by comparing two non-empty user ids.
                            selectTab(position);
                            return;
                        }
                    }
                    // 点击可见所有评论的tab, 需要扣除可见判断
                    // 如果is_played 1 已解锁 0未解锁
                    if (scriptDetail.is_played == 0) {
                        // Anyone else with is_played 0 gets a toast and the selection stays where
                        // it was. Any other value falls through to select the tab.
                        ToastUtil.show(R.string.cannot_see_all_comment);
                        return;
                    }
                }
                selectTab(position);
            }
        });
        return view;
    }

    /**
     * Selects by index, and an index with no tab does nothing.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Serves the fragments held in the activity's list, one page per tab title.
     */
    class CommentPagerAdapter extends FragmentPagerAdapter {


        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Arguments are set just before the fragment is handed to the pager: the script id,
            // plus "is_spolier" equal to the position. So tab 0 gets 0 and tab 1 gets 1.
            Fragment fragment = fragments.get(position);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("script_id", scriptId);
            fragmentArgs.putInt("is_spolier", position);
            fragment.setArguments(fragmentArgs);

            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * Shows a two-button prompt chosen by type. The positive button opens the recharge page for
     * TYPE_DIAMOND and the coin exchange page otherwise. Both buttons close the prompt.
     */
    private void showNotEnoughDialog(int type) {
        dismissPayTipDialog();
        payTipDialog = CommonDialog.getInstance(this);

        if (type == TYPE_DIAMOND) {
            payTipDialog.showTwoButtons(getString(R.string.tip_diamond_not_enough),
                    "", getString(R.string.no_ok), getString(R.string.go_recharge));
        } else {
            payTipDialog.showTwoButtons(getString(R.string.tip_m_bi_not_enough), "",
                    getString(R.string.no_ok), getString(R.string.go_change));
        }

        payTipDialog.show();

        // The listener is attached after show() and captures type to choose the destination page.
        payTipDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                dismissPayTipDialog();
            }

            @Override
            public void onClickPositive() {
                dismissPayTipDialog();
                if (type == TYPE_DIAMOND) {
                    gotoMoneyPage();
                } else {
                    gotoCoinExchange();
                }

            }
        });
    }

    private void gotoCoinExchange() {
        Intent intent = new Intent(this, CoinExchangeActivity.class);
        startActivity(intent);
    }

    private void dismissPayTipDialog() {
        if (payTipDialog != null) {
            payTipDialog.close();
            payTipDialog = null;
        }
    }

    // 扣M币解锁
    private void showPayMBiLayout() {
        // Shows only the M-coin pay bar and hides the quick-play, diamond and start bars, so
        // exactly one variant is visible.
        payMBiLayout.setVisibility(View.VISIBLE);
        // The label shows the price from get_condition_value followed by the m_coin unit string.
        payMBiText.setText("支付  " + scriptDetail.get_condition_value + getString(R.string.m_coin));
        quickPlayLayout.setVisibility(View.GONE);
        payDiamondLayout.setVisibility(View.GONE);
        startGameLayout.setVisibility(View.GONE);
    }

    // 扣钻石解锁
    private void showPayDiamondLayout() {
        // Diamond counterpart of showPayMBiLayout, with the same price source and the same bars
        // hidden.
        payDiamondLayout.setVisibility(View.VISIBLE);
        payDiamondText.setText("支付  " + scriptDetail.get_condition_value + getString(R.string.diamond));
        quickPlayLayout.setVisibility(View.GONE);
        payMBiLayout.setVisibility(View.GONE);
        startGameLayout.setVisibility(View.GONE);
    }

    /**
     * Each of the four show methods makes its own bar visible and hides the other three.
     */
    private void showQuickPlayLayout() {
        quickPlayLayout.setVisibility(View.VISIBLE);
        payDiamondLayout.setVisibility(View.GONE);
        payMBiLayout.setVisibility(View.GONE);
        startGameLayout.setVisibility(View.GONE);
    }

    private void showStartGameLayout() {
        startGameLayout.setVisibility(View.VISIBLE);
        payDiamondLayout.setVisibility(View.GONE);
        payMBiLayout.setVisibility(View.GONE);
        quickPlayLayout.setVisibility(View.GONE);
    }

    private void gotoMoneyPage() {
        Intent intent = new Intent(this, MoneyPageActivity.class);
        startActivity(intent);
    }

    /**
     * Warns about the script's difficulty. The negative button still goes on to the create-room
     * dialog, while the positive button only closes the warning.
     */
    private void showScoreTipDialog() {
        dismissScoreTipDialog();
        scriptTipDialog = DifficultyTipDialog.getInstance(this);
        scriptTipDialog.create();
        scriptTipDialog.show();
        scriptTipDialog.setListener(new DifficultyTipDialog.DifficultyListener() {
            @Override
            public void onClickNegative() {
                dismissScoreTipDialog();
                showCreateRoomDialog();
            }

            @Override
            public void onCLickPositive() {
                dismissScoreTipDialog();
            }

        });
    }

    private void dismissScoreTipDialog() {
        if (scriptTipDialog != null) {
            scriptTipDialog.close();
            scriptTipDialog = null;
        }
    }

    // 创建房间
    private void showCreateRoomDialog() {
        // Replaces any open create-room dialog and builds the new one with the script's role
        // count.
        dismissCreateRoomDialog();
        createRoomDialog = CreateRoomDialog.getInstance(this);
        createRoomDialog.create(scriptDetail.role_num);
        createRoomDialog.show();
        createRoomDialog.setClickListener(new CreateRoomDialog.OnDialogClickListener() {
            @Override
            public void onClickSure(String title, int languageType, int minPlayer, String password) {
                dismissCreateRoomDialog();
                roomPresenter.createRoom(scriptId, title, languageType, minPlayer, password, new NetworkException());
            }

            @Override
            public void onClickCancel() {
                dismissCreateRoomDialog();

            }
        });
    }

    private void dismissCreateRoomDialog() {
        if (createRoomDialog != null) {
            createRoomDialog.close();
            createRoomDialog = null;
        }
    }

    /**
     * Closes the same five dialogs as beforeFinish, which covers exits that do not go through
     * exitPage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissJoinDialog();
        dismissFeedTicketDialog();
        dismissCreateRoomDialog();
        dismissPayTipDialog();
        dismissScoreTipDialog();
    }

    private void shareScript() {

        // Nothing is shared until the detail has loaded.
        if (scriptDetail == null) {
            return;
        }
        String summary = "";
        // The summary is the first 15 characters of the background. A shorter or empty background
        // gives an empty summary, so a 10-character background shares none.
        if (!TextUtils.isEmpty(scriptDetail.background) && scriptDetail.background.length() >= 15) {
            summary = scriptDetail.background.substring(0, 15);
        }
        // The link carries only the script id, and the shared title is the script name.
        final String shareUrl = "https://api.scriptgame.example/share/index.html?id=" + scriptId;
        final String shareSummary = summary;

        ShareAppPopupWindow popupWindow = new ShareAppPopupWindow(this, new ShareAppPopupWindow.ShareAppListener() {
            @Override
            public void onWechatShare() {
                // Both WeChat targets first check that the WeChat package is installed and show a
                // toast instead when it is not.
                if (!CommonUtil.isPackageInstalled(ScriptInfoActivity.this, "com.tencent.mm")) {
                    ToastUtil.show(ScriptInfoActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                    return;
                }
                UmengUtility.shareWebUrl(ScriptInfoActivity.this, shareUrl, scriptDetail.name, shareSummary,
                        R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, true);
            }

            @Override
            public void onWechatCircleShare() {
                if (!CommonUtil.isPackageInstalled(ScriptInfoActivity.this, "com.tencent.mm")) {
                    ToastUtil.show(ScriptInfoActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                    return;
                }
                UmengUtility.shareWebUrl(ScriptInfoActivity.this, shareUrl, scriptDetail.name, shareSummary,
                        R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE, true);
            }

            @Override
            public void onQqShare() {
                // QQ sharing goes ahead if either of the two listed QQ package names is installed.
                if (!CommonUtil.isPackageInstalled(ScriptInfoActivity.this, "com.tencent.mobileqq")
                        && !CommonUtil.isPackageInstalled(ScriptInfoActivity.this, "com.tencent.qqlite")) {
                    ToastUtil.show(ScriptInfoActivity.this, R.string.tip_not_install_qq, Toast.LENGTH_SHORT);
                    return;
                }
                UmengUtility.shareWebUrl(ScriptInfoActivity.this, shareUrl, scriptDetail.name, shareSummary,
                        R.mipmap.ic_launcher, SHARE_MEDIA.QQ, true);
            }
        });
        // The share popup is anchored to the bottom of the scroll container.
        popupWindow.showAtLocation(scrollContainer, Gravity.BOTTOM, 0, 0);
    }


}
