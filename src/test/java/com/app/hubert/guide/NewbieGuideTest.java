/*
 * Drives a NewbieGuide on a live activity. A two-page guide labelled "page2" puts a layer over the
 * decor view, and each tap replaces that layer with the next page's layer until the child count is
 * back where it started. A second show with the same label adds nothing unless alwaysShow is set,
 * and setAllPagesShown marks even an unused label as shown. The current layer is always read as
 * the decor view's child at the index counted before show, so the activity's own views must not
 * change meanwhile.
 */
package com.app.hubert.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.model.GuidePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A guide shows its pages over the activity one tap at a time, and only once per label. */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideTest {

    @Test
    public void guideShowsPagesInTurnAndOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView target = new TextView(activity);
        activity.setContentView(target);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Guide layers are appended after the existing children, so this count is the index at
        // which each layer sits.
        int before = decor.getChildCount();

        NewbieGuide.with(activity).setLabel("page2")
                .addGuidePage(GuidePage.newInstance().addHighLight(target))
                .addGuidePage(GuidePage.newInstance().addHighLight(target))
                .show();
        // Runs whatever show queued on the main looper, so the first layer is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NewbieGuide.isPageShown(activity, "page2"));
        View first = decor.getChildAt(before);
        tap(first);
        View second = decor.getChildAt(before);
        // After one tap the first page's layer is gone and the second page's layer occupies the
        // same index.
        assertFalse(first == second);
        tap(second);
        // Tapping the last page removes the guide, leaving the count taken before show.
        assertEquals(before, decor.getChildCount());

        NewbieGuide.with(activity).setLabel("page2").addGuidePage(GuidePage.newInstance()).show();
        // The label is already marked as shown, so this guide adds no layer.
        assertEquals(before, decor.getChildCount());
        NewbieGuide.with(activity).setLabel("page2").addGuidePage(GuidePage.newInstance()).alwaysShow(true).show();
        shadowOf(Looper.getMainLooper()).idle();
        // alwaysShow ignores the shown mark, and exactly one layer appears.
        assertEquals(before + 1, decor.getChildCount());

        assertFalse(NewbieGuide.isPageShown(activity, "show_all_page_7"));
        NewbieGuide.setAllPagesShown(activity);
        assertTrue(NewbieGuide.isPageShown(activity, "show_all_page_7"));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) with the same time stamp form a tap inside the layer's
        // bounds; the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
