/*
 * Shows one user's profile page: header details, tags, game record, up to three authored scripts,
 * recent dynamics, played scripts, recommended authors and a gift-sending popup. Setup has two
 * entry points, initDataFragment (reads arguments, picks own-page or other-page layout) and
 * bindUserData (supplies the profile), and the page is only filled once both views and profile
 * exist. Loading is a chain: a successful authored-script request starts the dynamics,
 * recommended-author and played-script requests; the recommended-author reply starts the gift
 * catalog request, whose reply starts the owned-gift request, which may open the gift popup.
 * Presenter replies arrive in RequestSuccess, dispatched on model type, and failures in
 * RequestError, dispatched on exception type. EventBus subscribers keep the name, avatar, chat
 * button and dynamics in step with changes made elsewhere.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.ApiManager;
import com.milelia.murdermystery.client.UserApiManager;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.client.apis.CommonApi;
import com.milelia.murdermystery.easeui.ECChatActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.FocusAuthorStatusNotify;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailLikeNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.circle.activity.AuthorCircleListActivity;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.circle.adapter.TopicCircleAdapter;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.activity.AlreadyPlayedScriptActivity;
import com.milelia.murdermystery.module.script.activity.AuthorPublishScriptListActivity;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.module.shop.view.SendAuthorGiftPopupWindow;
import com.milelia.murdermystery.module.user.activity.AchieveMentWallActivity;
import com.milelia.murdermystery.module.user.activity.FansListActivity;
import com.milelia.murdermystery.module.user.activity.FocusAuthorListActivity;
import com.milelia.murdermystery.module.user.activity.HotBoardPageActivity;
import com.milelia.murdermystery.module.user.activity.UpdatePersonalActivity;
import com.milelia.murdermystery.module.user.activity.ZanListActivity;
import com.milelia.murdermystery.module.user.adapter.AuthorPlayedScriptAdapter;
import com.milelia.murdermystery.module.user.adapter.AuthorScriptAdapter;
import com.milelia.murdermystery.module.user.adapter.NotFocusAuthorAdapter;
import com.milelia.murdermystery.module.user.exception.AccountException;
import com.milelia.murdermystery.module.user.exception.LoginException;
import com.milelia.murdermystery.module.user.model.AuthorScriptModel;
import com.milelia.murdermystery.module.user.model.FocusStatusModel;
import com.milelia.murdermystery.module.user.model.NotFocusAuthorModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作者个人主页面
 */
public class AuthorPageFragment extends BaseFragment implements View.OnClickListener, RequestSuccessListener {

    private Button focusButton;
    /**
     * Built in initDataFragment with this fragment as its listener, so its results come back
     * through RequestSuccess or RequestError.
     */
    private AccountPresenter userPresenter;
    /**
     * Read from the "user_id" argument and used as the subject of every request and as the key
     * that event handlers compare against.
     */
    private String userId;
    /**
     * Flipped only by toggleAnimationState when the header animation reaches its end value, not at
     * click time, so it describes the panel state after the last finished animation.
     */
    private boolean isRecommendPanelShown = false;
    private LinearLayout recommendLayout, authorInfoLayout, authorDownLayout,
            dynamicEmptyLayout, infoSettingLayout, authorTagContainer, gameDataContainer, publishDynamicLayout;
    private RelativeLayout headerLayout, fansNumLayout, zanContainer, achievementContainer, zuopinLayout, hotNumLayout;
    private RecyclerView recommendAuthorRecycler, authorScriptRecycler, dynamicRecycler, playedScriptRecycler;
    private NotFocusAuthorAdapter recommendAuthorAdapter;
    private AuthorScriptAdapter authorScriptAdapter;
    private AuthorPlayedScriptAdapter playedScriptAdapter;
    private TopicCircleAdapter dynamicAdapter;
    /**
     * Replaced wholesale by each recommended-author reply; toggleRecommendPanel also removes
     * already-followed entries from it in place.
     */
    private List<NotFocusAuthorModel.DataBeanX.DataBean> recommendAuthors = new ArrayList<>();
    private List<AuthorScriptModel.DataBeanX.DataBean> authorScripts = new ArrayList<>();
    private List<DynamicListModel.DataBeanX.DataBean> dynamicList = new ArrayList<>();
    private List<ScriptModel> playedScripts = new ArrayList<>();
    private View rootView;
    /**
     * Seeded from userData.is_focus in bindUserInfo and inverted on every successful
     * FocusStatusModel reply, so it tracks the follow state of this page's user.
     */
    private boolean isFocused = false;
    private ImageView authorDownArrow, avatarImage, avatarFrameImage, authorTagImage, sexImage, chatButton,
            scriptEmptyImage, playedScriptEmptyImage, themeImage, rewardGoodsImage;
    /**
     * True when the shown profile belongs to the logged-in user; decides which controls and titles
     * initDataFragment shows.
     */
    private boolean isMyself = false;
    /**
     * Full-size heights captured on the first panel toggle and used as the base for every scale
     * step; a headerHeight of 0 means they have not been captured yet.
     */
    private int headerHeight;
    private int avatarHeight;
    private int avatarFrameHeight;
    private int authorTagHeight;
    /**
     * Duration in milliseconds shared by the arrow rotation and both header scale animations.
     */
    private static int animDuration = 300;
    private TextView nameText, userIdText, descText, fansNumText, zuopinNumText, hisZuopinNumText, hisDynamicNumText,
            finishScriptText, successTimeText, escapeTimeText, nowScoreText
            , zanNumText, achievementNumText, dynamicEmptyText, playedScriptEmptyText, gameDataTitle, dynamicTitle,
            zuopinTitle, moreAuthorText, hotNumText;
    private ScriptListPresenter scriptPresenter;
    private CommonDialog confirmDialog;
    private UserModel.DataBean userData;
    /**
     * Size the header shrinks to while the recommendation panel is open, as a fraction of full
     * size.
     */
    private float scaleFactor = 0.89f;
    private SendAuthorGiftPopupWindow giftPopup;
    private LinearLayout rootLayout;
    private ShopPresenter shopPresenter;
    /**
     * Gift catalog and the viewer's own gifts; showGiftPopup needs both, so the popup cannot open
     * until the second of the two chained requests has returned.
     */
    private GiftListModel giftListData;
    private MyOwnGiftModel myGiftData;
    /**
     * Set from the "need_open_give_gift_dialog" argument; when true the popup opens by itself as
     * soon as the owned-gift list arrives, and cancelling the popup clears it.
     */
    private boolean needOpenGiftDialog = false;
    /**
     * Taken from the "user_name" argument and replaced by nickname update events; it, not the
     * profile data, feeds the name label and the achievement wall.
     */
    private String userName;
    private LinearLayout myselfContainer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_author_page, container, false);
        return rootView;
    }

    @Override
    protected void initFindViewById(View rootView) {
        this.rootView = rootView;
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommond_author);
        authorInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_author_info);
        authorDownLayout = (LinearLayout) rootView.findViewById(R.id.ll_author_down);
        authorDownArrow = (ImageView) rootView.findViewById(R.id.iv_author_down);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        themeImage = (ImageView) rootView.findViewById(R.id.iv_theme);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_header);
        avatarFrameImage = (ImageView) rootView.findViewById(R.id.iv_head_frame);
        authorTagImage = (ImageView) rootView.findViewById(R.id.iv_author_tag);
        sexImage = (ImageView) rootView.findViewById(R.id.iv_sex);
        focusButton = (Button) rootView.findViewById(R.id.btn_focus_status);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        fansNumText = (TextView) rootView.findViewById(R.id.tv_fans_num);
        zuopinNumText = (TextView) rootView.findViewById(R.id.tv_zuopin_num);
        zuopinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_zuopin);
        hisZuopinNumText = (TextView) rootView.findViewById(R.id.tv_his_zuopin_num);
        scriptEmptyImage = (ImageView) rootView.findViewById(R.id.iv_script_empty);
        hisDynamicNumText = (TextView) rootView.findViewById(R.id.tv_his_dynamic_num);
        finishScriptText = (TextView) rootView.findViewById(R.id.tv_finish_script);
        successTimeText = (TextView) rootView.findViewById(R.id.tv_success_time);
        escapeTimeText = (TextView) rootView.findViewById(R.id.tv_escape_time);
        nowScoreText = (TextView) rootView.findViewById(R.id.tv_now_score);
        zanNumText = (TextView) rootView.findViewById(R.id.tv_zan_num);
        achievementNumText = (TextView) rootView.findViewById(R.id.tv_achievement_num);
        dynamicEmptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_author_dynamic_empty);
        playedScriptEmptyImage = (ImageView) rootView.findViewById(R.id.iv_played_script_empty);
        dynamicEmptyText = (TextView) rootView.findViewById(R.id.tv_dynamic_empty);
        rewardGoodsImage = (ImageView) rootView.findViewById(R.id.iv_reward_goods);
        playedScriptEmptyText = (TextView) rootView.findViewById(R.id.tv_played_script_empty);
        fansNumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fans_num);
        myselfContainer = (LinearLayout) rootView.findViewById(R.id.ll_my_self_container);
        publishDynamicLayout = (LinearLayout) rootView.findViewById(R.id.ll_publish_dynamic);
        infoSettingLayout = (LinearLayout) rootView.findViewById(R.id.ll_info_setting);
        gameDataTitle = (TextView) rootView.findViewById(R.id.tv_game_data_title);
        dynamicTitle = (TextView) rootView.findViewById(R.id.tv_dynamic_title);
        zuopinTitle = (TextView) rootView.findViewById(R.id.tv_zuopin_title);
        authorTagContainer = (LinearLayout) rootView.findViewById(R.id.ll_author_tag);
        gameDataContainer = (LinearLayout) rootView.findViewById(R.id.ll_game_data_container);
        chatButton = (ImageView) rootView.findViewById(R.id.iv_chat);
        zanContainer = (RelativeLayout) rootView.findViewById(R.id.rl_zan_container);
        moreAuthorText = (TextView) rootView.findViewById(R.id.tv_more_author);
        achievementContainer = (RelativeLayout) rootView.findViewById(R.id.rl_achievement_container);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout);
        hotNumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hot_num);
        hotNumText = (TextView) rootView.findViewById(R.id.tv_hot_num);
        authorDownLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        hisZuopinNumText.setOnClickListener(this);
        hisDynamicNumText.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        publishDynamicLayout.setOnClickListener(this);
        infoSettingLayout.setOnClickListener(this);
        zanContainer.setOnClickListener(this);
        moreAuthorText.setOnClickListener(this);
        achievementContainer.setOnClickListener(this);
        zuopinLayout.setOnClickListener(this);
        rewardGoodsImage.setOnClickListener(this);
        hotNumLayout.setOnClickListener(this);
    }

    private void reserved() {
    }

    @Override
    public void initDataFragment() {

        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            userName = getArguments().getString("user_name");
            needOpenGiftDialog = getArguments().getBoolean("need_open_give_gift_dialog");
        }

        LogUtil.log("AuthorPageFragment", "presenter = " + userPresenter);
        // Presenters are created here, before any request is sent, because fetchAuthorScripts and
        // the reply handlers call them.
        userPresenter = new AccountPresenter(this);
        scriptPresenter = new ScriptListPresenter(this);
        shopPresenter = new ShopPresenter(this);

        // Own page hides follow, recommendation toggle and gift reward controls and shows the edit
        // and publish container; another user's page does the reverse.
        isMyself = userId.equals(CommonUtil.getUserId());
        if (isMyself) {
            myselfContainer.setVisibility(View.VISIBLE);
            gameDataTitle.setText(R.string.mine_game_data);
            dynamicTitle.setText(R.string.mine_dynamic);
            zuopinTitle.setText(R.string.mine_zuopin);
            focusButton.setVisibility(View.GONE);
            authorDownLayout.setVisibility(View.GONE);
            rewardGoodsImage.setVisibility(View.GONE);
        } else {
            myselfContainer.setVisibility(View.GONE);
            gameDataTitle.setText(R.string.his_game_data);
            dynamicTitle.setText(R.string.his_dynamic);
            zuopinTitle.setText(R.string.his_zuopin);
            focusButton.setVisibility(View.VISIBLE);
            authorDownLayout.setVisibility(View.VISIBLE);
            rewardGoodsImage.setVisibility(View.VISIBLE);
        }

        // Without profile data the page stays empty; bindUserData fills it later, since by then
        // the views exist and its own early return is skipped.
        if (userData == null) {
            return;
        }
        //设置用户信息
        bindUserInfo();
        //设置作者标签
        loadAllSections();
    }

    /**
     * 加载所有分区
     */
    private void loadAllSections() {
        // Tags are built first, then the follow button is styled from isFocused, which
        // bindUserInfo must already have set, and finally the request chain is started.
        buildTagViews();
        //更新关注按钮状态
        updateFocusButton();
        //加载3个剧本
        fetchAuthorScripts();
    }

    private void bindUserInfo() {
        // Returns when views are not yet looked up or no profile has been given, so it can be
        // called from either entry point without checking.
        if (avatarImage == null || userData == null) {
            return;
        }

        // The name comes from the user_name argument (or a later nickname edit), not from the bound
        // user data.
        nameText.setText(userName);
        // The label is the user_id string resource followed directly by the raw id.
        userIdText.setText(getString(R.string.user_id) + userId);

        if (!TextUtils.isEmpty(userData.introduction)) {
            descText.setText(userData.introduction);
        } else {
            descText.setText(R.string.no_author_detail);
        }

        fansNumText.setText(userData.author_info.focus_num);
        zuopinNumText.setText(userData.author_info.script_num);
        // Adds a script-count suffix and an arrow, so a script_num of "5" reads "5部>>".
        hisZuopinNumText.setText(userData.author_info.script_num + "部" + ">>");

        // Any sex value other than 1, including 0, shows the female icon.
        if (userData.sex == 1) {
            sexImage.setImageResource(R.drawable.ic_man);
        } else {
            sexImage.setImageResource(R.drawable.ic_woman);
        }

        //是否与用户互为好友 1.是 0.不是
        if (userData.friend_status == 1) {
            chatButton.setVisibility(View.VISIBLE);
            // The listener is reinstalled on each bind; it opens a chat with this page's user.
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ECChatActivity.start(getActivity(), userId);
                }
            });
        } else {
            chatButton.setVisibility(View.GONE);
        }

        finishScriptText.setText(userData.script_num);
        successTimeText.setText(userData.success_num);
        escapeTimeText.setText(userData.escape_num);
        // score and like_num go through String.valueOf before reaching setText, while the other
        // counters are passed as they are.
        nowScoreText.setText(String.valueOf(userData.score));
        zanNumText.setText(String.valueOf(userData.like_num));
        achievementNumText.setText(userData.achievement_count);
        hotNumText.setText(userData.author_info.hot_num);

        // The follow state must be copied before loadAllSections runs, because updateFocusButton
        // reads isFocused.
        isFocused = userData.is_focus;

        //游戏战绩是否展示
        if (userData.statusInfo.show_game_record == 1) {
            gameDataContainer.setVisibility(View.VISIBLE);
        } else {
            gameDataContainer.setVisibility(View.GONE);
        }

        // Each image is only requested when its URL is non-empty, otherwise the view keeps what it
        // had; the query string asks for a resized copy, 200 pixels wide for avatar and frame and
        // 800 for the background.
        if (!TextUtils.isEmpty(userData.avatar)) {
            ImageLoader.loadRectUrl(getActivity(), userData.avatar + "?x-oss-process=image/resize,w_200", avatarImage, 6);
        }

        if (!TextUtils.isEmpty(userData.avatar_frame)) {
            ImageLoader.loadUrl(getActivity(), userData.avatar_frame + "?x-oss-process=image/resize,w_200", avatarFrameImage);
        }

        if (!TextUtils.isEmpty(userData.background)) {
            ImageLoader.loadUrlWithPlaceholder(getActivity(), userData.background + "?x-oss-process=image/resize,w_800", themeImage, R.drawable.tran);
        }
    }

    /**
     * Rebuilds the tag row from userData.tags; callers only reach it after userData has been set.
     */
    private void buildTagViews() {
        if (authorTagContainer == null) {
            return;
        }
        ArrayList<UserModel.TagsBean> tags = userData.tags;
        // Clearing first keeps repeated binds from stacking duplicate badges and tags.
        authorTagContainer.removeAllViews();
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.ic_author_renzheng);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The params object is changed after being set, so it is set again to apply the new left
        // margin.
        image.setLayoutParams(params);
        params.leftMargin = CommonUtil.dpToPx(15f);
        image.setLayoutParams(params);
        authorTagContainer.addView(image);

        // The certification badge is always added; a null or empty tag list leaves it alone in the
        // row.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.leftMargin = CommonUtil.dpToPx(15f);
                params1.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params1);
                textView.setText(tags.get(i).tag_name);
                textView.setTextColor(getResources().getColor(R.color.other_tag_color));
                textView.setTextSize(12f);
                int padding = CommonUtil.dpToPx(4f);
                textView.setPadding(padding, padding, padding, padding);
                textView.setBackgroundResource(R.drawable.bg_rect_tag);
                authorTagContainer.addView(textView);
            }
        }

    }

    /**
     * Requests at most three authored scripts for this user and, only on a zero code, starts the
     * requests for the other sections, so a failure here leaves dynamics, recommendations, played
     * scripts and gifts unloaded.
     */
    private void fetchAuthorScripts() {
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("author_user_id", userId);
        jsonParams.put("limit", String.valueOf(3));
        UserApiManager.getInstance().getApi().getAuthorScriptData(jsonParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthorScriptModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.log("AuthorPageActivity", "Disposable d = " + d);
                    }

                    @Override
                    public void onNext(AuthorScriptModel data) {
                        LogUtil.log("AuthorPageActivity", "onNext data = " + data);
                        if (data.code == 0) {
                            // The AccountException and LoginException passed along are the types
                            // RequestError uses to tell a failed dynamics request from a failed
                            // played-script request.
                            userPresenter.fetchAuthorDynamics(userId, 3, 1, new AccountException());
                            // Asks for ten not-yet-followed authors on page 1 for the
                            // recommendation panel; its reply also starts the gift loading chain.
                            userPresenter.fetchNotFocusAuthorList(10, 1, userId);
                            if (scriptPresenter != null) {
                                scriptPresenter.loadPlayedScriptsLimited(1, 3, userId, new LoginException());
                            }
                            // An empty or null list builds no adapter, so scriptEmptyImage keeps
                            // whatever visibility the layout gave it.
                            authorScripts = data.data.data;
                            if (authorScripts != null && authorScripts.size() > 0) {
                                initAuthorScriptList();
                                refreshAuthorScripts();
                            }
                        } else {
                            // A non-zero code shows the empty image without a message and without
                            // loading the other sections.
                            scriptEmptyImage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("AuthorPageActivity", "onError e = " + e);
                        scriptEmptyImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.log("AuthorPageActivity", "onComplete");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_author_down:
                toggleRecommendPanel();
                break;
            case R.id.btn_focus_status:
                // Following is sent at once, but unfollowing goes through a confirmation dialog;
                // both replies arrive as FocusStatusModel in RequestSuccess.
                if (!isFocused) {
                    userPresenter.focusAuthor(userId);
                } else {
                    showCancelFocusDialog();
                }
                break;
            case R.id.tv_his_zuopin_num:
            case R.id.rl_zuopin:
                openAuthorScriptList();
                break;
            case R.id.tv_his_dynamic_num:
                openAuthorCircleList();
                break;
            case R.id.rl_fans_num:
                openFansList();
                break;
            case R.id.ll_publish_dynamic:
                openPublishTopic();
                break;
            case R.id.ll_info_setting:
                openUpdatePersonal();
                break;
            case R.id.rl_hot_num:
                openHotBoard();
                break;
            case R.id.rl_zan_container:
                openZanList();
                break;
            case R.id.tv_more_author:
                openFocusAuthorList();
                break;
            case R.id.rl_achievement_container:
                openAchievementWall();
                break;
            case R.id.iv_reward_goods:
                showGiftPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gift popup for this page's user, anchored to the bottom of the root layout.
     */
    private void showGiftPopup() {
        // Does nothing until both gift requests have returned and the catalog has at least one
        // gift, so an early tap on the reward icon has no effect.
        if (giftListData != null && giftListData.data.size() > 0 && myGiftData != null) {
            giftPopup = new SendAuthorGiftPopupWindow(getActivity(), giftListData, myGiftData,
                    userId, new SendAuthorGiftPopupWindow.OnPostClickListener() {
                @Override
                public void onCancelClick() {
                    // Cancelling stops any later automatic reopen and refreshes the profile, whose
                    // UserModel reply updates only the hot number.
                    needOpenGiftDialog = false;
                    userPresenter.fetchUserProfile(userId, new ServerException());
                }
            });
            giftPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);
        if (e instanceof AccountException) {
            showDynamicError();
        } else if (e instanceof LoginException) {
            showPlayedScriptError();
        }
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        LogUtil.log("AuthorPageActivity", "data = " + data);
        if (data.code == 0) {
            // This check is a separate if, so after it the chain below is still tested against the
            // same reply.
            if (data instanceof NotFocusAuthorModel) {
                if (shopPresenter != null) {
                    // The recommended-author reply is the trigger for loading the gift catalog,
                    // which in turn triggers the owned-gift request.
                    shopPresenter.getGiftList();
                }
                recommendAuthors = ((NotFocusAuthorModel) data).data.data;
                if (recommendAuthors != null && recommendAuthors.size() > 0) {
                    initRecommendAuthorList();
                    refreshRecommendAuthors();
                }
            }
            if (data instanceof DynamicListModel) {
                DynamicListModel.DataBeanX dynamicData = ((DynamicListModel) data).data;
                //显示动态
                if (dynamicData == null || dynamicData.data == null || dynamicData.data.size() == 0) {
                    // A fresh empty list is kept so the event handlers that scan dynamicList find
                    // nothing, and an existing adapter is emptied as well.
                    dynamicList = new ArrayList<>();
                    if (dynamicAdapter != null) {
                        dynamicAdapter.setData(dynamicList);
                    }
                    // Count label for the empty case, for example "0" plus the strip suffix plus
                    // ">>".
                    hisDynamicNumText.setText(0 + getString(R.string.strip) + ">>");
                    showDynamicEmpty();
                } else {
                    dynamicList = dynamicData.data;
                    // The label shows the server total, not the number of items returned; a total
                    // of 12 with three items shown reads "12" plus the suffix and ">>".
                    showDynamicCount(dynamicData.total);
                }
            } else if (data instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel.DataBeanX playedGame = ((ScriptRepositoryModel) data).data;
                // Both empty views are hidden first, then one of the two branches decides what to
                // show.
                playedScriptEmptyImage.setVisibility(View.GONE);
                playedScriptEmptyText.setVisibility(View.GONE);
                if (playedGame != null && playedGame.data != null && playedGame.data.size() > 0) {
                    playedScripts = playedGame.data;
                    refreshPlayedScripts(playedGame.total);
                } else {
                    showPlayedScriptEmpty();
                }
            } else if (data instanceof FocusStatusModel) {
                // Any successful follow or unfollow reply inverts the flag; follows made from the
                // recommendation list use their own observer and never reach this branch.
                isFocused = !isFocused;
                updateFocusButton();
                // Other screens learn the new state as 1 for followed and 0 for not followed.
                FocusAuthorStatusNotify notify = new FocusAuthorStatusNotify(isFocused ? 1 : 0, userId);
                EventBus.getDefault().post(notify);
            } else if (data instanceof GiftListModel) {
                giftListData = (GiftListModel) data;
                // The owned-gift request is only sent after the catalog has arrived, which fixes
                // the order the popup depends on.
                shopPresenter.getMyGiftList();
            } else if (data instanceof MyOwnGiftModel) {
                myGiftData = (MyOwnGiftModel) data;
                // Opens the popup automatically only if the page was opened for gifting and it has
                // not been cancelled since.
                if (needOpenGiftDialog) {
                    showGiftPopup();
                }
            } else if (data instanceof UserModel) {
                UserModel userModel = (UserModel) data;
                //更新热度
                hotNumText.setText(userModel.data.author_info.hot_num);
            }
        } else {
            if (data instanceof DynamicListModel) {
                showDynamicError();
            } else if (data instanceof ScriptRepositoryModel) {
                showPlayedScriptError();
            } else {
                ToastUtil.show(getActivity(), data.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Hides both empty indicators, writes the total into the count label and, if items exist,
     * rebuilds the list with a new adapter.
     */
    private void showDynamicCount(int total) {
        dynamicEmptyLayout.setVisibility(View.GONE);
        dynamicEmptyText.setVisibility(View.GONE);

        hisDynamicNumText.setText(total + getString(R.string.strip) + ">>");

        if (dynamicList.size() > 0) {
            // A new adapter and listener are created on every refresh rather than reusing the old
            // one.
            initDynamicList();
            if (dynamicAdapter != null) {
                dynamicAdapter.setData(dynamicList);
            }
        }
    }

    /**
     * Hides the empty image and hands the current script list to the adapter, if one exists.
     */
    private void refreshAuthorScripts() {
        scriptEmptyImage.setVisibility(View.GONE);
        if (authorScriptAdapter != null) {
            authorScriptAdapter.setItems(authorScripts);
        }
    }

    private void refreshPlayedScripts(int total) {
        // Shows the played scripts with a newly built horizontal list; the total passed in does
        // not change the display.
        if (playedScripts != null && playedScripts.size() > 0) {
            initPlayedScriptList();
            if (playedScriptAdapter != null) {
                playedScriptAdapter.setItems(playedScripts);
            }

        }

    }

    private void refreshRecommendAuthors() {
        if (recommendAuthorAdapter != null) {
            recommendAuthorAdapter.setData(recommendAuthors);
        }
    }

    /**
     * Error state: the empty layout is shown and the plain text message hidden, the opposite of
     * showDynamicEmpty.
     */
    private void showDynamicError() {
        dynamicEmptyLayout.setVisibility(View.VISIBLE);
        dynamicEmptyText.setVisibility(View.GONE);
    }

    /**
     * Empty state: only the text message is shown.
     */
    private void showDynamicEmpty() {
        dynamicEmptyLayout.setVisibility(View.GONE);
        dynamicEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Error state for played scripts shows the image; the empty state below shows only the text.
     */
    private void showPlayedScriptError() {
        playedScriptEmptyImage.setVisibility(View.VISIBLE);
        playedScriptEmptyText.setVisibility(View.GONE);
    }

    private void showPlayedScriptEmpty() {
        playedScriptEmptyImage.setVisibility(View.GONE);
        playedScriptEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Horizontal list of authored scripts; tapping an item opens its script page with the
     * transition animation.
     */
    private void initAuthorScriptList() {

        authorScriptRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_his_zuopin);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        authorScriptRecycler.setLayoutManager(manager);
        authorScriptAdapter = new AuthorScriptAdapter(authorScripts);
        authorScriptRecycler.setAdapter(authorScriptAdapter);

        authorScriptAdapter.setOnItemClickListener(new AuthorScriptAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // The bound check guards against a position that no longer exists in the current
                // list.
                if (position < authorScripts.size()) {
                    openScriptInfoWithAnim(authorScripts.get(position).id);
                }
            }
        });
    }

    /**
     * Horizontal list of recommended authors whose follow button calls focusRecommendAuthor.
     */
    private void initRecommendAuthorList() {

        recommendAuthorRecycler = (RecyclerView) rootView.findViewById(R.id.recommond_author_recycle);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendAuthorAdapter = new NotFocusAuthorAdapter(recommendAuthors);
        recommendAuthorRecycler.setLayoutManager(manager);
        recommendAuthorRecycler.setAdapter(recommendAuthorAdapter);
        recommendAuthorAdapter.setOnFocusClickListener(new NotFocusAuthorAdapter.OnFocusClickListener() {
            @Override
            public void onFocusClick(int position) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (position < recommendAuthors.size()) {
                    focusRecommendAuthor(position);
                }
            }
        });

    }

    /**
     * Follows a recommended author through the API directly instead of the presenter, so the
     * page's own follow state is untouched; success marks the entry followed so the next panel
     * toggle removes it.
     */
    private void focusRecommendAuthor(final int position) {
        final NotFocusAuthorModel.DataBeanX.DataBean author = recommendAuthors.get(position);
        CommonApi commonApi = ApiManager.getInstance().getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("author_user_id", author.user_id);
        commonApi.focusAuthor(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FocusStatusModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FocusStatusModel data) {
                        // A non-zero code shows the server message and leaves the entry unmarked.
                        if (data.code != 0) {
                            ToastUtil.show(getActivity(), data.msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (recommendAuthorAdapter != null) {
                            // The flag on the model entry is what toggleRecommendPanel later
                            // checks; the adapter call updates only the shown row.
                            author.isAlreadyFocus = true;
                            recommendAuthorAdapter.markAlreadyFocus(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors reuse RequestError; with neither marked exception type,
                        // only the base handling runs.
                        RequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Vertical list of recent dynamics; tapping an item opens its detail page.
     */
    private void initDynamicList() {
        dynamicRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_his_dynamic);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dynamicRecycler.setLayoutManager(manager);
        dynamicAdapter = new TopicCircleAdapter(getActivity(), dynamicList);
        dynamicRecycler.setAdapter(dynamicAdapter);
        dynamicAdapter.setListener(new TopicCircleAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(String topicId) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                openTopicDetail(topicId);
            }

            @Override
            public void onHeaderClick(String userId, String userName, int gender) {

            }

        });
        /**
         * 设置作者主页的动态是否需要分享按钮
         */
        dynamicAdapter.setHideMoreButton(true);
    }

    private void initPlayedScriptList() {
        // Horizontal list of played scripts whose tap target depends on whose page this is.
        playedScriptRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_played_script);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playedScriptRecycler.setLayoutManager(manager);
        playedScriptAdapter = new AuthorPlayedScriptAdapter(playedScripts);
        playedScriptRecycler.setAdapter(playedScriptAdapter);
        playedScriptAdapter.setOnItemClickListener(new AuthorPlayedScriptAdapter.AuthorItemListener() {
            @Override
            public void onItemClick(int position) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (position < playedScripts.size()) {
                    // On the logged-in user's own page the tap opens that game's played record by
                    // room id; on anyone else's page it opens the script page by script id.
                    if (!TextUtils.isEmpty(CommonUtil.getUserId()) && CommonUtil.getUserId().equals(userId)) {
                        openAlreadyPlayedScript(playedScripts.get(position).room_id);
                    } else {
                        openScriptInfo(playedScripts.get(position).id);
                    }
                }
            }
        });
    }

    private void openScriptInfo(int scriptId) {
        // Script pages are opened by id, without the transition animation here and with it in the
        // next method.
        Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
        intent.putExtra("script_id", scriptId);
        startActivity(intent);
    }

    private void openScriptInfoWithAnim(int scriptId) {
        Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
        intent.putExtra("script_id", scriptId);
        startActivityAnim(intent);
    }

    private void openTopicDetail(String topicId) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("dynamic_id", topicId);
        startActivityAnim(intent);
    }

    private void openAlreadyPlayedScript(int roomId) {
        // Opens the owner's played-game record for one room, flagged as the user's own game.
        Intent intent = new Intent(getActivity(), AlreadyPlayedScriptActivity.class);
        intent.putExtra("is_my_played_game", true);
        intent.putExtra("user_id", userId);
        intent.putExtra("room_id", roomId);
        startActivityAnim(intent);
    }

    /**
     * Public entry for the profile data; if the views are not found yet it only stores the data
     * and leaves binding to initDataFragment.
     */
    public void bindUserData(UserModel.DataBean data) {
        this.userData = data;
        if (avatarImage == null) {
            return;
        }
        bindUserInfo();
        //设置作者标签
        loadAllSections();
    }

    /**
     * Styles the follow button from isFocused alone, so it must run after any change to that flag.
     */
    private void updateFocusButton() {
        if (isFocused) {
            focusButton.setBackgroundResource(R.drawable.auth_already_focus_bg);
            focusButton.setText(R.string.already_focus);
            focusButton.setTextColor(getResources().getColor(R.color.text_already_focus_color));
        } else {
            focusButton.setBackgroundResource(R.drawable.author_rect_add_focus);
            focusButton.setText(R.string.add_focus);
            focusButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Opens or closes the recommendation panel by swapping it with the author info block and
     * shrinking or restoring the header with an animation.
     */
    private void toggleRecommendPanel() {

        // Removes followed authors before showing the panel; i is stepped back after each removal
        // so the next element, which shifts into the same index, is still checked, e.g. with [A
        // followed, B], A is removed, i goes to -1 then 0, and B is checked.
        for (int i = 0; i < recommendAuthors.size(); i++) {
            if (recommendAuthors.get(i).isAlreadyFocus) {
                recommendAuthors.remove(i);
                i--;
            }
        }
        refreshRecommendAuthors();

        // 隐藏
        ObjectAnimator animator, scaleX, scaleY;
        if (!isRecommendPanelShown) {

            // Opening with nobody left to recommend shows a message and skips the animation;
            // closing is never blocked.
            if (recommendAuthors.size() == 0) {
                ToastUtil.show(getActivity(), R.string.no_more_author_recommond, Toast.LENGTH_SHORT);
                return;
            }
            // Opening rotates the arrow 0 to 180 degrees and scales the header from 1 to
            // scaleFactor; closing rotates 180 to 360 and scales back, and the visibility swap
            // happens immediately in both cases.
            animator = ObjectAnimator.ofFloat(authorDownArrow, "rotation", 0f, 180f);
            scaleX = ObjectAnimator.ofFloat(headerLayout, "scaleX", 1f, scaleFactor);
            scaleY = ObjectAnimator.ofFloat(headerLayout, "scaleY", 1f, scaleFactor);
            authorInfoLayout.setVisibility(View.INVISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            animator = ObjectAnimator.ofFloat(authorDownArrow, "rotation", 180f, 360f);
            scaleX = ObjectAnimator.ofFloat(headerLayout, "scaleX", scaleFactor, 1f);
            scaleY = ObjectAnimator.ofFloat(headerLayout, "scaleY", scaleFactor, 1f);
            authorInfoLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
        }

        animator.setDuration(animDuration);
        animator.start();
        // Pivots are set to the header's own position within its parent before scaling.
        headerLayout.setPivotX(headerLayout.getX());
        headerLayout.setPivotY(headerLayout.getY());
        scaleX.setDuration(animDuration);
        scaleY.setDuration(animDuration);
        scaleX.start();
        scaleY.start();

        // Full sizes are captured only once, on the first toggle, so later toggles scale from the
        // original sizes rather than shrunken ones.
        if (headerHeight == 0) {
            headerHeight = headerLayout.getHeight();
            avatarHeight = avatarImage.getHeight();
            avatarFrameHeight = avatarFrameImage.getHeight();
            authorTagHeight = authorTagImage.getHeight();
        }

        // Each scaleY frame also resizes the header, avatar, frame and tag images as squares, e.g.
        // a 300 px header at ratio 0.89 becomes 267 by 267.
        scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                headerLayout.getLayoutParams().height = (int) (headerHeight * ratio);
                headerLayout.getLayoutParams().width = headerLayout.getLayoutParams().height;
                headerLayout.requestLayout();
                avatarImage.getLayoutParams().height = (int) (avatarHeight * ratio);
                avatarImage.getLayoutParams().width = avatarImage.getLayoutParams().height;
                avatarImage.requestLayout();
                avatarFrameImage.getLayoutParams().height = (int) (avatarFrameHeight * ratio);
                avatarFrameImage.getLayoutParams().width = avatarFrameImage.getLayoutParams().height;
                avatarFrameImage.requestLayout();
                authorTagImage.getLayoutParams().height = (int) (authorTagHeight * ratio);
                authorTagImage.getLayoutParams().width = authorTagImage.getLayoutParams().height;
                authorTagImage.requestLayout();
                // The shown flag changes only when the animated value equals the end value for the
                // current direction: 1 when closing, scaleFactor when opening.
                if (ratio == 1f && isRecommendPanelShown) {
                    LogUtil.log("dev", "onAnimationUpdate end");
                    toggleAnimationState();
                } else if (ratio == scaleFactor && !isRecommendPanelShown) {
                    toggleAnimationState();
                }
            }
        });
    }

    private void toggleAnimationState() {
        isRecommendPanelShown = !isRecommendPanelShown;
    }

    /**
     * Asks for confirmation before unfollowing; only the positive button sends the request, whose
     * reply flips isFocused in RequestSuccess.
     */
    private void showCancelFocusDialog() {
        confirmDialog = CommonDialog.getInstance(getActivity());
        confirmDialog.showTwoButtons(getString(R.string.sure_cancel_author), "", getString(R.string.cancel), getString(R.string.ok));
        confirmDialog.show();
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                confirmDialog.close();
            }

            @Override
            public void onClickPositive() {
                confirmDialog.close();
                userPresenter.cancelFocusAuthor(userId);
            }
        });
    }

    private void openAuthorScriptList() {
        // The script, dynamics and fans lists are opened with userData.id, while the hot board,
        // likes, followed-authors and achievement screens use userId.
        Intent intent = new Intent(getActivity(), AuthorPublishScriptListActivity.class);
        intent.putExtra("user_id", userData.id);
        startActivityAnim(intent);
    }

    private void openAuthorCircleList() {
        Intent intent = new Intent(getActivity(), AuthorCircleListActivity.class);
        intent.putExtra("user_id", userData.id);
        startActivityAnim(intent);
    }

    private void openFansList() {
        Intent intent = new Intent(getActivity(), FansListActivity.class);
        intent.putExtra("user_id", userData.id);
        startActivityAnim(intent);
    }

    private void openPublishTopic() {
        Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
        // Opens the publish screen with publish_type set to 1.
        intent.putExtra("publish_type", 1);
        startActivityAnim(intent);
    }

    private void openUpdatePersonal() {
        startActivityAnim(new Intent(getActivity(), UpdatePersonalActivity.class));
    }

    private void openHotBoard() {
        Intent intent = new Intent(getActivity(), HotBoardPageActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    private void openZanList() {
        Intent intent = new Intent(getActivity(), ZanListActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    private void openFocusAuthorList() {
        // Opened without the transition animation used by the other screens.
        Intent intent = new Intent(getActivity(), FocusAuthorListActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.close();
            confirmDialog = null;
        }
    }

    /**
     * Lets the hosting code hide the chat entry without rebinding the profile.
     */
    public void hideChatButton() {
        chatButton.setVisibility(View.GONE);
    }

    private void openAchievementWall() {
        // The achievement wall is opened only when a user id is present, and receives the current
        // userName.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getActivity(), AchieveMentWallActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("user_name", userName);
            startActivityAnim(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTopicNotify event) {
        if (userId == null || !userId.equals(CommonUtil.getUserId())) {
            return;
        }
        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i).dynamic_id.equals(event.getDynamicId())) {
                userPresenter.fetchAuthorDynamics(userId, 3, 1, new AccountException());
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailLikeNotify event) {
        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i).dynamic_id.equals(event.getTopicId())) {
                userPresenter.fetchAuthorDynamics(userId, 3, 1, new AccountException());
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.log("AuthorPageFragment", "onDestroyView ");
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DelFriendNotify event) {
        if (event.delUserId.equals(userId)) {
            chatButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify event) {
        if (userId == null || !userId.equals(CommonUtil.getUserId())) {
            return;
        }
        switch (event.getInfoType()) {
            case 1:
                userName = event.getNickname();
                nameText.setText(userName);
                break;
            case 0:
                // The new avatar is loaded with a 5 dp corner radius converted to pixels.
                ImageLoader.loadRectUrl(getActivity(), event.getImg_url(), avatarImage, CommonUtil.dpToPx(getActivity(), 5f));
                break;
        }

    }

}
