/*
 * Builds the home tab: a user header, a banner carousel with a separate advert image, a
 * recommended-script card, a weekly sign-in marker and a set of entry tiles that open other
 * screens or dialogs. initData creates four presenters and sends the four home requests through
 * loadHomeData. Every success and failure comes back through RequestSuccess or RequestError, and
 * RequestSuccess branches on the model's runtime type to update the views or to enter a room. On
 * first runs it chains a notification prompt, a privacy statement and a guide that creates a
 * single-player room. Joining by room number shares roomNo between the number dialog, the join
 * result and the password retry dialog. EventBus subscribers refresh parts of the header and show
 * a gift tip for an author.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.app.hubert.guide.NewbieGuide;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.DailySignInDialog;
import com.milelia.murdermystery.dialog.GiftTipDialog;
import com.milelia.murdermystery.dialog.GuideStartDialog;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.HelpCourseActivity;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.activity.OperationActivitiesActivity;
import com.milelia.murdermystery.activity.RankingListActivity;
import com.milelia.murdermystery.base.activity.BaseMainFragment;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.model.BannerModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.RefreshRoomData;
import com.milelia.murdermystery.model.eventbus.room.ShowSendGiftToAuthorTipDialogNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.activity.GameCenterActivity;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.RoomCreateResultModel;
import com.milelia.murdermystery.module.room.model.SingleRoomCreateModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.CommonRoomDialog;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.room.view.NotAllowPlayGameDialog;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.module.script.model.RecommendScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.award.SecretProtocolDialog;
import com.milelia.murdermystery.module.user.award.TwoButtonDialog;
import com.milelia.murdermystery.module.user.model.DialySignInListModel;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.exception.NetworkException;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.IRefreshEndListener;
import com.milelia.murdermystery.view.convenientbanner.ConvenientBanner;
import com.milelia.murdermystery.view.convenientbanner.holder.Holder;
import com.milelia.murdermystery.view.convenientbanner.holder.HolderCreator;
import com.milelia.murdermystery.view.convenientbanner.holder.LocalImageHolderView;
import com.milelia.murdermystery.view.convenientbanner.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenters are built with this fragment as their listener, so their results arrive through
 * RequestSuccess and RequestError, and onRefreshEnd can stop the pull-to-refresh spinner.
 */
public class IndexFragment extends BaseMainFragment implements View.OnClickListener, RequestSuccessListener,
        IRefreshEndListener {
    private ImageView scriptTagImage;
    private ImageView advertImage;
    private TextView userNameText;
    private TextView userIdText;
    private TextView checkInText;
    private TextView scriptNameText;
    private TextView roleNumText;
    private TextView subjectText;
    private TextView difficultyText;
    private TextView scoreText;
    private TextView hotScoreText;
    /**
     * Latest profile returned by the account presenter; updateUserInfo reads it and does nothing
     * while it is null.
     */
    private UserModel userModel;
    private LinearLayout gameHallLayout;
    private RelativeLayout recommendLayout;
    /**
     * Stays null until a RecommendScriptModel succeeds. Both openRecommendScript and
     * updateScriptInfo check it before use.
     */
    private ScriptModel recommendScript;
    private ScriptListPresenter scriptPresenter;
    private DailySignInDialog dailySignInDialog;
    private View unreadSignInView;
    /**
     * The banner entry with location 2. It is reset on every non-empty banner response, and while
     * it is null the advert image is hidden and its click does nothing.
     */
    private BannerModel.DataBean advertBanner;

    private RelativeLayout rankingListLayout;
    private RelativeLayout helpCourseLayout;
    private RelativeLayout activeLayout;
    private RelativeLayout singleModeLayout;
    private RelativeLayout findRoomLayout;
    private RelativeLayout scriptLayout;
    private RelativeLayout userInfoLayout;
    private RoomPresenter roomPresenter;
    /**
     * Number of the room being joined. The number dialog sets it before the join request, a
     * successful join overwrites it from room_no, and the password dialog reuses it for the retry.
     */
    private int roomNo;
    private AnimationDrawable joinFastAnim;
    private ImageView fastJoinIcon;
    /**
     * Carousel entries with location 0. The carousel receives this same list object, so a clicked
     * page position indexes straight into it.
     */
    private ArrayList<BannerModel.DataBean> bannerList = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private AccountPresenter userPresenter;
    private SecretProtocolDialog privacyDialog;
    private CommonPresenter homePresenter;
    private CommonDialog notificationDialog;
    private GiftTipDialog authorGiftDialog;
    private CommonRoomDialog roomDialog;
    private boolean isLoaded = false;
    private ImageView headerImage;
    private ImageView headFrameImage;
    private TwoButtonDialog protocolDialog;
    private ImageView scriptIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent ignores the layout_ attributes on the layout's root view,
        // and the view is not attached here.
        return inflater.inflate(R.layout.fragment_index, null);
    }

    @Override
    protected void initView(View rootView) {
        // The casts must match the view types in fragment_index. All views are looked up before
        // bindClickListeners and the refresh listener use them.
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        activeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_active);
        gameHallLayout = (LinearLayout) rootView.findViewById(R.id.ll_game_hall);
        findRoomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_find_room);
        singleModeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_single_mode);
        rankingListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ranking_list);
        helpCourseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_help_course);
        scriptLayout = (RelativeLayout) rootView.findViewById(R.id.rl_juben);
        recommendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recommend_layout);
        fastJoinIcon = (ImageView) rootView.findViewById(R.id.iv_fast_join);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
        headerImage = (ImageView) rootView.findViewById(R.id.iv_header);
        headFrameImage = (ImageView) rootView.findViewById(R.id.iv_head_frame);
        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        checkInText = (TextView) rootView.findViewById(R.id.tv_check_in);
        scriptIcon = (ImageView) rootView.findViewById(R.id.iv_script_icon);
        scriptTagImage = (ImageView) rootView.findViewById(R.id.iv_tag);
        scriptNameText = (TextView) rootView.findViewById(R.id.tv_script_name);
        roleNumText = (TextView) rootView.findViewById(R.id.tv_script_role_num);
        subjectText = (TextView) rootView.findViewById(R.id.tv_script_subject);
        difficultyText = (TextView) rootView.findViewById(R.id.tv_script_diffculty);
        scoreText = (TextView) rootView.findViewById(R.id.tv_score);
        hotScoreText = (TextView) rootView.findViewById(R.id.tv_huo);
        unreadSignInView = rootView.findViewById(R.id.view_unread_sign_in);
        advertImage = (ImageView) rootView.findViewById(R.id.iv_advert);
        bindClickListeners();
        // A pull posts RefreshRoomData for other subscribers, then re-sends the four home
        // requests. The spinner stops through onRefreshEnd.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                EventBus.getDefault().post(new RefreshRoomData());
                loadHomeData();
            }
        });
        // The drawable is one-shot, so it plays once and stops on its last frame.
        // setUserVisibleHint replays it each time the tab becomes visible.
        joinFastAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.join_fast_anim);
        fastJoinIcon.setImageDrawable(joinFastAnim);
        joinFastAnim.setOneShot(true);
        joinFastAnim.start();
    }

    /**
     * Every view registered here is routed to onClick, which switches on the view id. A view added
     * here also needs a case there, or its taps fall into the default branch and are ignored.
     */
    private void bindClickListeners() {
        activeLayout.setOnClickListener(this);
        gameHallLayout.setOnClickListener(this);
        findRoomLayout.setOnClickListener(this);
        singleModeLayout.setOnClickListener(this);
        rankingListLayout.setOnClickListener(this);
        helpCourseLayout.setOnClickListener(this);
        scriptLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        checkInText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        advertImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenters must exist before loadHomeData fires its requests, and the guide dialog also
        // depends on them.
        scriptPresenter = new ScriptListPresenter(this);
        roomPresenter = new RoomPresenter(this);
        userPresenter = new AccountPresenter(this);
        homePresenter = new CommonPresenter(this);
        loadHomeData();
        // The check runs only while the stored flag is 0 and the system reports notifications as
        // disabled. Either button of the prompt commits 1, so once the prompt is answered it is
        // never shown again.
        if (AppConfigPrefs.getInstance().getInt("is_open_notification_setting", 0) == 0) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getActivity());
            boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
            if (!isEnabled) {
                showNotificationDialog();
            }
        }
        // The privacy statement comes first. The guide, or NewbieGuide.setAllPagesShown, runs only once the statement has
        // been accepted, either here or later in onAgree.
        if (AppConfigPrefs.getInstance().getInt("is_agree_privacy_statement", 0) ==
                0) {
            showPrivacyDialog();
        } else {
            if (UserInfoPrefs.getInstance().getInt("is_guide", 0) == 0
            ) {
                showGuideDialog();
            } else {
                NewbieGuide.setAllPagesShown(getActivity());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A single debounce covers every tile, so a fast second tap on any of them is dropped.
        if (CommonUtil.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_active:
                openOperationActivities();
                break;
            case R.id.ll_game_hall:
                openGameCenter();
                break;
            case R.id.rl_find_room:
                showJoinRoomDialog();
                break;
            case R.id.rl_single_mode:
                openSingleModeRepository();
                break;
            case R.id.rl_ranking_list:
                openRankingList();
                break;
            case R.id.rl_help_course:
                openHelpCourse();
                break;
            case R.id.rl_juben:
                openMultiRepository();
                break;
            case R.id.rl_recommend_layout:
                openRecommendScript();
                break;
            case R.id.tv_check_in:
                showSignInDialog();
                break;
            case R.id.rl_user_info:
                // Casts the host activity to MainActivity, so the fragment assumes that activity
                // hosts it.
                MainActivity activity = (MainActivity) getActivity();
                activity.toggleLeftDrawer();
                break;
            case R.id.iv_advert:
                // advertBanner can still be null here if banners have not loaded yet.
                // handleBannerAction returns at once for null.
                handleBannerAction(advertBanner);
                break;
            default:
                break;
        }
    }

    private void openRecommendScript() {
        // the recommended script arrives asynchronously
        if (recommendScript == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
        intent.putExtra("script_id", recommendScript.id);
        launchActivity(intent);
    }

    private void openSingleModeRepository() {
        Intent intent;
        intent = new Intent(getActivity(), ScriptRepositoryActivity.class);
        // The two repository entries differ only in this extra, which tells
        // ScriptRepositoryActivity which list to show.
        intent.putExtra("resource_from", "SingleRepository");
        startActivity(intent);
    }

    private void openMultiRepository() {
        Intent intent;
        intent = new Intent(getActivity(), ScriptRepositoryActivity.class);
        intent.putExtra("resource_from", "MulRepository");
        startActivity(intent);
    }

    /**
     * Any earlier room dialog is closed first, so the roomDialog field tracks at most one dialog.
     * A 4-character entry such as "0042" becomes roomNo 42 and is sent with an empty password. An
     * empty entry or any other length only shows a toast and keeps the dialog open.
     */
    private void showJoinRoomDialog() {
        dismissRoomDialog();
        roomDialog = CommonRoomDialog.getInstance(getActivity());
        roomDialog.create(getString(R.string.dialog_search_room));
        roomDialog.show();
        roomDialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm(String roomNumber) {
                if (!TextUtils.isEmpty(roomNumber)) {
                    if (roomNumber.length() == 4) {
                        roomNo = Integer.parseInt(roomNumber);
                        roomPresenter.joinRoom(roomNo, "");
                        roomDialog.close();
                    } else {
                        ToastUtil.show(getActivity(), R.string.room_number_is_not_four_number, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.show(getActivity(), R.string.room_number_is_null, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClickClose() {
                dismissRoomDialog();
            }
        });
    }

    /**
     * Can be called any number of times; clearing the field makes later calls no-ops until a new
     * dialog is shown.
     */
    private void dismissRoomDialog() {
        if (roomDialog != null) {
            roomDialog.close();
            roomDialog = null;
        }
    }

    @Override
    public void RequestError(Throwable e) {
        onRefreshEnd();
        ToastUtil.show(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
    }

    private void openOperationActivities() {
        Intent intent = new Intent(getActivity(), OperationActivitiesActivity.class);
        launchActivity(intent);
    }

    private void openGameCenter() {
        Intent intent = new Intent(getActivity(), GameCenterActivity.class);
        launchActivity(intent);
    }

    private void openHelpCourse() {
        startActivity(new Intent(getActivity(), HelpCourseActivity.class));
    }

    private void openRankingList() {
        startActivity(new Intent(getActivity(), RankingListActivity.class));
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // A code of 0 means the request succeeded, and the model's class picks the handler. Any
        // other code goes to the error branch further down.
        if (model.code == 0) {
            if (model instanceof JoinResultModel) {
                dismissLoadingDialog();
                JoinResultModel joinResultModel = (JoinResultModel) model;
                saveAndEnterWaitRoom(joinResultModel.data.room_no, joinResultModel.data.room_id, joinResultModel.data.room_type);
            } else if (model instanceof SingleRoomCreateModel) {
                dismissLoadingDialog();
                SingleRoomCreateModel singleRoomCreateModel = (SingleRoomCreateModel) model;
                enterGamePlaying(singleRoomCreateModel.data.room_id, singleRoomCreateModel.data.room_type);
            } else if (model instanceof UpdateUserModel) {
                // The guide flag is stored only after the server accepts updateGuideStatus. If
                // that call fails, is_guide stays 0 and initData shows the guide again on the next
                // start.
                UserInfoPrefs.getInstance().setInt("is_guide", 1);
            } else if (model instanceof BannerModel) {
                BannerModel bannerModel = (BannerModel) model;
                // An empty or missing list returns early, which keeps the carousel and advert from
                // the previous response.
                if (bannerModel.data == null || bannerModel.data.size() == 0) {
                    return;
                }
                // The carousel list is cleared and rebuilt in place. If several entries have
                // location 2, the last one becomes the advert, and entries with any other location
                // are dropped.
                bannerList.clear();
                advertBanner = null;
                // location 0 goes to the carousel, location 2 is the advert slot
                for (int i = 0; i < bannerModel.data.size(); i++) {
                    if (bannerModel.data.get(i).location == 0) {
                        bannerList.add(bannerModel.data.get(i));
                    } else if (bannerModel.data.get(i).location == 2) {
                        advertBanner = bannerModel.data.get(i);
                    }
                }
                setupBanner();
                // With exactly one page the carousel stops looping and hides its indicator dots.
                // For locations [0, 2, 0], two pages remain, so looping and dots are turned on.
                if (bannerList != null && bannerList.size() == 1) {
                    convenientBanner.setCanLoop(false);
                    convenientBanner.setPointViewVisible(false);
                } else {
                    convenientBanner.setCanLoop(true);
                    convenientBanner.setPointViewVisible(true);
                }
            } else if (model instanceof UserRoomModel) {
                UserRoomModel userRoomModel = (UserRoomModel) model;
                if (userRoomModel.data == null) {
                    return;
                }
                int entryRoomId = userRoomModel.data.room_id;
                // A room_id of 0 means the user is not in any room, so nothing opens.
                if (entryRoomId == 0) {
                    return;
                }
                // Stage 0 reopens the waiting room. Any other stage, for example 3, goes straight
                // to the game screen.
                int roomStatus = userRoomModel.data.current_stage;
                int roomType = userRoomModel.data.room_type;
                if (roomStatus == 0) {
                    enterWaitRoom(entryRoomId, roomType);
                } else {
                    enterGamePlaying(entryRoomId, roomType);
                }
            } else if (model instanceof UserModel) {
                // Saves the profile through CommonUtil before it updates the header. This success,
                // or any RequestError, is what ends a pull-to-refresh.
                userModel = (UserModel) model;
                CommonUtil.saveUserInfo(userModel);
                updateUserInfo();
                onRefreshEnd();
            } else if (model instanceof RecommendScriptModel) {
                RecommendScriptModel recommendScriptModel = (RecommendScriptModel) model;
                recommendScript = recommendScriptModel.data;
                updateScriptInfo();
            } else if (model instanceof DialySignInListModel) {
                DialySignInListModel dialySignInListModel = (DialySignInListModel) model;
                // Each entry of 1 shows the unread marker. This branch never hides it, even when
                // no entry is 1; only a successful sign-in in the daily dialog does.
                List<Integer> signRecord = dialySignInListModel.data.sign_record;
                for (int i = 0; i < signRecord.size(); i++) {
                    if (signRecord.get(i) == 1) {
                        unreadSignInView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Join failures are split by whether the response still carries a room. Without data
            // or with room_id 0, the code selects a dialog or a toast.
            if (model instanceof JoinResultModel) {
                dismissLoadingDialog();
                JoinResultModel joinResultModel = (JoinResultModel) model;
                if (joinResultModel.data == null ||
                        joinResultModel.data.room_id == 0) {
                    // 10001 shows the room-missing dialog. 10002 shows a wrong-password toast and
                    // then the password dialog, and 10006 opens the password dialog without a
                    // toast. 10005 asks for the user's current room and shows the server message.
                    if (model.code == 10001) {
                        showRoomNotExistDialog();
                    } else if (model.code == 10002) {
                        ToastUtil.show(getActivity(), R.string.pwd_is_error_to_add_room, Toast.LENGTH_SHORT);
                        showPasswordDialog();
                    } else if (model.code == 10005) {
                        roomPresenter.getUserRoom();
                        ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
                    } else if (model.code == 10006) {
                        showPasswordDialog();
                    } else if (model.code == 20001) {
                        // The dialog text is built around data.time, which the server sends with
                        // code 20001.
                        NotAllowPlayGameDialog dialog = NotAllowPlayGameDialog.getInstance(getActivity());
                        dialog.createDialog("将于" + joinResultModel.data.time + "恢复正常");
                        dialog.show();
                        dialog.setClickListener(new NotAllowPlayGameDialog.OnDialogClickListener() {
                            @Override
                            public void onClickConfirm() {
                                dialog.close();
                            }
                        });
                    } else if (!TextUtils.isEmpty(model.msg) && model.code != 10002) {
                        ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    // The response still holds a room, so after a message for code 1 or 10005 the
                    // host activity is asked to look up the user's current room.
                    if (model.code == 1 ||
                            model.code == 10005) {
                        ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
                    }
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).requestUserRoom();
                    }
                }
            } else if (model instanceof RoomCreateResultModel) {
                // Room-creation failures close the loading dialog before showing the server
                // message. Any other failing model type only shows its message.
                dismissLoadingDialog();
                ToastUtil.show(model.msg);
            } else {
                ToastUtil.show(model.msg);
            }
        }
    }

    private void updateScriptInfo() {
        if (recommendScript != null) {
            // Appends an image-processing query that asks for a 300-pixel-wide resize of the
            // cover, with corners rounded by 5 dp.
            ImageLoader.loadRectUrl(getActivity(), recommendScript.cover + "?x-oss-process=image/resize,w_300",
                    scriptIcon, CommonUtil.dpToPx(5.0F));
            scriptNameText.setText(recommendScript.name);
            roleNumText.setText(recommendScript.role_num + getString(R.string.person));
            difficultyText.setText(CommonUtil.getDifficultyText(getActivity(), recommendScript.difficulty));
            // A null subject leaves the subject text from the previous script unchanged.
            if (recommendScript.subject != null) {
                subjectText.setText(recommendScript.subject.name);
            }
            // An is_new of 1 shows the new-script label in place of the rating.
            if (recommendScript.is_new == 1) {
                scoreText.setText(R.string.new_script_add);
            } else {
                scoreText.setText(getString(R.string.comment_more) + recommendScript.rate);
            }
            hotScoreText.setText(getString(R.string.hot_more) + recommendScript.hot_score);
            // Conditions 0, 1 and 3 share the free tag, and 2 and 4 have their own tags. Any other
            // value keeps whatever tag image was set before.
            if (recommendScript.get_condition == 0
                    || recommendScript.get_condition == 1 || recommendScript.get_condition == 3) {
                scriptTagImage.setImageResource(R.drawable.ic_free_tag);
            } else if (recommendScript.get_condition == 2) {
                scriptTagImage.setImageResource(R.drawable.ic_m_tag);
            } else if (recommendScript.get_condition == 4) {
                scriptTagImage.setImageResource(R.drawable.ic_zuan_tag);
            }
        }
    }

    private void updateUserInfo() {
        if (userModel != null) {
            ImageLoader.loadRectUrl(getActivity(), userModel.data.avatar, headerImage, 6);
            // An empty avatar_frame falls back to the bundled frame drawable, so a frame from an
            // earlier profile does not stay visible.
            if (!TextUtils.isEmpty(userModel.data.avatar_frame)) {
                ImageLoader.loadUrl(getActivity(), userModel.data.avatar_frame, headFrameImage);
            } else {
                headFrameImage.setImageResource(R.drawable.ic_gamer_header_bg);
            }
            userNameText.setText(userModel.data.nickname);
            userIdText.setText("id: " + userModel.data.id);
        }
    }

    private void setupBanner() {
        // The advert shows only when an entry with location 2 exists and its url is non-empty;
        // otherwise it is removed from the layout.
        if (advertBanner != null && !TextUtils.isEmpty(advertBanner.url)) {
            advertImage.setVisibility(View.VISIBLE);
            ImageLoader.loadRectUrl(getActivity(), advertBanner.url, advertImage, CommonUtil.dpToPx(6.0F));
        } else {
            advertImage.setVisibility(View.GONE);
        }
        // The pages are set again on every banner response with the same bannerList. The click
        // listener reads that list by position, so its order must match the order of the pages.
        convenientBanner.setPages(
                new HolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new LocalImageHolderView(getContext(), itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_localimage;
                    }
                }, bannerList)
                .setPageIndicator(new int[]{
                        R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        handleBannerAction(bannerList.get(position));
                    }
                })
                .setPageIndicatorAlign(ConvenientBanner.IndicatorAlign.CENTER_HORIZONTAL);
    }

    private void handleBannerAction(BannerModel.DataBean item) {
        if (item == null) {
            return;
        }

        // A second debounce, so this also guards carousel clicks, which do not pass through
        // onClick.
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        // Type 2 treats redirect as a numeric script id. Type 1 opens it in the in-app web view,
        // type 3 hands it to an outside browser, and type 4 switches the main tab. Any other type
        // does nothing.
        if (item.type == 2) {
            Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
            intent.putExtra("script_id", Integer.parseInt(item.redirect));
            launchActivity(intent);
        } else if (item.type == 1) {
            Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
            intent.putExtra("web_url", item.redirect);
            launchActivity(intent);
        } else if (item.type == 3) {
            if (getActivity() != null) {
                CommonUtil.openUrlInBrowser(getActivity(), item.redirect);
            }
        } else if (item.type == 4) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity != null) {
                // A redirect of "tlds" opens sub-page 3 of the find tab, and any other value opens
                // sub-page 2.
                if (item.redirect.equals("tlds")) {
                    mainActivity.jumpToFindPage(MainActivity.TAB_FIND, 3);
                } else {
                    mainActivity.jumpToFindPage(MainActivity.TAB_FIND, 2);
                }
            }
        }
    }

    /**
     * Retries the last room in roomNo with the typed password. An empty entry only shows a toast
     * and leaves the dialog open.
     */
    private void showPasswordDialog() {
        // A new dialog is shown each time, held only in this local variable. Both the 10002 and
        // 10006 join results open it.
        CommonRoomDialog dialogCommon = CommonRoomDialog.getInstance(getActivity());
        dialogCommon.create(getString(R.string.dialog_input_password));
        dialogCommon.show();
        dialogCommon.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm(String roomPassword) {
                if (!TextUtils.isEmpty(roomPassword)) {
                    roomPresenter.joinRoom(roomNo, roomPassword);
                    dialogCommon.close();
                } else {
                    ToastUtil.show(getActivity(), R.string.room_password_is_null, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClickClose() {
                dialogCommon.close();
            }
        });
    }

    private void showRoomNotExistDialog() {
        // A single-button notice for join code 10001; confirming and closing both just dismiss it.
        CommonScriptDialog dialogCommon = CommonScriptDialog.getInstance(getActivity());
        dialogCommon.createSingleDialog(getResources().getString(R.string.room_is_not_exsit), R.string.ok);
        dialogCommon.show();
        dialogCommon.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                dialogCommon.close();
            }

            @Override
            public void onClickClose() {
                dialogCommon.close();
            }
        });
    }

    /**
     * roomNo is overwritten with room_no, the number the player types. The waiting room itself is
     * opened with the server's room_id.
     */
    private void saveAndEnterWaitRoom(int roomNumber, int entryRoomId, int roomType) {
        roomNo = roomNumber;
        RoomUtils.gotoWaitRoomActivity(getActivity(), entryRoomId, roomType);
    }

    /**
     * The four requests go out together, and their results can arrive in any order, each handled
     * by its own branch in RequestSuccess. Called from initData and from every pull-to-refresh.
     */
    public void loadHomeData() {
        homePresenter.loadHomeBanners();
        homePresenter.loadRecommendScripts();
        userPresenter.fetchUserData();
        homePresenter.loadWeekSignInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation only if it is still running; a finished one-shot animation is left
        // as it is.
        if (joinFastAnim.isRunning()) {
            joinFastAnim.stop();
            joinFastAnim = null;
        }
        // Closes the tracked privacy, notification and sign-in dialogs along with the fragment.
        if (privacyDialog != null) {
            privacyDialog.close();
            privacyDialog = null;
        }
        if (notificationDialog != null) {
            notificationDialog.close();
            notificationDialog = null;
        }
        dismissSignInDialog();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // start() on an AnimationDrawable that is already running does nothing, so a running
        // animation is stopped first to restart it from its first frame. The null check covers
        // calls made before initView or after onDestroy.
        if (visible) {
            if (joinFastAnim != null) {
                if (joinFastAnim.isRunning()) {
                    joinFastAnim.stop();
                    joinFastAnim.start();
                } else {
                    joinFastAnim.start();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel turns on its own only while the fragment is resumed; onPause stops it.
        convenientBanner.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    @Override
    public void onRefreshEnd() {
        // The null check lets request callbacks call this even if the refresh layout was never
        // bound.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The guide cannot be cancelled, so the user has to confirm it. Confirming closes any open
     * notification prompt, reports the guide status to the server and creates a single-player room
     * with script id 209. A successful SingleRoomCreateModel then opens the game screen.
     */
    private void showGuideDialog() {
        GuideStartDialog startDialog = GuideStartDialog.getInstance(getActivity());
        startDialog.create();
        startDialog.setCancelable(false, false);
        startDialog.show();
        startDialog.setListener(new GuideStartDialog.Listener() {
            @Override
            public void onConfirm() {
                startDialog.close();
                if (notificationDialog != null) {
                    notificationDialog.close();
                    notificationDialog = null;
                }
                userPresenter.updateGuideStatus(1);
                int guideScriptId = 209;
                NetworkException networkError = new NetworkException();
                roomPresenter.createSingleRoom(guideScriptId, networkError);
            }
        });
    }

    /**
     * Both buttons commit the shown flag that initData checks. The positive button also opens the
     * app's system settings page.
     */
    private void showNotificationDialog() {
        notificationDialog = CommonDialog.getInstance(getActivity());
        notificationDialog.showPositiveOnly(getString(R.string.tip_allow_notification_permission),
                "", getString(R.string.ok));
        notificationDialog.setCancelable(true, true);
        notificationDialog.show();
        notificationDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                notificationDialog.close();
                AppConfigPrefs.getInstance().commitInt("is_open_notification_setting", 1);
            }

            @Override
            public void onClickPositive() {
                notificationDialog.close();
                AppConfigPrefs.getInstance().commitInt("is_open_notification_setting", 1);
                CommonUtil.openAppSettings(getActivity());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowSendGiftToAuthorTipDialogNotify notify) {
        // Today's date is formatted in the device's time zone and compared with a stored date
        // string. When they match, the tip is skipped for the rest of that day. This method only
        // reads that key.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(date);
        String tipTime = AppConfigPrefs.getInstance().getString("not_tip_date_by_send_gift_author",
                "");
        if (!dateString.equals(tipTime)) {
            authorGiftDialog = GiftTipDialog.getInstance(getActivity());
            authorGiftDialog.showTip(notify.authorName, notify.authorAvatar, notify.gender);
            authorGiftDialog.setCancelable(true, true);
            authorGiftDialog.show();
            authorGiftDialog.setListener(new GiftTipDialog.GiftTipListener() {
                @Override
                public void onConfirm() {
                    // The author page is opened with a flag that asks it to show its gift dialog
                    // right away.
                    openAuthorPage(notify.authorId, notify.authorName);
                }
            });
        }
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // Asks AuthorPageActivity to open its gift dialog as soon as it starts.
        intent.putExtra("need_open_give_gift_dialog", true);
        launchActivity(intent);
    }

    public void enterWaitRoom(int entryRoomId, int roomType) {
        RoomUtils.gotoWaitRoomActivity(getActivity(), entryRoomId, roomType);
    }

    private void enterGamePlaying(int entryRoomId, int roomType) {
        RoomUtils.gotoGamePlayingActivity(getActivity(), entryRoomId, roomType);
    }

    private void showPrivacyDialog() {
        // Any privacy dialog already showing is closed first, so only one is tracked.
        dismissPrivacyDialog();
        privacyDialog = SecretProtocolDialog.getInstance(getActivity());
        privacyDialog.create();
        privacyDialog.show();
        privacyDialog.setListener(new SecretProtocolDialog.SecretProtocolListener() {
            @Override
            public void onAgree() {
                // The agreement is committed before the guide step, so later starts skip the
                // privacy dialog and initData goes straight to the guide check.
                AppConfigPrefs.getInstance().commitInt("is_agree_privacy_statement", 1);
                dismissPrivacyDialog();
                if (UserInfoPrefs.getInstance().getInt("is_guide", 0) == 0
                ) {
                    showGuideDialog();
                } else {
                    if (getActivity() != null) {
                        NewbieGuide.setAllPagesShown(getActivity());
                    }
                }
            }

            @Override
            public void onDisagree() {
                // The privacy dialog stays open underneath. Going back from the rejection dialog
                // returns the user to it.
                showProtocolRejectDialog();
            }

            @Override
            public void onPrivacyClick() {
                Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                intent.putExtra("web_url", "http://api.example/privacyStatement.html");
                launchActivity(intent);
            }
        });
    }

    private void dismissPrivacyDialog() {
        if (privacyDialog != null) {
            privacyDialog.close();
            privacyDialog = null;
        }
    }

    private void showProtocolRejectDialog() {
        // The rejection dialog cannot be cancelled, so the user must choose between closing the
        // app and going back to the statement.
        dismissProtocolDialog();
        protocolDialog = TwoButtonDialog.getInstance(getActivity());
        protocolDialog.showWithButtons(getString(R.string.tip_secret_protocol_not_allow),
                "", getString(R.string.close_app), getString(R.string.back_protocol));
        protocolDialog.setCancelable(false, false);
        protocolDialog.setDialogHeight(210);
        protocolDialog.show();
        protocolDialog.setListener(new TwoButtonDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                protocolDialog.close();
                // Notifies the analytics library that the process is ending, then closes every
                // activity in the app's activity stack.
                com.umeng.analytics.MobclickAgent.onKillProcess(getActivity());
                AppActivityStack.getInstance().exit();
            }

            @Override
            public void onPositiveClick() {
                dismissProtocolDialog();
            }
        });
    }

    private void dismissProtocolDialog() {
        if (protocolDialog != null) {
            protocolDialog.close();
            protocolDialog = null;
        }
    }

    private void showSignInDialog() {
        // Any earlier sign-in dialog is closed first. A successful sign-in hides the unread marker
        // that the sign-in list response may have shown.
        dismissSignInDialog();
        dailySignInDialog = DailySignInDialog.getInstance(getActivity());
        dailySignInDialog.create();
        dailySignInDialog.setCancelable(true, true);
        dailySignInDialog.show();
        dailySignInDialog.setSignInListener(new DailySignInDialog.SignInListener() {
            @Override
            public void onSignInSuccess() {
                unreadSignInView.setVisibility(View.GONE);
            }
        });
    }

    private void dismissSignInDialog() {
        if (dailySignInDialog != null) {
            dailySignInDialog.close();
            dailySignInDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify notify) {
        // 0: avatar changed, 1: nickname changed, 5: reload the whole profile
        switch (notify.getInfoType()) {
            case 0:
                // The avatar corner radius is converted from 5 dp using the activity's context.
                ImageLoader.loadRectUrl(getActivity(), notify.getImg_url(), headerImage, CommonUtil.dpToPx(getActivity(), 5.0F));
                break;
            case 1:
                userNameText.setText(notify.getNickname());
                break;
            case 5:
                // Type 5 fetches the whole profile again, and its UserModel result redraws the
                // header and also ends any pull-to-refresh in progress. Other types are ignored.
                userPresenter.fetchUserData();
                break;
            default:
                break;
        }
    }
}
