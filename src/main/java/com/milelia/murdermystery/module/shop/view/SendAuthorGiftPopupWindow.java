/*
 * Shows a bottom popup where the user picks a gift from a paged grid and sends it to an author.
 * The gift is paid with diamonds or coins, or taken from the user's owned stock. The constructor
 * inflates the layout and builds one grid page per six gifts in initViewPage. setOvalLayout then
 * adds the dot indicator, after which the constructor sets up touch, dismiss and dim behaviour. A
 * grid click sets currentChooseModel and giftNum, which the reward button reads to decide whether
 * giftGive may run. On success, giftGive lowers the owned count in myOwnGiftModel and refreshes
 * the balances.
 */
package com.milelia.murdermystery.module.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.shop.adapter.GridViewAdapter;
import com.milelia.murdermystery.module.shop.adapter.RewardGoodViewPagerAdapter;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.toast.ToastBuilder;

import java.util.ArrayList;
import java.util.List;

public class SendAuthorGiftPopupWindow extends PopupWindow {
    private View mMenuView;
    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout idotLayout;
    /**
     * Replaced in the constructor by giftListModel.data, so every page adapter reads the same list
     * and the same isSelected flags.
     */
    private List<GiftListModel.DataBean> dataList = new ArrayList<>();
    private List<View> mPagerList = new ArrayList<>();

    /**
     * One adapter per page, indexed by page number, so the page listener can refresh exactly the
     * page that becomes visible.
     */
    private GridViewAdapter[] pageAdapters;
    private LayoutInflater mInflater;

    /**
     * With three columns, six items make two rows per page; the value is used both to count pages
     * and to turn a page-local click position into a dataList index.
     */
    private int pageSize = 6;
    private int pageCount;
    /**
     * Index of the page currently shown; the click mapping and the dot indicator both depend on it
     * being updated on each page change.
     */
    private int curIndex = 0;

    private TextView tv_m_count;
    private TextView tv_diamond_count;
    private TextView tv_price;
    private TextView tv_gift_num;
    private TextView tv_tip_choose_gift;
    private LinearLayout ll_gift_info;
    private TextView tv_reward;
    private ImageView iv_gift_type;
    private ImageView iv_buy_diamond;

    /**
     * Stays null until a grid item is clicked, and while it is null the reward button does
     * nothing.
     */
    private GiftListModel.DataBean currentChooseModel;
    private MyOwnGiftModel myOwnGiftModel;
    /**
     * Owned count of the selected gift; a positive value lets the gift be sent without a balance
     * check.
     */
    private int giftNum;
    private String authorId;
    private CommonEngine commonEngine;


    public SendAuthorGiftPopupWindow(final Context context, GiftListModel giftListModel, MyOwnGiftModel myOwnGiftModel, String authorId,
                                     final SendAuthorGiftPopupWindow.OnPostClickListener onPostClick) {
        super(context);
        // The cast requires the caller to pass an Activity; it is needed to start activities and
        // to reach the decor view for dimming.
        activity = (Activity) context;
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.layout_send_author_gift_pop_window, null);
        viewPager = (ViewPager) mMenuView.findViewById(R.id.viewPager);
        idotLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_dot);
        tv_m_count = (TextView) mMenuView.findViewById(R.id.tv_m_count);
        tv_diamond_count = (TextView) mMenuView.findViewById(R.id.tv_diamond_count);
        tv_price = (TextView) mMenuView.findViewById(R.id.tv_price);
        tv_gift_num = (TextView) mMenuView.findViewById(R.id.tv_gift_num);
        tv_tip_choose_gift = (TextView) mMenuView.findViewById(R.id.tv_tip_choose_gift);
        ll_gift_info = (LinearLayout) mMenuView.findViewById(R.id.ll_gift_info);
        tv_reward = (TextView) mMenuView.findViewById(R.id.tv_reward);
        iv_gift_type = (ImageView) mMenuView.findViewById(R.id.iv_gift_type);
        iv_buy_diamond = (ImageView) mMenuView.findViewById(R.id.iv_buy_diamond);

        // Balances shown on open come from locally stored values; they are replaced later by the
        // server response after a successful give.
        tv_m_count.setText(String.valueOf(CommonUtil.getCoinLeft()));
        tv_diamond_count.setText(String.valueOf(CommonUtil.getDiamond()));

        // The list must be non-null, because initViewPage calls size() on it.
        dataList = giftListModel.data;
        this.myOwnGiftModel = myOwnGiftModel;
        this.authorId = authorId;

        tv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isRapidClick(300)) {
                    return;
                }
                if (currentChooseModel == null) {
                    return;
                }
                // Owned gifts are given directly; otherwise the price must be covered
                if (giftNum > 0) {
                    giftGive(currentChooseModel);
                } else {
                    // Type 2 is checked against diamonds and type 1 against coins; any other type
                    // does nothing. With 50 diamonds and a price of 60, a toast appears and the
                    // money page opens, while a coin shortfall only shows a toast.
                    if (currentChooseModel.type == 2) {
                        if (CommonUtil.getDiamond() >= currentChooseModel.price) {
                            giftGive(currentChooseModel);
                        } else {
                            ToastUtil.show(activity, context.getString(R.string.no_enough_diamond), Toast.LENGTH_SHORT);
                            startMoneyPageActivity();
                        }
                    } else if (currentChooseModel.type == 1) {
                        if (CommonUtil.getCoinLeft() >= currentChooseModel.price) {
                            giftGive(currentChooseModel);
                        } else {
                            ToastUtil.show(activity, context.getString(R.string.no_enough_m_coin), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

        iv_buy_diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMoneyPageActivity();
            }
        });

        // Order matters: initViewPage sets pageCount, pageAdapters and mInflater, which
        // setOvalLayout reads.
        initViewPage();
        setOvalLayout();

        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Dim the activity behind the popup through its root view's overlay
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final ColorDrawable dim = new ColorDrawable(Color.BLACK);
        Rect bounds = new Rect(0, 0, rootView.getWidth(), rootView.getHeight());
        dim.setBounds(bounds);
        // Alpha 127 of 255 draws the black overlay at about half opacity, while the popup's own
        // background stays fully transparent.
        dim.setAlpha(127);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            rootView.getOverlay().add(dim);
        } else {
            // On older platforms there is no view overlay, so the half-transparent black is drawn
            // as the popup's own background instead.
            ColorDrawable dw = new ColorDrawable(0x80000000);
            this.setBackgroundDrawable(dw);
        }
        // Touches on the content above the top of pop_layout count as outside: on ACTION_UP with y
        // above that top, the popup closes. Returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenuView.findViewById(R.id.pop_layout) != null) {
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                return true;
            }
        });
        // ACTION_OUTSIDE is delivered because the window is outside-touchable. Every other event
        // returns false and continues to normal handling.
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
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim((ViewGroup) activity.getWindow().getDecorView().getRootView());
                onPostClick.onCancelClick();
                // setOvalLayout only builds dots when the indicator has no children, so clearing
                // them here lets a later call rebuild them.
                idotLayout.removeAllViews();
                mPagerList.clear();
                if(currentChooseModel != null){
                    // The flag lives on a DataBean inside the caller's gift list, so it is reset
                    // here rather than left marked.
                    currentChooseModel.isSelected = false;
                }
            }
        });

    }

    /**
     * Clearing the overlay removes every drawable on the root overlay, not only the dim; below API
     * 18 nothing was added, so nothing is done.
     */
    private void clearDim(ViewGroup rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            rootView.getOverlay().clear();
        }
    }

    private void initViewPage() {

        // The page count rounds up: 13 gifts give ceil(2.17) = 3 pages, and an empty list gives 0
        // pages and no grids.
        pageCount = (int) Math.ceil(dataList.size() * 1.0 / pageSize);
        pageAdapters = new GridViewAdapter[pageCount];
        mInflater = LayoutInflater.from(activity);
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) mInflater.inflate(R.layout.bottom_vp_gridview, viewPager, false);
            gridView.setNumColumns(3);
            // Each adapter gets the whole list plus its page index, not a sliced sublist.
            GridViewAdapter gridAdapter = new GridViewAdapter(activity, dataList, i);
            gridView.setAdapter(gridAdapter);
            pageAdapters[i] = gridAdapter;

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Clearing the previous flag first keeps a single item selected; this notify
                    // refreshes only the clicked page's adapter.
                    if (currentChooseModel != null) {
                        currentChooseModel.isSelected = false;
                    }
                    gridAdapter.notifyDataSetChanged();

                    // The position is relative to the page: on the second page (curIndex 1),
                    // position 4 maps to 4 + 1 × 6 = 10. When curIndex is 0, both branches give
                    // the same index.
                    if (curIndex == 0) {
                        currentChooseModel = dataList.get(position);
                    } else {
                        currentChooseModel = dataList.get(position + curIndex * pageSize);
                    }
                    if (currentChooseModel == null) {
                        return;
                    }
                    currentChooseModel.isSelected = true;

                    tv_reward.setBackgroundResource(R.drawable.ic_give_gift_bg_hover);
                    tv_reward.setTextColor(activity.getResources().getColor(R.color.script_type_text_color));

                    tv_tip_choose_gift.setVisibility(View.GONE);
                    ll_gift_info.setVisibility(View.VISIBLE);
                    tv_price.setText("价格：" + currentChooseModel.price);
                    // Looked up from the owned list each time a gift is selected, so switching
                    // gifts resets the free-send path.
                    giftNum = getGiftNum(currentChooseModel.id);
                    tv_gift_num.setText("当前拥有：" + giftNum + "个");
                    if (currentChooseModel.type == 2) {
                        iv_gift_type.setImageResource(R.drawable.ic_diamond_small);
                    } else if (currentChooseModel.type == 1) {
                        iv_gift_type.setImageResource(R.drawable.ic_m_bi);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            });
            mPagerList.add(gridView);
        }
        viewPager.setAdapter(new RewardGoodViewPagerAdapter(mPagerList, activity));

    }

    /**
     * The early return stops repeat calls from adding a second set of dots.
     */
    public void setOvalLayout() {
        if (idotLayout.getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            idotLayout.addView(mInflater.inflate(R.layout.reward_goods_dot_layout, null));
        }
        if (idotLayout.getChildCount() > 0) {
            idotLayout.getChildAt(0).findViewById(R.id.iv_dot).setBackgroundResource(R.drawable.ic_page_indicator_focused);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Refreshing the newly shown page lets selection changes made on other pages
                // appear there.
                pageAdapters[position].notifyDataSetChanged();
                // curIndex still holds the old page at this point, so the old dot is unfocused
                // before curIndex moves to the new position.
                idotLayout.getChildAt(curIndex).findViewById(R.id.iv_dot).setBackgroundResource(R.drawable.ic_page_indicator);
                idotLayout.getChildAt(position).findViewById(R.id.iv_dot).setBackgroundResource(R.drawable.ic_page_indicator_focused);
                curIndex = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Linear search returning the first matching entry's count; it gives 0 when there is no owned
     * list or the gift is absent.
     */
    private int getGiftNum(int giftId) {
        if (myOwnGiftModel.data == null) {
            return 0;
        }
        for (int i = 0; i < myOwnGiftModel.data.size(); i++) {
            if (myOwnGiftModel.data.get(i).gift_id == giftId) {
                return myOwnGiftModel.data.get(i).num;
            }
        }
        return 0;
    }

    /**
     * Sets the count on every entry with this id, not only the first, and does nothing without an
     * owned list.
     */
    private void changeGiftNum(int giftId, int newNum) {
        if (myOwnGiftModel.data == null) {
            return;
        }
        for (int i = 0; i < myOwnGiftModel.data.size(); i++) {
            if (myOwnGiftModel.data.get(i).gift_id == giftId) {
                myOwnGiftModel.data.get(i).num = newNum;
            }
        }
    }

    private void startMoneyPageActivity() {
        Intent intent = new Intent(activity, MoneyPageActivity.class);
        activity.startActivity(intent);
    }

    private void giftGive(GiftListModel.DataBean model) {
        // The callback uses the captured model rather than currentChooseModel, so the result
        // applies to the gift actually sent even if the selection changed meanwhile.
        commonEngine.giftGive(model.id, authorId, new Callback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                if (response.code == 0) {
                    ToastBuilder.makeText(activity, "赠送成功，作者人气+" + model.add_hot_num, 1000)
                            .setGravity(Gravity.CENTER)
                            .setOffsetY(750)
                            .setTextSize(12.0F)
                            .setBold(true)
                            .setTextColor(Color.parseColor("#ffffff"))
                            .setShadowLayer(5.0F, 1.0F, 1.0F, Color.parseColor("#000000"))
                            .show();

                    // Only owned stock is decremented; a paid send leaves counts alone. If 3 are
                    // owned, the count becomes 2, and the label changes only if this gift is still
                    // selected.
                    int ownedNum = getGiftNum(model.id);
                    if (ownedNum > 0) {
                        changeGiftNum(model.id, ownedNum - 1);
                        if (model == currentChooseModel) {
                            giftNum = ownedNum - 1;
                            tv_gift_num.setText("当前拥有：" + giftNum + "个");
                        }
                    }
                    // Balances are taken from the response, and saveUserInfo stores them so later
                    // CommonUtil balance checks see the new values.
                    tv_m_count.setText(String.valueOf(response.data.coin_left));
                    tv_diamond_count.setText(String.valueOf(response.data.diamond_android));
                    CommonUtil.saveUserInfo(response);
                } else if (response.code == 30001) {
                    ToastUtil.show(activity, response.msg, Toast.LENGTH_SHORT);
                    startMoneyPageActivity();
                } else {
                    ToastUtil.show(activity, response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Network or parse failures show a fixed toast and leave balances and owned counts
                // unchanged.
                ToastUtil.show(activity, "赠送失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * onCancelClick runs on every dismissal, whether or not a gift was sent.
     */
    public interface OnPostClickListener {
        void onCancelClick();
    }

}
