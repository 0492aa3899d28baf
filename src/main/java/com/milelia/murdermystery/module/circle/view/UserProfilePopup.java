/*
 * Shows a side panel, 265 dp wide and full height, with a user's profile, trophy counts and
 * achievement list, plus add-friend and chat actions. The constructor builds the views and sets up
 * the same overlay dimming, which is cleared on dismiss. showUser stores the id and asks
 * CommonEngine for that user's data. The callback binds every field and ends the pull-to-refresh,
 * and pulling down reloads the same id. The user field, replaced on each successful load, decides
 * which action is visible and whether its click does anything.
 */
package com.milelia.murdermystery.module.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.module.circle.adapter.MysteryPersonAdapter;
import com.milelia.murdermystery.module.circle.model.UserMysteryModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class UserProfilePopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    /**
     * Created in initViews, which the constructor runs, so it exists before any load.
     */
    private CommonEngine engine;

    private RefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;

    private ImageView themeImage;
    private ImageView headerImage;
    private ImageView headFrameImage;
    private TextView nicknameText;
    private TextView userIdText;
    private TextView ageText;
    private TextView sexText;
    private TextView constellationText;
    private ImageView chatImage;
    private TextView totalTrophyText;
    private TextView monthTrophyText;
    private TextView todayTrophyText;
    private Button addFriendButton;
    private RecyclerView recyclerView;

    /**
     * Starts at 0 and holds the id last passed to showUser; pull-to-refresh reuses it.
     */
    private int userId;
    /**
     * Null until the first successful load, and both click handlers return early while it is null.
     */
    private UserMysteryModel.DataBean.UserBean user;
    /**
     * Starts empty and is replaced by the list from each response.
     */
    private List<UserMysteryModel.DataBean.AchievementBean> achievements = new ArrayList<>();
    private MysteryPersonAdapter adapter;

    public UserProfilePopup(Context context) {
        super(context);
        activity = (Activity) context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.pop_window_person, null);// 加载pop界面View

        setContentView(contentView);
        // 265 dp is converted to pixels for the current screen density.
        setWidth(CommonUtil.dpToPx(265.0F));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_right_style);
        setOutsideTouchable(true);
        setTouchable(true);
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
        backgroundDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        backgroundDrawable.setAlpha(127);

        initViews(contentView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setBackgroundDrawable(new ColorDrawable(0));
            parent.getOverlay().add(backgroundDrawable);
        } else {
            setBackgroundDrawable(new ColorDrawable(Color.BLACK & 0x80000000));
        }

        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Creates the engine, configures the refresh header, looks up the views and attaches the
     * adapter and the two click handlers.
     */
    private void initViews(View root) {
        engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        //下拉刷新
        refreshLayout = (RefreshLayout) root.findViewById(R.id.refreshLayout);

        Random random = new Random();
        // 60*60*24*7*1000 = 604,800,000 ms, one week, which fits in an int. Example: a draw of
        // 86,400,000 makes the header's last update time one day ago.
        int time = random.nextInt(60 * 60 * 24 * 7 * 1000);
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This call replaces the format set on the line above, so RefreshTimeFormatter is the one
        // that takes effect.
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUserData();
            }
        });
        // Only pull-down refresh is used; loading more is turned off.
        refreshLayout.setEnableLoadMore(false);

        themeImage = (ImageView) root.findViewById(R.id.iv_theme);
        headerImage = (ImageView) root.findViewById(R.id.iv_header);
        headFrameImage = (ImageView) root.findViewById(R.id.iv_head_frame);
        nicknameText = (TextView) root.findViewById(R.id.tv_nickname);
        userIdText = (TextView) root.findViewById(R.id.tv_user_id);
        ageText = (TextView) root.findViewById(R.id.tv_age);
        sexText = (TextView) root.findViewById(R.id.tv_sex);
        constellationText = (TextView) root.findViewById(R.id.xingzuo);
        chatImage = (ImageView) root.findViewById(R.id.iv_chat);
        totalTrophyText = (TextView) root.findViewById(R.id.tv_total_trophy);
        monthTrophyText = (TextView) root.findViewById(R.id.tv_month_trophy);
        todayTrophyText = (TextView) root.findViewById(R.id.tv_today_trophy);

        addFriendButton = (Button) root.findViewById(R.id.btn_add_friend);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the empty list, and bindUserInfo later hands it each new list
        // through setAchievements.
        adapter = new MysteryPersonAdapter(achievements);
        recyclerView.setAdapter(adapter);

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only to a loaded user with friend_status -1 (not a friend);
                // any other case makes the tap do nothing.
                if (user == null || user.friend_status != -1) {
                    return;
                }

                // Uses the id from the loaded profile rather than the userId field.
                engine.addFriend(user.id, new Callback() {
                    @Override
                    public void onResponse(Object data) {
                        AddFriendModel friendModel = (AddFriendModel) data;
                        handleAddFriend(friendModel);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    public void handleAddFriend(AddFriendModel friendModel) {
                        // Codes 0 and 1 both count as sent: the button is disabled and relabelled
                        // as in the friend_status 0 case. Any other code shows the server's msg in
                        // a toast.
                        if (friendModel.code == 0 || friendModel.code == 1) {
                            // 申请已发送
                            addFriendButton.setClickable(false);
                            addFriendButton.setText(R.string.already_apply_friend);
                        } else {
                            ToastUtil.show(activity, friendModel.msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the loaded user is a friend (friend_status 1), and its only
                // effect here is to close the popup.
                if (user == null || user.friend_status != 1) {
                    return;
                }
                dismiss();
            }
        });
    }

    public void showUser(int userId) {
        this.userId = userId;
        loadUserData();
    }

    private void loadUserData() {
        // Both showUser and pull-to-refresh come through here; the refresh indicator is finished
        // on either outcome.
        engine.getMysteryUserInfo(userId, new Callback() {
            @Override
            public void onResponse(Object data) {
                UserMysteryModel userMysteryModel = (UserMysteryModel) data;
                handleUserData(userMysteryModel);
            }

            @Override
            public void onError(Throwable error) {
                // finishRefresh() is called on failure as well as after binding, so both outcomes
                // end the same way.
                refreshLayout.finishRefresh();
            }

            public void handleUserData(UserMysteryModel data) {
                if (activity == null) {
                    return;
                }
                bindUserInfo(data);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void bindUserInfo(UserMysteryModel data) {
        // Set before updateActionButtons, which reads it.
        user = data.data.user;
        updateActionButtons();

        // The avatar is always loaded. The frame and background load only when non-empty, so with
        // empty values the images from an earlier load stay in place.
        ImageLoader.loadRectUrl(activity, user.avatar, headerImage, 6);
        if (!TextUtils.isEmpty(user.avatar_frame)) {
            ImageLoader.loadUrl(activity, user.avatar_frame, headFrameImage);
        }
        if (!TextUtils.isEmpty(user.background))
        ImageLoader.loadUrl(activity, user.background, themeImage);

        nicknameText.setText(user.nickname);
        userIdText.setText(String.valueOf(user.id));
        ageText.setText(String.valueOf(user.age));
        // Only 1 maps to male; every other value is shown as female.
        if (user.sex == 1) {
            sexText.setText(activity.getResources().getString(R.string.male));
        } else {
            sexText.setText(activity.getResources().getString(R.string.female));
        }
        constellationText.setText(user.signName);

        UserMysteryModel.DataBean.TrophyBean trophy = data.data.trophy;
        totalTrophyText.setText(String.valueOf(trophy.total));
        monthTrophyText.setText(String.valueOf(trophy.month));
        todayTrophyText.setText(String.valueOf(trophy.day));

        // The field is pointed at the response's list before the adapter receives it.
        achievements = data.data.achievement;
        adapter.setAchievements(achievements);
    }

    private void updateActionButtons() {
        // The id is turned into a string and compared with CommonUtil.getUserId(). Checks run in
        // order: own profile, then blocked, then friend status. A friend_status other than -1, 0
        // or 1 leaves both views as they were.
        if (String.valueOf(user.id).equals(CommonUtil.getUserId())) {
            // 是自己
            chatImage.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        } else if (user.is_blacklist) {
            // 被对方拉黑了：屏蔽加好友按钮
            addFriendButton.setVisibility(View.GONE);

            // 聊天按钮不用显示
            chatImage.setVisibility(View.GONE);
        } else if (user.friend_status == -1) {
            // 非好友：显示加好友按钮
            addFriendButton.setText(R.string.add_friend);
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setClickable(true);

            // 聊天按钮不用显示
            chatImage.setVisibility(View.GONE);
        } else if (user.friend_status == 0) {
            // 已经申请了，不能点
            addFriendButton.setText(R.string.already_apply_friend);
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setClickable(false);

            // 聊天按钮不用显示
            chatImage.setVisibility(View.GONE);
        } else if (user.friend_status == 1) {
            // 是好友：显示聊天按钮，隐藏加好友按钮
            addFriendButton.setVisibility(View.GONE);
            chatImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing below API 18, because there the popup's own translucent background does the
     * dimming.
     */
    private void clearOverlay(ViewGroup parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            parent.getOverlay().clear();
        }
    }

    /**
     * Only defers to PopupWindow; overlay removal happens in the dismiss listener set in the
     * constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
