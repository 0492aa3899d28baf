/*
 * Builds a ViewPager tied to a TabLayout and gives each tab a custom view from one of two layouts.
 * onCreate first runs initViews to find the views and load titles from a string array. It then
 * runs initTabs to read the intent id, create the fragments, attach the pager adapter and draw the
 * tabs. The page count comes from the title array while the pages come from the fragments list, so
 * the two must have the same length. RefreshListener sends refresh and load-more to the fragment
 * of whichever tab is selected.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseAppCompatActivity;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.user.fragment.AuthorHotContributionFragment;
import com.milelia.murdermystery.module.user.fragment.AuthorHotRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot board with two tabs, a contribution fragment and a record fragment. The user id from the
 * intent is exposed through getBoardUserId.
 */
public class HotBoardPageActivity extends BaseAppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Loaded in initViews; its length sets the page count and the offscreen limit.
     */
    private String[] tabTitles;
    private ImageView backButton;

    /**
     * Filled once by initFragments, in the same order as the tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_board_page);

        initViews();
        initTabs();
    }

    private void initViews() {
        tabTitles = getResources().getStringArray(R.array.hot_page_list);
        backButton = findViewById(R.id.iv_left);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabs() {
        // userId is stored before the fragments are created so it is already set when getBoardUserId is
        // called.
        userId = getIntent().getStringExtra("user_id");
        initFragments();
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // A limit equal to the number of titles keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call creates the tabs from
        // the adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private void initFragments() {
        // The size check keeps a second call from adding duplicate fragments.
        if (fragments == null || fragments.size() == 0) {
            fragments.add(new AuthorHotContributionFragment());
            fragments.add(new AuthorHotRecordFragment());
        }
    }

    public View createTabView(int position) {
        View view;
        // Position 0 uses the left layout; every other position uses the right one.
        if (position == 0) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_left, tabLayout, false);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_fragment_tab_left);
            tvTab.setText(tabTitles[position]);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_right, tabLayout, false);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_fragment_tab_right);
            tvTab.setText(tabTitles[position]);
        }

        return view;
    }

    public String getBoardUserId() {
        return userId;
    }

    public class RefreshListener implements OnRefreshLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The selected tab index picks the fragment, so tab order must match the fragments
            // list. The cast requires each fragment to be a BaseFragment.
            BaseFragment baseFragment = (BaseFragment) fragments.get(tabLayout.getSelectedTabPosition());
            baseFragment.onLoadMore();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            BaseFragment baseFragment = (BaseFragment) fragments.get(tabLayout.getSelectedTabPosition());
            baseFragment.onRefresh();
        }
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HotBoardPageActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
