/*
 * Logs a player in, opens their personal page from the drawer and checks the header against the
 * profile response. It then opens the achievement wall and one achievement's detail. Before
 * reading any view, each step waits for the GameServer to record the request that fills that view,
 * so the assertions only run once that round trip has finished.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.activity.AchieveMentWallActivity;
import com.milelia.murdermystery.module.user.activity.AchievementDetailActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player's own page (its header laid out as the fragment sets it), then the achievements. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts its own Device
     * through ProfileFlow; the server instance comes from GameServer.shared().
     */
    private final ProfileFlow flow = new ProfileFlow();

    @Test
    public void myPageShowsMyProfileAndItsAchievementWallOpensADetail() {
        MainActivity main = flow.logIn("13800000001", "secret1");
        PersonalPageActivity page = flow.drawer(main, R.id.ll_mine_info, PersonalPageActivity.class);
        // awaitCalls waits until at least one matching request is logged and then settles, so the
        // header views below are already filled.
        flow.awaitCalls("GET", "/api/users/10001/profile", 1);
        assertEquals("Inspector Lin", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_zan_num)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_achievement_num)).getText().toString());

        // tapSlowly pauses 600 ms first, because this screen ignores taps within 0.5 s of the
        // previous one.
        flow.tapSlowly("id:rl_achievement_container");
        AchieveMentWallActivity wall = flow.awaitScreen(AchieveMentWallActivity.class);
        flow.awaitCalls("GET", "/api/user/achievements", 1);
        RecyclerView list = wall.findViewById(R.id.recyclerview);
        // The list can get its adapter before the data arrives, so this waits up to WAIT_MS for
        // both the adapter and its two items.
        assertTrue(flow.device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, ProfileFlow.WAIT_MS));
        assertTrue(flow.device.texts().contains("初入迷局"));

        flow.device.tap("text:一眼看穿");
        flow.awaitScreen(AchievementDetailActivity.class);
        flow.awaitCalls("GET", "/api/user/achievements/detail", 1);
        // The row tapped by its title must send its action key as the achievement_action query
        // parameter of the detail request.
        assertEquals("vote_right", flow.server.calls("GET", "/api/user/achievements/detail").get(0).query("achievement_action"));
        assertTrue(flow.device.texts().contains("一眼看穿"));
    }
}
