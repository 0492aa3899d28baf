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
    /** Unlock conditions (ScriptDetailModel.get_condition): 2 M-coins, 4 diamonds; others free. */
    public static final int CONDITION_COIN = 2;
    public static final int CONDITION_DIAMOND = 4;
    /** The code the app reads as "too few diamonds" (ScriptStatusDialog). */
    public static final int CODE_NO_DIAMOND = 30001;
    /** Keys of a seeded script that are the server's own and never sent with the detail. */
    private static final Set<String> SERVER_KEYS = new HashSet<>(Arrays.asList("times", "clues", "comments", "single"));

    private static final Map<State, Scripts> SCRIPTS = new WeakHashMap<>();

    /** The scripts and what users did with them, for one seeding of the state. */
    public static final class Scripts {
        /** Scripts by id, as seeded (each a ScriptDetailModel.DataBean plus the server's keys). */
        public final Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        /** The filters GET api/config/script answers (ScriptPositionModel.DataBean's fields). */
        public final JsonArray config;
        /** User id to the ids of the scripts the user unlocked. */
        public final Map<String, Set<Integer>> unlocked = new LinkedHashMap<>();

        Scripts(JsonObject seed) {
            for (JsonElement e : seed.getAsJsonArray("scripts")) {
                JsonObject script = e.getAsJsonObject().deepCopy();
                byId.put(script.get("id").getAsInt(), script);
            }
            config = seed.getAsJsonArray("script_config").deepCopy();
        }

        public JsonObject script(int id) {
            return byId.get(id);
        }

        /** Free scripts belong to everybody; the others once unlocked. */
        public synchronized boolean owns(String userId, JsonObject script) {
            int condition = script.get("get_condition").getAsInt();
            if (condition != CONDITION_COIN && condition != CONDITION_DIAMOND) {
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
                if (isTest(script) == test && matches(script, call)) {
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
            return Reply.ok(detail(of(state), user, script));
        });
    }

    /** Whether the script answers every filter the query names (a comma list matches any of its values). */
    static boolean matches(JsonObject script, GameServer.Call call) {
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
            String author = script.getAsJsonObject("author_info").get("nickname").getAsString();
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
    static JsonObject detail(Scripts scripts, JsonObject user, JsonObject script) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : script.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) {
                data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        data.addProperty("script_haved", user != null && scripts.owns(id(user), script));
        data.addProperty("is_played", 0);
        JsonArray comments = script.getAsJsonArray("comments");
        data.addProperty("comment_num", String.valueOf(comments == null ? 0 : comments.size()));
        data.addProperty("user_have_call_num", 0);
        return data;
    }

    static boolean isTest(JsonObject script) {
        return script.has("is_test") && script.get("is_test").getAsInt() == 1;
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
