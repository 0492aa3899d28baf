// Part of the stand-in game server (plain): the Home tab's endpoints (banners and events, the
// recommended script, the weekly check-in, daily tasks and their bonuses, help, the level quiz,
// event rewards, rankings, the guide flag), answered from the data file's "home" part and the
// users of State. What a user claims or answers is kept here (HomeArea.of(state)) or on the user
// (coin_left, diamond_android, simulation_level, statusInfo), so that the next screen shows it; an
// event's rewards are dresses of the Dress-up catalogue (profile.dresses), owned once claimed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HomeArea {
    /** Banners and events answered a page at a time. */
    static final int PAGE_SIZE = 10;
    /** The coins that a completed profile earns once. */
    static final int PROFILE_BONUS = 100;

    private static final Map<State, Home> HOMES = new WeakHashMap<>();

    /** What the Home endpoints keep for each user beside State.users. */
    public static final class Home {
        /** User id to the days (ISO dates) the user has checked in on. */
        public final Map<String, Set<String>> signedDays = new HashMap<>();
        /**
         * User id to task id to how often the user has done it today, as seeded (games: ScriptsArea's
         * records of today too; shares: SettingsArea's count too).
         */
        public final Map<String, Map<Integer, Integer>> taskDone = new HashMap<>();
        /** User id to the task bonuses claimed today (task id; 0 is the all-tasks gift). */
        public final Map<String, Set<Integer>> taskBonuses = new HashMap<>();
        /** Users who took the profile bonus. */
        public final Set<String> profileBonus = new HashSet<>();
        /** User id to the event rewards claimed ("activity series"). */
        public final Map<String, Set<String>> rewards = new HashMap<>();

        Home(JsonObject seed) {
            JsonObject progress = seed.getAsJsonObject("task_progress");
            for (Map.Entry<String, JsonElement> user : progress.entrySet()) {
                Map<Integer, Integer> done = new HashMap<>();
                for (Map.Entry<String, JsonElement> task : user.getValue().getAsJsonObject().entrySet()) {
                    done.put(Integer.parseInt(task.getKey()), task.getValue().getAsInt());
                }
                taskDone.put(user.getKey(), done);
            }
        }
    }

    public static synchronized Home of(State state) {
        Home home = HOMES.get(state);
        if (home == null) {
            home = new Home(seed(state));
            HOMES.put(state, home);
        }
        return home;
    }

    static JsonObject seed(State state) {
        return state.seed.getAsJsonObject("home");
    }

    public HomeArea(GameServer server) {
        // Carousel and advert (location 0 and 2), and the event lists (status 0 upcoming, 1
        // ongoing, 2 ended; location 0 or 1), a page at a time.
        server.route("GET", "/api/banners", (call, state) -> {
            List<String> locations = call.query("location") == null ? null
                    : java.util.Arrays.asList(call.query("location").split(","));
            String status = call.query("status");
            int page = call.query("page") == null ? 0 : Integer.parseInt(call.query("page"));
            JsonArray found = new JsonArray();
            for (JsonElement e : seed(state).getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject();
                if ((locations == null || locations.contains(banner.get("location").getAsString()))
                        && (status == null || status.equals(banner.get("status").getAsString()))) {
                    found.add(banner);
                }
            }
            if (page == 0) {
                return Reply.ok(found);
            }
            JsonArray onPage = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                onPage.add(found.get(i));
            }
            return Reply.ok(onPage);
        });

        // The first script of the catalogue marked recommended.
        server.route("GET", "/api/script/recommend", (call, state) -> {
            for (JsonObject script : ScriptsArea.of(state).byId.values()) {
                if (script.get("is_recomment").getAsInt() == 1) {
                    JsonObject data = new JsonObject();
                    for (String key : new String[]{"id", "name", "cover", "role_num", "difficulty", "subject",
                            "is_new", "rate", "hot_score", "get_condition"}) {
                        data.add(key, script.get(key));
                    }
                    return Reply.ok(data);
                }
            }
            return Reply.ok(null);
        });

        // The week from Monday: each day's reward, and per day 2 checked in, 1 today (open),
        // 3 a day missed, 0 a day to come.
        server.userRoute("GET", "/api/user/weekSignInfo", (call, state, user) -> {
            JsonObject data = new JsonObject();
            data.add("config", seed(state).getAsJsonArray("week_sign"));
            JsonArray record = new JsonArray();
            LocalDate today = LocalDate.now();
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            Set<String> signed = signedDays(state, id(user));
            for (int i = 0; i < 7; i++) {
                LocalDate day = monday.plusDays(i);
                record.add(signed.contains(day.toString()) ? 2 : day.equals(today) ? 1 : day.isBefore(today) ? 3 : 0);
            }
            data.add("sign_record", record);
            return Reply.ok(data);
        });
        // Checks in for today, once; today's reward goes to the user.
        server.userRoute("POST", "/api/user/weekSign", (call, state, user) -> {
            LocalDate today = LocalDate.now();
            if (!signedDays(state, id(user)).add(today.toString())) {
                return Reply.error(1, "今天已经签到过了");
            }
            JsonObject reward = seed(state).getAsJsonArray("week_sign")
                    .get(today.getDayOfWeek().getValue() - 1).getAsJsonObject();
            JsonArray awards = new JsonArray();
            awards.add(award(user, reward.get("type").getAsString(), reward.get("value").getAsInt(),
                    reward.get("name").getAsString(), reward.get("image").getAsString()));
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("msg", "签到成功");
            body.addProperty("status", "1");
            body.add("data", awards);
            return Reply.ok(null).setBody(body.toString());
        });

        // Today's tasks with the user's progress, the all-tasks gift and the profile bonus.
        server.userRoute("GET", "/api/user/dailyTasks", (call, state, user) -> {
            return Reply.ok(dailyTasks(state, user));
        });
        // A done task's bonus, or with task_id 0 the gift for all tasks done; each once.
        server.userRoute("POST", "/api/user/taskBonus", (call, state, user) -> {
            int taskId = call.field("task_id") == null ? -1 : Integer.parseInt(call.field("task_id"));
            JsonObject tasks = dailyTasks(state, user);
            JsonObject progress = tasks.getAsJsonObject("progress");
            int bonus = -1;
            if (taskId == 0) {
                if (progress.get("finish_count").getAsInt() < progress.get("count").getAsInt()) {
                    return Reply.error(1, "还有任务没有完成");
                }
                bonus = progress.get("bonus").getAsInt();
            } else {
                for (JsonElement e : tasks.getAsJsonArray("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (task.get("id").getAsInt() == taskId) {
                        if (task.get("is_finish").getAsInt() == 0) {
                            return Reply.error(1, "任务还没有完成");
                        }
                        bonus = task.get("bonus").getAsInt();
                    }
                }
                if (bonus < 0) {
                    return Reply.error(1, "没有这个任务");
                }
            }
            Home home = of(state);
            synchronized (home) {
                if (!home.taskBonuses.computeIfAbsent(id(user), k -> new HashSet<>()).add(taskId)) {
                    return Reply.error(1, "奖励已经领取过了");
                }
            }
            addTo(user, "coin_left", bonus);
            JsonObject data = new JsonObject();
            data.addProperty("task_id", taskId);
            return Reply.ok(data);
        });
        // The bonus for a completed profile (nickname, sex, birthday, introduction), once.
        server.userRoute("POST", "/api/user/getProfileBonus", (call, state, user) -> {
            if (!profileComplete(user)) {
                return Reply.error(1, "请先完善个人资料");
            }
            if (!of(state).profileBonus.add(id(user))) {
                return Reply.error(1, "奖励已经领取过了");
            }
            addTo(user, "coin_left", PROFILE_BONUS);
            return Reply.ok(null);
        });

        // Help: the tutorial video and the sample script.
        server.route("GET", "/api/v2/user/help", (call, state) -> Reply.ok(seed(state).getAsJsonObject("help")));

        // The level quiz: six questions of three options; each option is worth its points, and
        // the sum earns a level (the first whose "up_to" the sum does not pass).
        server.route("GET", "/api/simulation/questions", (call, state) -> {
            JsonArray questions = new JsonArray();
            for (JsonElement e : seed(state).getAsJsonObject("quiz").getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                question.remove("points");
                questions.add(question);
            }
            return Reply.ok(questions);
        });
        server.userRoute("POST", "/api/simulation/answer", (call, state, user) -> {
            JsonObject quiz = seed(state).getAsJsonObject("quiz");
            int sum = 0;
            for (JsonElement e : quiz.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                String answer = call.field(question.get("id").getAsString());
                JsonArray points = question.getAsJsonArray("points");
                if (answer == null || !answer.matches("\\d") || Integer.parseInt(answer) >= points.size()) {
                    return Reply.error(1, "请回答全部题目");
                }
                sum += points.get(Integer.parseInt(answer)).getAsInt();
            }
            JsonObject level = null;
            for (JsonElement e : quiz.getAsJsonArray("levels")) {
                level = e.getAsJsonObject();
                if (sum <= level.get("up_to").getAsInt()) {
                    break;
                }
            }
            user.addProperty("simulation_level", level.get("level").getAsInt());
            JsonObject advice = new JsonObject();
            advice.add("name", level.get("name"));
            advice.add("advice", level.get("advice"));
            JsonObject data = new JsonObject();
            data.addProperty("user_id", id(user));
            data.add("level", level.get("level"));
            data.add("advice", advice);
            return Reply.ok(data);
        });

        // An event's reward series: the scripts to play (played by this user or not), the dresses
        // a series gives, and whether the user has claimed it.
        server.userRoute("GET", "/api/activity/getItem", (call, state, user) -> {
            JsonObject activity = activity(state, user, call.query("activity_id"));
            JsonObject item = null;
            for (JsonElement e : activity == null ? new JsonArray() : activity.getAsJsonArray("items")) {
                if (e.getAsJsonObject().getAsJsonObject("series").get("id").getAsString().equals(call.query("series_id"))) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                return Reply.error(1, "没有这个活动奖励");
            }
            for (JsonElement script : item.getAsJsonArray("scripts")) {
                if (!script.getAsJsonObject().get("played").getAsBoolean()) {
                    return Reply.error(1, "还有剧本没有玩过");
                }
            }
            Home home = of(state);
            synchronized (home) {
                if (!home.rewards.computeIfAbsent(id(user), k -> new HashSet<>())
                        .add(call.query("activity_id") + " " + call.query("series_id"))) {
                    return Reply.error(1, "奖励已经领取过了");
                }
            }
            // The series' dresses become the user's (the Dress-up screen shows them owned).
            for (JsonElement dressId : seriesOf(seed(state), call.query("activity_id"), call.query("series_id"))
                    .getAsJsonArray("dresses")) {
                synchronized (ProfileArea.of(state)) {
                    ProfileArea.of(state).owned(id(user)).add(dressId.getAsInt());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("series_id", call.query("series_id"));
            data.addProperty("activity_id", call.query("activity_id"));
            return Reply.ok(data);
        });
        server.userRoute("GET", "/api/activity/{id}", (call, state, user) -> {
            JsonObject activity = activity(state, user, call.param("id"));
            return activity == null ? Reply.error(1, "活动不存在") : Reply.ok(activity);
        });

        // Rankings: scripts by heat (test scripts left out); players and authors by their points of the last seven days
        // (is_seven=1) or of all time.
        server.route("GET", "/api/rank/script", (call, state) -> {
            List<JsonObject> scripts = new ArrayList<>();
            for (JsonObject script : ScriptsArea.of(state).byId.values()) {
                if (script.get("is_test").getAsInt() == 0 && !ScriptsArea.isTutorial(script)) {
                    scripts.add(script);
                }
            }
            scripts.sort((a, b) -> Long.compare(b.get("hot_score").getAsLong(), a.get("hot_score").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject script : scripts) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", String.valueOf(data.size() + 1));
                row.addProperty("hot_score", script.get("hot_score").getAsString());
                row.add("name", script.get("name"));
                row.add("id", script.get("id"));
                row.add("cover", script.get("cover"));
                data.add(row);
            }
            return Reply.ok(data);
        });
        server.route("GET", "/api/rank/user", (call, state) -> Reply.ok(rank(state, call, "user", "user_id", "user")));
        server.route("GET", "/api/rank/author", (call, state) -> Reply.ok(rank(state, call, "author", "author_user_id", "author")));

        // The user's own switches (is_guide: the newbie guide has been shown, and the others).
        server.userRoute("PUT", "/api/user/status", (call, state, user) -> {
            JsonObject status = AccountArea.view(user).getAsJsonObject("statusInfo");
            for (String key : status.keySet()) {
                if (call.field(key) != null) {
                    status.addProperty(key, Integer.parseInt(call.field(key)));
                }
            }
            user.add("statusInfo", status);
            JsonObject data = status.deepCopy();
            data.addProperty("id", Integer.parseInt(id(user)));
            data.add("nickname", user.get("nickname"));
            return Reply.ok(data);
        });
    }

    private static JsonObject dailyTasks(State state, JsonObject user) {
        Home home = of(state);
        JsonObject seed = seed(state).getAsJsonObject("daily_tasks");
        JsonArray tasks = new JsonArray();
        int finished = 0;
        synchronized (home) {
            Map<Integer, Integer> done = home.taskDone.getOrDefault(id(user), new HashMap<>());
            Set<Integer> claimed = home.taskBonuses.getOrDefault(id(user), new HashSet<>());
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                int id = task.get("id").getAsInt();
                int count = done.getOrDefault(id, 0);
                if ("share".equals(task.get("action").getAsString())) {
                    count += SettingsArea.of(state).shares.getOrDefault(id(user), 0);
                }
                if ("game".equals(task.get("action").getAsString())) {
                    count += gamesToday(state, id(user));
                }
                boolean finish = count >= task.get("value").getAsInt();
                finished += finish ? 1 : 0;
                task.addProperty("user_finish_num", count);
                task.addProperty("is_finish", finish ? 1 : 0);
                task.addProperty("is_bonus", claimed.contains(id) ? 1 : 0);
                task.addProperty("is_valid", 1);
                tasks.add(task);
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("is_profile_complete", profileComplete(user));
            profile.addProperty("is_profile_bonus", home.profileBonus.contains(id(user)));
            JsonObject progress = new JsonObject();
            progress.addProperty("count", tasks.size());
            progress.addProperty("finish_count", finished);
            progress.add("bonus", seed.get("bonus"));
            progress.addProperty("is_bonus", claimed.contains(0) ? 1 : 0);
            progress.add("user_profile_info", profile);
            JsonObject data = new JsonObject();
            data.add("progress", progress);
            data.add("tasks", tasks);
            return data;
        }
    }

    /** The games the user finished today, as ScriptsArea keeps their records. */
    private static int gamesToday(State state, String userId) {
        int n = 0;
        for (JsonObject record : ScriptsArea.of(state).records) {
            n += record.get("created_at").getAsString().startsWith(LocalDate.now().toString())
                    && ScriptsArea.Scripts.player(record, userId) != null ? 1 : 0;
        }
        return n;
    }

    /** Today's tasks in short, as the user's profile carries them (the drawer's "done/all"). */
    static JsonObject taskInfo(State state, JsonObject user) {
        JsonObject progress = dailyTasks(state, user).getAsJsonObject("progress");
        JsonObject info = new JsonObject();
        info.add("task_count", progress.get("count"));
        info.add("finish_count", progress.get("finish_count"));
        info.addProperty("has_daily_task", progress.get("finish_count").getAsInt() < progress.get("count").getAsInt());
        return info;
    }

    /** The event as this user sees it (which scripts played, whether each series is claimed). */
    private static JsonObject activity(State state, JsonObject user, String activityId) {
        Home home = of(state);
        for (JsonElement e : seed(state).getAsJsonArray("activities")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(activityId)) {
                continue;
            }
            JsonObject activity = e.getAsJsonObject().deepCopy();
            synchronized (home) {
                Set<String> claimed = home.rewards.getOrDefault(id(user), new HashSet<>());
                for (JsonElement i : activity.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonArray dresses = new JsonArray();
                    for (JsonElement dressId : item.getAsJsonArray("dresses")) {
                        JsonObject dress = dress(state, dressId.getAsInt());
                        JsonObject entry = new JsonObject();
                        entry.add("id", dressId);
                        entry.add("dress_id", dressId);
                        entry.add("price", dress.get("price"));
                        entry.add("valid_time", dress.get("valid_time"));
                        entry.addProperty("date_desc", "永久");
                        entry.add("dress", dress);
                        dresses.add(entry);
                    }
                    item.add("dresses", dresses);
                    JsonArray scripts = new JsonArray();
                    for (JsonElement scriptId : item.getAsJsonArray("scripts")) {
                        JsonObject script = new JsonObject();
                        script.add("id", scriptId);
                        script.add("series_id", item.getAsJsonObject("series").get("id"));
                        script.add("cover", item.getAsJsonObject("series").get("cover_url"));
                        script.addProperty("played", ScriptsArea.of(state).played(id(user), scriptId.getAsInt()));
                        scripts.add(script);
                    }
                    item.add("scripts", scripts);
                    item.addProperty("is_get", claimed.contains(activityId + " "
                            + item.getAsJsonObject("series").get("id").getAsString()));
                }
            }
            return activity;
        }
        return null;
    }

    /** A dress of the dress-up catalogue (the data file's profile.dresses) by id. */
    private static JsonObject dress(State state, int id) {
        for (JsonElement e : state.seed.getAsJsonObject("profile").getAsJsonArray("dresses")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new IllegalStateException("no dress " + id);
    }

    /** The seeded series of an event, as the data file writes it. */
    private static JsonObject seriesOf(JsonObject home, String activityId, String seriesId) {
        for (JsonElement a : home.getAsJsonArray("activities")) {
            if (a.getAsJsonObject().get("id").getAsString().equals(activityId)) {
                for (JsonElement i : a.getAsJsonObject().getAsJsonArray("items")) {
                    if (i.getAsJsonObject().getAsJsonObject("series").get("id").getAsString().equals(seriesId)) {
                        return i.getAsJsonObject();
                    }
                }
            }
        }
        throw new IllegalStateException("no series " + seriesId);
    }

    /** Users with points in the seeded table ("user_seven", "author_all", ...), most first. */
    private static JsonArray rank(State state, GameServer.Call call, String kind, String idKey, String userKey) {
        String table = kind + ("1".equals(call.query("is_seven")) ? "_seven" : "_all");
        List<Map.Entry<String, JsonElement>> rows =
                new ArrayList<>(seed(state).getAsJsonObject("ranks").getAsJsonObject(table).entrySet());
        rows.sort((a, b) -> Integer.compare(b.getValue().getAsInt(), a.getValue().getAsInt()));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> row : rows) {
            JsonObject user = state.user(row.getKey());
            if (user == null) {
                continue;
            }
            JsonObject who = new JsonObject();
            who.addProperty("id", row.getKey());
            who.add("nickname", user.get("nickname"));
            who.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
            who.addProperty("avatar_frame", user.has("avatar_frame") ? user.get("avatar_frame").getAsString() : "");
            who.add("statusInfo", AccountArea.view(user).get("statusInfo"));
            JsonObject entry = new JsonObject();
            entry.addProperty(idKey, row.getKey());
            entry.addProperty("num_sum", row.getValue().getAsString());
            entry.addProperty("rank", String.valueOf(data.size() + 1));
            entry.add(userKey, who);
            data.add(entry);
        }
        return data;
    }

    private static Set<String> signedDays(State state, String userId) {
        Home home = of(state);
        synchronized (home) {
            return home.signedDays.computeIfAbsent(userId, k -> java.util.Collections.synchronizedSet(new HashSet<>()));
        }
    }

    /** Gives the user a reward of coins or diamonds; returns it as CheckInAwardModel reads it. */
    private static JsonObject award(JsonObject user, String type, int value, String name, String image) {
        addTo(user, "diamond".equals(type) ? "diamond_android" : "coin_left", value);
        JsonObject award = new JsonObject();
        award.addProperty("text", name + " ×" + value);
        award.addProperty("url", image);
        return award;
    }

    private static void addTo(JsonObject user, String key, int value) {
        user.addProperty(key, (user.has(key) ? user.get(key).getAsInt() : 0) + value);
    }

    static boolean profileComplete(JsonObject user) {
        for (String key : new String[]{"nickname", "birthday", "introduction"}) {
            if (!user.has(key) || user.get(key).getAsString().isEmpty()) {
                return false;
            }
        }
        return user.has("sex") && user.get("sex").getAsInt() != 0;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }
}
