// Part of the stand-in game server (plain): the script library (filters, list, search, test
// scripts), a script's detail, unlocking with M-coins or diamonds (the balances are the user's
// coin_left and diamond_android in State.users), comments with likes and replies, calls to the
// author, a user's owned and played scripts with their records and ratings. The scripts come from
// the data file's "scripts" (ScriptDetailModel's fields plus the server's own: "times", "clues",
// "comments"), the filters from "script_config"; what the app sends is kept in ScriptsArea.of(state).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ScriptsArea {
    /**
     * Unlock conditions (ScriptDetailModel.get_condition, get_condition_value the amount): 1 a
     * score reached, 2 M-coins, 3 an event, 4 diamonds; others free.
     */
    public static final int CONDITION_SCORE = 1;
    public static final int CONDITION_COIN = 2;
    public static final int CONDITION_EVENT = 3;
    public static final int CONDITION_DIAMOND = 4;
    /** The codes the app reads as "too few diamonds" / "too few M-coins" (ScriptInfoActivity). */
    public static final int CODE_NO_DIAMOND = 30001;
    public static final int CODE_NO_COIN = 30003;
    /** Keys of a seeded script that are the server's own and never sent with the detail. */
    private static final Set<String> SERVER_KEYS = new HashSet<>(Arrays.asList("times", "clues", "comments", "single", "tutorial"));

    private static final Map<State, Scripts> SCRIPTS = new WeakHashMap<>();

    /** The scripts and what users did with them, for one seeding of the state. */
    public static final class Scripts {
        /** Scripts by id, as seeded (each a ScriptDetailModel.DataBean plus the server's keys). */
        public final Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        /** The filters GET api/config/script answers (ScriptPositionModel.DataBean's fields). */
        public final JsonArray config;
        /** User id to the ids of the scripts the user unlocked. */
        public final Map<String, Set<Integer>> unlocked = new LinkedHashMap<>();
        /** Games played: room_id, script_id, created_at, players (user_id, role_id, is_success, score, is_mvp, script_score, script_evaluation). */
        public final List<JsonObject> records = new ArrayList<>();
        /** "user date" to the free calls to authors used that day. */
        public final Map<String, Integer> freeCallsUsed = new LinkedHashMap<>();
        /** Author user id to the calls (tickets) users gave. */
        public final Map<String, Integer> authorCalls = new LinkedHashMap<>();
        public final int freeCallsPerDay;
        public final int ticketPrice;
        private int nextComment = 1;
        private int nextReply = 1;

        Scripts(JsonObject seed) {
            for (JsonElement e : seed.getAsJsonArray("scripts")) {
                JsonObject script = e.getAsJsonObject().deepCopy();
                byId.put(script.get("id").getAsInt(), script);
            }
            config = seed.getAsJsonArray("script_config").deepCopy();
            for (JsonElement e : seed.getAsJsonArray("game_records")) {
                records.add(e.getAsJsonObject().deepCopy());
            }
            JsonObject tickets = seed.getAsJsonObject("script_tickets");
            freeCallsPerDay = tickets.get("free_per_day").getAsInt();
            ticketPrice = tickets.get("price_coin").getAsInt();
            for (JsonObject script : byId.values()) {
                for (JsonObject comment : comments(script)) {
                    nextComment = Math.max(nextComment, comment.get("id").getAsInt() + 1);
                    for (JsonElement r : comment.getAsJsonArray("replies")) {
                        nextReply = Math.max(nextReply, r.getAsJsonObject().get("reply_id").getAsInt() + 1);
                    }
                }
            }
        }

        /** The script's comments, newest last (a script seeded without any gets an empty list). */
        public List<JsonObject> comments(JsonObject script) {
            if (!script.has("comments")) {
                script.add("comments", new JsonArray());
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : script.getAsJsonArray("comments")) {
                list.add(e.getAsJsonObject());
            }
            return list;
        }

        /** The comment with this id and the script it belongs to, or null. */
        public JsonObject[] comment(int id) {
            for (JsonObject script : byId.values()) {
                for (JsonObject comment : comments(script)) {
                    if (comment.get("id").getAsInt() == id) {
                        return new JsonObject[]{script, comment};
                    }
                }
            }
            return null;
        }

        /** Adds a comment (a rating with its words) by the user to the script. */
        public synchronized JsonObject addComment(JsonObject script, String userId, int score, String content, int spoiler, String time) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextComment++);
            comment.addProperty("user_id", userId);
            comment.addProperty("score", score);
            comment.addProperty("content", content == null ? "" : content);
            comment.addProperty("is_spoiler", spoiler);
            comment.addProperty("is_top", 0);
            comment.addProperty("created_at", time);
            comment.add("likes", new JsonArray());
            comment.add("replies", new JsonArray());
            comments(script);
            script.getAsJsonArray("comments").add(comment);
            return comment;
        }

        synchronized int nextReplyId() {
            return nextReply++;
        }

        /** Keeps a finished game's record (the played list, a game's record, the daily tasks, event series). */
        public void keep(int roomId, int scriptId, JsonArray players) {
            JsonObject record = new JsonObject();
            record.addProperty("room_id", roomId);
            record.addProperty("script_id", scriptId);
            record.addProperty("created_at", time());
            record.add("players", players);
            records.add(record);
        }

        /** The record of a game, or null. */
        public JsonObject record(int roomId) {
            for (JsonObject record : records) {
                if (record.get("room_id").getAsInt() == roomId) {
                    return record;
                }
            }
            return null;
        }

        /** The user's line in a game's record, or null. */
        public static JsonObject player(JsonObject record, String userId) {
            for (JsonElement e : record.getAsJsonArray("players")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** Whether the user played the script (a game of it is on record with the user in it). */
        public boolean played(String userId, int scriptId) {
            for (JsonObject record : records) {
                if (record.get("script_id").getAsInt() == scriptId && player(record, userId) != null) {
                    return true;
                }
            }
            return false;
        }

        public synchronized int freeCallsLeft(String userId, String day) {
            Integer used = freeCallsUsed.get(userId + " " + day);
            return freeCallsPerDay - (used == null ? 0 : used);
        }

        public JsonObject script(int id) {
            return byId.get(id);
        }

        /** Free scripts belong to everybody; the others once unlocked. */
        public synchronized boolean owns(String userId, JsonObject script) {
            int condition = script.get("get_condition").getAsInt();
            if (condition != CONDITION_SCORE && condition != CONDITION_COIN && condition != CONDITION_EVENT
                    && condition != CONDITION_DIAMOND) {
                return true;
            }
            Set<Integer> ids = unlocked.get(userId);
            return ids != null && ids.contains(script.get("id").getAsInt());
        }
    }

    /** The scripts of this state (a new state starts afresh from its seed). */
    public static synchronized Scripts of(State state) {
        Scripts scripts = SCRIPTS.get(state);
        if (scripts == null) {
            scripts = new Scripts(state.seed);
            SCRIPTS.put(state, scripts);
        }
        return scripts;
    }

    public ScriptsArea(GameServer server) {
        server.route("GET", "/api/config/script", (call, state) -> Reply.ok(of(state).config));

        // The library, search and the test list: filters by the query's keys, one page.
        server.route("GET", "/api/script", (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            Scripts scripts = of(state);
            List<JsonObject> found = new ArrayList<>();
            boolean test = "1".equals(call.query("is_test"));
            for (JsonObject script : scripts.byId.values()) {
                if (isTest(script) == test && !isTutorial(script) && matches(state, script, call)) {
                    found.add(script);
                }
            }
            sort(found, call.query("order"));
            return Reply.ok(page(found, call, script -> listItem(scripts, user, script)));
        });

        server.route("GET", "/api/script/getScriptDetail/{id}", (call, state) -> {
            JsonObject script = of(state).script(parseInt(call.param("id")));
            if (script == null) {
                return Reply.error(1, "剧本不存在");
            }
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            return Reply.ok(detail(state, user, script));
        });

        // Comments: the spoiler-free list (is_spoiler 0) or all of them (1), chosen ones first, newest next.
        server.route("GET", "/api/script/comment", (call, state) -> {
            JsonObject script = of(state).script(parseInt(call.query("script_id")));
            if (script == null) {
                return Reply.error(1, "剧本不存在");
            }
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            boolean all = "1".equals(call.query("is_spoiler"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : of(state).comments(script)) {
                if (all || comment.get("is_spoiler").getAsInt() == 0) {
                    found.add(0, comment);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject c) -> -c.get("is_top").getAsInt()));
            return Reply.ok(page(found, call, comment -> commentView(state, script, comment, user)));
        });
        // type 1 likes, 0 takes the like back; a user's like counts once.
        server.userRoute("POST", "/api/script/comment/like", (call, state, user) -> {
            JsonObject[] found = of(state).comment(parseInt(call.field("comment_id")));
            if (found == null) {
                return Reply.error(1, "评论不存在");
            }
            JsonArray likes = found[1].getAsJsonArray("likes");
            JsonElement me = new com.google.gson.JsonPrimitive(id(user));
            boolean like = "1".equals(call.field("type"));
            if (like && !likes.contains(me)) {
                likes.add(me);
            } else if (!like) {
                likes.remove(me);
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_state", likes.contains(me) ? 1 : 0);
            data.addProperty("total_num", likes.size());
            return Reply.ok(data);
        });
        server.route("GET", "/api/script/comment/reply", (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            JsonObject[] found = of(state).comment(parseInt(call.query("comment_id")));
            if (found == null) {
                return Reply.error(1, "评论不存在");
            }
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement e : found[1].getAsJsonArray("replies")) {
                replies.add(replyView(state, found[0], e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("comment", commentView(state, found[0], found[1], user));
            data.add("reply", page(replies, call, reply -> reply));
            return Reply.ok(data);
        });
        // A reply to a comment; father_id names the user answered (0: the comment itself).
        server.userRoute("POST", "/api/script/comment/reply", (call, state, user) -> {
            JsonObject[] found = of(state).comment(parseInt(call.field("comment_id")));
            if (found == null) {
                return Reply.error(1, "评论不存在");
            }
            String content = call.field("content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(1, "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("reply_id", of(state).nextReplyId());
            reply.addProperty("user_id", id(user));
            reply.addProperty("father_id", call.field("father_id") == null ? "0" : call.field("father_id"));
            reply.addProperty("content", content);
            reply.addProperty("time", time());
            found[1].getAsJsonArray("replies").add(reply);
            return Reply.ok(null);
        });

        // Unlock: the script's condition says with what; too little leaves the balance as it was.
        server.userRoute("POST", "/api/user/unlockScript", (call, state, user) -> {
            Scripts scripts = of(state);
            JsonObject script = scripts.script(parseInt(call.field("script_id")));
            if (script == null) {
                return Reply.error(1, "剧本不存在");
            }
            if (scripts.owns(id(user), script)) {
                return Reply.error(1, "你已拥有该剧本");
            }
            int condition = script.get("get_condition").getAsInt();
            int amount = parseInt(script.get("get_condition_value").getAsString());
            if (condition == CONDITION_EVENT) {
                return Reply.error(1, "参加活动即可解锁该剧本");
            }
            String balance = condition == CONDITION_SCORE ? "score" : condition == CONDITION_COIN ? "coin_left" : "diamond_android";
            int have = intField(user, balance);
            if (have < amount) {
                return condition == CONDITION_SCORE ? Reply.error(1, "积分不足，无法解锁")
                        : condition == CONDITION_COIN ? Reply.error(CODE_NO_COIN, "M币不足，请先兑换")
                        : Reply.error(CODE_NO_DIAMOND, "钻石不足，请先充值");
            }
            if (condition != CONDITION_SCORE) {
                user.addProperty(balance, have - amount);
            }
            synchronized (scripts) {
                scripts.unlocked.computeIfAbsent(id(user), k -> new java.util.LinkedHashSet<>()).add(script.get("id").getAsInt());
            }
            return Reply.ok(null);
        });

        // Call an author: with today's free tickets (is_free 1) or with tickets bought with M-coins.
        server.userRoute("POST", "/api/user/callAuthor", (call, state, user) -> {
            Scripts scripts = of(state);
            String author = call.field("user_id");
            int num = parseInt(call.field("num"));
            if (author == null || state.user(author) == null || num <= 0) {
                return Reply.error(2, "催更失败");
            }
            synchronized (scripts) {
                if ("1".equals(call.field("is_free"))) {
                    String key = id(user) + " " + day();
                    if (scripts.freeCallsLeft(id(user), day()) < num) {
                        return Reply.error(2, "今日免费剧本票不足");
                    }
                    scripts.freeCallsUsed.merge(key, num, Integer::sum);
                } else {
                    int cost = num * scripts.ticketPrice;
                    if (intField(user, "coin_left") < cost) {
                        return Reply.error(1, "M币不足，请先兑换");
                    }
                    user.addProperty("coin_left", intField(user, "coin_left") - cost);
                }
                scripts.authorCalls.merge(author, num, Integer::sum);
            }
            return Reply.body(0, "催更成功，已投出" + num + "张剧本票", null);
        });

        // My scripts: the ones I own (user_id 0 is the caller) and the games I played.
        server.route("GET", "/api/v2/user/havedScript", (call, state) -> {
            JsonObject user = subject(call, state);
            if (user == null) {
                return Reply.status(401);
            }
            Scripts scripts = of(state);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject script : scripts.byId.values()) {
                if (!isTest(script) && !isTutorial(script) && scripts.owns(id(user), script)) {
                    found.add(script);
                }
            }
            return Reply.ok(page(found, call, script -> listItem(scripts, user, script)));
        });
        server.route("GET", "/api/v2/user/playedScript", (call, state) -> {
            JsonObject user = subject(call, state);
            if (user == null) {
                return Reply.status(401);
            }
            Scripts scripts = of(state);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : scripts.records) {
                if (Scripts.player(record, id(user)) != null) {
                    found.add(0, record);
                }
            }
            return Reply.ok(page(found, call, record -> {
                JsonObject item = listItem(scripts, user, scripts.script(record.get("script_id").getAsInt()));
                JsonObject me = Scripts.player(record, id(user));
                item.addProperty("room_id", record.get("room_id").getAsInt());
                item.addProperty("created_at", record.get("created_at").getAsString());
                item.addProperty("is_evaluate", intField(me, "script_score") > 0 ? 1 : 0);
                return item;
            }));
        });
        server.route("GET", "/api/v2/user/scriptRecord/{room_id}", (call, state) -> {
            Scripts scripts = of(state);
            JsonObject record = scripts.record(parseInt(call.param("room_id")));
            if (record == null) {
                return Reply.error(1, "没有这局游戏的记录");
            }
            JsonObject script = scripts.script(record.get("script_id").getAsInt());
            JsonObject data = new JsonObject();
            data.add("script", detail(state, null, script));
            JsonArray players = new JsonArray();
            for (JsonElement e : record.getAsJsonArray("players")) {
                players.add(recordLine(state, record, script, e.getAsJsonObject()));
            }
            data.add("game_record", players);
            return Reply.ok(data);
        });
        // Rating a game played (score out of 10): kept on the record, and its words as a comment.
        server.userRoute("POST", "/api/v2/user/evaluateScript", (call, state, user) -> {
            return rate(state, user, parseInt(call.field("room_id")), parseInt(call.field("script_score")),
                    call.field("evaluate"), parseInt(call.field("is_spoiler")));
        });
        // A tester's evaluation of a test script.
        server.userRoute("POST", "/api/script/testEValuation", (call, state, user) -> {
            if (intField(user.has("statusInfo") ? user.getAsJsonObject("statusInfo") : new JsonObject(), "has_test_authority") != 1) {
                return Reply.error(1, "你没有测试权限");
            }
            JsonObject script = of(state).script(parseInt(call.field("script_id")));
            if (script == null || !isTest(script)) {
                return Reply.error(1, "剧本不存在");
            }
            int score = parseInt(call.field("score"));
            if (score <= 0) {
                return Reply.error(1, "请先打分");
            }
            JsonObject comment = of(state).addComment(script, id(user), score, call.field("content"), 1, time());
            for (String key : new String[]{"story_score", "person_score", "detail_score"}) {
                comment.addProperty(key, parseInt(call.field(key)));
            }
            return Reply.ok(null);
        });
    }

    /** Whether the script answers every filter the query names (a comma list matches any of its values). */
    static boolean matches(State state, JsonObject script, GameServer.Call call) {
        for (String key : new String[]{"role_num", "subject_id", "difficulty", "play_way", "is_recomment", "series_id"}) {
            String wanted = call.query(key);
            if (wanted == null || wanted.isEmpty() || ("is_recomment".equals(key) && "0".equals(wanted))) {
                continue;
            }
            String value = script.has(key) && !script.get(key).isJsonNull() ? script.get(key).getAsString() : "";
            if (!Arrays.asList(wanted.split(",")).contains(value)) {
                return false;
            }
        }
        String keyword = call.query("keyword");
        if (keyword != null && !keyword.isEmpty()) {
            String author = authorInfo(state, script).get("nickname").getAsString();
            return script.get("name").getAsString().contains(keyword) || author.contains(keyword);
        }
        return true;
    }

    /** order: hot (hot score), new (published latest), rate (best rated); "newest" asks for new. */
    static void sort(List<JsonObject> scripts, String order) {
        if ("new".equals(order)) {
            scripts.sort(Comparator.comparingLong((JsonObject s) -> s.get("published_at").getAsLong()).reversed());
        } else if ("rate".equals(order)) {
            scripts.sort(Comparator.comparingDouble((JsonObject s) -> s.get("rate").getAsDouble()).reversed());
        } else if ("hot".equals(order)) {
            scripts.sort(Comparator.comparingInt((JsonObject s) -> s.get("hot_score").getAsInt()).reversed());
        }
    }

    interface View {
        JsonObject of(JsonObject item);
    }

    /** One page of items (page and limit from the query; 10 a page), as ScriptRepositoryModel reads it. */
    static JsonObject page(List<JsonObject> items, GameServer.Call call, View view) {
        int page = Math.max(1, parseInt(call.query("page")));
        int limit = call.query("limit") != null ? Math.max(1, parseInt(call.query("limit"))) : 10;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            data.add(view.of(items.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("current_page", page);
        result.addProperty("last_page", Math.max(1, (items.size() + limit - 1) / limit));
        result.addProperty("total", items.size());
        return result;
    }

    /** A script as the lists show it (ScriptModel). */
    static JsonObject listItem(Scripts scripts, JsonObject user, JsonObject script) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "difficulty", "hot_score", "rate", "is_new", "name", "expected_time",
                "get_condition", "get_condition_value", "background", "role_num", "published_at", "created_at",
                "subject", "cover", "is_riddle", "is_test"}) {
            item.add(key, script.get(key).deepCopy());
        }
        item.addProperty("script_haved", user != null && scripts.owns(id(user), script));
        return item;
    }

    /** A script's detail for the user (ScriptDetailModel.DataBean). */
    static JsonObject detail(State state, JsonObject user, JsonObject script) {
        Scripts scripts = of(state);
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : script.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) {
                data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        data.add("author_info", authorInfo(state, script));
        data.add("author", data.getAsJsonObject("author_info").get("nickname"));
        data.addProperty("script_haved", user != null && scripts.owns(id(user), script));
        // Whoever played the script may read all its comments, spoilers too.
        data.addProperty("is_played", user != null && scripts.played(id(user), script.get("id").getAsInt()) ? 1 : 0);
        data.addProperty("comment_num", String.valueOf(scripts.comments(script).size()));
        data.addProperty("user_have_call_num", user == null ? 0 : scripts.freeCallsLeft(id(user), day()));
        return data;
    }

    /** Keeps a player's rating of a game on its record and adds its words to the script's comments. */
    static okhttp3.mockwebserver.MockResponse rate(State state, JsonObject user, int roomId, int score, String words, int spoiler) {
        Scripts scripts = of(state);
        JsonObject record = scripts.record(roomId);
        JsonObject me = record == null ? null : Scripts.player(record, id(user));
        if (me == null) {
            return Reply.error(1, "你没有玩过这局游戏");
        }
        if (score <= 0) {
            return Reply.error(1, "请先打分");
        }
        if (intField(me, "script_score") > 0) {
            return Reply.error(1, "你已经评价过这个剧本了");
        }
        me.addProperty("script_score", score);
        me.addProperty("script_evaluation", words == null ? "" : words);
        me.addProperty("updated_at", time());
        JsonObject script = scripts.script(record.get("script_id").getAsInt());
        scripts.addComment(script, id(user), score, words, spoiler, time());
        return Reply.ok(null);
    }

    /** The user a list is asked for: user_id, or the caller when it is absent or 0. */
    static JsonObject subject(GameServer.Call call, State state) {
        String userId = call.query("user_id");
        if (userId == null || userId.isEmpty() || "0".equals(userId)) {
            return state.userByAuthorization(call.header("Authorization"));
        }
        return state.user(userId);
    }

    /** A comment as the app reads it (ScriptCommentBean), liked or not by the viewer. */
    static JsonObject commentView(State state, JsonObject script, JsonObject comment, JsonObject viewer) {
        JsonObject view = new JsonObject();
        view.addProperty("id", comment.get("id").getAsInt());
        view.addProperty("script_id", script.get("id").getAsInt());
        String userId = comment.get("user_id").getAsString();
        view.addProperty("user_id", parseInt(userId));
        view.addProperty("score", comment.get("score").getAsInt());
        view.addProperty("content", comment.get("content").getAsString());
        JsonArray likes = comment.getAsJsonArray("likes");
        view.addProperty("like_number", likes.size());
        view.addProperty("reply_number", comment.getAsJsonArray("replies").size());
        view.addProperty("created_at", comment.get("created_at").getAsString());
        view.addProperty("is_top", comment.get("is_top").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("id", parseInt(userId));
        user.addProperty("nickname", nickname(state, userId));
        user.addProperty("avatar", avatar(state, userId));
        user.addProperty("is_author", isAuthor(script, userId) ? 1 : 0);
        user.addProperty("is_like", viewer != null && likes.contains(new com.google.gson.JsonPrimitive(id(viewer))));
        view.add("user", user);
        return view;
    }

    /** A reply as the app reads it (ReplyCommentBean). */
    static JsonObject replyView(State state, JsonObject script, JsonObject reply) {
        JsonObject view = new JsonObject();
        String userId = reply.get("user_id").getAsString();
        String father = reply.get("father_id").getAsString();
        view.addProperty("reply_id", reply.get("reply_id").getAsInt());
        view.addProperty("user_id", parseInt(userId));
        view.addProperty("user_name", nickname(state, userId));
        view.addProperty("avatar", avatar(state, userId));
        view.addProperty("is_author", isAuthor(script, userId) ? 1 : 0);
        view.addProperty("content", reply.get("content").getAsString());
        view.addProperty("father_id", parseInt(father));
        view.addProperty("father_name", "0".equals(father) ? "" : nickname(state, father));
        view.addProperty("time", reply.get("time").getAsString());
        return view;
    }

    /** One player's line of a game's record (ScriptRecordModel.GameRecordBean). */
    static JsonObject recordLine(State state, JsonObject record, JsonObject script, JsonObject player) {
        String userId = player.get("user_id").getAsString();
        JsonObject line = new JsonObject();
        line.addProperty("room_id", record.get("room_id").getAsInt());
        line.addProperty("script_id", script.get("id").getAsInt());
        line.addProperty("user_id", userId);
        line.addProperty("role_id", player.get("role_id").getAsInt());
        line.addProperty("status", 1);
        line.addProperty("score", intField(player, "score"));
        line.addProperty("is_success", intField(player, "is_success"));
        line.addProperty("script_score", intField(player, "script_score"));
        line.addProperty("script_evaluation", player.has("script_evaluation") ? player.get("script_evaluation").getAsString() : "");
        line.addProperty("created_at", record.get("created_at").getAsString());
        line.addProperty("updated_at", player.has("updated_at") ? player.get("updated_at").getAsString() : record.get("created_at").getAsString());
        for (JsonElement e : script.getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == player.get("role_id").getAsInt()) {
                line.add("role", e.getAsJsonObject().deepCopy());
                line.addProperty("is_murderer", e.getAsJsonObject().get("is_murderer").getAsInt());
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", parseInt(userId));
        user.addProperty("nickname", nickname(state, userId));
        user.addProperty("avatar", avatar(state, userId));
        user.addProperty("is_mvp", player.has("is_mvp") && player.get("is_mvp").getAsBoolean());
        line.add("user", user);
        return line;
    }

    /** The script's author_info, named as its author (a user) is now named. */
    static JsonObject authorInfo(State state, JsonObject script) {
        JsonObject info = script.getAsJsonObject("author_info").deepCopy();
        JsonObject author = state.user(info.get("user_id").getAsString());
        if (author != null) {
            info.add("nickname", author.get("nickname"));
        }
        return info;
    }

    static boolean isAuthor(JsonObject script, String userId) {
        return userId.equals(script.getAsJsonObject("author_info").get("user_id").getAsString());
    }

    static String nickname(State state, String userId) {
        JsonObject user = state.user(userId);
        return user != null && user.has("nickname") ? user.get("nickname").getAsString() : "玩家" + userId;
    }

    static String avatar(State state, String userId) {
        JsonObject user = state.user(userId);
        return user != null && user.has("avatar") ? user.get("avatar").getAsString() : "";
    }

    static int intField(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? parseInt(object.get(key).getAsString()) : 0;
    }

    /** The server's time as the app's dates read it, and its day. */
    static String time() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    static String day() {
        return time().substring(0, 10);
    }

    static boolean isTest(JsonObject script) {
        return script.has("is_test") && script.get("is_test").getAsInt() == 1;
    }

    /** The newbie guide's tutorial (the server's own key "tutorial"): played from the guide, listed nowhere. */
    static boolean isTutorial(JsonObject script) {
        return script.has("tutorial");
    }

    static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
