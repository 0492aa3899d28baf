/*
 * Hosts a tabbed pager of three list fragments, one per entry of the operation_activitys_list
 * string array, under a title bar whose back button closes the screen. onCreate inflates the
 * layout. initViews then reads the tab titles and finds the views, and setupViewPager builds the
 * fragments, attaches the adapter, links the TabLayout and swaps in custom tab views. That order
 * matters because the adapter's page count and each tab label read tabTitles. Every page is the
 * same fragment class, told which list to show by a "banner_list_type" argument set in getItem.
 */
package com.milelia.murdermystery.activity;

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
import com.milelia.murdermystery.fragment.CurrentActivityListFragment;
import com.milelia.murdermystery.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OperationActivitiesActivity extends BaseAppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled once by initFragments. Page positions index into it directly, so the string array may
     * have at most three entries.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_activities);
        initViews();
        setupViewPager();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.activity));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabTitles = getResources().getStringArray(R.array.operation_activitys_list);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void setupViewPager() {
        initFragments();
        viewPager.setAdapter(new OperationPagerAdapter(getSupportFragmentManager()));
        // The offscreen limit equals the tab count, so every page stays alive once created while
        // the user swipes.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page with no label, because the adapter
        // supplies no page titles. Each tab then gets an inflated view showing its string-array
        // title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(i));
        }
    }

    private void initFragments() {
        // The emptiness check keeps a second call from appending another three fragments.
        if (fragments == null || fragments.size() == 0) {
            fragments.add(new CurrentActivityListFragment());
            fragments.add(new CurrentActivityListFragment());
            fragments.add(new CurrentActivityListFragment());
        }
    }


    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_operation_activitys_fragment_tab, tabLayout, false);
        TextView textView = view.findViewById(R.id.tv_fragment_tab);
        textView.setText(tabTitles[position]);
        return view;
    }

    class OperationPagerAdapter extends FragmentPagerAdapter {
        public OperationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Arguments are attached when the pager asks for a page, so each fragment carries its list
         * type before it is added.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            // Positions map to list types out of order: tab 0 gets 1, tab 1 gets 0 and tab 2 gets
            // 2. Any other position gets an empty bundle.
            if (position == 0) {
                bundle.putInt("banner_list_type", 1);
            } else if (position == 1) {
                bundle.putInt("banner_list_type", 0);
            } else if (position == 2) {
                bundle.putInt("banner_list_type", 2);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
