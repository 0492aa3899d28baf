/*
 * Drives CommonUtil's saved-session helpers against UserInfoPrefs under Robolectric. One test
 * saves a full login reply, reads the id and tokens back, then clears the cache. The other saves a
 * second reply that holds only balances on top of the first. The isFirstEaseVersion flag serves as
 * a marker: saving a login sets it false, and it reads true again after clearing.
 */
package com.milelia.murdermystery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored session that SplashActivity.isLoggedIn reads: written by saveUserInfo, cleared by clearUserCache. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * A full login reply: user id, nickname, phone, a coin balance, and a token with its type
     * inside meta.
     */
    private static UserModel loginReply() {
        UserModel model = new UserModel();
        model.data = new UserModel.DataBean();
        model.data.id = "42";
        model.data.nickname = "Holmes";
        model.data.phone = "13800000000";
        model.data.coin_left = 7;
        model.data.meta = new UserModel.MetaBean();
        model.data.meta.access_token = "abc";
        model.data.meta.token_type = "Bearer";
        model.data.meta.expires_in = 1000L;
        return model;
    }

    @Test
    public void savedLoginIsASessionAndClearingForgetsAllButThePhone() {
        UserInfoPrefs prefs = UserInfoPrefs.getInstance();
        // Before any save the flag reads true, which is the value passed as its default.
        assertTrue(prefs.getBoolean("isFirstEaseVersion", true));

        CommonUtil.saveUserInfo(loginReply());
        assertEquals("42", CommonUtil.getUserId());
        assertEquals("abc", CommonUtil.getAccessToken());
        // getToken joins token_type and access_token with a space: "Bearer" + " " + "abc".
        assertEquals("Bearer abc", CommonUtil.getToken());
        assertEquals(1000L, prefs.getLong("expires_in", 0));
        assertFalse(prefs.getBoolean("isFirstEaseVersion", true));

        CommonUtil.clearUserCache();
        // After clearing, the id and token read as empty strings, not null.
        assertEquals("", CommonUtil.getUserId());
        assertEquals("", CommonUtil.getToken());
        assertTrue(prefs.getBoolean("isFirstEaseVersion", true));
        // The phone number survives clearing, unlike the rest of the session.
        assertEquals("13800000000", prefs.getString("phone", ""));
    }

    @Test
    public void aBalanceOnlyReplyKeepsTheUser() {
        CommonUtil.saveUserInfo(loginReply());
        UserModel balance = new UserModel();
        balance.data = new UserModel.DataBean();
        balance.data.coin_left = 3;
        balance.data.diamond_android = 9;

        CommonUtil.saveUserInfo(balance);
        assertEquals("42", CommonUtil.getUserId());
        assertEquals("Holmes", CommonUtil.getNickname());
        assertEquals("Bearer abc", CommonUtil.getToken());
        assertEquals(3, CommonUtil.getCoinLeft());
        assertEquals(9, CommonUtil.getDiamond());
    }
}
