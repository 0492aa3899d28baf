/*
 * Shows the up to three grades of one achievement, fetched by its action string and an optional
 * user id from the launching intent. RequestSuccess stores the grade list and picks a starting
 * grade, and showAchieve renders it: icon, name, text, tips and the highlighted slot. Tapping one
 * of the three slots switches grades through the same method. The title bar's right button opens a
 * share popup. One choice turns the grade image into a saved bitmap and opens
 * PublishTopicActivity; the other two share a web page through UmengUtility. currentBean holds the
 * grade on screen and is what every share path reads.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.award.ShareGameResultPopupWindow;
import com.milelia.murdermystery.module.user.model.AchievementDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.FileUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.List;

public class AchievementDetailActivity extends BaseActivity implements View.OnClickListener, RequestSuccessListener {

    private TitleBar titleBar;
    /**
     * achieveIcons and roundIcons are filled in initViews, one entry per slot, in the same order
     * as achieveViewIds.
     */
    private ImageView[] achieveIcons;
    private TextView tvProgress;
    private TextView tvName;
    private TextView tvDetail;
    private ImageView ivIcon;
    private RelativeLayout rlFirst;
    private RelativeLayout rlSecond;
    private RelativeLayout rlThird;
    private String action;
    private AccountPresenter presenter;
    private List<AchievementDetailModel.DataBeanX.DataBean> achieveList;
    /**
     * The four int arrays run in parallel, indexed by grade slot 0 to 2: slot view, normal icon,
     * highlighted icon and ring view.
     */
    private int[] achieveViewIds = {R.id.iv_achieve_first, R.id.iv_achieve_sec, R.id.iv_achieve_third};
    private int[] normalIconIds = {R.drawable.ic_achieve_grade_first_def,
            R.drawable.ic_achieve_grade_sec_def, R.drawable.ic_achieve_grade_third_def};
    private int[] hoverIconIds = {R.drawable.ic_achieve_grade_first_hover,
            R.drawable.ic_achieve_grade_sec_hover, R.drawable.ic_achieve_grade_third_hover};
    private int[] roundIconIds = {R.id.ic_round_first, R.id.ic_round_sec, R.id.ic_round_third};
    private ImageView[] roundIcons;
    /**
     * Read here from the intent; AchieveMentWallActivity puts the achievement's action under this
     * key.
     */
    public static final String EXTRA_ACHIEVE_ACTION = "achieve_action";
    /**
     * Keys of the extras sent to PublishTopicActivity from openPublish.
     */
    public static final String EXTRA_SCREEN_PIC_URL = "screen_pic_url";
    public static final String EXTRA_SHARE_DESCRIPTION = "share_description";
    /**
     * Set only by showAchieve. The share button becomes visible only there, so the share callbacks
     * run with it set.
     */
    private AchievementDetailModel.DataBeanX.DataBean currentBean;
    private RelativeLayout rlLayout;
    private String userId;
    private String userName;
    /**
     * A copy owned by this activity, made in prepareShare and recycled in onDestroy.
     */
    private Bitmap shareBitmap =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_achievement_details);
        // Views must be bound first, because loadIntentData sets the title on titleBar.
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("user_name");
        action = intent.getStringExtra(EXTRA_ACHIEVE_ACTION);
        presenter = new AccountPresenter(this);
        // The result arrives through RequestSuccess; the title is set independently of it.
        presenter.fetchAchievementDetail(action, userId);
        if (!TextUtils.isEmpty(userName)) {
            String who_achieve = getString(R.string.who_achieve);
            // A literal replace of "%s", so a name containing "%" goes into the title unchanged.
            who_achieve = who_achieve.replace("%s", userName);
            titleBar.setTitle(who_achieve);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.my_achieve));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        achieveIcons = new ImageView[achieveViewIds.length];
        roundIcons = new ImageView[achieveViewIds.length];
        // One loop fills both arrays, since the slot and ring id arrays both have three entries.
        for (int i = 0; i < achieveViewIds.length; i++) {
            achieveIcons[i] = findViewById(achieveViewIds[i]);
            roundIcons[i] = findViewById(roundIconIds[i]);
        }
        tvProgress = findViewById(R.id.tv_cur_process);
        tvName = findViewById(R.id.tv_name);
        tvDetail = findViewById(R.id.tv_detail);
        ivIcon = findViewById(R.id.iv_icon);
        rlFirst = findViewById(R.id.rl_achieve_first);
        rlSecond = findViewById(R.id.rl_achieve_sec);
        rlThird = findViewById(R.id.rl_achieve_third);
        rlLayout = findViewById(R.id.rl_layout);
        rlFirst.setOnClickListener(this);
        rlSecond.setOnClickListener(this);
        rlThird.setOnClickListener(this);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareGameResultPopupWindow shareGameResultPopupWindow = new ShareGameResultPopupWindow(AchievementDetailActivity.this, new ShareGameResultPopupWindow.ShareGameResultListener() {
                    @Override
                    public void onAppCircleShare() {
                        prepareShare();

                    }

                    @Override
                    public void onWechatShare() {
                        // Both share callbacks check the target app's package first and only show
                        // a toast when it is missing.
                        if (CommonUtil.isAppInstalled(AchievementDetailActivity.this, "com.tencent.mm")) {
                            // The title quotes the current grade's name and then appends the
                            // to_know_this string.
                            String title = "\"" + currentBean.name + "\"" + getString(R.string.to_know_this);
                            String description = getString(R.string.share_app_content);
                            UmengUtility.shareWebUrl(AchievementDetailActivity.this, "http://api.example/h5/download.html", title, description, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, false);
                        } else {
                            ToastUtil.showToast(AchievementDetailActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onWechatCircleShare() {
                        if (CommonUtil.isAppInstalled(AchievementDetailActivity.this, "com.tencent.mm")) {
                            String title = "\"" + currentBean.name + "\"" + getString(R.string.to_know_this);
                            String description = getString(R.string.share_app_content);
                            UmengUtility.shareWebUrl(AchievementDetailActivity.this, "http://api.example/h5/download.html", title, description, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE, false);
                        } else {
                            ToastUtil.showToast(AchievementDetailActivity.this, R.string.tip_not_install_wechat, Toast.LENGTH_SHORT);
                        }
                    }
                });
                // Anchored to the root layout at the bottom of the screen.
                shareGameResultPopupWindow.showAtLocation(rlLayout, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Non-zero codes and empty lists leave the screen as initViews set it up.
        if (model.code == 0) {
            if (model instanceof AchievementDetailModel) {
                AchievementDetailModel achieveModel = (AchievementDetailModel) model;
                if (achieveModel.data != null && achieveModel.data.data != null) {
                    if (achieveModel.data.data.size() > 0) {
                        int progress = 0;
                        // Kept so the slot taps can switch between grades without another request.
                        achieveList = achieveModel.data.data;
                        // the last obtained grade is shown first
                        for (int i = 0; i < achieveList.size(); i++) {
                            if (achieveList.get(i).is_get == 1) {
                                progress = i;
                            }
                        }
                        // With is_get values 1, 1, 0 the loop ends at 1, so slot 1 is shown; with
                        // none obtained it stays 0, the first grade.
                        showAchieve(progress);
                    }


                }
            }
        }
    }

    private void showAchieve(int progress) {
        // Out-of-range indexes do nothing, so tapping the third slot when only two grades exist
        // changes nothing.
        if (achieveList != null && progress >= 0 && progress < achieveList.size()) {
            currentBean = achieveList.get(progress);
            if (currentBean != null) {
                // Obtained grades show the colour image from url, and unobtained ones show
                // url_black with the share button hidden.
                if (currentBean.is_get == 1) {
                    ImageLoader.loadUrl(this, currentBean.url, ivIcon);
                    // The share button is offered only when the viewed user id equals the
                    // signed-in one, so a null userId never shows it.
                    if (CommonUtil.getUserId().equals(userId)) {
                        titleBar.setRightImageView(R.drawable.ic_game_result_share);
                        titleBar.setRightLayoutVisibility(View.VISIBLE);
                    }
                } else {
                    titleBar.setRightLayoutVisibility(View.GONE);
                    ImageLoader.loadUrl(this, currentBean.url_black, ivIcon);
                }
                tvName.setText(currentBean.name);
                tvDetail.setText(currentBean.content);
                tvProgress.setText(currentBean.tips);
                // Exactly one slot is highlighted with its hover icon and ring; the other slots
                // revert to normal icons with rings INVISIBLE, so the layout keeps its space.
                for (int i = 0; i < achieveIcons.length; i++) {
                    if (i == progress) {
                        achieveIcons[i].setImageResource(hoverIconIds[i]);
                        roundIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        achieveIcons[i].setImageResource(normalIconIds[i]);
                        roundIcons[i].setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot's container maps to its index, and showAchieve does the bounds check.
        switch (v.getId()) {
            case R.id.rl_achieve_first:
                showAchieve(0);
                break;
            case R.id.rl_achieve_sec:
                showAchieve(1);
                break;
            case R.id.rl_achieve_third:
                showAchieve(2);
                break;
        }
    }

    private void openPublish(final String url, final String description) {
        Intent intent = new Intent(AchievementDetailActivity.this, PublishTopicActivity.class);
        intent.putExtra(EXTRA_SCREEN_PIC_URL, url);
        intent.putExtra(EXTRA_SHARE_DESCRIPTION, description);
        startActivityAnim(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the copy made in prepareShare is recycled. Bitmap.copy returns a new bitmap, so the
        // one Glide holds in its cache is left alone.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    private void prepareShare() {

        if (currentBean != null) {
            // Cached on disk in all forms, and decoded as ARGB_8888 so the copy below keeps full
            // colour.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.format(DecodeFormat.PREFER_ARGB_8888);

            // From Android O, Glide may decode into hardware bitmaps, whose pixels cannot be read
            // for copying or saving, so hardware decoding is turned off here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Glide.with(AchievementDetailActivity.this)
                        .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                        .load(currentBean.url)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource instanceof BitmapDrawable) {
                                    // A bitmap image is copied as an immutable ARGB_8888 bitmap.
                                    shareBitmap = ((BitmapDrawable) resource).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                                } else if (resource instanceof GifDrawable) {
                                    // An animated GIF gives its first frame as the still image to
                                    // share.
                                    shareBitmap = ((GifDrawable) resource).getFirstFrame().copy(Bitmap.Config.ARGB_8888, false);
                                }
                                // The path or url this returns is passed on as the screenshot
                                // extra; the fixed name is reused on each share.
                                String shareScreenUrl = FileUtil.saveBitmap(shareBitmap, "achievementPicUrl");
                                String shareDescription = "\"" + currentBean.name + "\"" + getString(R.string.to_know_this);
                                openPublish(shareScreenUrl, shareDescription);
                            }
                        });
            } else {
                // Below Android O the default options are kept; the callback body is the same as
                // in the branch above.
                Glide.with(AchievementDetailActivity.this)
                        .load(currentBean.url)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource instanceof BitmapDrawable) {
                                    shareBitmap = ((BitmapDrawable) resource).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                                } else if (resource instanceof GifDrawable) {
                                    shareBitmap = ((GifDrawable) resource).getFirstFrame().copy(Bitmap.Config.ARGB_8888, false);
                                }
                                String shareScreenUrl = FileUtil.saveBitmap(shareBitmap, "achievementPicUrl");
                                String shareDescription = "\"" + currentBean.name + "\"" + getString(R.string.to_know_this);
                                openPublish(shareScreenUrl, shareDescription);
                            }
                        });
            }
        }
    }
}
