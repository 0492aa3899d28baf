/*
 * Walks the event screens reached from the Home tab. The first test opens
 * OperationActivitiesActivity and expects five items, where a banner tap opens script 101. On the
 * other state tab, with two items, a banner tap only raises a toast. The second test reaches
 * ActionActivity through the Mine drawer's dress-up list and claims the first series' reward with
 * its button. It then calls the claim API directly: a repeated claim and an incomplete series
 * return non-zero codes until a finished game of the last script is added to the server's records.
 * owns reads ownership from the dress catalogue, and claim sends activity 1 with a series id.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.milelia.murdermystery.client.UserApiManager;
import com.milelia.murdermystery.fragment.HomeTest;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.user.activity.ActionActivity;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.ScriptsArea;

/** Events: the lists by state and an ongoing event's script; an event's rewards, claimed once. */
@RunWith(RobolectricTestRunner.class)
public class OperationActivitiesActivityTest {
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void anOngoingEventOpensAndAnUpcomingOneOnlySaysSo() {
        HomeTest.logIn(device);
        device.tap("id:rl_active");
        assertTrue(device.waitFor(() -> device.current() instanceof OperationActivitiesActivity
                && items() == 5, HomeTest.WAIT_MS));

        device.waitMs(600); // past the list's tap guard
        device.tap("id:iv_banner");
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, HomeTest.WAIT_MS));
        // The first ongoing event's banner opens its script, id 101.
        assertEquals(101, device.current().getIntent().getIntExtra("script_id", 0));
        device.back();
        device.settle();

        device.tap("text:未开始");
        assertTrue(device.waitFor(() -> items() == 2, HomeTest.WAIT_MS));
        // Reading the new toasts here drains any older ones, so the next read holds only the toast
        // raised by this tap.
        device.newToasts();
        device.waitMs(600);
        device.tap("id:iv_banner");
        device.settle();
        // An event that has not started keeps the user on the list page.
        assertTrue(device.current() instanceof OperationActivitiesActivity);
        assertTrue(device.newToasts().contains("该活动还未开始"));
    }

    @Test
    public void anEventsRewardsAreClaimedOnceWhenItsScriptsArePlayed() {
        HomeTest.logIn(device);
        // Mine drawer, Dress-up: an event's frame (get_type 2, activity_type 2) leads to its page.
        device.tap("id:rl_user_info");
        // Gives the drawer time to open before its entry is tapped.
        device.waitMs(800);
        device.tap("id:ll_personality_dress");
        assertTrue(device.waitFor(() -> device.findByText("庄园头像框") != null, HomeTest.WAIT_MS));
        device.waitMs(600); // past the list's tap guard
        device.tap("text:庄园头像框");
        assertTrue(device.waitFor(() -> device.findById("btn_dress") != null, HomeTest.WAIT_MS));
        device.tap("id:btn_dress");
        assertTrue(device.waitFor(() -> device.current() instanceof ActionActivity
                && device.findByText("庄园系列") != null
                && device.findById("iv_action_get") != null, HomeTest.WAIT_MS));

        // The first series (both scripts played) has its claim button; the second reads 1/2.
        assertTrue(device.findByText("当前进度：1/2") != null);
        device.tap("id:iv_action_get");
        // Claiming the first series makes dress 5 the user's.
        assertTrue(device.waitFor(() -> owns(5), HomeTest.WAIT_MS));
        device.settle();
        assertTrue(device.findByText("庄园头像框") != null);

        // Once; the second series waits for its last script.
        assertTrue(claim(11) != 0);
        // Series 12 still lacks its last script, so it is refused too.
        assertTrue(claim(12) != 0);
        assertFalse(owns(6));
        // A finished game of its last script (on record, as a game's end keeps it) moves the series.
        ScriptsArea.of(server.state()).records.add(new JsonParser().parse("{room_id: 7101, script_id: 104,"
                + " created_at: '2026-12-17 10:00:00', players: [{user_id: '10001'}]}").getAsJsonObject());
        // Code 0 means the claim succeeded now that the series is complete.
        assertEquals(0, claim(12));
        // The series 12 reward grants dresses 6 and 7.
        assertTrue(owns(6) && owns(7));
    }

    private int items() {
        RecyclerView list = (RecyclerView) device.findById("recyclerview");
        // -1 until the list and its adapter exist, so waits never mistake a missing list for an
        // empty one.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Whether the Dress-up catalogue shows the dress as the user's. */
    private static boolean owns(int dressId) {
        // Dress types 1 and 2 are both fetched; the first dress with a matching id decides, and an
        // id in neither list counts as not owned.
        for (int type = 1; type <= 2; type++) {
            PersonalDressModel dresses = UserApiManager.getInstance().getUserApi().getDressList(type).blockingFirst();
            for (PersonalDressModel.DataBean.DressesBean dress : dresses.data.dresses) {
                if (dress.id == dressId) {
                    return dress.having;
                }
            }
        }
        return false;
    }

    private static int claim(int seriesId) {
        HashMap<String, Integer> query = new HashMap<>();
        query.put("activity_id", 1);
        query.put("series_id", seriesId);
        // Returns the server's code, where 0 means the claim was granted.
        return UserApiManager.getInstance().getUserApi().getActionTool(query).blockingFirst().code;
    }
}
