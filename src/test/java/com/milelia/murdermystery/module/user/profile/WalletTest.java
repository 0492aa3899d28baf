/*
 * Tests the wallet of user 10002 with 20 diamonds. A WeChat recharge that is not paid changes
 * nothing. A paid one credits 300 diamonds exactly once. A coin exchange follows the configured
 * rate and refuses when diamonds are short, the bill lists the records in order, and the gift bag
 * shows held gifts. WeChat's answer comes from the static WXAPIFactory.payer, and GameServer state
 * is checked after the awaited requests.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.PaySuccessDialog;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.activity.BillActivity;
import com.milelia.murdermystery.module.user.activity.CoinExchangeActivity;
import com.milelia.murdermystery.module.user.activity.MyGiftActivity;
import com.milelia.murdermystery.module.user.activity.MyWalletActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WalletArea;

/** The wallet of the author Doctor Wen (500 M-coins, 20 diamonds). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final ProfileFlow flow = new ProfileFlow();

    @After
    public void nobodyPays() {
        // payer is static, so it is reset after each test; otherwise a paying lambda would carry
        // over into the next test.
        WXAPIFactory.payer = WXAPIFactory.NOBODY_PAYS;
    }

    @Test
    public void anUnpaidWeChatOrderLeavesTheBalanceAndSaysSo() {
        // No payer is set here, so the order is left unpaid by NOBODY_PAYS, which @After restores.
        MoneyPageActivity shop = openShopWithWeChat();
        flow.device.tap("text:300");
        flow.device.tap("id:rl_sure_pay");

        flow.awaitCalls("POST", "/api/gift/pay", 1);
        // WeChat's answer reaches the app's entry activity, which tells the shop.
        assertTrue(flow.device.waitFor(() -> flow.device.current() == shop && !flow.device.dialogs().isEmpty(), ProfileFlow.WAIT_MS));
        assertTrue(flow.device.dialogs().get(0) instanceof CommonDialog);
        assertTrue(flow.device.texts().contains(shop.getString(R.string.pay_fail)));
        // The pay request sends type "1" for the WeChat path.
        assertEquals("1", flow.server.calls("POST", "/api/gift/pay").get(0).field("type"));
        // Only one order exists, so the first value is the order this test made.
        JsonObject order = WalletArea.of(flow.server.state()).orders.values().iterator().next();
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(20, ProfileFlow.balance(flow.user("10002"), "diamond_android"));
        // A failed payment must not make the app fetch the balance again.
        assertEquals(0, flow.server.calls("GET", "/api/user/balance").size());

        // "Back" closes the page.
        flow.device.tap("id:btn_common_positive");
        assertTrue(flow.device.waitFor(shop::isFinishing, ProfileFlow.WAIT_MS));
    }

    @Test
    public void aPaidWeChatOrderAddsItsDiamondsOnce() {
        // The WeChat user pays; WeChat's server tells the game server (settle), then the app.
        WXAPIFactory.payer = req -> {
            WalletArea.of(flow.server.state()).settle(flow.server.state(), req.prepayId);
            return BaseResp.ErrCode.ERR_OK;
        };
        MoneyPageActivity shop = openShopWithWeChat();
        flow.device.tap("text:300");
        flow.device.tap("id:rl_sure_pay");

        flow.awaitCalls("GET", "/api/user/balance", 1);
        assertTrue(flow.device.waitFor(() -> flow.device.current() == shop
                && flow.device.dialogs().stream().anyMatch(d -> d instanceof PaySuccessDialog), ProfileFlow.WAIT_MS));
        // 20 held plus the 300 bought gives 320.
        assertEquals(320, ProfileFlow.balance(flow.user("10002"), "diamond_android"));
        assertEquals("320", ((TextView) shop.findViewById(R.id.tv_diamond_num)).getText().toString());
        // Only when exactly one order was placed is its id taken; otherwise null is passed.
        String orderId = flow.server.calls("POST", "/api/gift/pay").size() == 1
                ? WalletArea.of(flow.server.state()).orders.keySet().iterator().next() : null;
        // Settling an order that is already paid returns false and adds nothing, which the
        // unchanged 320 confirms.
        assertFalse(WalletArea.of(flow.server.state()).settle(flow.server.state(), orderId));
        assertEquals(320, ProfileFlow.balance(flow.user("10002"), "diamond_android"));
        flow.device.tap("id:btn_back");
    }

    @Test
    public void anExchangeMovesDiamondsToCoinsAtTheRateAndTooFewDiamondsAreRefused() {
        MyWalletActivity wallet = openWallet();
        flow.tapSlowly("id:tv_exchange_coin");
        CoinExchangeActivity exchange = flow.awaitScreen(CoinExchangeActivity.class);
        flow.awaitCalls("GET", "/api/gift/coinConfig", 1);

        // 10 diamonds for 100 M-coins.
        flow.device.tap("text:100");
        flow.device.tap("id:btn_common_positive");
        flow.awaitCalls("GET", "/api/user/balance", 1);
        JsonObject me = flow.user("10002");
        assertEquals(10, ProfileFlow.balance(me, "diamond_android"));
        assertEquals(600, ProfileFlow.balance(me, "coin_left"));
        assertEquals("600", ((TextView) exchange.findViewById(R.id.tv_m_bi_num)).getText().toString());
        flow.device.tap("id:btn_back");

        // 50 diamonds for 500+50: only 10 left, refused, and the balance stays.
        flow.device.tap("text:500+50");
        flow.device.tap("id:btn_common_positive");
        // The first exchange was request 1, so the refused attempt is request 2.
        flow.awaitCalls("POST", "/api/gift/exchangeCoin", 2);
        assertTrue(flow.device.texts().contains(exchange.getString(R.string.tip_diamond_not_enough)));
        assertEquals(10, ProfileFlow.balance(me, "diamond_android"));
        assertEquals(600, ProfileFlow.balance(me, "coin_left"));

        // The bill lists the exchange among the spendings, newest first, after the recharges.
        flow.device.tap("id:btn_common_negative");
        flow.device.settle();
        flow.device.back();
        flow.awaitScreen(MyWalletActivity.class);
        flow.device.tap("id:title_bar_right_layout");
        BillActivity bill = flow.awaitScreen(BillActivity.class);
        // Both diamond record requests must arrive before the bill text is read.
        flow.awaitCalls("GET", "/api/gift/diamondRecord", 2);
        assertTrue(flow.device.texts().contains("充值300钻石"));
        assertTrue(flow.device.texts().contains("+300"));
        int exchanged = flow.device.texts().indexOf("兑换100M币");
        // Newest first: the exchange just made must appear before the older 2000-coin exchange in
        // the on-screen text order.
        assertTrue(exchanged >= 0 && exchanged < flow.device.texts().indexOf("兑换2000M币"));
    }

    @Test
    public void myGiftsListTheGiftsIHoldByTheirCatalogueNames() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        MyGiftActivity gifts = flow.drawer(main, R.id.ll_my_bag, MyGiftActivity.class);
        flow.awaitCalls("GET", "/api/gift/giftList", 1);
        RecyclerView list = gifts.findViewById(R.id.recycle_view);
        // Two rows, one for each kind of gift held.
        assertTrue(flow.device.waitFor(() -> list.getChildCount() == 2, ProfileFlow.WAIT_MS));
        assertTrue(flow.device.texts().contains("鲜花"));
        assertTrue(flow.device.texts().contains("拥有：3"));
        assertTrue(flow.device.texts().contains("奖杯"));
        assertTrue(flow.device.texts().contains("拥有：1"));
    }

    private MyWalletActivity openWallet() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        MyWalletActivity wallet = flow.drawer(main, R.id.ll_wallet, MyWalletActivity.class);
        // Checks the starting balance of 20 diamonds before any test changes it.
        assertEquals("20", ((TextView) wallet.findViewById(R.id.tv_diamond_num)).getText().toString());
        return wallet;
    }

    /** The shop from the wallet, on a phone where WeChat is installed. */
    private MoneyPageActivity openShopWithWeChat() {
        // Registers a package under WeChat's name with the package manager, so the app finds
        // WeChat installed and offers it as a payment method.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        openWallet();
        flow.tapSlowly("id:tv_fill_money");
        MoneyPageActivity shop = flow.awaitScreen(MoneyPageActivity.class);
        // The shop's diamond list must load before a package can be tapped.
        flow.awaitCalls("GET", "/api/gift/diamondList", 1);
        return shop;
    }
}
