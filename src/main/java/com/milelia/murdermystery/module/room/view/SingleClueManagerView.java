/*
 * Clue manager panel: a tab strip over a ViewPager with position 0 holding a KeyClueFragment and
 * position 1 a SingleClueResourceFragment, titled from R.array.single_manager_clue_tab. The
 * constructor inflates and finds views, and initData must then be called with the hosting activity
 * to attach CluePagerAdapter and build the tabs. The adapter records page fragments in mFragments,
 * which updateClueResouce reads to refresh only the page now shown. The OnClueClickListener is
 * handed to the resource fragment and hides the panel from the close area.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.milelia.murdermystery.module.room.singlefragment.KeyClueFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleClueResourceFragment;

import org.greenrobot.eventbus.EventBus;

public class SingleClueManagerView extends LinearLayout {
    private TabLayout mTab;
    private ViewPager mVP;
    private RelativeLayout mCloseIv;

    private Context mContext;
    private View managerClueView;

    private String[] mClueTitle;

    private OnClueClickListener listener;

    private Fragment[] mFragments;

    /**
     * Should be set before initData, since the listener is handed to the resource fragment when
     * its page is instantiated. A later change does not reach a fragment that already exists.
     */
    public void setOnClueClickListener(OnClueClickListener cListener) {
        listener = cListener;
    }

    public SingleClueManagerView(Context context) {
        this(context, null);
    }

    public SingleClueManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleClueManagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        managerClueView = LayoutInflater.from(context).inflate(R.layout.layout_manager_clue_fragment, this);
        mTab = managerClueView.findViewById(R.id.manager_clue_fragment_tab);
        mVP = managerClueView.findViewById(R.id.manager_clue_fragment_vp);

        mCloseIv = managerClueView.findViewById(R.id.manager_clue_fragment_title_iv);
        // Slot index matches page position. Only positions 0 and 1 are filled, by instantiateItem.
        mFragments = new Fragment[3];
        mClueTitle = getResources().getStringArray(R.array.single_manager_clue_tab);
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the close area does nothing.
                if (listener != null) {
                    listener.hideManagerClueView();
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                    }
                }
            }
        });
    }


    public void initData(FragmentActivity activity) {
        // Fragments go into the activity's support fragment manager, so the adapter must be set
        // before initTab links the tabs.
        mVP.setAdapter(new CluePagerAdapter(activity.getSupportFragmentManager()));
        initTab();
    }

    private void initTab() {
        // With the limit at the page count, every page is created and kept around the current one,
        // so both slots in mFragments get filled early.
        mVP.setOffscreenPageLimit(mClueTitle.length);

        // Creates one tab per adapter page. getCount equals mClueTitle.length, so getTabAt(i)
        // exists for each index in the loop.
        mTab.setupWithViewPager(mVP);


        for (int i = 0; i < mClueTitle.length; i++) {
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_fragment_tab, null);
            TextView textView = tabView.findViewById(R.id.manager_clue_fragment_tab_tv);
            textView.setText(mClueTitle[i]);
            TabLayout.Tab tabAt = mTab.getTabAt(i);
            tabAt.setCustomView(tabView);
        }
        mTab.setTabTextColors(getResources().getColor(R.color.choose_script_item_background_color),
                getResources().getColor(R.color.manager_clue_fragment_item_unable_click_color));

        // Selecting a tab moves the pager to the tab's position.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVP.setCurrentItem(tab.getPosition());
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
     * Refreshes only the visible page. Position 0 calls refreshData on the key clue fragment, and
     * any other position calls updateData on the resource fragment. Empty slots are skipped, so a
     * call before the pages exist does nothing.
     */
    public void updateClueResouce() {
        if (mVP == null) {
            return;
        }
        if (mVP.getCurrentItem() == 0) {
            if (mFragments[0] != null) {
                ((KeyClueFragment) mFragments[0]).refreshData();
            }
        } else {
            if (mFragments[1] != null) {
                ((SingleClueResourceFragment) mFragments[1]).updateData();
            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when the manager holds no fragment for a position,
     * so mFragments is filled from instantiateItem, which also sees restored fragments.
     */
    class CluePagerAdapter extends FragmentPagerAdapter {
        public CluePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mFragments[0] = new KeyClueFragment();
                    break;
                case 1:
                    mFragments[1] = new SingleClueResourceFragment();
                    ((SingleClueResourceFragment) mFragments[1]).setListener(listener);
                    break;

            }
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the fragment the manager already has for this position, or one made by
            // getItem. Setting the listener again at position 1 covers a restored fragment that
            // never passed through getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0 || position == 1) {
                mFragments[position] = fragment;
            }
            if (position == 1) {
                ((SingleClueResourceFragment) fragment).setListener(listener);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mClueTitle.length;
        }
    }


}
