/*
 * Drives the forgot-password flow from the login screen through an AccountFlow: a code is asked
 * for, read back from the server's state, submitted, and a new password is set and then used to
 * log in. A second test submits a wrong code and checks that the refusal keeps the user on
 * ForgetPwdActivity.
 */
package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milelia.murdermystery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountArea;
import standin.AppFlow;
import standin.GameServer;

/** Forgot password: SMS code, a new password, then logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    private static final String PHONE = "13800000002";
    /**
     * Each test instance gets a new AccountFlow already on the login screen, so both tests start
     * from LoginActivity.
     */
    private final AccountFlow flow = AccountFlow.onLogin();

    @Test
    public void resetThePasswordAndLogInWithTheNewOne() {
        askForACode();
        // The code is looked up in the server's record under "reset" for this phone, so
        // askForACode must have run before this lookup.
        String code = AccountArea.of(flow.server.state()).lastCode("reset", PHONE);
        flow.device.type("id:et_verifi_code", code);
        flow.device.tap("id:tv_regist_commit");

        flow.awaitScreen(SetPasswordActivity.class);
        flow.device.type("id:et_password", "doctor77");
        flow.device.type("id:et_review_password", "doctor77");
        // tapSlowly waits out the 0.5 s fast-click guard, so the finish tap is not dropped.
        flow.tapSlowly("id:btn_finish");

        flow.awaitScreen(LoginActivity.class);
        // The login screen comes back with EXTRA_IS_SET_PWD set to true, which tells it apart from
        // LoginActivity reached any other way.
        assertTrue(flow.device.current().getIntent().getBooleanExtra(LoginActivity.EXTRA_IS_SET_PWD, false));
        GameServer.Call reset = flow.server.calls("POST", "/api/auth/resetPassword").get(0);
        assertEquals(PHONE, reset.field("phone"));
        assertEquals(code, reset.field("sms_code"));
        // The password is sent as its MD5 hash, so it is compared through AccountArea.md5 and not
        // as typed.
        assertEquals(AccountArea.md5("doctor77"), reset.field("password"));

        flow.logIn(PHONE, "doctor77");
        flow.awaitScreen(MainActivity.class);
    }

    @Test
    public void aWrongCodeIsRefused() {
        askForACode();
        flow.device.type("id:et_verifi_code", "000000");
        flow.device.tap("id:tv_regist_commit");
        // No screen change is awaited here, so settle gives the request time to return before the
        // toast is read.
        flow.device.settle(500, AccountFlow.WAIT_MS);

        assertEquals("验证码错误", AppFlow.lastToast());
        assertTrue(flow.device.current() instanceof ForgetPwdActivity);
    }

    /** Login → forgot password: the phone typed, a code asked for. */
    private void askForACode() {
        flow.device.tap("id:tv_forget_pwd");
        flow.awaitScreen(ForgetPwdActivity.class);
        flow.device.type("id:et_phone_number", PHONE);
        flow.device.tap("id:tv_send_verifi_code");
        flow.device.settle(500, AccountFlow.WAIT_MS);
    }
}
