package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.room.OpenClueNewNotify;
import com.milelia.murdermystery.module.room.fragment.ClueResourceFragment;
import com.milelia.murdermystery.module.room.fragment.MySelfClueFragment;
import com.milelia.murdermystery.module.room.fragment.OpenClueFragment;
import com.milelia.murdermystery.module.room.model.ClueNewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Panel with three tabs over a ViewPager. Index 0 is the player's own clues, 1 the open clues and
 * 2 the clue resources.
 */
public class ClueManagerView extends LinearLayout {
    private View managerClueView;
    private TabLayout mTab;
    private ViewPager mVP;
    private Fragment[] mFragments;
    private RelativeLayout mCloseIv;
    private Context mContext;
    private String[] mClueTitle;
    private int tabPosition;

    public ClueManagerView(Context context) {
        this(context, null);
    }

    public ClueManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ClueManagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private OnClueClickListener listener;
    public void setOnClueClickListener(OnClueClickListener listener){
        this.listener = listener;
    }


    private void initView(Context context) {
        this.mContext = context;
        managerClueView = LayoutInflater.from(context).inflate(R.layout.layout_manager_clue_fragment, this);
        mTab = (TabLayout) managerClueView.findViewById(R.id.manager_clue_fragment_tab);
        mVP = (ViewPager) managerClueView.findViewById(R.id.manager_clue_fragment_vp);
        mCloseIv = (RelativeLayout) managerClueView.findViewById(R.id.manager_clue_fragment_title_iv);
        // Sized for the three cases in getItem. getCount returns the length of manager_clue_tab,
        // so that array must not have more than three entries.
        mFragments = new Fragment[3];
        mClueTitle = getResources().getStringArray(R.array.manager_clue_tab);
        // Closing does nothing unless a listener is set. Only then is this view unregistered from
        // EventBus.
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.hideManagerClueView();
                    if(EventBus.getDefault().isRegistered(ClueManagerView.this)){
                        EventBus.getDefault().unregister(ClueManagerView.this);
                    }
                }
            }
        });
    }

    /**
     * Call once, after the listener is set. The adapter must exist before initTab, and EventBus
     * throws if this view registers twice.
     */
    public void initData(FragmentActivity mActivity){
        mVP.setAdapter(new CluePagerAdapter(mActivity.getSupportFragmentManager()));
        initTab();
        EventBus.getDefault().register(this);
    }

    public boolean isInOpenTabClueManager(){
        if(mTab!=null&&mTab.getSelectedTabPosition()==1)
            return true;
        return false;
    }
    private void initTab() {
        // Keeps every page alive, so fragments created in getItem stay in use for the refresh
        // methods below.
        mVP.setOffscreenPageLimit(mClueTitle.length);
        // Builds one tab per adapter page, which is why getTabAt(i) is not null in the loop that
        // follows.
        mTab.setupWithViewPager(mVP);
        for(int i = 0; i < mClueTitle.length; i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_fragment_tab, null);
            TextView tv = (TextView)view.findViewById(R.id.manager_clue_fragment_tab_tv);
            tv.setText(mClueTitle[i]);
            mTab.getTabAt(i).setCustomView(view);
        }
        mTab.setTabTextColors(getResources().getColor(R.color.choose_script_item_background_color),
                getResources().getColor(R.color.manager_clue_fragment_item_unable_click_color));
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembered so onEventMainThread knows whether the open-clue tab is showing.
                tabPosition = tab.getPosition();
                mVP.setCurrentItem(tab.getPosition());
                if(tab.getPosition() == 1&&listener!=null){
                    listener.clearOpenClueUnread();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows or hides the unread dot in the custom view of tab 1. Nothing happens before the tabs
     * exist.
     */
    public void setOpenClueTabUnreadVisible(boolean isVisable){
        if(mTab!=null&&mTab.getTabAt(1)!=null){
            ImageView imageView = (ImageView)mTab.getTabAt(1).getCustomView().findViewById(R.id.iv_unread);
            if(isVisable){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
        }
    }

    class CluePagerAdapter extends FragmentPagerAdapter{

        public CluePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called only when the pager has no fragment for a position. The references kept here let
         * the update methods reach each page.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    mFragments[0] = new MySelfClueFragment();
                    break;
                case 1:
                    mFragments[1] = new OpenClueFragment();
                    break;
                case 2:
                    // The listener is handed over only at creation, so a listener set later does
                    // not reach this fragment.
                    mFragments[2] = new ClueResourceFragment();
                    ((ClueResourceFragment)mFragments[2]).setListener(listener);
                    break;
                default:
                    break;
            }
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so the slot and the listener are set here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            if (position == 2) {
                ((ClueResourceFragment) fragment).setListener(listener);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mClueTitle.length;
        }
    }

    /**
     * Fragments are created lazily by the pager, so each one may still be null here.
     */
    public void notifyRefreshClue(){
        if(mFragments[1]!=null)
            ((OpenClueFragment)mFragments[1]).refreshOpenClue();
        if(mFragments[2]!=null)
            ((ClueResourceFragment)mFragments[2]).refreshOpenClue();
    }

    public void updateClueResouce(){
        if(mFragments[2]!=null){
            ((ClueResourceFragment)mFragments[2]).updateData();
        }
    }

    public void updateClueViewItem(int status,int position){
        if(mFragments[0]!=null){
            ((MySelfClueFragment)mFragments[0]).updateClueViewItem(status,position);
        }
    }

    public void addMySelfClueView(ClueNewModel clueNewModel){
        if(mFragments[0]!=null){
            ((MySelfClueFragment)mFragments[0]).addMySelfClueView(clueNewModel);
        }
    }

    public void updateAllSpecialGrey(int role_id){
        if(mFragments[0]!=null){
            ((MySelfClueFragment)mFragments[0]).updateAllSpecialGrey(role_id);
        }
    }

    /**
     * A new open clue shows the unread dot only when the open-clue tab is not the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenClueNewNotify event) {
        if(tabPosition!=1){
            setOpenClueTabUnreadVisible(true);
        }
    }
}
