/*
 * Shows the player's script scenes as tabs over a pager, one MineSceneFragment per scene phase.
 * initDataFragment builds the first page for phase 1 and its tab. showSceneView stores the phase
 * list. Once the tabs exist, a page is added for every listed phase other than 1 that the room's
 * current phase in RoomPlayDataPresenter has reached. Either call can come first: a list that
 * arrives before the views are ready is kept and applied at the end of initDataFragment. The size
 * field counts both pages and tabs.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.room.adapter.ScenePagerAdapter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.view.CustomViewpager;

import java.util.ArrayList;
import java.util.List;

public class MineScriptFragment extends BaseFragment {
    private TabLayout tab_layout;
    private CustomViewpager viewPager;
    private ScenePagerAdapter scenePagerAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Number of pages, and therefore tabs, in the pager. It starts at 1 for the phase-1 page and
     * grows by one for each added scene.
     */
    private int size = 1;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private List<Integer> sceneList;
    private String [] senceListTitle;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_script, null);

    }

    @Override
    protected void initFindViewById(View view) {
        viewPager = (CustomViewpager) view.findViewById(R.id.view_pager);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
    }

    @Override
    public void initDataFragment() {
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        Fragment clueFragment = new MineSceneFragment();
        Bundle bundleClue = new Bundle();
        bundleClue.putInt("position", 1);
        clueFragment.setArguments(bundleClue);
        mFragmentList.add(clueFragment);
        scenePagerAdapter = new ScenePagerAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(scenePagerAdapter);
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(size);

        // The tabs are created from the adapter's pages here, so getTabAt(i) in the loop below
        // finds one tab per page.
        tab_layout.setupWithViewPager(viewPager);
        senceListTitle = getResources().getStringArray(R.array.scene_list_name);
        for(int i = 0; i < size; i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            tab.setCustomView(getTabView(i));
            tab.setTag(String.valueOf(i+1));
        }
        // Covers a scene list that arrived through showSceneView before the views existed, while
        // tab_layout was still null.
        if(sceneList != null && sceneList.size() != 0) {
            showSceneLayout();
        } else {
            tab_layout.setVisibility(View.GONE);
        }
    }

    public void showSceneView(List<Integer> sceneList) {
        this.sceneList = sceneList;
        if(tab_layout != null) {
            showSceneLayout();
        }
    }

    public void showSceneLayout() {
        // A list with a single scene adds nothing and leaves the tab bar as it is. Example: list
        // [1,2,3] at current phase 2 adds only phase 2, giving two tabs, so the bar is shown.
        if(sceneList.size() > 1 && tab_layout != null) {
            int currentPhase =  roomPlayDataPresenter.mCurPhase;
            for(int i = 0; i < sceneList.size(); i++) {
                int tabPhase = sceneList.get(i);
                if(tabPhase != 1 && tabPhase <= currentPhase) {
                    addSceneView(tabPhase);
                }
            }
            if (size > 1) {
                tab_layout.setVisibility(View.VISIBLE);
            } else {
                tab_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early if any existing tab is missing, has no tag, or is already tagged with this
     * phase, so a repeated phase adds no second page. After adding the page, every tab is
     * re-labelled by index: its tag comes from sceneList.get(i), so the list must have at least
     * size entries in page order. The pager then jumps to the newest page.
     */
    private void addSceneView(int tabPhase ) {
        for(int i = 0; i < size; i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if(tab != null && tab.getTag() != null && !tab.getTag().equals(String.valueOf(tabPhase))){
            } else {
                return;
            }
        }
        size = size + 1;
        Fragment clueFragment = new MineSceneFragment();
        Bundle bundleClue = new Bundle();
        bundleClue.putInt("position", tabPhase);
        clueFragment.setArguments(bundleClue);
        scenePagerAdapter.addPage(clueFragment);
        viewPager.setOffscreenPageLimit(size);
        for(int i = 0; i < size; i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            tab.setCustomView(getTabView(i));
            tab.setTag(String.valueOf(sceneList.get(i)));
        }
        viewPager.setCurrentItem(size-1);
    }

    /**
     * 设置tab样式
     */
    public View getTabView(int position) {
        // Tab titles are taken by index from the scene_list_name array, so that array needs at
        // least as many entries as there are tabs.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_scene_item, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        tv.setText(senceListTitle[position]);
        return v;
    }
}
