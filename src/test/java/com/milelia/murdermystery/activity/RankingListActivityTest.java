/*
 * Opens RankingListActivity from the Home tab and checks the first two names of the script
 * ranking, then that the top entry opens script 101. It then checks the player ranking for the
 * default period and for all time, and the author ranking for all time. Names and scores are read
 * by id from the current screen through textOf, which returns an empty string while a view is
 * absent so that the waits keep polling.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.milelia.murdermystery.fragment.HomeTest;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppFlow;
import standin.Device;

/** Rankings from the Home tab: scripts by heat, players and authors over seven days or all time. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {
    private final Device device = AppFlow.start();

    @Test
    public void theRankingsOrderScriptsPlayersAndAuthors() {
        HomeTest.logIn(device);
        device.tap("id:rl_ranking_list");
        assertTrue(device.waitFor(() -> device.current() instanceof RankingListActivity
                && "雨夜庄园".equals(textOf("tv_first_name")), HomeTest.WAIT_MS));
        assertEquals("末班列车", textOf("tv_second_name"));

        device.tap("id:ll_first_container");
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, HomeTest.WAIT_MS));
        assertEquals(101, device.current().getIntent().getIntExtra("script_id", 0));
        device.back();
        device.settle();

        // Players: the last seven days, then all time.
        device.tap("text:玩家榜");
        assertTrue(device.waitFor(() -> "Doctor Wen".equals(textOf("tv_first_name")), HomeTest.WAIT_MS));
        // Non-digits are stripped, so a score shown with words or units compares as the bare
        // number.
        assertEquals("30", textOf("tv_first_score").replaceAll("\\D", ""));
        // rb_all switches the period to all time, which changes who ranks first.
        device.tap("id:rb_all");
        assertTrue(device.waitFor(() -> "Inspector Lin".equals(textOf("tv_first_name")), HomeTest.WAIT_MS));

        // Authors, all time.
        device.tap("text:作者榜");
        device.settle();
        device.tap("id:rb_all");
        // The score is waited on because it only reaches 240 once the all-time author list has
        // loaded.
        assertTrue(device.waitFor(() -> textOf("tv_first_score").replaceAll("\\D", "").equals("240"), HomeTest.WAIT_MS));
        assertEquals("Doctor Wen", textOf("tv_first_name"));
    }

    /** The text of the view of this id on the screen now. */
    private String textOf(String id) {
        View v = device.findById(id);
        // The found view is cast to TextView, and an absent view reads as empty.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
