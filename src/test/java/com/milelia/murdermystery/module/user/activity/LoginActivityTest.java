/*
 * Tests the login screen against the shared server: a phone-and-password login and the session it
 * stores, the screen's own checks that stop a request, a wrong password answered by the server,
 * and a WeChat login whose phone binding merges two accounts through ChooseAccountDialog. Each
 * test starts on LoginActivity through AccountFlow.onLogin and checks both what the server
 * recorded and what CommonUtil now holds.
 */
package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.award.ChooseAccountDialog;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AccountArea;
import standin.AppFlow;
import standin.GameServer;

/** Logging in and the checks the login screen makes first. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AccountFlow flow = AccountFlow.onLogin();

    @Test
    public void phoneAndPasswordLogIn() {
        // logIn types both fields, ticks the agreement and taps login after the 2 s rapid-click
        // wait, so the tap is not ignored.
        flow.logIn("13800000001", "secret1");

        flow.awaitScreen(MainActivity.class);
        List<GameServer.Call> logins = flow.server.calls("POST", "/api/auth/login");
        assertEquals(1, logins.size());
        assertEquals("13800000001", logins.get(0).field("phone"));
        assertEquals(AccountArea.md5("secret1"), logins.get(0).field("password"));
        // The token is read from the server's user record so the client's stored value can be
        // compared with it; CommonUtil keeps it with the "bearer " prefix.
        String token = flow.server.state().user("10001").get("access_token").getAsString();
        assertEquals("10001", CommonUtil.getUserId());
        assertEquals("bearer " + token, CommonUtil.getToken());
        assertTrue(CommonUtil.isSessionActive());
    }

    @Test
    public void uncheckedAgreementAndEmptyFieldsAreRefused() {
        flow.device.type("id:et_phoneNum", "13800000001");
        flow.device.type("id:et_password", "secret1");
        // The agreement box is still unticked, so the first refusal is the agreement toast; the
        // phone and password checks can only be seen once the box is ticked below.
        flow.tapLogin();
        assertEquals(AppFlow.string(R.string.tip_please_agree_user_protocol_and_user_secret), AppFlow.lastToast());

        flow.device.tap("id:cb_input");
        // Each later attempt changes one field from the previous state, so each toast can come
        // from one check only.
        flow.device.type("id:et_phoneNum", "");
        flow.tapLogin();
        assertEquals(AppFlow.string(R.string.please_input_phone), AppFlow.lastToast());

        flow.device.type("id:et_phoneNum", "13800000001");
        flow.device.type("id:et_password", "");
        flow.tapLogin();
        assertEquals(AppFlow.string(R.string.please_input_password), AppFlow.lastToast());

        // None of the three refused taps reached the server.
        assertTrue(flow.server.calls("POST", "/api/auth/login").isEmpty());
        assertTrue(flow.device.current() instanceof LoginActivity);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        flow.logIn("13800000001", "secret2");

        // A wrong password is sent exactly once, and the toast text is the server's message, not a
        // local string resource.
        assertEquals(1, flow.server.calls("POST", "/api/auth/login").size());
        assertEquals("手机号或密码错误", AppFlow.lastToast());
        assertTrue(flow.device.current() instanceof LoginActivity);
        // A failed login leaves no user id stored; an empty string is what CommonUtil returns with
        // no session.
        assertEquals("", CommonUtil.getUserId());
    }

    @Test
    public void weChatAccountBindsAPhoneOfAnotherAccountAndMergesIntoIt() {
        flow.device.tap("id:cb_input");
        // The WeChat button shares the rapid-click clock with login, so it is tapped through
        // tapRapid as well.
        flow.tapRapid("id:iv_wechat_login");
        flow.awaitScreen(ThirdLoginBindPhoneActivity.class);
        GameServer.Call weChat = flow.server.calls("POST", "/api/auth/socials/weixin/authorizations").get(0);
        // The authorization request carries the fixed local openid and access token from
        // UMShareAPI.
        assertEquals(UMShareAPI.LOCAL_WEIXIN_OPENID, weChat.field("openid"));
        assertEquals(UMShareAPI.LOCAL_WEIXIN_ACCESS_TOKEN, weChat.field("accessToken"));
        // The WeChat login already gave the client a user id of its own, an account whose phone is
        // empty.
        String weChatUser = CommonUtil.getUserId();
        assertEquals("", flow.server.state().user(weChatUser).get("phone").getAsString());

        // The phone number already has an account (10001): the two are merged into the one chosen.
        flow.device.type("id:third_login_bind_phone_phone_number", "13800000001");
        flow.device.tap("id:tv_send_verifi_code");
        flow.device.settle(500, AccountFlow.WAIT_MS);
        // The bind code is read from the server's record under "bind" for this phone.
        String code = AccountArea.of(flow.server.state()).lastCode("bind", "13800000001");
        flow.device.type("id:third_login_bind_phone_verifi_code", code);
        flow.device.type("id:third_login_bind_phone_password", "secret9");
        flow.device.tap("id:third_login_bind_phone_regist_commit");
        // The phone belongs to 10001, so submitting shows ChooseAccountDialog instead of
        // finishing; the wait polls until it is the first open dialog.
        assertTrue(flow.device.waitFor(() -> !flow.device.dialogs().isEmpty()
                && flow.device.dialogs().get(0) instanceof ChooseAccountDialog, AccountFlow.WAIT_MS));
        // Choosing the phone account, confirming, then accepting the following positive button
        // picks 10001 as the account to keep.
        flow.device.tap("id:ll_phone");
        flow.device.tap("id:btn_ok");
        flow.device.tap("id:btn_common_positive");

        flow.awaitScreen(MainActivity.class);
        // chooseUser names the WeChat account, the phone account and the chosen one; afterwards
        // 10001 carries the openid and the WeChat account no longer exists on the server.
        GameServer.Call choose = flow.server.calls("POST", "/api/v2/user/chooseUser").get(0);
        assertEquals(weChatUser, choose.field("wechat_user_id"));
        assertEquals("10001", choose.field("phone_user_id"));
        assertEquals("10001", choose.field("choose_user_id"));
        JsonObject kept = flow.server.state().user("10001");
        assertEquals(UMShareAPI.LOCAL_WEIXIN_OPENID, kept.get("weixin_openid").getAsString());
        assertFalse(flow.server.state().users.containsKey(weChatUser));
        // The client has switched to the kept account and stores its phone in UserInfoPrefs.
        assertEquals("10001", CommonUtil.getUserId());
        assertEquals("13800000001", UserInfoPrefs.getInstance().getString("phone", ""));
    }
}
