/*
 * Runs a screen where the user previews, buys and wears avatar frames and theme backgrounds across
 * two pager tabs. Each tab's fragment reports loads, selections and wear changes back through
 * DressSelectListener. The activity then redraws a shared preview header and a bottom action bar
 * from the chosen dress. Bar buttons send wear, unwear and purchase requests through
 * AccountPresenter. Results return in RequestSuccess, which routes them to the selected tab's
 * fragment and posts updates on EventBus. The fragments array, filled by the pager adapter, links
 * tabs and activity; its slots stay null until a page exists.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.dialog.BuyItemDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.award.DressSelectListener;
import com.milelia.murdermystery.module.user.fragment.HeadFrameFragment;
import com.milelia.murdermystery.module.user.fragment.ThemeBgFragment;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.module.user.model.PersonalGetDressModel;
import com.milelia.murdermystery.module.user.model.PersonalUpdateDressModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonalDressActivity extends BaseFragmentActivity
        implements DressSelectListener, RequestSuccessListener {
    private TitleBar titleBar;
    private String[] tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Slots indexed by TAB_HEAD_FRAME and TAB_THEME_BG, filled by DressPagerAdapter as pages are
     * created or restored; a slot stays null until then, so every lookup outside the adapter
     * checks it before casting.
     */
    private Fragment[] fragments;
    private ImageView headFrameImage;
    private ImageView headerImage;
    private TextView coinCountText;
    private TextView nameText;
    private TextView detailText;
    /**
     * Action bar under the preview, rebuilt on each selection with either one wear, unwear or
     * activity button, or one buy button per priced SKU.
     */
    private LinearLayout bottomLayout;
    private ImageView themeImage;
    private AccountPresenter presenter;
    /**
     * The single buy dialog held so it can be closed before a new one opens and when the activity
     * is destroyed.
     */
    private BuyItemDialog purchaseDialog;
    private LinearLayout rootLayout;
    private TextView diamondCountText;
    private ImageView buyDiamondImage;
    /**
     * Tab positions double as indexes into fragments and as the position argument the fragments
     * pass back; any value other than TAB_HEAD_FRAME is treated as the theme tab.
     */
    public static final int TAB_HEAD_FRAME = 0;
    public static final int TAB_THEME_BG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_address);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.personal_address));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headFrameImage = findViewById(R.id.iv_head_frame);
        headerImage = findViewById(R.id.iv_header);
        coinCountText = findViewById(R.id.tv_m_count);
        nameText = findViewById(R.id.tv_name);
        detailText = findViewById(R.id.tv_detail);
        bottomLayout = findViewById(R.id.ll_bottom);
        themeImage = findViewById(R.id.iv_theme);
        rootLayout = findViewById(R.id.ll_layout);
        diamondCountText = findViewById(R.id.tv_diamond_count);
        buyDiamondImage = findViewById(R.id.iv_buy_diamond);
    }

    private void initData() {
        presenter = new AccountPresenter(this);
        // Shows the locally stored diamond balance until the first list load replaces it with the
        // server's diamond_left.
        diamondCountText.setText(String.valueOf(CommonUtil.getDiamond()));
// Tab Quản lý
        tabTitles = getResources().getStringArray(R.array.personal_address);
        fragments = new Fragment[tabTitles.length];
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        DressPagerAdapter pagerAdapter = new DressPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps both pages alive, so the fragment held in each slot
        // stays attached while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter and would drop any views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = createTabView(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(customView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a tab redraws the bottom bar and preview for the dress that tab's
                // fragment currently has selected.
                applySelectedDress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        buyDiamondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoneyPage();
            }
        });
    }

// Tạo view tuỳ chỉnh cho tab (tab đầu dùng layout trái, còn lại dùng layout phải)
    private View createTabView(int tabID) {
        // Inflated with attachToRoot false because TabLayout attaches it as the tab's custom view;
        // only tab 0 gets the left-hand style, so with two tabs the second gets the right one.
        View customView = null;
        if (tabID == 0) {
            customView = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_left, tabLayout, false);
            TextView textView = customView.findViewById(R.id.tv_fragment_tab_left);
            textView.setText(tabTitles[tabID]);
        } else {
            customView = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_right, tabLayout, false);
            TextView textView = customView.findViewById(R.id.tv_fragment_tab_right);
            textView.setText(tabTitles[tabID]);
        }
        return customView;
    }

    /**
     * Called when a tab's fragment finishes loading its list; position 0 means the frame tab. Coin
     * and diamond balances always update. The first dress flagged is_cur_select, if any, drives
     * the bottom bar and preview through onDressSelected. With no flagged dress, the preview falls
     * back to the account's avatar_frame and background URLs, or to default drawables when those
     * are empty, and the bottom bar is hidden.
     */
    @Override
    public void onDressListLoaded(PersonalDressModel model, final int position) {
        coinCountText.setText(String.valueOf(model.data.coin_left));
        diamondCountText.setText(String.valueOf(model.data.diamond_left));
        List<PersonalDressModel.DataBean.DressesBean> dresses = model.data.dresses;
        PersonalDressModel.DataBean.DressesBean selectedModel = null;
        for (int i = 0; i < dresses.size(); i++) {
            if (dresses.get(i).is_cur_select) {
                selectedModel = dresses.get(i);
                break;
            }
        }
        if (selectedModel != null) {
            if (position == 0) {
                onDressSelected(selectedModel, TAB_HEAD_FRAME);
            } else {
                onDressSelected(selectedModel, TAB_THEME_BG);
            }
            updateDressImage(selectedModel, position);
            detailText.setText(selectedModel.desc);
        } else {
            if (!TextUtils.isEmpty(model.data.avatar_frame)) {
                ImageLoader.loadUrl(this, model.data.avatar_frame, headFrameImage);
            } else {
                headFrameImage.setImageResource(R.drawable.ic_gamer_header_bg);
            }
            if (!TextUtils.isEmpty(model.data.background)) {
                ImageLoader.loadUrl(this, model.data.background, themeImage);
            } else {
                themeImage.setImageResource(R.drawable.tran);
            }
            bottomLayout.setVisibility(View.GONE);
        }
        // Avatar and nickname are set in both branches; the last argument, 6, is passed to
        // loadRectUrl for the rectangular avatar load.
        ImageLoader.loadRectUrl(this, model.data.avatar, headerImage, 6);
        nameText.setText(model.data.nickname);
    }

    /**
     * Rebuilds the bottom bar from scratch for the chosen dress. Owned dresses get one button
     * labelled by is_wear. Unowned ones with get_type 1 or 3 get one buy button per entry of the
     * expanded SKU list, the last without a divider. get_type 2 gets one activity button; any
     * other get_type leaves the bar visible but empty.
     */
    @Override
    public void onDressSelected(PersonalDressModel.DataBean.DressesBean dressModel, int position) {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.removeAllViews();
        if (dressModel.having) {
// Đã sở hữu: hiện nút mặc hoặc tháo
            if (dressModel.is_wear) {
                addDressButton(getResources().getString(R.string.un_dress), dressModel);
            } else {
                addDressButton(getResources().getString(R.string.wear_in), dressModel);
            }
        } else {
            if (dressModel.get_type == 1 || dressModel.get_type == 3) {
// 1, 3: hiện các nút mua theo từng SKU
                List<PersonalDressModel.DataBean.DressesBean.SkuBean> list = expandSkuList(dressModel.sku);
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        addSkuButton(list.get(i), true);
                    } else {
                        addSkuButton(list.get(i), false);
                    }
                }
            } else if (dressModel.get_type == 2) {
// Các hoạt động tham gia
                addDressButton(getResources().getString(R.string.get_action_type), dressModel);
            }
        }

        detailText.setText(dressModel.desc);
        updateDressImage(dressModel, position);
    }

    /**
     * Makes every shown SKU payable in exactly one currency. A SKU with either price zero is
     * copied through unchanged. One with both prices above zero becomes two entries with the same
     * id, date text and validity, one keeping only the coin price and one only the diamond price.
     * For example, price 100 and diamond_price 20 yield a coin entry (100, 0) then a diamond entry
     * (0, 20). A SKU matching neither case adds nothing, and an empty input gives an empty list.
     */
    private List<PersonalDressModel.DataBean.DressesBean.SkuBean> expandSkuList(List<PersonalDressModel.DataBean.DressesBean.SkuBean> skuBeans) {
        List<PersonalDressModel.DataBean.DressesBean.SkuBean> list = new ArrayList<>();
        if (skuBeans.size() > 0) {
            for (int i = 0; i < skuBeans.size(); i++) {
                if (skuBeans.get(i).diamond_price == 0 || skuBeans.get(i).price == 0) {
                    list.add(skuBeans.get(i));
                } else {
                    if (skuBeans.get(i).diamond_price > 0 && skuBeans.get(i).price > 0) {
// Tách thành hai SKU: một giá xu, một giá kim cương
                        PersonalDressModel.DataBean.DressesBean.SkuBean coinSku = new PersonalDressModel.DataBean.DressesBean.SkuBean();
                        coinSku.price = skuBeans.get(i).price;
                        coinSku.diamond_price = 0;
                        coinSku.date_desc = skuBeans.get(i).date_desc;
                        coinSku.dress_id = skuBeans.get(i).dress_id;
                        coinSku.valid_time = skuBeans.get(i).valid_time;
                        coinSku.id = skuBeans.get(i).id;
                        list.add(coinSku);

                        PersonalDressModel.DataBean.DressesBean.SkuBean diamondSku = new PersonalDressModel.DataBean.DressesBean.SkuBean();
                        diamondSku.diamond_price = skuBeans.get(i).diamond_price;
                        diamondSku.price = 0;
                        diamondSku.date_desc = skuBeans.get(i).date_desc;
                        diamondSku.dress_id = skuBeans.get(i).dress_id;
                        diamondSku.valid_time = skuBeans.get(i).valid_time;
                        diamondSku.id = skuBeans.get(i).id;
                        list.add(diamondSku);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Shows the dress image in the frame view for the frame tab, or the theme view for any other
     * position, only while the dress is worn or currently selected; otherwise that view gets the
     * transparent drawable, clearing the preview.
     */
    private void updateDressImage(PersonalDressModel.DataBean.DressesBean model, int position) {
        if (position == TAB_HEAD_FRAME) {
            if (model.is_wear || model.is_cur_select) {
                ImageLoader.loadUrl(this, model.url, headFrameImage);
            } else {
                headFrameImage.setImageResource(R.drawable.tran);
            }
        } else {
            if (model.is_wear || model.is_cur_select) {
                ImageLoader.loadUrl(this, model.url, themeImage);
            } else {
                themeImage.setImageResource(R.drawable.tran);
            }
        }
    }

    /**
     * Called after a wear or unwear completes. When worn, the existing first button in the bar is
     * relabelled to unwear instead of rebuilding the bar, and the success toast shows only if such
     * a button exists. When taken off, the bar is hidden and the description resets to the default
     * text.
     */
    @Override
    public void onDressWearChanged(PersonalDressModel.DataBean.DressesBean model, int position) {
        updateDressImage(model, position);
        if (model.is_wear) {
            bottomLayout.setVisibility(View.VISIBLE);
            int count = bottomLayout.getChildCount();
            if (count > 0) {
                Button btn = bottomLayout.getChildAt(0).findViewById(R.id.btn_dress);
                btn.setText(R.string.un_dress);
                ToastUtil.showToast(this, R.string.wear_success, Toast.LENGTH_SHORT);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            detailText.setText(getString(R.string.default_personal_text));
            ToastUtil.showToast(this, R.string.un_dress_success, Toast.LENGTH_SHORT);
        }
    }

    // Thêm nút mua cho một SKU
    private void addSkuButton(final PersonalDressModel.DataBean.DressesBean.SkuBean sku, boolean isLast) {
        // The isLast flag hides the divider line so separators appear only between adjacent SKU
        // buttons.
        View view = LayoutInflater.from(this).inflate(R.layout.personal_dress_sku_bottom_button,
                bottomLayout, false);
        TextView priceText = view.findViewById(R.id.tv_price);
        ImageView coinImage = view.findViewById(R.id.iv_get_by);
        TextView periodDescText = view.findViewById(R.id.tv_period);
        periodDescText.setText(sku.date_desc);
        View viewLine = view.findViewById(R.id.view_line);
        if (isLast) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
        // After expandSkuList at most one price is above zero, so a positive diamond price picks
        // the diamond icon and anything else shows the coin price, including 0 for a SKU whose
        // prices are both zero.
        if (sku.diamond_price > 0) {
// Mua bằng kim cương
            coinImage.setImageResource(R.drawable.ic_diamond_small);
            priceText.setText(String.valueOf(sku.diamond_price));
        } else {
            coinImage.setImageResource(R.drawable.ic_m_bi);
            priceText.setText(String.valueOf(sku.price));
        }
        bottomLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click check keeps a fast second tap from opening another purchase
                // dialog.
                if (!CommonUtil.isDoubleClick()) {
                    showBuyDialog(sku);
                }
            }
        });
    }

    // Thêm nút mặc/tháo hoặc nút tham gia hoạt động
    private void addDressButton(String name, final PersonalDressModel.DataBean.DressesBean dressModel) {
        // The click handler reads the dress fields at tap time. Owned dresses toggle wear: a dress
        // not worn sends updateDress with true, a worn one sends false. For get_type 2,
        // activity_type 1 opens redirect as a web address, and activity_type 2 parses redirect as
        // an integer activity id; an empty redirect does nothing.
        View view = LayoutInflater.from(this).inflate(R.layout.personal_dress_bottom_button,
                bottomLayout, false);
        Button btn = view.findViewById(R.id.btn_dress);
        btn.setText(name);
        bottomLayout.addView(view);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dressModel.having) {
                    if (!dressModel.is_wear) {
                        presenter.updateDress(true, dressModel.id, dressModel.type);
                    } else {
                        presenter.updateDress(false, dressModel.id, dressModel.type);
                    }
                } else if (dressModel.get_type == 2) {
                    if (dressModel.activity_type == 1) {
                        if (!TextUtils.isEmpty(dressModel.redirect)) {
                            CommonUtil.openUrlInBrowser(PersonalDressActivity.this, dressModel.redirect);
                        }
                    } else if (dressModel.activity_type == 2){
                        if (!TextUtils.isEmpty(dressModel.redirect)) {
                            openActionPage(Integer.parseInt(dressModel.redirect));
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the activity id to ActionActivity as an int extra under the "action_id" key.
     */
    private void openActionPage(int activityID) {
        Intent intent = new Intent(this, ActionActivity.class);
        intent.putExtra("action_id", activityID);
        startActivity(intent);
    }

    /**
     * Shows the obtained dress in a vertically centred CheckInAwardPopup as a single award with
     * its image and name; nothing appears when the dress has no image URL.
     */
    private void showRewardDialog(PersonalDressModel.DataBean.DressesBean model) {
        if (!TextUtils.isEmpty(model.url)) {
            List<CheckInAwardModel> list = new ArrayList<>();
            CheckInAwardModel awardModel = new CheckInAwardModel();
            awardModel.url = model.url;
            awardModel.text = model.name;
            list.add(awardModel);
            CheckInAwardPopup popup = new CheckInAwardPopup(this);
            popup.showAwards(list);
            popup.showAtLocation(rootLayout, Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    /**
     * Presenter results land here; code 0 is success. Both branches act on the selected tab, which
     * setupWithViewPager keeps in step with the pager. A successful PersonalGetDressModel reloads
     * that tab's list and shows the reward popup. A successful PersonalUpdateDressModel is
     * forwarded to that tab's fragment, then posted on EventBus along with a UserInfoUpdateNotify.
     */
    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof PersonalGetDressModel) {
                int position = tabLayout.getSelectedTabPosition();
                refreshFragmentData(position, (PersonalGetDressModel) model);
            } else if (model instanceof PersonalUpdateDressModel) {
                int position = tabLayout.getSelectedTabPosition();
                notifyFragmentUpdated(position, (PersonalUpdateDressModel) model);
                // Gửi sự kiện
                postUpdateEvent((PersonalUpdateDressModel) model);
                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify("", 5);
                EventBus.getDefault().post(userInfoUpdateNotify);
            }
        } else {
            // On failure, an update result with code 10020 reloads the current tab's list without
            // a popup, and a PersonalGetDressModel with code 30001 opens the money page; every
            // failure ends with the server message in a toast.
            if (model instanceof PersonalUpdateDressModel) {
                if (model.code == 10020) {
                    int position = tabLayout.getSelectedTabPosition();
                    refreshFragmentData(position, null);
                }
            } else if (model instanceof PersonalGetDressModel) {
                if (model.code == 30001) {
                    openMoneyPage();
                }
            }
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reposts the same update model on the default EventBus so subscribers outside this screen
     * receive the wear change.
     */
    private void postUpdateEvent(PersonalUpdateDressModel model) {
        EventBus.getDefault().post(model);
    }

    /**
     * Does nothing when the tab's fragment has not been created yet or has no selected dress,
     * leaving the bar as it was.
     */
    private void applySelectedDress(int position) {
        if (position == TAB_HEAD_FRAME) {
            if (fragments[TAB_HEAD_FRAME] != null) {
                PersonalDressModel.DataBean.DressesBean model = ((HeadFrameFragment) fragments[TAB_HEAD_FRAME]).getSelectedDress();
                if (model != null) {
                    onDressSelected(model, TAB_HEAD_FRAME);
                }
            }
        } else {
            if (fragments[TAB_THEME_BG] != null) {
                PersonalDressModel.DataBean.DressesBean model = ((ThemeBgFragment) fragments[TAB_THEME_BG]).getSelectedDress();
                if (model != null) {
                    onDressSelected(model, TAB_THEME_BG);
                }
            }
        }
    }

    /**
     * Passes the update result only to the fragment of the given tab; the other tab's list is not
     * touched here.
     */
    private void notifyFragmentUpdated(int position, PersonalUpdateDressModel model) {
        if (position == TAB_HEAD_FRAME) {
            if (fragments[TAB_HEAD_FRAME] != null) {
                ((HeadFrameFragment) fragments[TAB_HEAD_FRAME]).onDressUpdated(model);
            }
        } else {
            if (fragments[TAB_THEME_BG] != null) {
                ((ThemeBgFragment) fragments[TAB_THEME_BG]).onDressUpdated(model);
            }
        }
    }

    /**
     * The list reload runs first. The reward popup follows only for a non-null model with data, so
     * the null passed after a failed update just reloads.
     */
    private void refreshFragmentData(int position, PersonalGetDressModel model) {
        if (position == TAB_HEAD_FRAME) {
            if (fragments[TAB_HEAD_FRAME] != null) {
                ((HeadFrameFragment) fragments[TAB_HEAD_FRAME]).loadDresses();
            }
        } else {
            if (fragments[TAB_THEME_BG] != null) {
                ((ThemeBgFragment) fragments[TAB_THEME_BG]).loadDresses();
            }
        }
        if (model != null && model.data != null) {
            showRewardDialog(model.data);
        }
    }

    /**
     * Closing the dialog here keeps it from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPurchaseDialog();
    }

    /**
     * Any earlier dialog is closed first, so only one is held at a time. Confirming sends
     * fetchDress with the SKU id, passing "diamond" when diamond_price is above zero and "coin"
     * otherwise. Because expandSkuList splits dual-priced SKUs, each button maps to one currency.
     */
    private void showBuyDialog(final PersonalDressModel.DataBean.DressesBean.SkuBean model) {
        dismissPurchaseDialog();
        purchaseDialog = BuyItemDialog.getInstance(this);
        purchaseDialog.showBuyItem(model, getString(R.string.buy_this_good), getString(R.string.cancel), getString(R.string.ok));
        purchaseDialog.show();
        purchaseDialog.setListener(new BuyItemDialog.BuyItemListener() {
            @Override
            public void onClickNegative() {
                purchaseDialog.close();
            }

            @Override
            public void onClickPositive() {
                purchaseDialog.close();
                if (model.diamond_price > 0) {
// Mua bằng kim cương
                    presenter.fetchDress(model.id, "diamond");
                } else {
// Mua bằng xu
                    presenter.fetchDress(model.id, "coin");
                }
            }
        });
    }

    /**
     * Clearing the field after closing makes a repeat call do nothing.
     */
    private void dismissPurchaseDialog() {
        if (purchaseDialog != null) {
            purchaseDialog.close();
            purchaseDialog = null;
        }
    }

    /**
     * Opened from the diamond button and after a failed purchase result with code 30001.
     */
    private void openMoneyPage() {
        Intent intent = new Intent(this, MoneyPageActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the tab pages and keeps the activity's fragments array in step with what the pager
     * shows.
     */
    class DressPagerAdapter extends FragmentPagerAdapter {
        public DressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet. The
         * new fragment is stored in its slot and given this activity as its callback before it is
         * returned.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == TAB_HEAD_FRAME) {
                fragments[TAB_HEAD_FRAME] = new HeadFrameFragment();
                ((HeadFrameFragment) fragments[TAB_HEAD_FRAME]).setListener(PersonalDressActivity.this);
            } else if (position == TAB_THEME_BG) {
                fragments[TAB_THEME_BG] = new ThemeBgFragment();
                ((ThemeBgFragment) fragments[TAB_THEME_BG]).setCallback(PersonalDressActivity.this);
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so the slot and callbacks are set here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            if (fragment instanceof HeadFrameFragment) {
                ((HeadFrameFragment) fragment).setListener(PersonalDressActivity.this);
            } else if (fragment instanceof ThemeBgFragment) {
                ((ThemeBgFragment) fragment).setCallback(PersonalDressActivity.this);
            }
            return fragment;
        }

        /**
         * The page count follows the title array, matching the number of tabs and fragment slots.
         */
        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
