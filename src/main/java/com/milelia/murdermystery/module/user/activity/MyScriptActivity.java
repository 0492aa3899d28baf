/*
 * Shows the user's scripts as two swipeable pages under a tab strip. onCreate inflates the layout,
 * then initViews reads the tab titles and wires the title bar, then setupViewPager fills the
 * fragment list, attaches the adapter and gives each tab a custom view. The adapter and the tab
 * views both read the shared fragments list and scriptTitles array, so initViews must run before
 * setupViewPager.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseAppCompatActivity;
import com.milelia.murdermystery.module.user.fragment.IGotScriptFragment;
import com.milelia.murdermystery.module.user.fragment.MyPlayedScriptFragment;
import com.milelia.murdermystery.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的剧本
 */

public class MyScriptActivity extends BaseAppCompatActivity {
    private TitleBar titleBar;
    private TabLayout tabLayout;//选项卡
    private ViewPager viewPager;
    /**
     * Pages by position: 0 is the played-scripts fragment, 1 the got-scripts fragment; getItem
     * hands out these same instances.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * getCount uses this length, so each index below it needs a matching entry in fragments.
     */
    private String[] scriptTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the bag layout, which has to supply the tablayout, viewPager and title_bar ids
        // looked up below.
        setContentView(R.layout.activity_my_bag);
        initViews();
        setupViewPager();
    }


    private void initViews() {
        // Read first because setupViewPager and createTabView both index into it.
        scriptTitles=getResources().getStringArray(R.array.my_script_list);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.my_script));

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //设置适配器
    private void setupViewPager() {
        initFragments();
        viewPager.setAdapter(new MyScriptPagerAdapter(getSupportFragmentManager()));
        //不加这行，Fragment页面会销毁重新渲染
        viewPager.setOffscreenPageLimit(scriptTitles.length);
        // Creates one tab per adapter page; the adapter has no getPageTitle, so the text comes
        // from the custom views set in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager so the tabs exist; with two titles, tab 0 gets the left
        // view and tab 1 the right.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            View view = createTabView(i);
            tabAt.setCustomView(view);
        }

    }

    private void initFragments() {
        // Adds the pages only while the list is empty, so a repeated call does not add them twice.
        if (null == fragments || fragments.size() == 0) {
            fragments.add(new MyPlayedScriptFragment());
            fragments.add(new IGotScriptFragment());
        }
    }

    /**
     * Position 0 inflates the left-tab layout and every other position the right-tab layout, each
     * labelled with scriptTitles[position]; attachToRoot is false because setCustomView attaches
     * it.
     */
    public View createTabView(int position) {
        View view = null;
        if (position == 0) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_left, tabLayout, false);
            TextView textView = view.findViewById(R.id.tv_fragment_tab_left);
            textView.setText(scriptTitles[position]);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_right, tabLayout, false);
            TextView textView = view.findViewById(R.id.tv_fragment_tab_right);
            textView.setText(scriptTitles[position]);
        }
        return view;
    }

    /**
     * 剧本
     */
    class MyScriptPagerAdapter extends FragmentPagerAdapter {
        public MyScriptPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building a new fragment.
            Fragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return scriptTitles.length;
        }
    }
}
