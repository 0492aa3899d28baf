// Part of the stand-in game server (plain): the solo riddle (a single-player riddle script played
// over HTTP alone): creating the room, its stages in order (read, desk, keyword search, area
// search, vote, truth), keyword searches, area clues explored with the area stage's action points
// (a deep clue costs one more), the vote's score and the rating. Each riddle comes from the data file's "solo"
// (by script id: stages, NPC lines, scenes, keywords, areas with clues, vote questions with their
// answers, the truth); each user's room is kept in SoloArea.of(state).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;

public class SoloArea {
    /** The codes the app reads: no clue for a keyword (KeySearchPhaseFragment), the room is gone. */
    public static final int CODE_NO_CLUE = 11001;
    public static final int CODE_NO_ROOM = 11002;
    /** Solo room ids count up from here, apart from the rooms of RoomArea. */
    public static final int FIRST_ROOM = 80001;
    /** Stage types (SingleSloveGamePlayingActivity's fragments). */
    public static final int STAGE_KEYWORD = 3;
    public static final int STAGE_AREA = 4;
    public static final int STAGE_VOTE = 5;

    private static final Map<State, Solo> SOLO = new WeakHashMap<>();

    /** One user's solo room. */
    public static final class Room {
        public final int id;
        public final String userId;
        public final int scriptId;
        public final int roleId;
        public final JsonObject riddle;
        /** Index of the current stage in the riddle's stages. */
        public int stage;
        public int ap;
        public int searchesLeft;
        public final Set<Integer> keywordsFound = new LinkedHashSet<>();
        public final Set<Integer> cluesExplored = new LinkedHashSet<>();
        public final JsonArray wrongKeywords = new JsonArray();
        public int score;
        public boolean success;

        Room(int id, String userId, int scriptId, int roleId, JsonObject riddle) {
            this.id = id;
            this.userId = userId;
            this.scriptId = scriptId;
            this.roleId = roleId;
            this.riddle = riddle;
        }

        public JsonObject currentStage() {
            return riddle.getAsJsonArray("stages").get(stage).getAsJsonObject();
        }

        public int stageType() {
            return currentStage().get("type").getAsInt();
        }
    }

    /** The solo rooms of one seeding of the state, by user id. */
    public static final class Solo {
        public final Map<String, Room> byUser = new LinkedHashMap<>();
        private int nextRoom = FIRST_ROOM;

        public synchronized Room room(int id) {
            for (Room room : byUser.values()) {
                if (room.id == id) {
                    return room;
                }
            }
            return null;
        }
    }

    public static synchronized Solo of(State state) {
        Solo solo = SOLO.get(state);
        if (solo == null) {
            solo = new Solo();
            SOLO.put(state, solo);
        }
        return solo;
    }

    public SoloArea(GameServer server) {
        // A new solo room of a riddle script for the caller, in the script's first stage.
        server.userRoute("POST", "/api/single/createRoom", (call, state, user) -> {
            int scriptId = ScriptsArea.parseInt(call.field("script_id"));
            JsonObject script = ScriptsArea.of(state).script(scriptId);
            JsonObject riddle = riddle(state, scriptId);
            if (script == null || riddle == null) {
                return Reply.error(1, "该剧本不能单人解谜");
            }
            String userId = ScriptsArea.id(user);
            if (!ScriptsArea.of(state).owns(userId, script)) {
                return Reply.error(1, "请先解锁该剧本");
            }
            Solo solo = of(state);
            synchronized (solo) {
                Room room = new Room(solo.nextRoom++, userId, scriptId, ScriptsArea.parseInt(call.field("role_id")), riddle);
                room.ap = script.get("init_ap_1").getAsInt();
                solo.byUser.put(userId, room);
            }
            return Reply.ok(null);
        });

        server.route("GET", "/api/single/roomInfo", (call, state) -> {
            Room room = room(call, state);
            return room == null ? Reply.error(CODE_NO_ROOM, "房间已解散") : Reply.ok(data(state, room));
        });

        // Ready for the next stage; the vote stage needs the answers (vote_result: question id to
        // the chosen option's index). Stages follow one another in order; the truth is the last.
        server.route("POST", "/api/single/stage", (call, state) -> {
            Room room = room(call, state);
            if (room == null) {
                return Reply.error(CODE_NO_ROOM, "房间已解散");
            }
            synchronized (room) {
                int last = room.riddle.getAsJsonArray("stages").size() - 1;
                if (room.stage == last) {
                    return Reply.error(1, "游戏已经结束");
                }
                if (room.stageType() == STAGE_VOTE) {
                    String votes = call.field("vote_result");
                    if (votes == null || votes.isEmpty()) {
                        return Reply.error(1, "请先回答所有问题");
                    }
                    score(room, new Gson().fromJson(votes, JsonObject.class));
                }
                room.stage++;
                JsonObject stage = room.currentStage();
                if (room.stageType() == STAGE_KEYWORD) {
                    room.searchesLeft = stage.get("keyword_clue_num").getAsInt();
                } else if (room.stageType() == STAGE_AREA) {
                    room.ap = stage.get("area_clue_ap_point").getAsInt();
                }
                if (room.stage == last) {
                    ScriptsArea.of(state).keep(room.id, room.scriptId, players(room));
                }
            }
            return Reply.ok(data(state, room));
        });

        server.route("GET", "/api/single/getKeywordClues", (call, state) -> {
            Room room = room(call, state);
            if (room == null) {
                return Reply.error(CODE_NO_ROOM, "房间已解散");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : room.riddle.getAsJsonArray("keywords")) {
                if (room.keywordsFound.contains(e.getAsJsonObject().get("id").getAsInt())) {
                    found.add(keyword(room, e.getAsJsonObject()));
                }
            }
            return Reply.ok(found);
        });

        // A keyword search (keyword stage only, while searches are left): a keyword that names a
        // clue finds it; any other finds none, is kept among the wrong ones and costs nothing.
        server.route("POST", "/api/single/searchClue", (call, state) -> {
            Room room = room(call, state);
            if (room == null) {
                return Reply.error(CODE_NO_ROOM, "房间已解散");
            }
            String word = call.field("keyword") == null ? "" : call.field("keyword").trim();
            synchronized (room) {
                if (room.stageType() != STAGE_KEYWORD) {
                    return Reply.error(1, "现在不是关键词搜证阶段");
                }
                if (room.searchesLeft <= 0) {
                    return Reply.error(1, "本阶段的搜索次数已用完");
                }
                for (JsonElement e : room.riddle.getAsJsonArray("keywords")) {
                    JsonObject keyword = e.getAsJsonObject();
                    if (!word.isEmpty() && keyword.get("name").getAsString().equals(word)) {
                        if (!room.keywordsFound.add(keyword.get("id").getAsInt())) {
                            return Reply.error(1, "这条线索已经找到了");
                        }
                        room.searchesLeft--;
                        JsonObject data = new JsonObject();
                        data.add("keyword_clue", keyword(room, keyword));
                        data.add("variable", variables(room));
                        return Reply.ok(data);
                    }
                }
                if (!room.wrongKeywords.contains(new JsonPrimitive(word))) {
                    room.wrongKeywords.add(word);
                }
                JsonObject data = new JsonObject();
                data.add("variable", variables(room));
                return Reply.body(CODE_NO_CLUE, "没有找到与“" + word + "”有关的线索", data);
            }
        });

        server.route("GET", "/api/single/getAreaClues", (call, state) -> {
            Room room = room(call, state);
            if (room == null) {
                return Reply.error(CODE_NO_ROOM, "房间已解散");
            }
            JsonArray areas = new JsonArray();
            for (JsonElement e : room.riddle.getAsJsonArray("areas")) {
                JsonObject area = e.getAsJsonObject().deepCopy();
                area.addProperty("script_id", room.scriptId);
                JsonArray clues = new JsonArray();
                for (JsonElement c : area.remove("clues").getAsJsonArray()) {
                    clues.add(clue(room, c.getAsJsonObject()));
                }
                area.add("clues", clues);
                areas.add(area);
            }
            return Reply.ok(areas);
        });

        // Exploring a clue of an area (area stage only) costs an action point; a deep clue only
        // once its clue is explored. Without action points nothing is explored.
        server.route("POST", "/api/single/explodeClue", (call, state) -> {
            Room room = room(call, state);
            if (room == null) {
                return Reply.error(CODE_NO_ROOM, "房间已解散");
            }
            int clueId = ScriptsArea.parseInt(call.field("clue_id"));
            synchronized (room) {
                if (room.stageType() != STAGE_AREA) {
                    return Reply.error(1, "现在不是区域搜证阶段");
                }
                JsonObject[] found = findClue(room, clueId);
                if (found == null) {
                    return Reply.error(1, "线索不存在");
                }
                if (found[1] != null && !room.cluesExplored.contains(found[1].get("id").getAsInt())) {
                    return Reply.error(1, "请先调查" + found[1].get("name").getAsString());
                }
                if (!room.cluesExplored.contains(clueId)) {
                    if (room.ap <= 0) {
                        return Reply.error(1, "行动点不足");
                    }
                    room.ap--;
                    room.cluesExplored.add(clueId);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("clue_id", clueId);
            data.addProperty("area_clue_ap_point", room.ap);
            return Reply.ok(data);
        });

        // Leaving (or dissolving) the solo room ends it.
        server.route("POST", "/api/single/dissolveRoom", (call, state) -> {
            Room room = room(call, state);
            if (room != null) {
                synchronized (of(state)) {
                    of(state).byUser.remove(room.userId);
                }
            }
            return Reply.ok(null);
        });
    }

    /** Rating a solo game (PUT api/room/evaluationScript for a solo room's id): kept as ScriptsArea keeps a rating. */
    public static MockResponse rate(State state, GameServer.Call call) {
        JsonObject user = state.userByAuthorization(call.header("Authorization"));
        if (user == null) {
            return Reply.status(401);
        }
        return ScriptsArea.rate(state, user, ScriptsArea.parseInt(call.field("room_id")),
                ScriptsArea.parseInt(call.field("score")), call.field("evaluation"), ScriptsArea.parseInt(call.field("is_spoiler")));
    }

    /** The caller's solo room, or null. */
    static Room room(GameServer.Call call, State state) {
        JsonObject user = state.userByAuthorization(call.header("Authorization"));
        if (user == null) {
            return null;
        }
        synchronized (of(state)) {
            return of(state).byUser.get(ScriptsArea.id(user));
        }
    }

    static JsonObject riddle(State state, int scriptId) {
        JsonObject solo = state.seed.getAsJsonObject("solo");
        return solo == null || !solo.has(String.valueOf(scriptId)) ? null : solo.getAsJsonObject(String.valueOf(scriptId));
    }

    /** Scores the answers: each right answer earns its question's score. */
    static void score(Room room, JsonObject votes) {
        int score = 0;
        for (JsonElement e : room.riddle.getAsJsonArray("votes")) {
            JsonObject question = e.getAsJsonObject();
            JsonElement answer = votes.get(question.get("question_id").getAsString());
            if (answer != null && ScriptsArea.parseInt(answer.getAsString()) == question.get("answer").getAsInt()) {
                score += question.get("score").getAsInt();
            }
        }
        room.score = score;
        room.success = score >= room.riddle.get("victory_score").getAsInt();
    }

    /** The game's one player as its record keeps it. */
    static JsonArray players(Room room) {
        JsonObject player = new JsonObject();
        player.addProperty("user_id", room.userId);
        player.addProperty("role_id", room.roleId);
        player.addProperty("is_success", room.success ? 1 : 0);
        player.addProperty("score", room.score);
        player.addProperty("is_mvp", room.success);
        JsonArray players = new JsonArray();
        players.add(player);
        return players;
    }

    /** The room as the solo screens read it (SingleRoomData): stage_list starts at the current stage. */
    static JsonObject data(State state, Room room) {
        JsonObject riddle = room.riddle;
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id);
        data.add("npc_chat", riddle.get("npc_chat").deepCopy());
        data.add("scene_list", riddle.get("scenes").deepCopy());
        data.add("variable", variables(room));
        data.add("tasks", tasks(room));
        JsonObject info = new JsonObject();
        info.addProperty("user_id", room.userId);
        info.addProperty("script_id", room.scriptId);
        info.addProperty("ap", room.ap);
        info.addProperty("is_played", ScriptsArea.of(state).played(room.userId, room.scriptId) ? 1 : 0);
        info.addProperty("keyword_clue_num", room.keywordsFound.size());
        info.addProperty("victory_score", riddle.get("victory_score").getAsInt());
        info.addProperty("role_id", room.roleId);
        data.add("room_info", info);
        data.add("error_keyword_clue", room.wrongKeywords.deepCopy());
        JsonArray stages = new JsonArray();
        JsonArray all = riddle.getAsJsonArray("stages");
        for (int i = room.stage; i < all.size(); i++) {
            stages.add(all.get(i).deepCopy());
        }
        data.add("stage_list", stages);
        JsonArray questions = new JsonArray();
        for (JsonElement e : riddle.getAsJsonArray("votes")) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            question.remove("answer");
            question.remove("score");
            questions.add(question);
        }
        data.add("vote_question", questions);
        JsonObject truth = new JsonObject();
        truth.addProperty("is_success", room.success);
        truth.addProperty("truth_url", riddle.get("truth_url").getAsString());
        truth.add("result_detail", tasks(room));
        truth.addProperty("total_score", room.score);
        data.add("truth", truth);
        return data;
    }

    /** The header values: action points, keyword searches left, clues found. */
    static JsonArray variables(Room room) {
        JsonArray list = new JsonArray();
        list.add(variable("行动点", room.ap));
        list.add(variable("搜索次数", room.searchesLeft));
        list.add(variable("已得线索", room.keywordsFound.size() + room.cluesExplored.size()));
        return list;
    }

    static JsonObject variable(String name, int value) {
        JsonObject v = new JsonObject();
        v.addProperty("icon", "");
        v.addProperty("name", name);
        v.addProperty("value", String.valueOf(value));
        v.addProperty("is_show", 1);
        return v;
    }

    /** The tasks: one a vote question, finished once the vote scored it. */
    static JsonArray tasks(Room room) {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : room.riddle.getAsJsonArray("votes")) {
            JsonObject question = e.getAsJsonObject();
            JsonObject task = new JsonObject();
            task.addProperty("id", question.get("question_id").getAsInt());
            task.addProperty("task_type", 1);
            task.addProperty("content", question.get("question").getAsString());
            task.addProperty("desc", question.get("question").getAsString());
            task.addProperty("max_score", question.get("score").getAsInt());
            task.addProperty("score", 0);
            task.addProperty("is_finish", false);
            tasks.add(task);
        }
        return tasks;
    }

    static JsonObject keyword(Room room, JsonObject keyword) {
        JsonObject view = keyword.deepCopy();
        view.addProperty("keyword_clue_num", room.keywordsFound.size());
        return view;
    }

    /** A clue as the screens read it (ClueNewModel), explored or not; its deep clue likewise. */
    static JsonObject clue(Room room, JsonObject clue) {
        JsonObject view = clue.deepCopy();
        view.addProperty("script_id", room.scriptId);
        view.addProperty("role_id", room.roleId);
        for (JsonElement e : room.riddle.getAsJsonArray("stages")) {
            if (e.getAsJsonObject().get("type").getAsInt() == STAGE_AREA) {
                view.addProperty("stage_id", e.getAsJsonObject().get("id").getAsInt()); // found in the area stage
            }
        }
        int explored = room.cluesExplored.contains(clue.get("id").getAsInt()) ? 1 : 0;
        view.addProperty("is_explore", explored);
        view.addProperty("is_look", explored);
        if (view.has("deep_clue")) {
            view.add("deep_clue", clue(room, clue.getAsJsonObject("deep_clue")));
        }
        return view;
    }

    /** The clue with this id and the clue it deepens (null for a clue of an area itself), or null. */
    static JsonObject[] findClue(Room room, int clueId) {
        for (JsonElement a : room.riddle.getAsJsonArray("areas")) {
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("clues")) {
                JsonObject clue = c.getAsJsonObject();
                if (clue.get("id").getAsInt() == clueId) {
                    return new JsonObject[]{clue, null};
                }
                if (clue.has("deep_clue") && clue.getAsJsonObject("deep_clue").get("id").getAsInt() == clueId) {
                    return new JsonObject[]{clue.getAsJsonObject("deep_clue"), clue};
                }
            }
        }
        return null;
    }
}
