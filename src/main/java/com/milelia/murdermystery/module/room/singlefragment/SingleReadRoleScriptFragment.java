/*
 * Hosts the script reading screen: a tab bar over pages from SingleScriptPagerAdapter, titled from
 * the script_tab string array. refreshData returns to the first tab and posts
 * SingleReadRefreshData, which the scene, task and relationship fragments subscribe to so they
 * reload from the presenter.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.SingleScriptPagerAdapter;
import com.milelia.murdermystery.module.room.model.SingleReadRefreshData;

import org.greenrobot.eventbus.EventBus;

public class SingleReadRoleScriptFragment extends BaseSingleRefreshFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab titles; getTabView indexes this array, so the adapter must not have more pages than
     * titles.
     */
    private String[] title;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.single_read_role_fragment, container, false);
    }

    @Override
    protected void initFindViewById(View contentView) {
        tabLayout = contentView.findViewById(R.id.tab_layout);
        viewPager = contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void initDataFragment() {
        title = getResources().getStringArray(R.array.script_tab);
        SingleScriptPagerAdapter adapter = new SingleScriptPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps every tab page in memory so each one stays alive to receive the refresh event.
        viewPager.setOffscreenPageLimit(title.length);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0);
    }


    /**
     * Custom tab view; its click handler switches pages itself, and only when the tapped tab is
     * not already current.
     */
    public View getTabView(final int position) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_read_script_view, null);
        TextView textView = v.findViewById(R.id.textView);
        textView.setText(title[position]);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return v;
    }

    @Override
    public void refreshData() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        // One event fans out to every subscribed page, so they all reload without this fragment
        // holding references to them.
        EventBus.getDefault().post(new SingleReadRefreshData());
    }
}
