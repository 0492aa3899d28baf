/*
 * Covers the settings screen and account upkeep for user 10001. Most tests log in with "secret1",
 * agree to the privacy dialog and open Settings from the Home drawer through openSettings, then
 * check both the screen and what the shared server recorded: a password change checked locally and
 * by the server, logout ending the session, the cache, update and QQ group rows, WeChat binding
 * with and without a second account to merge, feedback, and sharing. Unlike the other account
 * tests the flow does not start on the login screen; each test opens it itself.
 */
package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.activity.SplashActivity;
import com.milelia.murdermystery.dialog.UpdateDialog;
import com.milelia.murdermystery.module.user.award.ChooseAccountDialog;
import com.milelia.murdermystery.module.user.award.SecretProtocolDialog;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountArea;
import standin.AppFlow;
import standin.SettingsArea;

/** Settings and account care, each reached from Login → Home → drawer → Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built without onLogin, so no screen is open until a test calls openLogin or logIn.
     */
    private final AccountFlow flow = new AccountFlow();

    @Test
    public void agreementAndPrivacyOpenFromLoginAndTheAgreedDialogStaysAway() {
        // From login, the agreement link opens UserProtocolActivity and the privacy link opens a
        // web view whose URL ends with the privacy page.
        flow.openLogin();
        flow.device.tap("id:tv_user_protocol");
        flow.awaitScreen(UserProtocolActivity.class);
        flow.device.back();
        flow.awaitScreen(LoginActivity.class);
        flow.device.tap("id:tv_user_secret");
        flow.awaitScreen(CommonWebviewActivity.class);
        assertTrue(flow.device.current().getIntent().getStringExtra("web_url").endsWith("/privacyStatement.html"));
        flow.device.back();

        // The privacy dialog shows on the first login; agreeing stores is_agree_privacy_statement
        // as 1 in AppConfigPrefs.
        logIn("secret1");
        assertTrue(showing(SecretProtocolDialog.class));
        flow.device.tap("id:btn_agree");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertFalse(showing(SecretProtocolDialog.class));
        assertEquals(1, AppConfigPrefs.getInstance().getInt("is_agree_privacy_statement", 0));

        // Reopening MainActivity checks that the stored flag keeps the dialog away a second time.
        flow.device.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertFalse(showing(SecretProtocolDialog.class));
    }

    @Test
    public void passwordChangeIsCheckedByTheScreenAndTheServer() {
        openSettings();
        flow.device.tap("id:rl_first_area");
        flow.awaitScreen(UpdatePasswordActivity.class);

        // Two different new passwords: refused by the screen, nothing sent.
        flow.device.type("id:et_original_password", "secret1");
        flow.device.type("id:et_new_password", "secret9");
        flow.device.type("id:et_review_new_password", "secret8");
        flow.device.tap("id:btn_finish");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        // Mismatched new passwords are refused by the screen, so no modifyPassword call is made.
        assertEquals("新密码和确认新密码不一样", AppFlow.lastToast());
        assertTrue(flow.server.calls("PUT", "/api/user/modifyPassword").isEmpty());

        // A wrong old password: refused by the server, the screen stays.
        flow.device.type("id:et_original_password", "wrong99");
        // Only the old and confirmation fields are retyped; the new field still holds "secret9",
        // so now only the old password is wrong.
        flow.device.type("id:et_review_new_password", "secret9");
        flow.device.tap("id:btn_finish");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertEquals("原密码错误", AppFlow.lastToast());
        assertTrue(flow.device.current() instanceof UpdatePasswordActivity);

        flow.device.type("id:et_original_password", "secret1");
        flow.device.tap("id:btn_finish");
        flow.awaitScreen(SettingAndHelpActivity.class);
        // Two calls: the wrong-old-password attempt and the successful one; the mismatched attempt
        // never reached the server.
        assertEquals(2, flow.server.calls("PUT", "/api/user/modifyPassword").size());

        // Log out: the old password no longer logs in, the new one does.
        flow.device.tap("id:tv_login_out");
        flow.awaitScreen(LoginActivity.class);
        flow.device.type("id:et_phoneNum", "13800000001");
        flow.device.type("id:et_password", "secret1");
        flow.tapLogin();
        // The old password is refused, so the screen stays on login; only the password field is
        // retyped next.
        assertTrue(flow.device.current() instanceof LoginActivity);
        flow.device.type("id:et_password", "secret9");
        flow.tapLogin();
        flow.awaitScreen(MainActivity.class);
    }

    @Test
    public void logoutEndsTheSessionSoTheNextStartGoesToLogin() {
        openSettings();
        // The token is saved before logout to check afterwards that it no longer resolves to a
        // user.
        String token = flow.server.state().user("10001").get("access_token").getAsString();

        flow.device.tap("id:tv_login_out");
        flow.awaitScreen(LoginActivity.class);
        assertEquals(1, flow.server.calls("DELETE", "/api/auth/login/current").size());
        // After the DELETE, the "bearer " form of the old token finds no user on the server.
        assertNull(flow.server.state().userByAuthorization("bearer " + token));
        assertEquals("", CommonUtil.getUserId());
        assertEquals("", CommonUtil.getToken());
        assertFalse(CommonUtil.isSessionActive());

        // closeAll and launch start the app again; with no session it lands on login and makes no
        // PUT to the current-login endpoint.
        flow.device.closeAll();
        flow.device.launch();
        flow.awaitScreen(LoginActivity.class);
        assertTrue(flow.server.calls("PUT", "/api/auth/login/current").isEmpty());
    }

    @Test
    public void cacheUpdateAndQqGroupRowsDoTheirWork() {
        // A newer version is put on the server before Settings opens, so the screen shows the
        // tv_tip_new marker.
        flow.server.state().latestVersion.addProperty("app_version", "3.2.0");
        flow.server.state().latestVersion.addProperty("update_log", "新增剧本");
        openSettings();
        assertTrue(flow.device.findById("tv_tip_new") != null);

        flow.device.tap("id:rl_clear_cache");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertEquals("缓存清除成功", AppFlow.lastToast());

        flow.device.tap("id:rl_version_update");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertTrue(showing(UpdateDialog.class));
        // The update dialog is dismissed with its negative button before the next row is tapped.
        flow.device.tap("id:btn_update_negative");
        flow.device.settle(500, AccountFlow.WAIT_MS);

        flow.device.tap("id:rl_join_qq_group");
        flow.awaitScreen(CommonWebviewActivity.class);
        // The QQ group row opens a web view, and its URL is checked exactly.
        assertEquals("https://service.example/banner?id=6", flow.device.current().getIntent().getStringExtra("web_url"));
    }

    @Test
    public void bindingWechatKeepsTheIdentityOnTheAccount() {
        openSettings();
        // No other account holds the local openid, so binding attaches it to 10001; afterwards the
        // bind row is gone and a positive button is showing.
        flow.tapSlowly("id:rl_bind_wechat");

        assertEquals(UMShareAPI.LOCAL_WEIXIN_OPENID, flow.server.state().user("10001").get("weixin_openid").getAsString());
        assertTrue(flow.device.findById("btn_common_positive") != null);
        assertFalse(flow.device.findById("rl_bind_wechat") != null);
    }

    @Test
    public void wechatWithAnAccountOfItsOwnMergesIntoTheChosenOne() {
        // Account 10050 already owns the local openid and has no phone, so binding from 10001
        // meets a conflict and shows ChooseAccountDialog.
        JsonObject wechat = new JsonObject();
        wechat.addProperty("id", "10050");
        wechat.addProperty("phone", "");
        wechat.addProperty("nickname", "微信玩家");
        wechat.addProperty("weixin_openid", UMShareAPI.LOCAL_WEIXIN_OPENID);
        flow.server.state().users.put("10050", wechat);
        openSettings();

        flow.tapSlowly("id:rl_bind_wechat");
        assertTrue(showing(ChooseAccountDialog.class));
        // Choosing the phone account keeps 10001: one chooseUser call, 10050 removed, and the
        // openid moved onto 10001.
        flow.device.tap("id:ll_phone");
        flow.device.tap("id:btn_ok");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        flow.device.tap("id:btn_common_positive");
        flow.device.settle(500, AccountFlow.WAIT_MS);

        assertEquals(1, flow.server.calls("POST", "/api/v2/user/chooseUser").size());
        assertNull(flow.server.state().user("10050"));
        assertEquals(UMShareAPI.LOCAL_WEIXIN_OPENID, flow.server.state().user("10001").get("weixin_openid").getAsString());
        assertEquals("10001", CommonUtil.getUserId());
    }

    @Test
    public void feedbackIsSentUnlessEmpty() {
        openSettings();
        flow.tapSlowly("id:rl_feed_back");
        flow.awaitScreen(FeedBackActivity.class);

        // Content of spaces alone counts as empty: a toast and no feedback call.
        flow.device.type("id:et_content", "   ");
        flow.device.tap("id:btn_commit");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        assertEquals(AppFlow.string(R.string.tip_your_suggest_is_null), AppFlow.lastToast());
        assertTrue(flow.server.calls("POST", "/api/user/feedback").isEmpty());

        flow.device.type("id:et_content", "希望多出几个新剧本");
        flow.device.type("id:et_contact", "13800000001");
        flow.device.tap("id:btn_commit");
        flow.awaitScreen(SettingAndHelpActivity.class);
        // The stored feedback carries the logged-in user's id and the typed content.
        JsonObject kept = SettingsArea.of(flow.server.state()).feedback.get(0);
        assertEquals("10001", kept.get("user_id").getAsString());
        assertEquals("希望多出几个新剧本", kept.get("content").getAsString());
    }

    @Test
    public void sharingTheAppEarnsTheShareCredit() {
        openSettings();

        flow.tapSlowly("id:rl_share_app");
        // Share opens one popup; choosing WeChat closes it, posts shareApp once and counts one
        // share for 10001.
        assertEquals(1, flow.device.popups().size());
        flow.device.tap("id:ll_wechat");
        flow.device.settle(500, AccountFlow.WAIT_MS);

        assertTrue(flow.device.popups().isEmpty());
        assertEquals(1, flow.server.calls("POST", "/api/user/shareApp").size());
        assertEquals(1, (int) SettingsArea.of(flow.server.state()).shares.get("10001"));
    }

    private void logIn(String password) {
        // The login screen is opened only when it is not already showing, so logIn works from a
        // new flow and after earlier navigation.
        if (!(flow.device.current() instanceof LoginActivity)) {
            flow.openLogin();
        }
        flow.logIn("13800000001", password);
        flow.awaitScreen(MainActivity.class);
        // settle after MainActivity appears lets the privacy dialog show before anything is
        // tapped.
        flow.device.settle(500, AccountFlow.WAIT_MS);
    }

    /** Logs in, agrees to the privacy dialog, opens the drawer from Home's user corner and taps Settings. */
    private void openSettings() {
        logIn("secret1");
        // The privacy dialog shows after login and is dismissed by agreeing before the drawer is
        // opened.
        flow.device.tap("id:btn_agree");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        flow.device.tap("id:rl_user_info");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        // The settings entry is tapped with tapSlowly because that screen drops taps within 0.5 s
        // of the last.
        flow.tapSlowly("id:ll_setting");
        flow.awaitScreen(SettingAndHelpActivity.class);
        flow.device.settle(500, AccountFlow.WAIT_MS);
    }

    /**
     * Every open dialog is checked by class, so another dialog on top does not hide a match.
     */
    private boolean showing(Class<?> dialog) {
        for (android.app.Dialog d : flow.device.dialogs()) {
            if (dialog.isInstance(d)) {
                return true;
            }
        }
        return false;
    }
}
