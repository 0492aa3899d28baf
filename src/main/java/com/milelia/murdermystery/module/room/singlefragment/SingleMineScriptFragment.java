/*
 * Builds a tabbed pager with one web-page fragment per scene from the shared single-room
 * presenter, and rebuilds it when a SingleReadRefreshData event arrives. updateSingleRoomScence
 * compares the scene count with the fragments it already holds and returns early when they match.
 * Otherwise it recreates every page, either creating the adapter or handing the new list to the
 * existing one. It then gives each tab a custom title view and moves to the last page.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.ScenePagerAdapter;
import com.milelia.murdermystery.module.room.model.SingleReadRefreshData;
import com.milelia.murdermystery.module.room.model.SingleRoomData;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.CustomViewpager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SingleMineScriptFragment extends BaseSingleRefreshFragment {

    private CustomViewpager viewPager;
    private TabLayout tab_layout;
    /**
     * Fragments currently in the pager; its size is the only thing compared with the scene list to
     * decide whether a rebuild is needed.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ScenePagerAdapter scenePagerAdapter;
    private SingleRoomDataPresenter roomDataPresenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_script, null);
    }

    @Override
    protected void initFindViewById(View contentView) {
        viewPager = contentView.findViewById(R.id.view_pager);
        tab_layout = contentView.findViewById(R.id.tab_layout);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        refreshData();
    }

    /**
     * Example: first call with 3 scenes, list size 0 ≠ 3, so 3 pages are built and index 2 is
     * selected; a later event still with 3 scenes returns early, even if their URLs changed; with
     * 4 all 4 pages are rebuilt and index 3 is selected.
     */
    public void updateSingleRoomScence() {
        if (roomDataPresenter == null || roomDataPresenter.roomInfo == null) {
            return;
        }

        List<SingleRoomData.SceneListBean> sceneListBeans = roomDataPresenter.roomInfo.scene_list;

        //数据若未发生变化，则不刷新
        if (sceneListBeans == null || mFragmentList.size() == sceneListBeans.size()) {
            return;
        }
        LogUtil.debug("yunli", "updateSingleRoomScence sceneListBeans = " + sceneListBeans.size());

        mFragmentList.clear();
        int size = sceneListBeans.size();
        if (size > 0) {
            for (int i = 0; i < sceneListBeans.size(); i++) {
                // Each page gets only its scene's URL, passed through the WEBURL argument that
                // SingleMineSceneFragment reads when it loads.
                SingleMineSceneFragment docFragment = new SingleMineSceneFragment();
                Bundle bundle = new Bundle();
                bundle.putString(SingleMineSceneFragment.WEBURL, sceneListBeans.get(i).script_scene_url);
                docFragment.setArguments(bundle);
                mFragmentList.add(docFragment);
            }
        }

        // First build: create the adapter and link the tabs. Later builds reuse the adapter
        // through updatePage and relink the tabs so the tab count matches the new pages.
        if (scenePagerAdapter == null) {
            scenePagerAdapter = new ScenePagerAdapter(getChildFragmentManager(), mFragmentList);
            viewPager.setAdapter(scenePagerAdapter);
            viewPager.setScanScroll(false);
            tab_layout.setupWithViewPager(viewPager);
            // An offscreen limit equal to the scene count keeps every scene's WebView alive while
            // switching tabs, so pages are not reloaded.
            viewPager.setOffscreenPageLimit(sceneListBeans.size());
            for (int i = 0; i < sceneListBeans.size(); i++) {
                SingleRoomData.SceneListBean sceneListBean = sceneListBeans.get(i);
                TabLayout.Tab tabAt = tab_layout.getTabAt(i);
                // getTabAt(i) depends on setupWithViewPager having created one tab per page just
                // above.
                tabAt.setCustomView(getSingleTabView(sceneListBean.name));
            }
        } else {
            scenePagerAdapter.updatePage(mFragmentList);
            tab_layout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(sceneListBeans.size());
            for (int i = 0; i < sceneListBeans.size(); i++) {
                SingleRoomData.SceneListBean sceneListBean = sceneListBeans.get(i);
                TabLayout.Tab tabAt = tab_layout.getTabAt(i);
                tabAt.setCustomView(getSingleTabView(sceneListBean.name));
            }
        }
        // Opens on the newest, last scene.
        viewPager.setCurrentItem(mFragmentList.size() - 1);
    }

    private View getSingleTabView(String title) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_scene_item, null);
        TextView textView = v.findViewById(R.id.textView);
        textView.setText(title);
        return v;
    }

    @Override
    public void refreshData() {
        updateSingleRoomScence();
    }

    /**
     * Posted by SingleReadRoleScriptFragment.refreshData, and delivered on the main thread because
     * it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleReadRefreshData data) {
        refreshData();
    }
}
