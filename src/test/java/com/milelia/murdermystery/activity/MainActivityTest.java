package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.GameServer;

/** The main window: a request answered 401 ends the session and brings the user back to Login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long WAIT_MS = 15000;
    private GameServer server;
    private Device device;

    @Before
    public void setUp() {
        server = GameServer.shared().reset();
        device = new Device();
        CommonUtil.debugEnabled = false;
        EMClient.getInstance().logout(true);
    }

    @Test
    public void aRequestAnswered401SendsTheUserBackToLogin() {
        device.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        device.type("id:et_phoneNum", "13800000001");
        device.type("id:et_password", "secret1");
        device.tap("id:cb_input");
        device.waitMs(2100); // the login button takes one tap in 2 s
        device.tap("id:login");
        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, WAIT_MS));
        Activity main = device.current();

        // The server ends the session; the next request of the main window is answered 401.
        server.state().tokens.clear();
        new AccountPresenter((MainActivity) main).fetchUserData();

        assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, WAIT_MS));
        assertEquals(1, server.calls("GET", "/api/user/myInfo").size());
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertEquals("", CommonUtil.getUserId());
        assertFalse(CommonUtil.isDebugEnabled());
    }
}
