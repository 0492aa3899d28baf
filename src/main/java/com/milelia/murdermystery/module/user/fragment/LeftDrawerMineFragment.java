/*
 * Drives the drawer panel that shows the signed-in user's summary and opens that user's pages.
 * initDataFragment creates an AccountPresenter with this fragment as listener and fills the views
 * once from CommonUtil through bindUserInfo, so initFindViewById must have run first. Taps on the
 * ten registered rows close the MainActivity drawer and start one activity each.
 * UserInfoUpdateNotify either patches the avatar or nickname in place or asks for fresh data.
 * ShareAppNotify always asks for fresh data, and each successful UserModel reply is saved through
 * CommonUtil and then rebound.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.ShareAppNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.activity.AuthorCertificationActivity;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.DailyTaskActivity;
import com.milelia.murdermystery.module.user.activity.MyGiftActivity;
import com.milelia.murdermystery.module.user.activity.MyPublishListActivity;
import com.milelia.murdermystery.module.user.activity.MyScriptActivity;
import com.milelia.murdermystery.module.user.activity.MyWalletActivity;
import com.milelia.murdermystery.module.user.activity.PersonalDressActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.activity.SettingAndHelpActivity;
import com.milelia.murdermystery.module.user.activity.TestPageActivity;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：侧滑栏“我的”页面
 */
public class LeftDrawerMineFragment extends BaseFragment implements View.OnClickListener, RequestSuccessListener {

    private ImageView headerImage;
    private ImageView headFrameImage;
    private ImageView themeImage;
    private TextView nicknameText;
    private TextView userIdText;
    private LinearLayout dailyEventLayout;
    private TextView dailyEventText;
    private LinearLayout walletLayout;
    private TextView walletText;
    private LinearLayout myScriptLayout;
    private TextView scriptText;
    private LinearLayout myPublishLayout;
    private LinearLayout myBagLayout;
    private LinearLayout personalityDressLayout;
    private LinearLayout settingLayout;
    private LinearLayout mineInfoLayout;
    private LinearLayout testScriptLayout;
    private LinearLayout authorApplyLayout;
    /**
     * Built in initDataFragment; both event handlers call fetchUserData on it, so they depend on
     * that method having run first.
     */
    private AccountPresenter presenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // framework.
        return inflater.inflate(R.layout.drawer_mine_info, container, false);
    }

    @Override
    protected void initFindViewById(View root) {
        headerImage = root.findViewById(R.id.iv_header);
        headFrameImage = root.findViewById(R.id.iv_head_frame);
        themeImage = root.findViewById(R.id.iv_theme);
        nicknameText = root.findViewById(R.id.tv_nickname);
        userIdText = root.findViewById(R.id.tv_user_id);
        dailyEventLayout = root.findViewById(R.id.ll_dialy_event);
        walletLayout = root.findViewById(R.id.ll_wallet);
        myScriptLayout = root.findViewById(R.id.ll_my_script);
        myPublishLayout = root.findViewById(R.id.ll_my_publish);
        myBagLayout = root.findViewById(R.id.ll_my_bag);
        personalityDressLayout = root.findViewById(R.id.ll_personality_dress);
        settingLayout = root.findViewById(R.id.ll_setting);
        mineInfoLayout = root.findViewById(R.id.ll_mine_info);
        testScriptLayout = root.findViewById(R.id.ll_test_script);
        authorApplyLayout = root.findViewById(R.id.ll_author_apply);
        dailyEventText = root.findViewById(R.id.tv_dialy_event);
        walletText = root.findViewById(R.id.tv_wallet);
        scriptText = root.findViewById(R.id.tv_my_script);

        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        // The header images and the three value texts get no listener.
        dailyEventLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        myScriptLayout.setOnClickListener(this);
        myPublishLayout.setOnClickListener(this);
        myBagLayout.setOnClickListener(this);
        personalityDressLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        mineInfoLayout.setOnClickListener(this);
        testScriptLayout.setOnClickListener(this);
        authorApplyLayout.setOnClickListener(this);
    }

    @Override
    public void initDataFragment() {
        presenter = new AccountPresenter(this);
        bindUserInfo();
    }

    /**
     * Reads every value from CommonUtil rather than from a model, so it shows whatever was last
     * stored there; RequestSuccess relies on this by saving before calling it. It may run again at
     * any time and overwrites each view, including the image fallbacks. Daily tasks show finished
     * over total, e.g. 3 of 5 as "3/5". The wallet line is the coin amount and its label, one
     * space, then the diamond amount and its label.
     */
    public void bindUserInfo() {
        // Tester status 1 shows the test-script row; every other value hides it with GONE, so it
        // takes no space.
        if (CommonUtil.getTesterStatus() == 1) {
            testScriptLayout.setVisibility(View.VISIBLE);
        } else {
            testScriptLayout.setVisibility(View.GONE);
        }
        //昵称和id
        nicknameText.setText(CommonUtil.getNickname());
        // The id resource string is a prefix concatenated directly before the user id, with no
        // separator added here.
        userIdText.setText(getString(R.string.id) + CommonUtil.getUserId());
        //图像
        ImageLoader.loadRoundImage(getActivity(), CommonUtil.getAvatar(), headerImage, 6);
        //头像框
        if (!TextUtils.isEmpty(CommonUtil.getAvatarFrame())) {
            // An empty frame URL falls back to the ic_gamer_header_bg drawable, which also
            // replaces a frame loaded by an earlier bind.
            ImageLoader.loadImage(getActivity(), CommonUtil.getAvatarFrame(), headFrameImage);
        } else {
            headFrameImage.setImageResource(R.drawable.ic_gamer_header_bg);
        }
        //背景
        if (!TextUtils.isEmpty(CommonUtil.getBackground())) {
            // Without a background URL the theme image is set to the black_20_alpha color resource
            // instead of keeping an earlier picture.
            ImageLoader.loadImage(getActivity(), CommonUtil.getBackground(), themeImage);
        } else {
            themeImage.setImageResource(R.color.black_20_alpha);
        }
        //每日任务
        dailyEventText.setText(CommonUtil.getDailyTaskFinishNum() + "/" + CommonUtil.getDailyTaskTotalNum());
        //钱包
        walletText.setText(CommonUtil.getMCoin() + getString(R.string.m_coin) + " " + CommonUtil.getDiamond() + getString(R.string.diamond));
        //我的剧本
        scriptText.setText(CommonUtil.getScriptNum());
    }

    @Override
    public void onClick(View view) {
        // A tap that follows another too quickly is dropped before the drawer closes, so nothing
        // happens at all.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // getActivity is null once the fragment is detached; the check then skips closing the
        // drawer, while the switch below still runs.
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).closeDrawer();
        }
        // Every case opens exactly one activity; unknown ids fall to default and do nothing beyond
        // the drawer close above.
        switch (view.getId()) {
            //跳转个人页面
            case R.id.ll_mine_info:
                // Author status 1 opens the author page and any other value opens the personal
                // page; both receive the same user_id and user_name extras.
                if (CommonUtil.getAuthorStatus() == 1) {
                    openAuthorPage(CommonUtil.getUserId(), CommonUtil.getNickname());
                } else {
                    openPersonalPage(CommonUtil.getUserId(), CommonUtil.getNickname());
                }
                break;
            //跳转每日任务
            case R.id.ll_dialy_event:
                openDailyTask();
                break;
            //跳转钱包
            case R.id.ll_wallet:
                openWallet();
                break;
            //跳转我的剧本
            case R.id.ll_my_script:
                openMyScript();
                break;
            //跳转我的发布
            case R.id.ll_my_publish:
                openMyPublish();
                break;
            //跳转我的福袋
            case R.id.ll_my_bag:
                openMyGift();
                break;
            //进入装扮页面
            case R.id.ll_personality_dress:
                openPersonalDress();
                break;
            case R.id.ll_setting:
                //open setting
                openSetting();
                break;
            case R.id.ll_test_script:
                openTestScript();
                break;
            case R.id.ll_author_apply:
                openAuthorCertification();
                break;
            default:
                break;
        }
    }

    /**
     * 进入我的福利页面
     */

    private void openMyGift() {
        Intent intent = new Intent(getActivity(), MyGiftActivity.class);
        startActivity(intent);
    }

    /**
     * 进入每日任务
     */

    private void openDailyTask() {
        Intent intent = new Intent(getActivity(), DailyTaskActivity.class);
        startActivity(intent);
    }

    /**
     * 我的发布
     */

    private void openMyPublish() {
        Intent intent = new Intent(getActivity(), MyPublishListActivity.class);
        startActivity(intent);
    }

    /**
     * 我的剧本
     */

    private void openMyScript() {
        Intent intent = new Intent(getActivity(), MyScriptActivity.class);
        startActivity(intent);
    }

    /**
     * 个性化装扮
     */
    private void openPersonalDress() {
        Intent intent = new Intent(getActivity(), PersonalDressActivity.class);
        startActivity(intent);
    }

    /**
     * 设置&帮助
     */
    private void openSetting() {
        Intent intent = new Intent(getActivity(), SettingAndHelpActivity.class);
        startActivity(intent);
    }

    /**
     * 钱包
     */
    private void openWallet() {
        Intent intent = new Intent(getActivity(), MyWalletActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same extra keys, user_id and user_name, as openAuthorPage, so both targets are sent
     * identical extras.
     */
    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    private void openTestScript() {
        Intent intent = new Intent(getActivity(), TestPageActivity.class);
        startActivity(intent);
    }

    private void openAuthorCertification() {
        Intent intent = new Intent(getActivity(), AuthorCertificationActivity.class);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread, where the views may be touched. Type 0 reloads the avatar from
     * the event URL, 1 sets the nickname from the event and 5 refetches all user data; any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify event) {
        switch (event.getInfoType()) {
            case 0:
                //更新头像
                ImageLoader.loadRoundImage(getActivity(), event.getImg_url(), headerImage, CommonUtil.dip2px(getActivity(), 5));
                break;
            case 1:
                //修改用户名
                nicknameText.setText(event.getNickname());
                break;
            case 5:
                //更新个人信息后，刷新user数据
                presenter.fetchUserData();
                break;
        }
    }

    /** A share counted (from Settings too, where Daily tasks isn't open to pass it on): today's tasks change. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareAppNotify event) {
        // The reply comes back through RequestSuccess, which stores it and redraws the whole
        // panel, including the daily task count.
        presenter.fetchUserData();
    }

    @Override
    public void RequestSuccess(BaseModel m) {
        // Only a successful UserModel reply is handled; non-zero codes and other model types are
        // ignored without any message. Saving must come first because bindUserInfo reads
        // CommonUtil, not the model.
        if (m.code == 0) {
            if (m instanceof UserModel) {
                CommonUtil.saveUserInfo((UserModel) m);
                bindUserInfo();
            }
        }
    }
}
