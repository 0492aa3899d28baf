// Part of the stand-in game server (plain): the Discover tab's circle. Topics (the feeds, a topic's
// detail, publishing, likes, comments and replies, deleting, reports), the upload signature and the
// uploads the OSS stand-in sends, the reasoning agency's themes and story chains, the mystery-master
// quiz (timed questions, grading, daily/weekly/monthly trophy ranks) and the circle notifications.
// Seeded from the data file's "circle"; what the app sends is kept in CircleArea.of(state). Seeded
// times are numbers of days from now (negative: past), written as the app reads them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

/**
 * Keeps a per-State Circle, created on first use by seeding lists from the state's "circle" data,
 * where numeric day offsets become formatted "yyyy-MM-dd HH:mm:ss" times relative to state.now(),
 * and held in a WeakHashMap keyed by that state. The constructor registers the routes on the
 * GameServer; each handler fetches the Circle through of(state), filters or changes its lists, and
 * answers through Reply. Feeds and the user's own publications go through page(), which keeps the
 * items that pass a filter, cuts pages of PAGE_SIZE and builds each item with topicView, which in
 * turn uses commentView. Likes, comments and replies add notifications through message(), which
 * skips a receiver who is also the sender. The quiz needs its calls in order: start records the
 * start time, answer grades once within left_time plus ANSWER_GRACE and adds a trophy entry, and
 * analysis only works after that. The daily, weekly and monthly ranks and the user info add up
 * those trophy entries by calendar day, week or month.
 */
public class CircleArea {
    /** The code the app reads as "log in first" (LoginRequiredDialog). */
    public static final int CODE_LOGIN_REQUIRED = 16;
    public static final int PAGE_SIZE = 10;
    public static final int MAX_PICTURES = 6;
    /** Seconds an answer may come after the quiz's time is up (the network's delay). */
    public static final int ANSWER_GRACE = 5;
    public static final int TROPHIES_PER_RIGHT_ANSWER = 10;

    private static final Map<State, Circle> CIRCLES = new WeakHashMap<>();

    /** What the circle keeps beside State: topics, comments, likes, follows, themes, quiz, messages. */
    public static final class Circle {
        /** Newest first. */
        public final List<JsonObject> topics = new ArrayList<>();
        public final List<JsonObject> comments = new ArrayList<>();
        public final List<JsonObject> themes = new ArrayList<>();
        public final List<JsonObject> questions = new ArrayList<>();
        /** {user_id, time (epoch s), trophy}. */
        public final List<JsonObject> trophies = new ArrayList<>();
        /** Circle notifications, each with the receiver's user_id. */
        public final List<JsonObject> messages = new ArrayList<>();
        /** {target_type, target_id, reason, user_id}. */
        public final List<JsonObject> reports = new ArrayList<>();
        /** User id to the authors the user follows. */
        public final Map<String, Set<String>> follows = new LinkedHashMap<>();
        /** User id to the quiz the user is answering: {started (epoch s), left_time, answers}. */
        public final Map<String, JsonObject> quizzes = new LinkedHashMap<>();
        public int answerTime;
        private int nextId = 1000;

        String nextId() {
            return String.valueOf(nextId++);
        }

        public JsonObject topic(String id) {
            for (JsonObject t : topics) {
                if (t.get("dynamic_id").getAsString().equals(id)) {
                    return t;
                }
            }
            return null;
        }

        public List<JsonObject> commentsOf(String dynamicId) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : comments) {
                if (c.get("dynamic_id").getAsString().equals(dynamicId)) {
                    found.add(c);
                }
            }
            return found;
        }

        public Set<String> followed(String userId) {
            return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    public static synchronized Circle of(State state) {
        Circle circle = CIRCLES.get(state);
        if (circle == null) {
            circle = seed(state);
            CIRCLES.put(state, circle);
        }
        return circle;
    }

    private static Circle seed(State state) {
        Circle c = new Circle();
        JsonObject seed = state.seed.getAsJsonObject("circle");
        c.answerTime = seed.get("answer_time").getAsInt();
        for (String list : new String[]{"topics", "comments", "themes", "questions", "messages"}) {
            List<JsonObject> into = list.equals("topics") ? c.topics : list.equals("comments") ? c.comments
                    : list.equals("themes") ? c.themes : list.equals("questions") ? c.questions : c.messages;
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                for (String key : new String[]{"created_at", "time", "published_at", "end_at"}) {
                    if (item.has(key) && item.get(key).getAsJsonPrimitive().isNumber()) {
                        item.addProperty(key, format(state.now() + (long) (item.get(key).getAsDouble() * 86400)));
                    }
                }
                into.add(item);
            }
        }
        c.topics.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        for (JsonElement e : seed.getAsJsonArray("trophies")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("time", state.now() + (long) (t.remove("days").getAsDouble() * 86400));
            c.trophies.add(t);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            for (JsonElement author : e.getValue().getAsJsonArray()) {
                c.followed(e.getKey()).add(author.getAsString());
            }
        }
        return c;
    }

    public CircleArea(GameServer server) {
        // The feeds: all topics, the authors' topics, the followed authors', one user's, a theme's.
        server.route("GET", "/api/dynamic/publicDynamic", (call, state) -> {
            JsonObject me = state.userByAuthorization(call.header("Authorization"));
            Circle c = of(state);
            String themeId = call.query("theme_id");
            String isAuthor = call.query("is_author");
            String userId = call.query("user_id");
            String part = call.query("theme_part");
            boolean focus = "1".equals(call.query("is_focus"));
            boolean excellent = "1".equals(call.query("is_excellent"));
            Set<String> followed = me == null ? new HashSet<>() : c.followed(id(me));
            return page(call, state, c.topics, t -> {
                if (themeId != null) {
                    return themeId.equals(t.get("theme_id").getAsString())
                            && (part == null || part.equals(t.get("theme_part").getAsString()))
                            && (!excellent || t.get("is_excellent").getAsInt() == 1);
                }
                return t.get("theme_id").getAsInt() == 0
                        && (userId != null ? userId.equals(t.get("user_id").getAsString())
                        : isAuthor == null || isAuthor.equals(t.get("is_author").getAsString()))
                        && (!focus || followed.contains(t.get("user_id").getAsString()));
            }, t -> topicView(state, t, me));
        });
        server.route("GET", "/api/dynamic/item", (call, state) -> {
            JsonObject t = of(state).topic(call.query("dynamic_id"));
            if (t == null) {
                return Reply.error(1, "话题不存在或已被删除");
            }
            t.addProperty("view_number", t.get("view_number").getAsInt() + 1);
            JsonObject view = topicView(state, t, state.userByAuthorization(call.header("Authorization")));
            view.addProperty("is_like", view.get("is_like").getAsString());
            view.remove("comment");
            return Reply.ok(view);
        });
        // Publish: text, up to six pictures (file_type 1, URLs joined by ";") or one video (2).
        server.userRoute("POST", "/api/dynamic/send", (call, state, me) -> {
            String content = call.field("content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(1, "发布话题内容为空");
            }
            int fileType = intField(call, "file_type");
            JsonArray files = new JsonArray();
            String urls = call.field("file_url");
            if (fileType != 0 && (urls == null || urls.isEmpty())) {
                return Reply.error(1, "没有上传的文件");
            }
            if (fileType == 1) {
                String[] each = urls.split(";");
                if (each.length > MAX_PICTURES) {
                    return Reply.error(1, "最多发布" + MAX_PICTURES + "张图片");
                }
                JsonArray sizes = call.field("file_size") == null || call.field("file_size").isEmpty() ? new JsonArray()
                        : new com.google.gson.Gson().fromJson(call.field("file_size"), JsonArray.class);
                for (int i = 0; i < each.length; i++) {
                    JsonObject size = i < sizes.size() ? sizes.get(i).getAsJsonObject() : new JsonObject();
                    files.add(file(each[i], each[i], size.has("width") ? size.get("width").getAsInt() : 0,
                            size.has("height") ? size.get("height").getAsInt() : 0));
                }
            } else if (fileType == 2) {
                files.add(file(urls, call.field("minFile_url"), 0, 0));
            }
            JsonObject t = new JsonObject();
            t.addProperty("dynamic_id", of(state).nextId());
            t.addProperty("user_id", id(me));
            t.addProperty("content", content);
            t.addProperty("file_type", fileType);
            t.add("file", files);
            t.addProperty("is_author", intField(call, "is_author"));
            t.addProperty("theme_id", intField(call, "theme_id"));
            t.addProperty("theme_part", intField(call, "theme_part"));
            t.addProperty("is_excellent", 0);
            t.addProperty("view_number", 0);
            t.addProperty("created_at", format(state.now()));
            t.add("liked_by", new JsonArray());
            of(state).topics.add(0, t);
            return Reply.ok(null);
        });
        // Only the author deletes a topic; its comments go with it.
        server.userRoute("POST", "/api/dynamic/delete", (call, state, me) -> {
            Circle c = of(state);
            JsonObject t = c.topic(call.field("dynamic_id"));
            if (t == null || !id(me).equals(t.get("user_id").getAsString())) {
                return Reply.error(1, "只能删除自己的话题");
            }
            c.topics.remove(t);
            c.comments.removeAll(c.commentsOf(t.get("dynamic_id").getAsString()));
            return Reply.ok(null);
        });
        // A like (type 1) or its withdrawal (type 0); the answer is the state and the count.
        server.route("POST", "/api/dynamic/like", (call, state) -> {
            JsonObject me = state.userByAuthorization(call.header("Authorization"));
            if (me == null) {
                return Reply.error(CODE_LOGIN_REQUIRED, "请先登录");
            }
            JsonObject t = of(state).topic(call.field("dynamic_id"));
            if (t == null) {
                return Reply.error(1, "话题不存在或已被删除");
            }
            JsonArray likedBy = t.getAsJsonArray("liked_by");
            boolean liked = contains(likedBy, id(me));
            if ("1".equals(call.field("type")) && !liked) {
                likedBy.add(id(me));
                message(state, t, me, "like", null, t.get("user_id").getAsString());
            } else if ("0".equals(call.field("type")) && liked) {
                remove(likedBy, id(me));
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_state", contains(likedBy, id(me)) ? 1 : 0);
            data.addProperty("total_num", likedBy.size());
            return Reply.ok(data);
        });

        // Comments, and replies to a comment (father_id).
        server.route("GET", "/api/comment/list", (call, state) -> {
            Circle c = of(state);
            List<JsonObject> all = c.commentsOf(call.query("dynamic_id"));
            int page = Math.max(1, parse(call.query("page"), 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                data.add(commentView(state, all.get(i)));
            }
            return Reply.ok(data);
        });
        server.route("POST", "/api/sendComment", (call, state) -> {
            JsonObject me = state.userByAuthorization(call.header("Authorization"));
            if (me == null) {
                return Reply.error(CODE_LOGIN_REQUIRED, "请先登录");
            }
            Circle c = of(state);
            JsonObject t = c.topic(call.field("dynamic_id"));
            String content = call.field("content");
            if (t == null) {
                return Reply.error(1, "话题不存在或已被删除");
            }
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(1, "评论内容不能为空");
            }
            // A reply names whom it answers: the app sends the replied comment's writer (a user
            // id); a comment's id is taken too.
            int fatherId = parse(call.field("father_id"), 0);
            String repliedTo = state.user(String.valueOf(fatherId)) != null ? String.valueOf(fatherId) : null;
            for (JsonObject other : c.commentsOf(t.get("dynamic_id").getAsString())) {
                if (other.get("comment_id").getAsInt() == fatherId) {
                    repliedTo = other.get("user_id").getAsString();
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", Integer.parseInt(c.nextId()));
            comment.addProperty("dynamic_id", t.get("dynamic_id").getAsString());
            comment.addProperty("user_id", id(me));
            comment.addProperty("content", content);
            comment.addProperty("father_id", repliedTo == null ? 0 : fatherId);
            comment.addProperty("time", format(state.now()));
            c.comments.add(comment);
            if (repliedTo != null) {
                message(state, t, me, "commentReply", comment, repliedTo);
            } else {
                message(state, t, me, "comment", comment, t.get("user_id").getAsString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", comment.get("comment_id").getAsInt());
            data.addProperty("total_num", c.commentsOf(t.get("dynamic_id").getAsString()).size());
            data.addProperty("point_type", 0);
            return Reply.ok(data);
        });
        // The comment's writer or the topic's author deletes a comment; its replies go with it.
        server.userRoute("POST", "/api/comment/delete", (call, state, me) -> {
            Circle c = of(state);
            JsonObject comment = null;
            for (JsonObject each : c.comments) {
                if (each.get("comment_id").getAsString().equals(call.field("comment_id"))) {
                    comment = each;
                }
            }
            JsonObject t = comment == null ? null : c.topic(comment.get("dynamic_id").getAsString());
            if (comment == null || !(id(me).equals(comment.get("user_id").getAsString())
                    || t != null && id(me).equals(t.get("user_id").getAsString()))) {
                return Reply.error(1, "只能删除自己的评论");
            }
            int commentId = comment.get("comment_id").getAsInt();
            c.comments.removeIf(each -> each.get("comment_id").getAsInt() == commentId
                    || each.get("father_id").getAsInt() == commentId);
            return Reply.ok(true);
        });
        // A report of a topic (target_type 2) or of another thing; kept for the operators.
        server.userRoute("POST", "/api/v2/report", (call, state, me) -> {
            if (call.field("target_id") == null || call.field("reason") == null || call.field("reason").isEmpty()) {
                return Reply.error(1, "请选择举报原因");
            }
            JsonObject report = new JsonObject();
            for (String key : new String[]{"target_type", "target_id", "reason"}) {
                report.addProperty(key, call.field(key));
            }
            report.addProperty("user_id", id(me));
            of(state).reports.add(report);
            return Reply.ok(null);
        });
        // Following an author, and stopping, are ProfileArea's (the same follows).
        // The upload signature: where the OSS stand-in puts a topic's files (this server, which
        // keeps them as pictures and serves them back at host/key).
        server.userRoute("POST", "/api/oss/getSign", (call, state, me) -> {
            JsonObject data = new JsonObject();
            data.addProperty("accessid", "standin-" + id(me));
            data.addProperty("policy", "");
            data.addProperty("signature", "");
            data.addProperty("endpoint", server.baseUrl() + "/oss");
            data.addProperty("bucketName", "circle");
            data.addProperty("host", server.baseUrl() + "/images");
            data.addProperty("dir", ("video".equals(call.field("type")) ? "video-" : "image-") + id(me) + "-");
            data.addProperty("expire", String.valueOf(state.now() + 3600));
            return Reply.ok(data);
        });

        server.route("PUT", "/oss/{bucket}/{key}", (call, state) -> {
            PictureArea.of(state).keepAs(call.param("key"), call.bytes);
            return new MockResponse();
        });

        // Circle notifications of the user, and deleting one.
        server.userRoute("GET", "/api/v2/dynamicMessage", (call, state, me) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : of(state).messages) {
                if (id(me).equals(m.get("user_id").getAsString())) {
                    mine.add(0, m);
                }
            }
            int page = Math.max(1, parse(call.query("page"), 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject m = mine.get(i).deepCopy();
                JsonObject sender = state.user(m.get("sender_user_id").getAsString());
                m.addProperty("sender_user_nickname", sender == null ? "" : sender.get("nickname").getAsString());
                m.addProperty("sender_user_avatar", sender == null ? "" : sender.get("avatar").getAsString());
                JsonObject t = of(state).topic(m.get("dynamic_id").getAsString());
                m.addProperty("dynamic_content", t == null ? "" : t.get("content").getAsString());
                m.addProperty("file_type", t == null ? 0 : t.get("file_type").getAsInt());
                m.addProperty("file_url", t == null || t.getAsJsonArray("file").size() == 0 ? ""
                        : t.getAsJsonArray("file").get(0).getAsJsonObject().get("minFile_url").getAsString());
                data.add(m);
            }
            return Reply.ok(data);
        });
        server.userRoute("DELETE", "/api/v2/dynamicMessage/{id}", (call, state, me) -> {
            boolean removed = of(state).messages.removeIf(m -> m.get("message_id").getAsString().equals(call.param("id"))
                    && id(me).equals(m.get("user_id").getAsString()));
            return removed ? Reply.ok(null) : Reply.error(1, "消息不存在");
        });
        // My publications: the user's topics and theme replies.
        server.userRoute("GET", "/api/v2/user/themes", (call, state, me) -> {
            return page(call, state, of(state).topics, t -> id(me).equals(t.get("user_id").getAsString()), t -> {
                JsonObject v = new JsonObject();
                v.addProperty("id", t.get("dynamic_id").getAsString());
                for (String key : new String[]{"theme_id", "user_id", "content", "created_at", "is_author"}) {
                    v.add(key, t.get(key));
                }
                v.addProperty("like_number", String.valueOf(t.getAsJsonArray("liked_by").size()));
                v.addProperty("comment_number", String.valueOf(of(state).commentsOf(t.get("dynamic_id").getAsString()).size()));
                return v;
            });
        });

        // The reasoning agency: the current theme, the collections, a theme's detail.
        server.route("GET", "/api/dynamicTheme/theme", (call, state) -> {
            JsonObject current = null;
            for (JsonObject theme : of(state).themes) {
                if (current == null || theme.get("published_at").getAsString().compareTo(current.get("published_at").getAsString()) > 0) {
                    current = theme;
                }
            }
            return current == null ? Reply.error(1, "暂无主题") : Reply.ok(themeView(state, current));
        });
        server.route("GET", "/api/dynamicTheme/tldsList", (call, state) -> themeList(state, 0));
        server.route("GET", "/api/dynamicTheme/gsjlList", (call, state) -> themeList(state, 1));
        server.route("GET", "/api/dynamicTheme/detail/{id}", (call, state) -> {
            JsonObject theme = theme(state, call.param("id"));
            return theme == null ? Reply.error(1, "主题不存在") : Reply.ok(themeView(state, theme));
        });
        server.route("GET", "/api/dynamicTheme/isEnd/{id}", (call, state) -> {
            JsonObject theme = theme(state, call.param("id"));
            if (theme == null) {
                return Reply.error(1, "主题不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_end", status(state, theme) == 2);
            return Reply.ok(data);
        });

        // The mystery-master quiz: once a day, timed; answers after the time are not counted.
        server.userRoute("POST", "/api/reasoning/start", (call, state, me) -> {
            Circle c = of(state);
            if (answeredToday(state, id(me))) {
                return Reply.error(1, "今天已经答过题了，明天再来吧");
            }
            JsonObject quiz = new JsonObject();
            quiz.addProperty("started", state.now());
            quiz.addProperty("left_time", c.answerTime);
            c.quizzes.put(id(me), quiz);
            JsonArray questions = new JsonArray();
            for (JsonObject q : c.questions) {
                JsonObject shown = q.deepCopy();
                shown.remove("correct");
                shown.remove("analysis");
                questions.add(shown);
            }
            JsonObject data = new JsonObject();
            data.addProperty("left_time", c.answerTime);
            data.add("questions", questions);
            return Reply.ok(data);
        });
        server.userRoute("POST", "/api/reasoning/answer", (call, state, me) -> {
            Circle c = of(state);
            JsonObject quiz = c.quizzes.get(id(me));
            if (quiz == null || quiz.has("answers")) {
                return Reply.error(1, "请先开始答题");
            }
            long used = state.now() - quiz.get("started").getAsLong();
            boolean inTime = used <= quiz.get("left_time").getAsLong() + ANSWER_GRACE;
            JsonObject answers = new JsonObject();
            int right = 0;
            JsonArray graded = new JsonArray();
            for (JsonObject q : c.questions) {
                String answer = call.field(q.get("id").getAsString());
                answers.addProperty(q.get("id").getAsString(), inTime && answer != null ? answer : "0");
                if (inTime && q.get("correct").getAsString().equals(answer)) {
                    right++;
                }
                JsonObject g = new JsonObject();
                g.add("id", q.get("id"));
                g.add("correct", q.get("correct"));
                g.add("analysis", q.get("analysis"));
                graded.add(g);
            }
            quiz.add("answers", answers);
            JsonObject trophy = new JsonObject();
            trophy.addProperty("user_id", id(me));
            trophy.addProperty("time", state.now());
            trophy.addProperty("trophy", right * TROPHIES_PER_RIGHT_ANSWER);
            c.trophies.add(trophy);
            JsonObject result = new JsonObject();
            result.addProperty("answer_right", right);
            result.addProperty("answer_wrong", c.questions.size() - right);
            result.addProperty("used_time", Math.min(used, quiz.get("left_time").getAsLong()));
            result.addProperty("trophy_num", right * TROPHIES_PER_RIGHT_ANSWER);
            JsonObject data = new JsonObject();
            data.add("result", result);
            data.add("questions", graded);
            return Reply.ok(data);
        });
        server.userRoute("GET", "/api/reasoning/analysis", (call, state, me) -> {
            JsonObject quiz = of(state).quizzes.get(id(me));
            if (quiz == null || !quiz.has("answers")) {
                return Reply.error(1, "还没有答题记录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject q : of(state).questions) {
                JsonObject item = new JsonObject();
                item.add("question", q.deepCopy());
                item.add("myAnswer", quiz.getAsJsonObject("answers").get(q.get("id").getAsString()));
                data.add(item);
            }
            return Reply.ok(data);
        });
        server.route("GET", "/api/reasoning/dailyRank", (call, state) -> rank(call, state, Calendar.DAY_OF_YEAR));
        server.route("GET", "/api/reasoning/weeklyRank", (call, state) -> rank(call, state, Calendar.WEEK_OF_YEAR));
        server.route("GET", "/api/reasoning/monthlyRank", (call, state) -> rank(call, state, Calendar.MONTH));
        server.route("GET", "/api/reasoning/userInfo", (call, state) -> {
            JsonObject user = state.user(call.query("user_id"));
            if (user == null) {
                return Reply.error(1, "用户不存在");
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", Integer.parseInt(id(user)));
            for (String key : new String[]{"nickname", "avatar", "sex"}) {
                u.add(key, user.get(key));
            }
            u.addProperty("signName", user.has("introduction") ? user.get("introduction").getAsString() : "");
            // 1 friends, 0 a request of mine waits, -1 neither (FriendArea keeps friendships).
            JsonObject me = state.userByAuthorization(call.header("Authorization"));
            FriendArea.Social social = FriendArea.of(state);
            u.addProperty("friend_status", me == null ? -1 : social.friends(id(me), id(user)) ? 1
                    : social.pending(id(me), id(user)) != null ? 0 : -1);
            u.addProperty("is_blacklist", me != null && social.blocked(id(me), id(user)));
            JsonObject trophy = new JsonObject();
            trophy.addProperty("total", sum(state, id(user), -1));
            trophy.addProperty("month", sum(state, id(user), Calendar.MONTH));
            trophy.addProperty("day", sum(state, id(user), Calendar.DAY_OF_YEAR));
            JsonObject data = new JsonObject();
            data.add("user", u);
            data.add("trophy", trophy);
            data.add("achievement", new JsonArray());
            return Reply.ok(data);
        });
    }

    /** One page of the items that pass, newest first, as {last_page, total, data}. */
    private static MockResponse page(GameServer.Call call, State state, List<JsonObject> items,
            Predicate<JsonObject> filter, java.util.function.Function<JsonObject, JsonObject> view) {
        List<JsonObject> passed = new ArrayList<>();
        for (JsonObject item : items) {
            if (filter.test(item)) {
                passed.add(item);
            }
        }
        int page = Math.max(1, parse(call.query("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(passed.size(), page * PAGE_SIZE); i++) {
            data.add(view.apply(passed.get(i)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("last_page", Math.max(1, (passed.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        body.addProperty("total", passed.size());
        body.add("data", data);
        return Reply.ok(body);
    }

    /** A topic as the feeds read it (DynamicListModel's item), seen by me (may be null). */
    private static JsonObject topicView(State state, JsonObject t, JsonObject me) {
        Circle c = of(state);
        JsonObject v = new JsonObject();
        for (String key : new String[]{"dynamic_id", "user_id", "content", "file_type", "file", "is_author",
                "theme_id", "is_excellent", "view_number", "created_at"}) {
            v.add(key, t.get(key).deepCopy());
        }
        JsonObject poster = state.user(t.get("user_id").getAsString());
        v.addProperty("nickname", poster == null ? "" : poster.get("nickname").getAsString());
        v.addProperty("img_url", poster == null ? "" : poster.get("avatar").getAsString());
        v.addProperty("avatar_frame", "");
        v.addProperty("level", poster != null && poster.has("level") ? poster.get("level").getAsInt() : 1);
        v.addProperty("is_like", me != null && contains(t.getAsJsonArray("liked_by"), id(me)) ? 1 : 0);
        v.addProperty("is_focus", me != null && c.followed(id(me)).contains(t.get("user_id").getAsString()) ? 1 : 0);
        v.addProperty("like_number", t.getAsJsonArray("liked_by").size());
        List<JsonObject> comments = c.commentsOf(t.get("dynamic_id").getAsString());
        v.addProperty("comment_number", comments.size());
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(3, comments.size()); i++) {
            JsonObject cv = commentView(state, comments.get(i));
            cv.addProperty("created_at", cv.get("time").getAsString());
            shown.add(cv);
        }
        v.add("comment", shown);
        return v;
    }

    /** A comment as TopicDetailCommentModel reads it. */
    private static JsonObject commentView(State state, JsonObject comment) {
        JsonObject v = comment.deepCopy();
        JsonObject writer = state.user(comment.get("user_id").getAsString());
        v.addProperty("user_name", writer == null ? "" : writer.get("nickname").getAsString());
        v.addProperty("img_url", writer == null ? "" : writer.get("avatar").getAsString());
        v.addProperty("avatar_frame", "");
        v.addProperty("is_author", 0);
        v.addProperty("level", 1);
        v.addProperty("role", 0);
        String father = comment.get("father_id").getAsString();
        for (JsonObject other : of(state).comments) {
            if (other.get("comment_id").getAsString().equals(father)) {
                father = other.get("user_id").getAsString();
            }
        }
        JsonObject fw = state.user(father);
        v.addProperty("father_name", fw == null ? "" : fw.get("nickname").getAsString());
        return v;
    }

    /** Tells the receiver what another user did to a topic or comment of theirs. */
    private static void message(State state, JsonObject t, JsonObject sender, String type, JsonObject comment,
            String receiver) {
        if (receiver.equals(id(sender))) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("message_id", of(state).nextId());
        m.addProperty("user_id", receiver);
        m.addProperty("sender_user_id", id(sender));
        m.addProperty("type", type);
        m.addProperty("dynamic_id", t.get("dynamic_id").getAsString());
        m.addProperty("comment_id", comment == null ? "" : comment.get("comment_id").getAsString());
        m.addProperty("comment_content", comment == null ? "" : comment.get("content").getAsString());
        of(state).messages.add(m);
    }

    private static JsonObject theme(State state, String id) {
        for (JsonObject theme : of(state).themes) {
            if (theme.get("id").getAsString().equals(id)) {
                return theme;
            }
        }
        return null;
    }

    /** 1 while the theme takes replies, 2 once its end time has passed. */
    private static int status(State state, JsonObject theme) {
        return theme.get("end_at").getAsString().compareTo(format(state.now())) > 0 ? 1 : 2;
    }

    private static JsonObject themeView(State state, JsonObject theme) {
        JsonObject v = theme.deepCopy();
        v.addProperty("status", status(state, theme));
        v.addProperty("part_num", theme.getAsJsonArray("parts").size());
        for (JsonElement e : v.getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject();
            JsonObject writer = state.user(part.get("user_id").getAsString());
            JsonObject user = new JsonObject();
            user.addProperty("id", part.get("user_id").getAsInt());
            user.addProperty("nickname", writer == null ? "" : writer.get("nickname").getAsString());
            user.addProperty("avatar", writer == null ? "" : writer.get("avatar").getAsString());
            part.add("user", user);
        }
        return v;
    }

    private static MockResponse themeList(State state, int type) {
        JsonArray data = new JsonArray();
        for (JsonObject theme : of(state).themes) {
            if (theme.get("type").getAsInt() == type && status(state, theme) == 2) {
                JsonObject v = new JsonObject();
                for (String key : new String[]{"id", "title", "picture", "published_at"}) {
                    v.add(key, theme.get(key));
                }
                data.add(v);
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.ok(body);
    }

    private static boolean answeredToday(State state, String userId) {
        for (JsonObject t : of(state).trophies) {
            if (userId.equals(t.get("user_id").getAsString()) && same(state, t.get("time").getAsLong(), Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the time falls in this day, week or month (field); -1: always. */
    private static boolean same(State state, long time, int field) {
        if (field < 0) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(state.now() * 1000);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time * 1000);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(field) == then.get(field);
    }

    private static int sum(State state, String userId, int field) {
        int sum = 0;
        for (JsonObject t : of(state).trophies) {
            if (userId.equals(t.get("user_id").getAsString()) && same(state, t.get("time").getAsLong(), field)) {
                sum += t.get("trophy").getAsInt();
            }
        }
        return sum;
    }

    /** The trophy rank of this day, week or month, and where I stand in it. */
    private static MockResponse rank(GameServer.Call call, State state, int field) {
        JsonObject me = state.userByAuthorization(call.header("Authorization"));
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonObject t : of(state).trophies) {
            String user = t.get("user_id").getAsString();
            if (same(state, t.get("time").getAsLong(), field) && state.user(user) != null) {
                sums.put(user, sums.getOrDefault(user, 0) + t.get("trophy").getAsInt());
            }
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(sums.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray rank = new JsonArray();
        int myRank = 0;
        for (int i = 0; i < order.size(); i++) {
            JsonObject user = state.user(order.get(i).getKey());
            JsonObject u = new JsonObject();
            u.addProperty("id", Integer.parseInt(id(user)));
            u.add("nickname", user.get("nickname"));
            u.add("avatar", user.get("avatar"));
            JsonObject row = new JsonObject();
            row.addProperty("user_id", Integer.parseInt(id(user)));
            row.addProperty("trophy_sum", String.valueOf(order.get(i).getValue()));
            row.add("user", u);
            rank.add(row);
            if (me != null && id(me).equals(id(user))) {
                myRank = i + 1;
            }
        }
        JsonObject my = new JsonObject();
        my.addProperty("trophy_sum", String.valueOf(me == null ? 0 : sums.getOrDefault(id(me), 0)));
        my.addProperty("is_answer", me != null && answeredToday(state, id(me)));
        my.addProperty("rank", String.valueOf(myRank));
        JsonObject data = new JsonObject();
        data.add("my", my);
        data.add("rank", rank);
        return Reply.ok(data);
    }

    private static JsonObject file(String url, String min, int width, int height) {
        JsonObject f = new JsonObject();
        f.addProperty("file_url", url);
        f.addProperty("minFile_url", min == null ? url : min);
        f.addProperty("width", width);
        f.addProperty("height", height);
        return f;
    }

    private static String format(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epochSeconds * 1000));
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray ids, String id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(id)) {
                ids.remove(i);
            }
        }
    }

    private static int intField(GameServer.Call call, String name) {
        return parse(call.field(name), 0);
    }

    private static int parse(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }
}
