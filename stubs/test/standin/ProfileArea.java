// Part of the stand-in game server (plain): user and author pages (profile, follow and unfollow,
// fans, followed and recommended authors, likes, hot board, an author's scripts), personality
// labels, achievements, author certification and dress-up. The seed is the
// data file's "profile" part; follows, applications and owned dress items are kept beside State
// (ProfileArea.of(state)); labels, switches, worn items and balances live on the user in
// State.users (coin_left and diamond_android, as UserModel names them).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;

public class ProfileArea {
    /** The code PersonalDressActivity reads as "not enough balance: open the shop". */
    public static final int CODE_NOT_ENOUGH = 30001;
    private static final int PAGE_SIZE = 10;

    private static final Map<State, Profiles> PROFILES = new WeakHashMap<>();

    /** What the pages keep beside State.users. */
    public static final class Profiles {
        /** User id to the ids of the authors the user follows, in order (the circle's feeds read the same). */
        public final Map<String, Set<String>> follows;
        /** User id to apply_status of the author application (0 under review). */
        public final Map<String, Integer> applications = new LinkedHashMap<>();
        /** User id to the ids of the dress items the user owns. */
        public final Map<String, Set<Integer>> dresses = new LinkedHashMap<>();
        /** User id to the ids of the achievements the user has got. */
        public final Map<String, Set<Integer>> achieved = new LinkedHashMap<>();
        private int nextTag = 1;

        Profiles(State state, JsonObject seed) {
            follows = CircleArea.of(state).follows;
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
                followed(e.getKey()).addAll(strings(e.getValue().getAsJsonArray()));
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("owned_dresses").entrySet()) {
                Set<Integer> ids = new LinkedHashSet<>();
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    ids.add(id.getAsInt());
                }
                dresses.put(e.getKey(), ids);
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("achieved").entrySet()) {
                Set<Integer> ids = new LinkedHashSet<>();
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    ids.add(id.getAsInt());
                }
                achieved.put(e.getKey(), ids);
            }
        }

        public Set<String> followed(String userId) {
            synchronized (follows) {
                return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
            }
        }

        public List<String> fans(String authorId) {
            List<String> fans = new ArrayList<>();
            synchronized (follows) {
                for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                    if (e.getValue().contains(authorId)) {
                        fans.add(e.getKey());
                    }
                }
            }
            return fans;
        }

        synchronized Set<Integer> owned(String userId) {
            Set<Integer> set = dresses.get(userId);
            if (set == null) {
                set = new LinkedHashSet<>();
                dresses.put(userId, set);
            }
            return set;
        }
    }

    public static synchronized Profiles of(State state) {
        Profiles profiles = PROFILES.get(state);
        if (profiles == null) {
            profiles = new Profiles(state, state.seed.getAsJsonObject("profile"));
            PROFILES.put(state, profiles);
        }
        return profiles;
    }

    public ProfileArea(GameServer server) {
        server.userRoute("GET", "/api/users/{user_id}/profile", (call, state, me) -> {
            JsonObject user = state.user(call.param("user_id"));
            if (user == null) {
                return Reply.error(1, "用户不存在");
            }
            JsonObject data = AccountArea.view(user);
            data.addProperty("is_focus", of(state).followed(id(me)).contains(id(user)));
            data.add("author_info", authorInfo(state, id(user)));
            data.addProperty("achievement_count", String.valueOf(count(achievements(state, id(user)))));
            // The friendship as FriendArea keeps it (1 friends, 0 asked, -1 neither) and the blacklist.
            FriendArea.Social social = FriendArea.of(state);
            data.addProperty("friend_status", social.friends(id(me), id(user)) ? 1
                    : social.pending(id(me), id(user)) != null ? 0 : -1);
            data.addProperty("is_blacklist", social.blocked(id(me), id(user)));
            return Reply.ok(data);
        });

        // Follow and unfollow an author; following twice keeps one follow.
        server.userRoute("POST", "/api/user/focusAuthor", (call, state, me) -> {
            JsonObject author = state.user(call.field("author_user_id"));
            if (author == null || author == me) {
                return Reply.error(1, "无法关注该作者");
            }
            of(state).followed(id(me)).add(id(author));
            return Reply.ok(null);
        });
        server.userRoute("POST", "/api/user/cancelFocusAuthor", (call, state, me) -> {
            if (!of(state).followed(id(me)).remove(call.field("author_user_id"))) {
                return Reply.error(1, "还没有关注该作者");
            }
            return Reply.ok(null);
        });

        // Authors: the ones I follow, and the ones I don't (recommended on an author's page).
        server.userRoute("GET", "/api/user/focusAuthorList", (call, state, me) -> {
            List<JsonObject> authors = new ArrayList<>();
            for (String id : new ArrayList<>(of(state).followed(id(me)))) {
                if (state.user(id) != null) {
                    authors.add(authorEntry(state, state.user(id)));
                }
            }
            return Reply.ok(page(authors, intQuery(call, "page", 1), PAGE_SIZE));
        });
        server.userRoute("GET", "/api/user/notFocusAuthorList", (call, state, me) -> {
            Set<String> followed = of(state).followed(id(me));
            List<JsonObject> authors = new ArrayList<>();
            for (JsonObject user : state.users.values()) {
                if (isAuthor(user) && user != me && !followed.contains(id(user))
                        && !id(user).equals(call.query("author_user_id"))) {
                    authors.add(authorEntry(state, user));
                }
            }
            return Reply.ok(page(authors, intQuery(call, "page", 1), intQuery(call, "limit", PAGE_SIZE)));
        });
        server.route("GET", "/api/user/fansList", (call, state) -> {
            List<JsonObject> fans = new ArrayList<>();
            for (String id : of(state).fans(call.query("user_id"))) {
                JsonObject user = state.user(id);
                if (user != null) {
                    JsonObject fan = brief(user);
                    fan.addProperty("status", 1);
                    fans.add(fan);
                }
            }
            return Reply.ok(page(fans, intQuery(call, "page", 1), PAGE_SIZE));
        });

        // Who liked a user.
        server.route("GET", "/api/user/likeList", (call, state) -> {
            String target = call.query("user_id");
            JsonArray likes = new JsonArray();
            int today = 0;
            for (JsonElement e : state.seed.getAsJsonObject("profile").getAsJsonArray("likes")) {
                JsonObject like = e.getAsJsonObject();
                JsonObject liker = state.user(like.get("user_id").getAsString());
                if (!like.get("target_user_id").getAsString().equals(target) || liker == null) {
                    continue;
                }
                JsonObject item = like.deepCopy();
                item.remove("target_user_id");
                JsonObject user = brief(liker);
                user.add("sex", liker.get("sex"));
                user.add("age", liker.get("age"));
                user.add("birthday", liker.get("birthday"));
                item.add("user", user);
                likes.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("data", likes);
            JsonObject data = new JsonObject();
            data.addProperty("like_count", likes.size());
            data.addProperty("like_count_today", today);
            data.add("like_list", list);
            return Reply.ok(data);
        });

        // The hot board: gifts given to an author (WalletArea keeps them), summed per giver.
        server.route("GET", "/api/user/author/hotContribution", (call, state) -> {
            Map<String, Integer> sums = new LinkedHashMap<>();
            for (JsonObject record : WalletArea.of(state).hotRecords(call.query("user_id"))) {
                String giver = record.get("user_id").getAsString();
                sums.merge(giver, record.get("add_hot_num").getAsInt(), Integer::sum);
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(sums.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted) {
                if (state.user(e.getKey()) == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("user_id", e.getKey());
                item.addProperty("hot_sum", String.valueOf(e.getValue()));
                item.add("user", brief(state.user(e.getKey())));
                data.add(item);
            }
            return Reply.ok(data);
        });
        server.route("GET", "/api/user/author/hotRecord", (call, state) -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject record : WalletArea.of(state).hotRecords(call.query("user_id"))) {
                JsonObject giver = state.user(record.get("user_id").getAsString());
                if (giver != null) {
                    JsonObject item = record.deepCopy();
                    item.add("user", brief(giver));
                    records.add(0, item);
                }
            }
            return Reply.ok(page(records, intQuery(call, "page", 1), PAGE_SIZE));
        });

        // An author's scripts (AuthorScriptModel and ScriptRepositoryModel read the same list),
        // and my own published scripts.
        server.route("GET", "/api/user/authorScriptList", (call, state) -> {
            List<JsonObject> scripts = authorScripts(state, call.query("author_user_id"));
            return Reply.ok(page(scripts, intQuery(call, "page", 1), intQuery(call, "limit", PAGE_SIZE)));
        });
        server.userRoute("GET", "/api/user/myScriptList", (call, state, me) -> {
            return Reply.ok(page(authorScripts(state, id(me)), intQuery(call, "page", 1), PAGE_SIZE));
        });

        // Personality labels, kept on the user as UserModel's tags; a label can't be added twice.
        server.userRoute("POST", "/api/user/tag", (call, state, me) -> {
            String name = call.field("tag_name");
            if (name == null || name.trim().isEmpty()) {
                return Reply.error(1, "标签不能为空");
            }
            JsonArray tags = tags(me);
            for (JsonElement tag : tags) {
                if (tag.getAsJsonObject().get("tag_name").getAsString().equals(name.trim())) {
                    return Reply.error(1, "该标签已添加");
                }
            }
            Profiles profiles = of(state);
            JsonObject tag = new JsonObject();
            synchronized (profiles) {
                tag.addProperty("id", id(me) + "-" + profiles.nextTag++);
            }
            tag.addProperty("tag_name", name.trim());
            tag.addProperty("created_at", WalletArea.time(state));
            tag.addProperty("updated_at", WalletArea.time(state));
            tags.add(tag);
            return Reply.ok(tag);
        });
        server.userRoute("DELETE", "/api/user/tag", (call, state, me) -> {
            JsonArray tags = tags(me);
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getAsJsonObject().get("id").getAsString().equals(call.query("tag_id"))) {
                    tags.remove(i);
                    return Reply.ok(null);
                }
            }
            return Reply.error(1, "没有这个标签");
        });

        // Achievements: the wall shows each kind at its highest level got (else its first), the
        // detail every level of one kind.
        server.route("GET", "/api/user/achievements", (call, state) -> {
            String userId = userOrMe(call, state);
            Map<String, JsonObject> shown = new LinkedHashMap<>();
            for (JsonObject a : achievements(state, userId)) {
                String action = a.get("action").getAsString();
                if (!shown.containsKey(action) || a.get("is_get").getAsInt() == 1) {
                    shown.put(action, a);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count(achievements(state, userId)));
            data.add("data", array(new ArrayList<>(shown.values())));
            return Reply.ok(data);
        });
        server.route("GET", "/api/user/achievements/detail", (call, state) -> {
            List<JsonObject> levels = new ArrayList<>();
            for (JsonObject a : achievements(state, userOrMe(call, state))) {
                if (a.get("action").getAsString().equals(call.query("achievement_action"))) {
                    levels.add(a);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count(levels));
            data.add("data", array(levels));
            return Reply.ok(data);
        });

        // Author certification, one application a user: -1 none, 0 under review, 1 an author.
        server.userRoute("GET", "/api/user/applyAuthorStatus", (call, state, me) -> {
            Integer status = of(state).applications.get(id(me));
            JsonObject data = new JsonObject();
            data.addProperty("apply_status", isAuthor(me) ? 1 : status == null ? -1 : status);
            return Reply.ok(data);
        });
        server.userRoute("POST", "/api/user/applyAuthor", (call, state, me) -> {
            for (String key : new String[]{"script_name", "mobile_phone", "full_name", "id_card"}) {
                if (call.field(key) == null || call.field(key).trim().isEmpty()) {
                    return Reply.error(1, "请填写完整的申请信息");
                }
            }
            if (isAuthor(me) || of(state).applications.containsKey(id(me))) {
                return Reply.error(1, "已经提交过申请");
            }
            of(state).applications.put(id(me), 0);
            return Reply.ok(null);
        });

        // Dress-up: the items of a type (1 head frames, 2 theme backgrounds) with what I own and
        // wear, buying one SKU with diamonds or M-coins, wearing and taking off.
        server.userRoute("GET", "/api/dress/{type}", (call, state, me) -> {
            int type = Integer.parseInt(call.param("type"));
            JsonArray dresses = new JsonArray();
            for (JsonObject dress : dresses(state)) {
                if (dress.get("type").getAsInt() == type) {
                    dresses.add(dressFor(state, me, dress));
                }
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"avatar", "nickname", "background", "avatar_frame"}) {
                data.add(key, me.has(key) ? me.get(key) : null);
            }
            data.addProperty("diamond_left", String.valueOf(intField(me, "diamond_android")));
            data.addProperty("coin_left", intField(me, "coin_left"));
            data.add("dresses", dresses);
            return Reply.ok(data);
        });
        server.userRoute("GET", "/api/dress/getDress/{sku}", (call, state, me) -> {
            int skuId = Integer.parseInt(call.param("sku"));
            for (JsonObject dress : dresses(state)) {
                for (JsonElement e : dress.getAsJsonArray("sku")) {
                    JsonObject sku = e.getAsJsonObject();
                    if (sku.get("id").getAsInt() != skuId) {
                        continue;
                    }
                    boolean diamonds = "diamond".equals(call.query("get_type"));
                    String balance = diamonds ? "diamond_android" : "coin_left";
                    int price = sku.get(diamonds ? "diamond_price" : "price").getAsInt();
                    if (price <= 0) {
                        return Reply.error(1, "该商品不能这样购买");
                    }
                    if (of(state).owned(id(me)).contains(dress.get("id").getAsInt())) {
                        return Reply.error(1, "已经拥有该装扮");
                    }
                    synchronized (me) {
                        if (intField(me, balance) < price) {
                            return Reply.error(CODE_NOT_ENOUGH, diamonds ? "钻石不足" : "M币不足");
                        }
                        me.addProperty(balance, intField(me, balance) - price);
                    }
                    of(state).owned(id(me)).add(dress.get("id").getAsInt());
                    WalletArea.of(state).spent(state, id(me), diamonds, price, "购买装扮：" + dress.get("name").getAsString());
                    return Reply.ok(dressFor(state, me, dress));
                }
            }
            return Reply.error(1, "没有这个商品");
        });
        server.userRoute("POST", "/api/dress/updateDress", (call, state, me) -> {
            int dressId = Integer.parseInt(call.field("dress_id"));
            boolean wear = Boolean.parseBoolean(call.field("is_wear"));
            JsonObject dress = null;
            for (JsonObject d : dresses(state)) {
                if (d.get("id").getAsInt() == dressId) {
                    dress = d;
                }
            }
            if (dress == null || !of(state).owned(id(me)).contains(dressId)) {
                return Reply.error(1, "还没有拥有该装扮");
            }
            String key = dress.get("type").getAsInt() == 1 ? "avatar_frame" : "background";
            String url = dress.get("url").getAsString();
            if (wear) {
                me.addProperty(key, url);
            } else if (me.has(key) && url.equals(me.get(key).getAsString())) {
                me.addProperty(key, "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", dress.get("type").getAsInt());
            data.addProperty("dress_id", dressId);
            data.addProperty("is_wear", wear);
            data.addProperty("url", url);
            return Reply.ok(data);
        });
    }

    static boolean isAuthor(JsonObject user) {
        JsonObject status = user.getAsJsonObject("statusInfo");
        return status != null && status.has("is_author") && status.get("is_author").getAsInt() == 1;
    }

    /** A user as the lists name one: id, nickname, avatar, frame and statusInfo. */
    static JsonObject brief(JsonObject user) {
        JsonObject data = new JsonObject();
        JsonObject view = AccountArea.view(user);
        for (String key : new String[]{"id", "nickname", "avatar", "avatar_frame", "statusInfo"}) {
            if (view.has(key)) {
                data.add(key, view.get(key));
            }
        }
        return data;
    }

    private static JsonObject authorInfo(State state, String authorId) {
        int hot = 0;
        for (JsonObject record : WalletArea.of(state).hotRecords(authorId)) {
            hot += record.get("add_hot_num").getAsInt();
        }
        int scripts = authorScripts(state, authorId).size();
        JsonObject info = new JsonObject();
        info.addProperty("script_num", String.valueOf(scripts));
        info.addProperty("focus_num", String.valueOf(of(state).fans(authorId).size()));
        info.addProperty("hot_num", String.valueOf(hot));
        info.addProperty("all_script_num", String.valueOf(scripts));
        return info;
    }

    private static JsonObject authorEntry(State state, JsonObject author) {
        JsonObject info = authorInfo(state, id(author));
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", id(author));
        entry.add("user", brief(author));
        entry.addProperty("hot_num", Integer.parseInt(info.get("hot_num").getAsString()));
        entry.addProperty("focus_num", Integer.parseInt(info.get("focus_num").getAsString()));
        entry.addProperty("script_num", Integer.parseInt(info.get("script_num").getAsString()));
        return entry;
    }

    /** The scripts of the data file (ScriptsArea's seed) whose author_info names the author. */
    private static List<JsonObject> authorScripts(State state, String authorId) {
        List<JsonObject> scripts = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("scripts")) {
            JsonObject script = e.getAsJsonObject();
            if (script.getAsJsonObject("author_info").get("user_id").getAsString().equals(authorId)) {
                JsonObject item = script.deepCopy();
                item.remove("roles");
                item.remove("truth");
                scripts.add(item);
            }
        }
        return scripts;
    }

    private static List<JsonObject> achievements(State state, String userId) {
        Set<Integer> got = of(state).achieved.get(userId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonObject("profile").getAsJsonArray("achievements")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("is_get", got != null && got.contains(a.get("id").getAsInt()) ? 1 : 0);
            list.add(a);
        }
        return list;
    }

    private static int count(List<JsonObject> achievements) {
        int n = 0;
        for (JsonObject a : achievements) {
            n += a.get("is_get").getAsInt();
        }
        return n;
    }

    private static List<JsonObject> dresses(State state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonObject("profile").getAsJsonArray("dresses")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject dressFor(State state, JsonObject me, JsonObject dress) {
        JsonObject item = dress.deepCopy();
        String key = dress.get("type").getAsInt() == 1 ? "avatar_frame" : "background";
        item.addProperty("having", of(state).owned(id(me)).contains(dress.get("id").getAsInt()));
        item.addProperty("is_wear", me.has(key) && dress.get("url").getAsString().equals(me.get(key).getAsString()));
        return item;
    }

    private static JsonArray tags(JsonObject user) {
        if (!user.has("tags") || !user.get("tags").isJsonArray()) {
            user.add("tags", new JsonArray());
        }
        return user.getAsJsonArray("tags");
    }

    private static String userOrMe(GameServer.Call call, State state) {
        String userId = call.query("user_id");
        if (userId != null && !userId.isEmpty()) {
            return userId;
        }
        JsonObject me = state.userByAuthorization(call.header("Authorization"));
        return me == null ? null : id(me);
    }

    /** A page of a list as the app's list models read it: data, total, last_page. */
    static JsonObject page(List<JsonObject> items, int page, int size) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            data.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("total", items.size());
        result.addProperty("last_page", Math.max(1, (items.size() + size - 1) / size));
        return result;
    }

    static int intQuery(GameServer.Call call, String name, int fallback) {
        String value = call.query(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static int intField(JsonObject user, String key) {
        return user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsInt() : 0;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> set = new LinkedHashSet<>();
        for (JsonElement e : array) {
            set.add(e.getAsString());
        }
        return set;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }
}
