/*
 * Shows first-run guide overlays with the NewbieGuide library: each method builds a guide under a
 * label, adds one or two pages that highlight a view or area with a layout resource, and shows it.
 * The two fixed two-page guides fade each page in and out. The list variants post to the view so
 * its first child is laid out, then hand that child to the single-view helpers; the grid variant
 * builds its own rectangle highlight. The label names the guide and the alwaysShow flag says
 * whether it may appear again once shown. removeCurrentGuidePage and clearBuilder act on the
 * library's shared static current builder.
 */
package com.milelia.murdermystery.module.room.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.view.RoomCommonTitleLayout;

public class NewGuideUtils {
    public void showNewGuideView(Activity context, RecyclerView mRyvRole, RecyclerView mRyvResource) {
        //新手向导
        if (mRyvRole == null || mRyvResource == null || mRyvResource.getChildAt(2) == null) {
            // Gives up without a guide when either list is missing or the resource list has fewer
            // than three attached children, because the second page highlights the child at index
            // 2.
            return;
        }
        // Both pages share the same fades, 300 ms from transparent to opaque and back;
        // setFillAfter keeps the final alpha once each animation ends.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(300);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(300);
        exitAnimation.setFillAfter(true);
        // Pages are added in display order: the whole role list first, then the third resource
        // child; the page-change listener does nothing.
        NewbieGuide.with(context)
                .setLabel("page1")//设置引导页标识
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int page) {

                    }
                })
                .addGuidePage(GuidePage.newInstance().addHighLight(mRyvRole, context)
                        .setLayoutRes(R.layout.guide_view_wait_ll_role, new int[0]).setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(mRyvResource.getChildAt(2), context)
                        .setLayoutRes(R.layout.guide_view_wait_recycle_role, new int[0]).setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation))
                .alwaysShow(false).show();
    }

    /**
     * Same two-page fade guide as showNewGuideView under another label, highlighting the
     * look-to-see layout and then the time view taken from the title layout.
     */
    public void showTimeRoleNewGuideView(Activity context, RelativeLayout ll_look_to_see, RoomCommonTitleLayout room_common_title_layout) {
        //新手向导
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(300);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(300);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(context)
                .setLabel("page2")//设置引导页标识
                .addGuidePage(GuidePage.newInstance().addHighLight(ll_look_to_see, context)
                        .setLayoutRes(R.layout.guide_view_look_role, new int[0]).setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(room_common_title_layout.getLl_time(), context)
                        .setLayoutRes(R.layout.guide_view_time, new int[0]).setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation))
                .alwaysShow(false).show();
    }

    /**
     * Highlights the first grid cell as a rectangle in window coordinates, draws layoutId over the
     * given anchor view, and with alwaysShow(true) asks for the guide on every call.
     */
    public void showGridViewNewGuideView(String lable, Activity context, GridView gridView, int layoutId, View anchor, View.OnClickListener onClickListener) {
        // Posting defers the work until the grid has laid out its children, so the child count,
        // size and position are real rather than zero.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                if (gridView == null || gridView.getChildCount() == 0) {
                    return;
                }
                View child = gridView.getChildAt(0);
                RectF rectF = new RectF();
                int locations[] = new int[2];
                // The box is the child's window position plus its size, e.g. a child at (40, 300)
                // sized 200 by 120 gives left 40, top 300, right 240, bottom 420.
                child.getLocationInWindow(locations);
                rectF.left = locations[0];
                rectF.top = locations[1];
                rectF.right = locations[0] + child.getWidth();
                rectF.bottom = locations[1] + child.getHeight();
                // Taps on the highlighted area are forwarded to the caller's listener.
                HighlightOptions guideConfig = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(v);
                    }
                }).build();

                NewbieGuide.with(context)
                        .setLabel(lable)//设置引导页标识
                        .anchor(anchor)
                        .addGuidePage(GuidePage.newInstance().addHighLight(rectF, gridView.getChildAt(0), guideConfig)
                                .setLayoutRes(layoutId, new int[0]))
                        .alwaysShow(true).show();
            }
        });
    }

    /**
     * Same deferral as the grid version: once the list is laid out, its first visible child goes
     * to the Fragment overload of showNewGuideViewWithOutAni with alwaysShow true.
     */
    public void showXRecycleNewGuideView(String lable, Fragment mActivity, RecyclerView recyclerView, int layoutId, View.OnClickListener onClickListener) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                showNewGuideViewWithOutAni(lable, mActivity, recyclerView.getChildAt(0), layoutId, true, onClickListener);
            }
        });
    }

    /**
     * Activity counterpart of showXRecycleNewGuideView whose guide layout is positioned relative
     * to the first child instead of filling the page.
     */
    public void showXRecycleNewGuideViewByRelativeGuide(String lable, Activity context, RecyclerView recyclerView, int layoutId, View.OnClickListener onClickListener) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                showNewGuideViewWithOutAniByRelativeGuide(lable, context, recyclerView.getChildAt(0), layoutId, true, onClickListener);
            }
        });
    }

    /**
     * Single-page guide without animations around one view; show is passed to alwaysShow, and
     * clicks on the highlight reach onClickListener only when it is non-null.
     */
    public void showNewGuideViewWithOutAni(String lable, Activity context, View view, int layoutId, boolean show, View.OnClickListener onClickListener) {
        HighlightOptions guideConfig = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

            }
        }).build();
        NewbieGuide.with(context)
                .setLabel(lable)//设置引导页标识
                .addGuidePage(GuidePage.newInstance().addHighLight(view, guideConfig).setLayoutRes(layoutId, new int[0]))//设置引导页布局
                .alwaysShow(show).show();
    }

    /**
     * Fragment-scoped version of the overload above; it forwards clicks without a null check, so
     * onClickListener must not be null.
     */
    public void showNewGuideViewWithOutAni(String lable, Fragment mActivity, View view, int layoutId, boolean show, View.OnClickListener onClickListener) {
        HighlightOptions guideConfig = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        }).build();
        NewbieGuide.with(mActivity)
                .setLabel(lable)//设置引导页标识
                .addGuidePage(GuidePage.newInstance().addHighLight(view, guideConfig).setLayoutRes(layoutId, new int[0]))//设置引导页布局
                .alwaysShow(show).show();
    }

    /**
     * The layout goes into a RelativeGuide with gravity TOP and zero offset, placing it above the
     * highlighted view rather than as a full page; onClickListener must not be null.
     */
    public void showNewGuideViewWithOutAniByRelativeGuide(String lable, Activity context, View view, int layoutId, boolean show, View.OnClickListener onClickListener) {
        HighlightOptions guideConfig = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        })
                .setRelativeGuide(new RelativeGuide(layoutId, Gravity.TOP, 0))
                .build();
        NewbieGuide.with(context)
                .setLabel(lable)//设置引导页标识
                .addGuidePage(GuidePage.newInstance().addHighLight(view, guideConfig))
                .alwaysShow(show).show();
    }

    /**
     * Removes the guide held in NewbieGuide's static currentBuilder, if any, but keeps the builder
     * reference.
     */
    public void removeCurrentGuidePage() {
        if (NewbieGuide.currentBuilder != null) {
            NewbieGuide.currentBuilder.remove();
        }
    }

    /**
     * Releases the current builder and clears the static reference, so a later
     * removeCurrentGuidePage finds nothing to remove.
     */
    public void clearBuilder(){
        if (NewbieGuide.currentBuilder!=null){
            NewbieGuide.currentBuilder.release();
            NewbieGuide.currentBuilder=null;
        }
    }
}
