/*
 * Shows the result phase of a single-player room: a two-page ViewPager with custom tab views, plus
 * a result image that is animated once. refreshData reads the truth model from the shared
 * SingleRoomDataPresenter, and setMainAnimationFinish records that the main animation has ended.
 * showResultAnimation needs both before it runs, so whichever call comes second starts it.
 * initFindViewById must run before initDataFragment, because initTabFragment uses the views and
 * the page array it sets up.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.ResultAnimationDialog;
import com.milelia.murdermystery.module.room.model.SingleTruthModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

public class SingleResultPhaseFragment extends BaseSingleRefreshFragment {
    /**
     * Null until the presenter's room info carries a truth; it is one of the two conditions for
     * the result animation.
     */
    private SingleTruthModel truthModel;
    private boolean isMainFinish = false;
    private TabLayout tab_layout;
    private ViewPager mViewPager;
    /**
     * Holds the page fragments the adapter creates, with one slot per case in getItem.
     */
    private Fragment[] mFragments;
    /**
     * Tab labels from resources; the length sets the page count and the offscreen limit.
     */
    private String[] showResultTitle;
    private ImageView iv_result;
    /**
     * Non-null once the animation has started, which keeps later refreshes from showing it again.
     */
    private ResultAnimationDialog showResultAnimation;
    private SingleRoomDataPresenter roomDataPresenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_single_show_result_phase, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        iv_result = (ImageView) view.findViewById(R.id.iv_result);
        tab_layout = (TabLayout)view.findViewById(R.id.tab_layout);
        mFragments = new Fragment[2];
        mViewPager = (ViewPager)view.findViewById(R.id.viewPager);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        // Must be loaded before initTabFragment, because getCount and getTabView both read it.
        showResultTitle = getResources().getStringArray(R.array.show_result_title);
        initTabFragment();
        refreshData();
    }

    /**
     * Index 0 gets the left-styled tab layout and every other index the right-styled one, each
     * labelled with showResultTitle[index].
     */
    public View getTabView(int index) {
        View view;
        if (index == 0) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_result_item_left, null);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_result_item_right, null);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(showResultTitle[index]);
        return view;
    }

    @Override
    public void refreshData() {
        truthModel = roomDataPresenter.roomInfo.truth;
        showResultAnimation();
    }

    class ResultViewPagerAdapter extends FragmentPagerAdapter {

        public ResultViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mFragments[position] = new SingleTruthParseFragment();
                    break;
                case 1:
                    mFragments[position] = new SingleResultDetailFragment();
                    break;
            }
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return showResultTitle.length;
        }
    }

    private void initTabFragment() {
        mViewPager.setAdapter(new ResultViewPagerAdapter(getChildFragmentManager()));
        // A limit equal to the page count keeps both pages alive, so swiping does not rebuild
        // them.
        mViewPager.setOffscreenPageLimit(showResultTitle.length);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views can only be
        // attached after this call.
        tab_layout.setupWithViewPager(mViewPager);

        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            tab_layout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    public void setMainAnimationFinish() {
        isMainFinish = true;
        showResultAnimation();
    }

    public void showResultAnimation() {
        // Runs only when truth data and the main-animation flag are both present, whichever
        // arrives first.
        if ((truthModel != null) && isMainFinish) {
            if (showResultAnimation != null) {
                return;
            }

            showResultAnimation = ResultAnimationDialog.getInstance(getActivity());
            showResultAnimation.showResult(iv_result, truthModel.is_success, truthModel.total_score);
            showResultAnimation.setListener(new ResultAnimationDialog.ResultAnimationListener() {
                @Override
                public void omAnimationFinished() {
                    //动画结束再切换
                    if (truthModel.is_success) {
                        iv_result.setImageResource(R.drawable.ic_result_success);
                    } else {
                        iv_result.setImageResource(R.drawable.ic_result_failed);
                    }
                }
            });
        }
    }
}
