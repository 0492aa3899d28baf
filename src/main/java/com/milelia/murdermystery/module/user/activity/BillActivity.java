/*
 * Shows the bill screen as two swipeable tabs, the diamond record list and the diamond cost list,
 * under a titled bar. onCreate first binds the title bar and finds the tab and pager views. It
 * then builds the fragment list, attaches the adapter and links the TabLayout to the ViewPager.
 * Finally it replaces each tab's view with a custom left or right layout. The adapter takes its
 * pages from the fragments list and its count from the bill_type_list titles array.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseAppCompatActivity;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.shop.activity.DiamondCostListFragment;
import com.milelia.murdermystery.module.shop.activity.RecordDiamondListFragment;
import com.milelia.murdermystery.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseAppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TitleBar titleBar;
    private String[] titles;
    /**
     * Page fragments in tab order: index 0 is RecordDiamondListFragment and index 1 is
     * DiamondCostListFragment.
     */
    private  List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initTitleBar();

        initViewPager();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.bill));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Titles are loaded here, before initViewPager, because the adapter count, the offscreen
        // limit and the tab labels all read this array.
        titles = getResources().getStringArray(R.array.bill_type_list);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initViewPager() {
        initFragments();

        BillPagerAdapter adapter = new BillPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(titles.length);
        // Tabs exist only after setupWithViewPager, so the custom views are applied afterwards,
        // with tab i getting titles[i].
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = createTabView(i);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    private void initFragments() {
        // Fills the list only when it is empty, so a second call adds no duplicate pages.
        if (fragments == null || fragments.size() == 0) {
            fragments.add(new RecordDiamondListFragment());
            fragments.add(new DiamondCostListFragment());
        }
    }

    /**
     * Position 0 uses the left-edge tab layout; every other position uses the right-edge one.
     */
    public View createTabView(int position) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_left, tabLayout, false);
            TextView tabName =  (TextView) view.findViewById(R.id.tv_fragment_tab_left);
            tabName.setText(titles[position]);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_mine_fragment_tab_right, tabLayout, false);
            TextView tabName =  (TextView) view.findViewById(R.id.tv_fragment_tab_right);
            tabName.setText(titles[position]);

        }

        return view;
    }

    class BillPagerAdapter extends FragmentPagerAdapter {

        public BillPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles array while the pages come from fragments, so
            // bill_type_list must have no more entries than the two fragments, or getItem indexes
            // past the list.
            return titles.length;
        }
    }

    /**
     * Forwards refresh and load-more to the fragment of the currently selected tab, cast to
     * BaseFragment, so every page in fragments must be a BaseFragment for the cast to hold.
     */
    public class TabRefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((BaseFragment) fragments.get(tabLayout.getSelectedTabPosition())).onRefresh();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            ((BaseFragment) fragments.get(tabLayout.getSelectedTabPosition())).onLoadMore();
        }
    }
}
