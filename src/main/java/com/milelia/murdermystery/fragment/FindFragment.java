/*
 * Hosts the discovery tab, where a pull-to-refresh layout wraps a collapsing app bar and a
 * four-page ViewPager. The four children are created once in initFragments and handed to the pager
 * by FindPagerAdapter. Refresh and load-more gestures go to whichever child is selected, and that
 * child calls back through IRefreshEndListener to stop the spinner. Page selection decides which
 * floating action icons show, and each icon click reaches a child by its index in fragments, so
 * the list order must match the tab order. initView must run before initData, because initData
 * wires listeners onto the views and fragments that initView created.
 */
package com.milelia.murdermystery.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.base.activity.BaseMainFragment;
import com.milelia.murdermystery.module.circle.fragment.AnswerGameCallback;
import com.milelia.murdermystery.module.circle.fragment.AuthorCircleFragment;
import com.milelia.murdermystery.module.circle.fragment.CircleFragment;
import com.milelia.murdermystery.module.circle.fragment.MysteryMasterFragment;
import com.milelia.murdermystery.module.circle.fragment.ReasoningAgencyFragment;
import com.milelia.murdermystery.module.circle.view.AppBarOffsetListener;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.IRefreshEndListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/*
* 发现tab的fragment
*/

public class FindFragment extends BaseMainFragment implements AnswerGameCallback, IRefreshEndListener {

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    /**
     * Last page reported by onPageSelected; the writing icon's click handler routes on it, and it
     * stays 0 until the first page change.
     */
    private int currentPage;
    private ImageView writingIcon, storyCollectionIcon, startAnswerIcon, resultIcon, animationIcon;
    /**
     * Children in tab order: 0 CircleFragment, 1 AuthorCircleFragment, 2 ReasoningAgencyFragment,
     * 3 MysteryMasterFragment; the click handlers cast by these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private AppBarLayout appBarLayout;
    /**
     * Static, so it is shared by every FindFragment instance and outlives view recreation;
     * onAnsweredChanged sets it and updateResultVisibility reads it.
     */
    public static boolean answerMode = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_find, null);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        // A random offset below one week in milliseconds (1000*60*60*24*7 = 604800000), so the
        // header's first last-update label falls somewhere in the past seven days.
        int minute = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - minute));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Set after the SimpleDateFormat, so this formatter is the one the header ends up using.
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setOnRefreshLoadMoreListener(new FindRefreshListener());
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        tabTitles = getResources().getStringArray(R.array.find_list);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        animationIcon = view.findViewById(R.id.iv_animation);
        startAnswerIcon = view.findViewById(R.id.iv_start_answer);
        resultIcon = view.findViewById(R.id.iv_result);
        writingIcon = view.findViewById(R.id.iv_writing);
        storyCollectionIcon = view.findViewById(R.id.iv_story_collection);

        // Fills fragments before the click handlers and the pager adapter read from it.
        initFragments();

        // The tab position doubles as the index into fragments, so this scrolls the visible child
        // back to its top and then re-opens the app bar.
        animationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragment)fragments.get(tabLayout.getSelectedTabPosition())).MoveToTop();
                expandHeader();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // Runs on every page change, so the result icon shows only on page 3 and only
                // while answerMode is true.
                updateResultVisibility(currentPage);

                // Page 3 is the answer-game page, so load-more is switched off and only the
                // start-answer icon shows; every other page turns load-more back on. For example,
                // moving from page 3 to page 2 re-enables load-more and shows the writing and
                // collection icons.
                if (position == 3) {
                    refreshLayout.setEnableLoadMore(false);
                    showAnswerButton();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    if (position == 0 || position == 1) {
                        updateButtonsForTab(position);
                    } else if (position == 2) {
                        showWritingButtons();
                    }
                }
            }
        });
    }

    @Override
    public void requestRefresh() {
        // Starts the header animation, which fires FindRefreshListener.onRefresh for the selected
        // child.
        refreshLayout.autoRefresh();
    }

    @Override
    public void expandHeader() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            // Only a fully or partly collapsed bar has a non-zero offset; writing 0 puts it
            // straight back to fully open.
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    @Override
    public void onRefreshEnd() {
        // Children may call this before initView has bound the layout, so a null layout is
        // ignored.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean loading) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(loading);
        }
    }

    private View createTabView(int position) {
        // The view is inflated against tabLayout for its layout params but is not attached,
        // because setCustomView attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_fragment_tab, tabLayout, false);
        TextView tab = view.findViewById(R.id.tv_fragment_tab);
        tab.setText(tabTitles[position]);
        return view;
    }

    private void initFragments() {
        // Only an empty list is filled, so a second call keeps the existing instances.
        if (fragments == null || fragments.size() == 0) {
            fragments.add(new CircleFragment());
            fragments.add(new AuthorCircleFragment());
            fragments.add(new ReasoningAgencyFragment());
            fragments.add(new MysteryMasterFragment());
        }
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new FindPagerAdapter(getChildFragmentManager()));
        // A limit equal to the tab count keeps every page alive, so switching tabs does not
        // destroy a child's view.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to be
        // applied after it, one per index.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appbarLayout, AppBarState state) {
                // Any state other than EXPANDED or COLLAPSED leaves the icon where it is.
                if (state == AppBarState.EXPANDED) {
                    expandAnimationIcon();
                } else if (state == AppBarState.COLLAPSED) {
                    collapseAnimationIcon();
                }
            }
        });

        startAnswerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag works as a busy flag. When it is null or anything but "false", no game
                // is pending, so the tag becomes "false" and a game is requested. Further taps
                // only show a toast until onAnswerFinished sets the tag to "true".
                if (startAnswerIcon.getTag() == null || !startAnswerIcon.getTag().equals("false")) {
                    startAnswerIcon.setTag("false");
                    ((MysteryMasterFragment) fragments.get(3)).requestAnswerGame();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.is_in_answer, Toast.LENGTH_SHORT);
                }
            }
        });

        // This icon is visible only on page 3 in answer mode, as set by updateResultVisibility.
        resultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MysteryMasterFragment) fragments.get(3)).openAnswerGame(1);
            }
        });

        writingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed by currentPage. Page 3 has no branch because showAnswerButton hides this
                // icon there. On page 2 a reply is published only while the child reports
                // isActive; otherwise a toast is shown.
                if (currentPage == 0) {
                    ((CircleFragment) fragments.get(0)).onPublish();
                } else if (currentPage == 1) {
                    ((AuthorCircleFragment) fragments.get(1)).checkAndPublish();
                } else if (currentPage == 2) {
                    if (((ReasoningAgencyFragment) fragments.get(2)).isActive()) {
                        ((ReasoningAgencyFragment) fragments.get(2)).publishReply();
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.this_event_is_end, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        storyCollectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReasoningAgencyFragment) fragments.get(2)).openCollection();
            }
        });
    }

    private void updateButtonsForTab(int tabPosition) {
        // 创作圈或作者圈页面的逻辑
        if (tabPosition == 0) {
            writingIcon.setVisibility(View.VISIBLE); // 显示写作图标
        } else if (tabPosition == 1) {
            // is_author defaults to 0 when unset, so only a stored 1 shows the writing icon on tab
            // 1; a value of 0 or 2 hides it.
            int isAuthor = UserInfoPrefs.getInstance().getInt("is_author", 0);
            if (isAuthor == 1) {
                writingIcon.setVisibility(View.VISIBLE);
            } else {
                writingIcon.setVisibility(View.GONE);
            }
        }
        startAnswerIcon.setVisibility(View.GONE); // 隐藏开始回答图标
        storyCollectionIcon.setVisibility(View.GONE); // 隐藏故事收集图标
    }

    private void showAnswerButton() {
        startAnswerIcon.setVisibility(View.VISIBLE); // 仅显示开始回答图标
        writingIcon.setVisibility(View.GONE); // 隐藏写作图标
        storyCollectionIcon.setVisibility(View.GONE); // 隐藏故事收集图标
    }

    @Override
    public void onAnsweredChanged(boolean answered) {
        // Visibility is judged by the selected tab, so a change that arrives while another tab
        // shows keeps the icon hidden until page 3 is selected.
        answerMode = answered;
        updateResultVisibility(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onAnswerFinished() {
        // Re-arms the start-answer button by resetting the busy flag that its click handler
        // checks.
        startAnswerIcon.setTag("true");
    }

    private void updateResultVisibility(int tabPosition) {
        // 在答案模式为true并且tabPosition是3时显示结果图标
        if (answerMode && tabPosition == 3) {
            showResultIcon();
        } else {
            // 在其他情况下隐藏结果图标
            hideResultIcon();
        }
    }

    private void showResultIcon() {
        resultIcon.setVisibility (View.VISIBLE); // 显示结果图标
    }

    private void hideResultIcon() {
        resultIcon.setVisibility(View.GONE); // 隐藏结果图标
    }

    private void showWritingButtons() {
        writingIcon.setVisibility(View.VISIBLE); // 显示写作图标
        storyCollectionIcon.setVisibility(View.VISIBLE); // 显示故事收集图标
        startAnswerIcon.setVisibility(View.GONE); // 隐藏开始回答图标
    }

    private void expandAnimationIcon() {
        // Each run starts at translationY 0 and ends 70dp lower after 500 ms, whatever the icon's
        // current offset.
        animationIcon.clearAnimation();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(animationIcon, "translationY", 0, CommonUtil.dpToPx(70));
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private void collapseAnimationIcon() {
        animationIcon.clearAnimation();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Mirrors expandAnimationIcon, moving the icon from 0 up to -70dp.
        objectAnimator = ObjectAnimator.ofFloat(animationIcon, "translationY", 0, -CommonUtil.dpToPx(70));
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After recreation, FragmentPagerAdapter reuses the fragments the child manager already
        // holds instead of calling getItem. The list is therefore replaced with those instances,
        // and their listeners are attached here.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            this.fragments = fragments;
            for (int i = 0; i < fragments.size(); i++) {
                ((BaseFragment) this.fragments.get(i)).setiRefreshEndListener(this);
                // Only the answer-game child takes the answer callback.
                if (this.fragments.get(i) instanceof MysteryMasterFragment) {
                    ((MysteryMasterFragment) this.fragments.get(i)).setAnswerGameCallback(this);
                }
            }
        }
    }

    class FindPagerAdapter extends FragmentPagerAdapter {

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Listeners are attached when the pager first asks for a page, and index 3 also gets
            // the answer callback.
            if (position == 3) {
                ((MysteryMasterFragment) fragments.get(position)).setAnswerGameCallback(FindFragment.this);
            }
            ((BaseFragment) fragments.get(position)).setiRefreshEndListener(FindFragment.this);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the string array, and each index is looked up in fragments.
            return tabTitles.length;
        }
    }

    public void selectPage(int index) {
        // When the index differs from the current page, the page listener then updates the icons
        // and load-more.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause goes through onRefreshEnd, so the refresh layout gets the same call as on an
        // error.
        onRefreshEnd();
    }

    /**
     * Sends both gestures to the child at the selected tab, which reports completion through
     * onRefreshEnd or onLoadMoreEnd.
     */
    public class FindRefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((BaseFragment) fragments.get(tabLayout.getSelectedTabPosition())).onLoadMore();
        }

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((BaseFragment) fragments.get(tabLayout.getSelectedTabPosition())).onRefresh();
        }
    }

}
