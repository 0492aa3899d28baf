/*
 * Logs in as user 10003, buys a 100-coin head frame once, wears it and takes it off with the same
 * button. A frame priced in diamonds beyond the balance is refused, and the app opens the shop
 * instead. Balances and owned dresses are read from the GameServer's user and ProfileArea state
 * after each request completes.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalDressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProfileArea;

/** 侦探小周 (300 M-coins, 5 diamonds) buys, wears and takes off a head frame. */
@RunWith(RobolectricTestRunner.class)
public class DressTest {
    private final ProfileFlow flow = new ProfileFlow();

    @Test
    public void aFrameIsBoughtOnceWornAndTakenOffAndOneTooDearIsRefused() {
        MainActivity main = flow.logIn("13800000003", "secret3");
        flow.drawer(main, R.id.ll_personality_dress, PersonalDressActivity.class);
        flow.awaitCalls("GET", "/api/dress/1", 1);
        // me is read again after later requests and is expected to show their changes, so the
        // checks below depend on it following server state.
        JsonObject me = flow.user("10003");

        // The golden frame for 100 M-coins.
        flow.device.tap("text:金色头像框");
        flow.device.tap("id:tv_period");
        flow.device.tap("id:btn_common_positive");
        // After the purchase the dress list is loaded again, which makes this the second dress
        // request.
        flow.awaitCalls("GET", "/api/dress/1", 2);
        // 300 coins minus the 100-coin price.
        assertEquals(200, ProfileFlow.balance(me, "coin_left"));
        assertTrue(ProfileArea.of(flow.server.state()).dresses.get("10003").contains(1));
        // Dismisses the reward popup that the purchase shows.
        flow.device.back(); // the reward popup

        flow.tapSlowly("id:btn_dress");
        flow.awaitCalls("POST", "/api/dress/updateDress", 1);
        String frame = me.get("avatar_frame").getAsString();
        assertTrue(frame.endsWith("/images/frame-1.png"));
        // The same button now takes the frame off, and the second update clears avatar_frame to an
        // empty string.
        flow.tapSlowly("id:btn_dress");
        flow.awaitCalls("POST", "/api/dress/updateDress", 2);
        assertEquals("", me.get("avatar_frame").getAsString());

        // The purple frame costs 100 diamonds: refused, the balance stays, the shop opens.
        flow.device.tap("text:紫晶头像框");
        flow.device.tap("id:tv_period");
        flow.device.tap("id:btn_common_positive");
        // A refused purchase fetches this dress's details and opens the shop instead of buying.
        flow.awaitCalls("GET", "/api/dress/getDress/21", 1);
        flow.awaitScreen(MoneyPageActivity.class);
        // 5 diamonds is below the 100 needed, so both balances stay as they were and the dress is
        // not added.
        assertEquals(5, ProfileFlow.balance(me, "diamond_android"));
        assertEquals(200, ProfileFlow.balance(me, "coin_left"));
        assertFalse(ProfileArea.of(flow.server.state()).dresses.get("10003").contains(2));
    }
}
