// Part of the stand-in game server (plain): the wallet and shop. Balances are the user's
// diamond_android and coin_left in State.users (as UserModel names them); diamond packages, coin
// rates, gifts, a user's gifts in stock, records and gifts given are seeded from the data file's
// "wallet" part and kept beside State (WalletArea.of(state)). A recharge order stays unpaid until
// the pay service settles it (settle); the pay stand-ins of this machine never pay.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WalletArea {
    /** The code the app reads as "not enough balance: open the shop". */
    public static final int CODE_NOT_ENOUGH = 30001;
    /** The code CoinExchangeActivity reads as "not enough diamonds: offer a recharge". */
    public static final int CODE_EXCHANGE_SHORT = 1;

    private static final Map<State, Wallets> WALLETS = new WeakHashMap<>();

    /** What the wallet keeps beside State.users. */
    public static final class Wallets {
        /** Order id to order: id, user_id, package (the diamond package), pay_type, paid. */
        public final Map<String, JsonObject> orders = new LinkedHashMap<>();
        /** Records, newest last: user_id, type (1 recharge, 0 spending), num, context, created_at. */
        public final List<JsonObject> records = new ArrayList<>();
        /** Gifts given: user_id, target_user_id, gift_id, num, add_hot_num, created_at. */
        public final List<JsonObject> given = new ArrayList<>();
        /** User id to gift id to how many of it the user holds. */
        public final Map<String, Map<String, Integer>> stock = new LinkedHashMap<>();
        private int nextId = 1;

        Wallets(JsonObject seed) {
            for (JsonElement e : seed.getAsJsonArray("records")) {
                add(records, e.getAsJsonObject().deepCopy());
            }
            for (JsonElement e : seed.getAsJsonArray("given")) {
                add(given, e.getAsJsonObject().deepCopy());
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("stock").entrySet()) {
                Map<String, Integer> gifts = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> g : e.getValue().getAsJsonObject().entrySet()) {
                    gifts.put(g.getKey(), g.getValue().getAsInt());
                }
                stock.put(e.getKey(), gifts);
            }
        }

        private synchronized void add(List<JsonObject> list, JsonObject item) {
            item.addProperty("id", nextId++);
            list.add(item);
        }

        /** The gifts given to an author, oldest first (the author's hot board). */
        public synchronized List<JsonObject> hotRecords(String authorId) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : given) {
                if (g.get("target_user_id").getAsString().equals(authorId)) {
                    found.add(g);
                }
            }
            return found;
        }

        /** Notes a spending of diamonds (or M-coins) in the user's bill. */
        public void spent(State state, String userId, boolean diamonds, int num, String title) {
            JsonObject context = new JsonObject();
            context.addProperty("name", title);
            context.addProperty("title", title);
            context.addProperty("type", diamonds ? 2 : 1);
            JsonObject record = new JsonObject();
            record.addProperty("user_id", Integer.parseInt(userId));
            record.addProperty("type", 0);
            record.addProperty("num", (diamonds ? "-" : "-M") + num);
            record.addProperty("created_at", WalletArea.time(state));
            record.add("context", context);
            add(records, record);
        }

        /**
         * The pay service's word that an order is paid (what its server would call back): the
         * diamonds reach the user once, and the bill shows the recharge.
         */
        public synchronized boolean settle(State state, String orderId) {
            JsonObject order = orders.get(orderId);
            if (order == null || order.get("paid").getAsBoolean()) {
                return false;
            }
            order.addProperty("paid", true);
            JsonObject pack = order.getAsJsonObject("package");
            int diamonds = Integer.parseInt(pack.get("diamond").getAsString());
            JsonObject user = state.user(order.get("user_id").getAsString());
            user.addProperty("diamond_android", ProfileArea.intField(user, "diamond_android") + diamonds);
            JsonObject context = new JsonObject();
            context.addProperty("id", pack.get("id").getAsInt());
            context.addProperty("title", "充值" + diamonds + "钻石");
            context.addProperty("num", String.valueOf(diamonds));
            JsonObject record = new JsonObject();
            record.addProperty("user_id", order.get("user_id").getAsInt());
            record.addProperty("type", 1);
            record.addProperty("num", diamonds);
            record.addProperty("created_at", WalletArea.time(state));
            record.add("context", context);
            add(records, record);
            return true;
        }
    }

    public static synchronized Wallets of(State state) {
        Wallets wallets = WALLETS.get(state);
        if (wallets == null) {
            wallets = new Wallets(state.seed.getAsJsonObject("wallet"));
            WALLETS.put(state, wallets);
        }
        return wallets;
    }

    public WalletArea(GameServer server) {
        server.userRoute("GET", "/api/user/balance", (call, state, me) -> {
            JsonObject data = new JsonObject();
            data.addProperty("coin_left", ProfileArea.intField(me, "coin_left"));
            data.addProperty("diamond_ios", 0);
            data.addProperty("diamond_android", ProfileArea.intField(me, "diamond_android"));
            return Reply.ok(data);
        });

        // Buying diamonds: an order for a package, handed to WeChat (type 1) or Alipay (type 2).
        server.route("GET", "/api/gift/diamondList", (call, state) ->
                Reply.ok(seed(state).getAsJsonArray("diamond_packages")));
        server.userRoute("POST", "/api/gift/pay", (call, state, me) -> {
            JsonObject pack = byId(seed(state).getAsJsonArray("diamond_packages"), call.field("id"));
            String type = call.field("type");
            if (pack == null || !("1".equals(type) || "2".equals(type))) {
                return Reply.error(1, "订单无效");
            }
            Wallets wallets = of(state);
            JsonObject order = new JsonObject();
            synchronized (wallets) {
                order.addProperty("id", "order-" + wallets.nextId++);
                order.addProperty("user_id", me.get("id").getAsString());
                order.add("package", pack.deepCopy());
                order.addProperty("pay_type", Integer.parseInt(type));
                order.addProperty("paid", false);
                wallets.orders.put(order.get("id").getAsString(), order);
            }
            String orderId = order.get("id").getAsString();
            JsonObject data = new JsonObject();
            if ("1".equals(type)) {
                data.addProperty("partnerid", "standin-partner");
                data.addProperty("prepayid", orderId);
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("noncestr", orderId);
                data.addProperty("timestamp", String.valueOf(state.now()));
                data.addProperty("sign", AccountArea.md5(orderId + pack.get("price").getAsString()));
            } else {
                data.addProperty("data", "out_trade_no=" + orderId + "&total_amount=" + pack.get("price").getAsString()
                        + "&subject=" + pack.get("diamond").getAsString());
            }
            return Reply.ok(data);
        });

        // Exchanging diamonds for M-coins at a configured rate.
        server.route("GET", "/api/gift/coinConfig", (call, state) ->
                Reply.ok(seed(state).getAsJsonArray("coin_config")));
        server.userRoute("POST", "/api/gift/exchangeCoin", (call, state, me) -> {
            JsonObject config = byId(seed(state).getAsJsonArray("coin_config"), call.field("id"));
            if (config == null) {
                return Reply.error(2, "没有这个兑换项");
            }
            int diamonds = Integer.parseInt(config.get("diamond_num").getAsString());
            int coins = config.get("coin_num").getAsInt() + config.get("bonus_coin_num").getAsInt();
            synchronized (me) {
                if (ProfileArea.intField(me, "diamond_android") < diamonds) {
                    return Reply.error(CODE_EXCHANGE_SHORT, "钻石不足，请先充值");
                }
                me.addProperty("diamond_android", ProfileArea.intField(me, "diamond_android") - diamonds);
                me.addProperty("coin_left", ProfileArea.intField(me, "coin_left") + coins);
            }
            of(state).spent(state, me.get("id").getAsString(), true, diamonds, "兑换" + coins + "M币");
            return Reply.ok(null);
        });

        // Bills: type 1 recharges, type 0 spendings, newest first.
        server.userRoute("GET", "/api/gift/diamondRecord", (call, state, me) -> {
            List<JsonObject> found = new ArrayList<>();
            Wallets wallets = of(state);
            synchronized (wallets) {
                for (JsonObject r : wallets.records) {
                    if (r.get("user_id").getAsString().equals(me.get("id").getAsString())
                            && r.get("type").getAsString().equals(call.query("type"))) {
                        found.add(0, r);
                    }
                }
            }
            return Reply.ok(ProfileArea.page(found, ProfileArea.intQuery(call, "page", 1), 10));
        });

        // Gifts: the catalogue, what I hold, and giving one to an author (from stock, else paid
        // for once at its price: type 2 in diamonds, type 1 in M-coins).
        server.route("GET", "/api/gift/giftList", (call, state) -> Reply.ok(seed(state).getAsJsonArray("gifts")));
        server.userRoute("GET", "/api/gift/myGift", (call, state, me) -> {
            JsonArray data = new JsonArray();
            Map<String, Integer> mine = of(state).stock.get(me.get("id").getAsString());
            if (mine != null) {
                for (Map.Entry<String, Integer> e : mine.entrySet()) {
                    if (e.getValue() > 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("gift_id", Integer.parseInt(e.getKey()));
                        item.addProperty("num", e.getValue());
                        data.add(item);
                    }
                }
            }
            return Reply.ok(data);
        });
        server.userRoute("POST", "/api/gift/give", (call, state, me) -> {
            JsonObject gift = byId(seed(state).getAsJsonArray("gifts"), call.field("gift_id"));
            JsonObject author = state.user(call.field("target_user_id"));
            if (gift == null || author == null || !ProfileArea.isAuthor(author) || author == me) {
                return Reply.error(1, "无法赠送该礼物");
            }
            String giftId = gift.get("id").getAsString();
            Wallets wallets = of(state);
            synchronized (wallets) {
                Map<String, Integer> mine = wallets.stock.get(me.get("id").getAsString());
                if (mine != null && mine.getOrDefault(giftId, 0) > 0) {
                    mine.put(giftId, mine.get(giftId) - 1);
                } else {
                    boolean diamonds = gift.get("type").getAsInt() == 2;
                    String balance = diamonds ? "diamond_android" : "coin_left";
                    int price = gift.get("price").getAsInt();
                    if (ProfileArea.intField(me, balance) < price) {
                        return Reply.error(CODE_NOT_ENOUGH, diamonds ? "钻石不足，请先充值" : "M币不足");
                    }
                    me.addProperty(balance, ProfileArea.intField(me, balance) - price);
                    wallets.spent(state, me.get("id").getAsString(), diamonds, price,
                            "赠送" + gift.get("name").getAsString());
                }
                JsonObject record = new JsonObject();
                record.addProperty("user_id", me.get("id").getAsInt());
                record.addProperty("target_user_id", author.get("id").getAsInt());
                record.addProperty("gift_id", gift.get("id").getAsInt());
                record.addProperty("num", 1);
                record.addProperty("add_hot_num", Integer.parseInt(gift.get("add_hot_num").getAsString()));
                record.addProperty("created_at", WalletArea.time(state));
                record.addProperty("updated_at", WalletArea.time(state));
                wallets.add(wallets.given, record);
            }
            return Reply.ok(AccountArea.view(me));
        });
    }

    /** The server's clock as the app's records carry it (DateFormatter's server pattern). */
    static String time(State state) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new java.util.Date(state.now() * 1000));
    }

    private static JsonObject seed(State state) {
        return state.seed.getAsJsonObject("wallet");
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
