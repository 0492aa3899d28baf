/*
 * Shows three ranking pages (scripts, authors, users) in a ViewPager tied to a TabLayout, opening
 * on the tab whose index arrives as the "tab_pos" intent extra. onCreate reads that index and
 * builds the fragment list. initViews then attaches the adapter, creates custom tab views from the
 * ranking_list string array and selects the starting tab. The fragments must exist before
 * initViews, because the adapter serves them straight from the list by position.
 */
package com.milelia.murdermystery.activity;

import android.content.Intent;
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
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.fragment.AuthorRankFragment;
import com.milelia.murdermystery.fragment.ScriptRankListFragment;
import com.milelia.murdermystery.fragment.UserRankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingListActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    private int initialTab = 0; // 记录初始要显示的tab位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        
        // 获取传递的tab位置参数
        Intent intent = getIntent();
        // Defaults to the first tab. The value must lie between 0 and the tab count minus one,
        // since it is used unchecked as a tab index below.
        initialTab = intent.getIntExtra("tab_pos", 0);
        
        initFragments();
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_left);
        tabTitles = getResources().getStringArray(R.array.ranking_list);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new RankingPagerAdapter(getSupportFragmentManager()));
        // One offscreen slot per tab keeps all three ranking pages alive after their first load.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        // The string-array order must match the fragment order, because tab i is labelled
        // tabTitles[i] but shows fragments.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = createTabView(i);
            tab.setCustomView(tabView);
        }
        
        // 根据传递的参数选中对应的tab
        tabLayout.getTabAt(initialTab).select();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFragments() {
        // The guard stops repeat calls from adding duplicate fragments.
        if (fragments == null || fragments.size() == 0) {
            fragments.add(new ScriptRankListFragment());
            fragments.add(new AuthorRankFragment());
            fragments.add(new UserRankFragment());
        }
    }

    public View createTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_ranking_list_fragment_tab, tabLayout, false);
        TextView tv = v.findViewById(R.id.tv_fragment_tab);
        tv.setText(tabTitles[position]);
        return v;
    }

    class RankingPagerAdapter extends FragmentPagerAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The same fragment instances are returned each time. getCount comes from the title
            // array, so that array must not have more entries than the three fragments here.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
