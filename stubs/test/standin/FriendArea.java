// Part of the stand-in game server (plain): friends and system messages (the Messages tab). Seeded
// from the data file's "social" part (friendships, friend requests, blacklists, system messages);
// what the app sends is kept beside the state (FriendArea.of(state)): requests and how they were
// dealt with, friendships, blacklists, which messages each user has read and whose gift claimed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FriendArea {
    private static final Map<State, Social> SOCIAL = new WeakHashMap<>();

    /** What the Messages tab's endpoints keep. */
    public static final class Social {
        /** Friendships, each as "a b" with a < b. */
        public final Set<String> friendships = new LinkedHashSet<>();
        /** Friend requests: from, to, status (pending, pass or reject). */
        public final List<JsonObject> requests = new ArrayList<>();
        /** "user blocked" pairs: the first user has put the second on the blacklist. */
        public final Set<String> blacklist = new LinkedHashSet<>();
        /** System messages (MessageListModel.DataBean's fields; "to" is a user id or "all"). */
        public final List<JsonObject> messages = new ArrayList<>();
        /** "user message" pairs: read, and gift claimed. */
        public final Set<String> read = new HashSet<>();
        public final Set<String> claimed = new HashSet<>();

        Social(JsonObject seed) {
            if (seed == null) {
                return;
            }
            for (JsonElement pair : seed.getAsJsonArray("friends")) {
                befriend(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString());
            }
            for (JsonElement request : seed.getAsJsonArray("friend_requests")) {
                requests.add(request.getAsJsonObject().deepCopy());
            }
            for (JsonElement pair : seed.getAsJsonArray("blacklist")) {
                blacklist.add(pair.getAsJsonArray().get(0).getAsString() + " " + pair.getAsJsonArray().get(1).getAsString());
            }
            for (JsonElement message : seed.getAsJsonArray("system_messages")) {
                messages.add(message.getAsJsonObject().deepCopy());
            }
        }

        public synchronized boolean friends(String a, String b) {
            return friendships.contains(pair(a, b));
        }

        synchronized void befriend(String a, String b) {
            friendships.add(pair(a, b));
        }

        synchronized boolean unfriend(String a, String b) {
            return friendships.remove(pair(a, b));
        }

        public synchronized boolean blocked(String user, String other) {
            return blacklist.contains(user + " " + other);
        }

        /** The request from one user to another still waiting for an answer, or null. */
        public synchronized JsonObject pending(String from, String to) {
            for (JsonObject r : requests) {
                if (r.get("from").getAsString().equals(from) && r.get("to").getAsString().equals(to)
                        && "pending".equals(r.get("status").getAsString())) {
                    return r;
                }
            }
            return null;
        }

        private static String pair(String a, String b) {
            return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
        }
    }

    public static synchronized Social of(State state) {
        Social social = SOCIAL.get(state);
        if (social == null) {
            social = new Social(state.seed.getAsJsonObject("social"));
            SOCIAL.put(state, social);
        }
        return social;
    }

    public FriendArea(GameServer server) {
        // Friends, one level down under data.data (page and limit: the app asks page 1 of 500).
        server.userRoute("GET", "/api/user/friendList", (call, state, me) -> {
            JsonArray list = new JsonArray();
            for (JsonObject user : state.users.values()) {
                if (of(state).friends(id(me), id(user))) {
                    list.add(AccountArea.view(user));
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return Reply.ok(data);
        });
        // Users whose nickname holds the keyword, or whose id or phone number it is.
        server.userRoute("GET", "/api/user/search", (call, state, me) -> {
            String keyword = call.query("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                return Reply.error(1, "请输入搜索内容");
            }
            Social social = of(state);
            JsonArray users = new JsonArray();
            for (JsonObject user : state.users.values()) {
                if (user == me || !(text(user, "nickname").contains(keyword) || keyword.equals(id(user))
                        || keyword.equals(text(user, "phone")))) {
                    continue;
                }
                JsonObject found = new JsonObject();
                found.addProperty("id", id(user));
                found.addProperty("nickname", text(user, "nickname"));
                found.addProperty("avatar", text(user, "avatar"));
                found.addProperty("friend_status", social.friends(id(me), id(user)) ? 1
                        : social.pending(id(me), id(user)) != null ? 0 : -1);
                found.add("statusInfo", AccountArea.view(user).get("statusInfo"));
                users.add(found);
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return Reply.ok(data);
        });
        server.userRoute("POST", "/api/user/applyAddFriend", (call, state, me) -> {
            JsonObject other = state.user(call.field("user_id"));
            Social social = of(state);
            if (other == null || other == me) {
                return Reply.error(1, "用户不存在");
            }
            if (social.blocked(id(me), id(other)) || social.blocked(id(other), id(me))) {
                return Reply.error(1, "对方在黑名单中，无法添加好友");
            }
            if (social.friends(id(me), id(other))) {
                return Reply.error(1, "你们已经是好友了");
            }
            synchronized (social) {
                if (social.pending(id(me), id(other)) == null) {
                    JsonObject request = new JsonObject();
                    request.addProperty("from", id(me));
                    request.addProperty("to", id(other));
                    request.addProperty("status", "pending");
                    social.requests.add(request);
                }
            }
            return Reply.ok(id(other)); // the result's details find the row to update by this id
        });
        // The requests sent to the user (2: waiting for the user's answer, 1: accepted) and those
        // the user sent (0: waiting, 1: accepted); refused ones are gone.
        server.userRoute("GET", "/api/user/applyList", (call, state, me) -> {
            JsonArray list = new JsonArray();
            Social social = of(state);
            synchronized (social) {
                for (int i = social.requests.size() - 1; i >= 0; i--) {
                    JsonObject r = social.requests.get(i);
                    String status = r.get("status").getAsString();
                    boolean toMe = id(me).equals(r.get("to").getAsString());
                    boolean fromMe = id(me).equals(r.get("from").getAsString());
                    if ("reject".equals(status) || !(toMe || fromMe)) {
                        continue;
                    }
                    JsonObject other = state.user(r.get(toMe ? "from" : "to").getAsString());
                    if (other == null) {
                        continue;
                    }
                    JsonObject item = AccountArea.view(other);
                    item.addProperty("apply_status", "pass".equals(status) ? 1 : toMe ? 2 : 0);
                    list.add(item);
                }
            }
            return Reply.ok(list);
        });
        // Accept ("pass") or refuse ("reject") the request the given user sent; once only.
        server.userRoute("POST", "/api/user/dealAddFriend", (call, state, me) -> {
            String from = call.field("user_id");
            String action = call.field("action");
            if (!"pass".equals(action) && !"reject".equals(action)) {
                return Reply.error(1, "操作无效");
            }
            Social social = of(state);
            synchronized (social) {
                JsonObject request = social.pending(from, id(me));
                if (request == null) {
                    return Reply.error(1, "该申请已处理");
                }
                request.addProperty("status", action);
                if ("pass".equals(action)) {
                    social.befriend(from, id(me));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("action", action);
            data.addProperty("user_id", from);
            return Reply.ok(data);
        });
        server.userRoute("POST", "/api/user/deleteFriend", (call, state, me) -> {
            if (call.field("user_id") == null || !of(state).unfriend(id(me), call.field("user_id"))) {
                return Reply.error(1, "对方不是你的好友");
            }
            return Reply.ok(call.field("user_id"));
        });
        // The blacklist: putting a friend on it ends the friendship.
        server.userRoute("GET", "/api/user/blacklist", (call, state, me) -> {
            JsonArray list = new JsonArray();
            Social social = of(state);
            int n = 0;
            for (String pair : new ArrayList<>(social.blacklist)) {
                n++;
                String[] ids = pair.split(" ");
                JsonObject other = state.user(ids[1]);
                if (!ids[0].equals(id(me)) || other == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("black_user_id", ids[1]);
                item.addProperty("nickname", text(other, "nickname"));
                item.addProperty("avatar", text(other, "avatar"));
                JsonObject pivot = new JsonObject();
                pivot.addProperty("user_id", Integer.parseInt(ids[0]));
                pivot.addProperty("black_user_id", Integer.parseInt(ids[1]));
                pivot.addProperty("id", n);
                item.add("pivot", pivot);
                list.add(item);
            }
            return Reply.ok(list);
        });
        server.userRoute("POST", "/api/user/blacklist", (call, state, me) -> {
            JsonObject other = state.user(call.field("black_user_id"));
            if (other == null || other == me) {
                return Reply.error(1, "用户不存在");
            }
            Social social = of(state);
            synchronized (social) {
                social.blacklist.add(id(me) + " " + id(other));
                social.unfriend(id(me), id(other));
            }
            return Reply.ok(null);
        });
        server.userRoute("DELETE", "/api/user/blacklist", (call, state, me) -> {
            Social social = of(state);
            synchronized (social) {
                if (!social.blacklist.remove(id(me) + " " + call.query("black_user_id"))) {
                    return Reply.error(1, "该用户不在黑名单中");
                }
            }
            return Reply.ok(null);
        });

        // System messages: the user's own and those to all, newest first, with the user's read
        // and claimed marks.
        server.userRoute("GET", "/api/v2/message/list", (call, state, me) -> {
            JsonArray list = new JsonArray();
            Social social = of(state);
            synchronized (social) {
                for (int i = social.messages.size() - 1; i >= 0; i--) {
                    JsonObject m = social.messages.get(i);
                    if (!forUser(m, me)) {
                        continue;
                    }
                    JsonObject item = m.deepCopy();
                    item.remove("to");
                    item.addProperty("user_id", Integer.parseInt(id(me)));
                    item.addProperty("is_read", social.read.contains(id(me) + " " + m.get("id").getAsString()));
                    item.addProperty("is_get", social.claimed.contains(id(me) + " " + m.get("id").getAsString()));
                    list.add(item);
                }
            }
            return Reply.ok(list);
        });
        server.userRoute("GET", "/api/v2/message/notRead", (call, state, me) -> {
            boolean unread = false;
            Social social = of(state);
            synchronized (social) {
                for (JsonObject m : social.messages) {
                    unread |= forUser(m, me) && !social.read.contains(id(me) + " " + m.get("id").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("flag", unread);
            return Reply.ok(data);
        });
        server.userRoute("GET", "/api/v2/message/read/{id}", (call, state, me) -> {
            JsonObject m = message(state, me, call.param("id"));
            if (m == null) {
                return Reply.error(1, "消息不存在");
            }
            of(state).read.add(id(me) + " " + call.param("id"));
            return Reply.ok(null);
        });
        // Claims the message's gift once.
        server.userRoute("GET", "/api/v2/message/getItem/{id}", (call, state, me) -> {
            JsonObject m = message(state, me, call.param("id"));
            if (m == null || !m.has("json") || m.getAsJsonArray("json").size() == 0) {
                return Reply.error(1, "该消息没有礼物");
            }
            if (!of(state).claimed.add(id(me) + " " + call.param("id"))) {
                return Reply.error(1, "礼物已领取");
            }
            // The coins it holds ("gold_20") go to the user's coin_left, as the check-in's do.
            for (JsonElement gift : m.getAsJsonArray("json")) {
                String[] value = gift.getAsJsonObject().get("value").getAsString().split("_");
                if ("gold".equals(value[0])) {
                    int coins = me.has("coin_left") ? me.get("coin_left").getAsInt() : 0;
                    me.addProperty("coin_left", coins + Integer.parseInt(value[1]));
                }
            }
            return Reply.ok(null);
        });
    }

    private static JsonObject message(State state, JsonObject me, String messageId) {
        Social social = of(state);
        synchronized (social) {
            for (JsonObject m : social.messages) {
                if (m.get("id").getAsString().equals(messageId) && forUser(m, me)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean forUser(JsonObject message, JsonObject user) {
        String to = message.get("to").getAsString();
        return "all".equals(to) || id(user).equals(to);
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static String text(JsonObject user, String key) {
        JsonElement e = user.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
