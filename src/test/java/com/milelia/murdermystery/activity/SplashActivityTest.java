/*
 * Launches the app through the manifest's launcher, with the shared GameServer reset and a new
 * Device before each test, and closes every activity afterwards. The version check is tested for
 * its query and headers, for a forced update whose cancel closes the app with no Login and no
 * startup log, and for an optional update skipped with back. Session restore starts from what
 * storeSession saves: a refresh happens only when expiry is within a day, and a refused refresh
 * leads to Login with one expired-token notice. A room invitation link is passed on to
 * MainActivity. ExpiredTokenListener collects those notices from EventBus.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.dialog.UpdateDialog;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Device;
import standin.GameServer;

/** The start: from the manifest's launcher through the update check and session restore. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final long WAIT_MS = 15000;

    private GameServer server;
    private Device device;

    @Before
    public void setUp() {
        // The shared server is reset before each test, since calls are counted below from zero.
        server = GameServer.shared().reset();
        device = new Device();
    }

    @After
    public void tearDown() {
        // Closing every activity keeps one test's screens from carrying into the next.
        device.closeAll();
    }

    @Test
    public void freshInstallReachesLogin() {
        device.launch();

        assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, WAIT_MS));
        // Entry 0 of reached() is the launcher's splash, which must be finishing once Login is
        // shown.
        assertTrue("the splash doesn't stay under the login", device.reached().get(0).isFinishing());
        GameServer.Call check = server.calls("GET", "/api/version/getLatestVersion").get(0);
        // The version check carries the app version as a query value and the platform and channel
        // as headers.
        assertEquals("3.1.1", check.query("app_version"));
        assertEquals("Android", check.header("APP-SYSTEM"));
        assertEquals("official", check.header("CHANNEL-KEY"));
        assertEquals(1, server.calls("GET", "/api/log/startup").size());
        // With no stored session there is no refresh call.
        assertTrue(server.calls("PUT", "/api/auth/login/current").isEmpty());
    }

    @Test
    public void cancellingForcedUpdateClosesTheApp() {
        JsonObject latest = server.state().latestVersion;
        latest.addProperty("app_version", "3.2.0");
        // must_update 1 with a newer app_version gives an update that cannot be skipped.
        latest.addProperty("must_update", 1);
        latest.addProperty("update_log", "Cases now open in the evening.");
        device.launch();
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), WAIT_MS));
        Dialog dialog = device.dialogs().get(0);
        assertTrue(dialog instanceof UpdateDialog);

        device.back();
        // Back is ignored while a forced update is shown.
        assertTrue("a forced update cannot be skipped with back", dialog.isShowing());
        device.tap("id:btn_update_negative");

        assertTrue(device.waitFor(device::closed, WAIT_MS));
        for (Activity reached : device.reached()) {
            assertFalse(reached instanceof LoginActivity);
        }
        // Cancelling the forced update stops start-up before the startup log.
        assertTrue(server.calls("GET", "/api/log/startup").isEmpty());
    }

    @Test
    public void skippingOptionalUpdateGoesOn() {
        // A newer version without must_update gives an optional update.
        server.state().latestVersion.addProperty("app_version", "3.2.0");
        device.launch();
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), WAIT_MS));

        // Back dismisses the optional dialog, and start-up carries on.
        device.back();

        assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, WAIT_MS));
        assertEquals(1, server.calls("GET", "/api/log/startup").size());
    }

    @Test
    public void sessionExpiringWithin24HoursIsRefreshed() {
        // Expiry is kept in seconds since the epoch, matching expires_in.
        long now = System.currentTimeMillis() / 1000;
        // One hour left falls inside the 24-hour window, so a refresh is expected.
        storeSession("10001", "seed-token-10001", now + 3600);

        device.launch();

        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, WAIT_MS));
        List<GameServer.Call> refresh = server.calls("PUT", "/api/auth/login/current");
        assertEquals(1, refresh.size());
        assertEquals("10001", refresh.get(0).field("user_id"));
        // The refresh is authorised with the stored token, prefixed by its type.
        assertEquals("bearer seed-token-10001", refresh.get(0).header("Authorization"));
        String issued = server.state().user("10001").get("access_token").getAsString();
        assertNotEquals("seed-token-10001", issued);
        assertEquals(issued, CommonUtil.getAccessToken());
        assertEquals("bearer " + issued, CommonUtil.getToken());
        // The new expiry is at least seven days on, with 60 s of slack for elapsed time; for now =
        // 1000 it must be at least 1000 + 604800 - 60 = 605740.
        assertTrue(UserInfoPrefs.getInstance().getLong("expires_in", 0) >= now + 7 * 24 * 3600 - 60);
    }

    @Test
    public void sessionLongValidIsKeptWithoutRefresh() {
        // Three days left falls outside the 24-hour window, so no refresh is expected.
        long expires = System.currentTimeMillis() / 1000 + 3 * 24 * 3600;
        storeSession("10001", "seed-token-10001", expires);

        device.launch();

        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, WAIT_MS));
        assertTrue(server.calls("PUT", "/api/auth/login/current").isEmpty());
        // The stored expiry is untouched because no refresh happened.
        assertEquals(expires, UserInfoPrefs.getInstance().getLong("expires_in", 0));
    }

    @Test
    public void refusedRefreshLeadsToLoginAndReportsExpiredToken() {
        ExpiredTokenListener subscriber = new ExpiredTokenListener();
        // Registered before launch so that the notice posted on the 401 is heard, and unregistered
        // in finally so that later tests don't receive notices.
        EventBus.getDefault().register(subscriber);
        try {
            // 600 s left would bring a refresh, and this token, unknown to the server, makes the
            // refresh fail.
            storeSession("10001", "token-the-server-never-issued", System.currentTimeMillis() / 1000 + 600);

            device.launch();

            assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, WAIT_MS));
            assertEquals(1, server.calls("PUT", "/api/auth/login/current").size());
            // Exactly one expired-token notice was posted.
            assertEquals(1, subscriber.heard.size());
            // The refused session leaves an empty stored user id.
            assertEquals("", CommonUtil.getUserId());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void roomInvitationLinkIsHandedToMain() {
        storeSession("10001", "seed-token-10001", System.currentTimeMillis() / 1000 + 3 * 24 * 3600);

        // The link carries the room number and password as query values.
        device.openLink("murdermystery://joinroom?roomNumber=1234&roomPassword=5678");

        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, WAIT_MS));
        Intent main = device.current().getIntent();
        // The number arrives as an int extra and the password as a string extra.
        assertEquals(1234, main.getIntExtra("invite_room_number", 0));
        assertEquals("5678", main.getStringExtra("invite_room_password"));
        assertTrue(device.reached().get(0).isFinishing());
    }

    /** Hears the expired-token notice that the HTTP client posts on a 401. */
    public static class ExpiredTokenListener {
        /**
         * A synchronized list, because the notice may be added on a different thread from the one
         * asserting.
         */
        final List<LoginTokenExpiredNotify> heard = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onExpired(LoginTokenExpiredNotify notify) {
            heard.add(notify);
        }
    }

    /** A session as the app stores it after a login (CommonUtil.saveUserInfo). */
    private static void storeSession(String userId, String token, long expiresIn) {
        // Builds the model that saveUserInfo reads: the id and phone, plus the token, its type and
        // its expiry in meta.
        UserModel model = new UserModel();
        model.data = new UserModel.DataBean();
        model.data.id = userId;
        model.data.phone = "13800000001";
        model.data.meta = new UserModel.MetaBean();
        model.data.meta.access_token = token;
        // token_type supplies the "bearer " prefix that the refresh sends in Authorization.
        model.data.meta.token_type = "bearer";
        model.data.meta.expires_in = expiresIn;
        // Saved through the app's own path, so launch reads it as a real login's data.
        CommonUtil.saveUserInfo(model);
    }
}
