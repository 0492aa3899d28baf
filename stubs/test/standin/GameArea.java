// Part of the stand-in game server (plain): what the game screen asks over HTTP while a room plays
// (room status, clues, script times, the result, the script's rating), answered from the room state
// that the room socket keeps (Rooms) and the scripts seeded in data.json ("scripts" for roles,
// "game" for each script's clues, NPC lines, truth and role tasks).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milelia.murdermystery.GamePhase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GameArea {
    private static final Map<State, List<JsonObject>> EVALUATIONS = new WeakHashMap<>();

    /** The ratings given to scripts after a game (room_id, script_id, user_id, score, evaluation). */
    public static synchronized List<JsonObject> evaluations(State state) {
        List<JsonObject> list = EVALUATIONS.get(state);
        if (list == null) {
            list = new ArrayList<>();
            EVALUATIONS.put(state, list);
        }
        return list;
    }

    public GameArea(GameServer server) {
        server.route("GET", "/api/v2/room/getRoomStatus/{room_id}", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(Integer.parseInt(call.param("room_id")));
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("room_id", String.valueOf(room.id));
            data.addProperty("stage", room.phase);
            data.addProperty("stage_leftTime", leftTime(state, room, room.phase));
            List<String> order = new ArrayList<>();
            for (int roleId : room.speakers) {
                order.add(String.valueOf(roleId));
            }
            data.addProperty("speak_order", String.join(",", order));
            boolean speaking = (room.phase == GamePhase.GAME_INTRODUCE_PHASE_VALUE || room.phase == GamePhase.GAME_LAST_TALK_PHASE_VALUE)
                    && room.speaker < room.speakers.size();
            data.addProperty("speak_role_id", speaking ? room.speakers.get(room.speaker) : 0);
            data.addProperty("speak_leftTime", speaking
                    ? leftTime(state, room, room.phase) / Math.max(1, room.speakers.size()) : 0);
            return Reply.ok(data);
        });

        server.route("GET", "/api/v2/script/getScriptTimes/{script_id}", (call, state) -> {
            JsonObject script = script(state, Integer.parseInt(call.param("script_id")));
            if (script == null) {
                return Reply.error(1, "剧本不存在");
            }
            JsonObject data = script.getAsJsonObject("times").deepCopy();
            data.addProperty("id", script.get("id").getAsInt());
            data.addProperty("script_id", script.get("id").getAsInt());
            return Reply.ok(data);
        });

        // Every clue of the room's script, by the role or place it is found on, with what the room did with it.
        server.route("GET", "/api/v2/room/getClueList", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(intQuery(call, "room_id"));
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            int me = caller(state, call);
            JsonArray data = new JsonArray();
            for (JsonElement e : game(state, room.scriptId).getAsJsonArray("clue_groups")) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                JsonObject role = group.get("type").getAsInt() == 1 ? role(state, room.scriptId, group.get("id").getAsInt()) : null;
                if (role != null) {
                    for (String field : new String[]{"name", "intro", "mission", "relation", "info_url", "avatar"}) {
                        group.add(field, role.get(field));
                    }
                }
                group.addProperty("script_id", room.scriptId);
                JsonArray clues = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("clues")) {
                    clues.add(clue(state, room, e.getAsJsonObject(), c.getAsJsonObject(), me));
                }
                group.add("clues", clues);
                data.add(group);
            }
            return Reply.ok(data);
        });

        // The clues the caller holds: those looked at first or taken, and those of the caller's own role not given away.
        server.route("GET", "/api/v2/room/getMyClue", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(intQuery(call, "room_id"));
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            int me = caller(state, call);
            Rooms.Member member = room.members.get(me);
            JsonArray data = new JsonArray();
            for (JsonObject group : groups(state, room)) {
                boolean own = member != null && group.get("type").getAsInt() == 1 && group.get("id").getAsInt() == member.roleId;
                for (JsonElement c : group.getAsJsonArray("clues")) {
                    Integer holder = room.lookedClues.get(c.getAsJsonObject().get("id").getAsInt());
                    if (holder == null ? own : holder == me) {
                        data.add(clue(state, room, group, c.getAsJsonObject(), me));
                    }
                }
            }
            return Reply.ok(data);
        });

        server.route("GET", "/api/v2/room/getPublicClue", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(intQuery(call, "room_id"));
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            int me = caller(state, call);
            JsonArray data = new JsonArray();
            for (JsonObject group : groups(state, room)) {
                for (JsonElement c : group.getAsJsonArray("clues")) {
                    if (room.openClues.contains(c.getAsJsonObject().get("id").getAsInt())) {
                        data.add(clue(state, room, group, c.getAsJsonObject(), me));
                    }
                }
            }
            return Reply.ok(data);
        });

        // The result: votes counted (a member who cast none votes for the murderer), the role
        // with most votes named, the caller's success, tasks and likes.
        server.route("GET", "/api/game/getSettlementInfo", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(intQuery(call, "room_id"));
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            if (room.phase != GamePhase.GAME_SHOW_RESULT_PHASE_VALUE) {
                return Reply.error(1, "游戏还没有结束");
            }
            int myRole = intQuery(call, "role_id");
            int murderer = murderer(state, room.scriptId);
            int accused = accused(state, room);
            if (ScriptsArea.of(state).record(room.id) == null) {
                ScriptsArea.of(state).keep(room.id, room.scriptId, players(room, murderer, accused == murderer));
            }
            Map<Integer, List<Integer>> voters = votes(state, room);
            JsonObject game = game(state, room.scriptId);
            boolean caught = accused == murderer;
            JsonObject data = new JsonObject();
            data.addProperty("is_success", (myRole == murderer) != caught ? 1 : 0);
            data.addProperty("score", (myRole == murderer) != caught ? 10 : 0);
            JsonObject truth = new JsonObject();
            truth.addProperty("content", game.get("truth").getAsString());
            data.add("truth", truth);
            data.addProperty("truth_url", game.get("truth_url").getAsString() + "&room_id=" + room.id);
            Integer liked = room.likedRole.get(caller(state, call));
            data.addProperty("my_like_role", liked == null ? 0 : liked);
            JsonArray tasks = tasks(game, myRole);
            int total = 0;
            for (JsonElement t : tasks) {
                total += t.getAsJsonObject().get("score").getAsInt();
            }
            JsonObject myTask = new JsonObject();
            myTask.addProperty("finish_num", tasks.size());
            myTask.addProperty("victory_score", 30);
            myTask.addProperty("total_score", total);
            myTask.addProperty("is_played", 0);
            myTask.addProperty("is_success", data.get("is_success").getAsInt());
            myTask.addProperty("role_id", myRole);
            myTask.add("task_detail", tasks);
            data.add("my_task", myTask);
            JsonArray details = new JsonArray();
            for (JsonElement r : script(state, room.scriptId).getAsJsonArray("roles")) {
                JsonObject role = r.getAsJsonObject();
                int roleId = role.get("id").getAsInt();
                JsonObject detail = new JsonObject();
                detail.addProperty("role_id", roleId);
                detail.addProperty("is_npc", role.get("is_npc").getAsInt());
                detail.addProperty("is_murderer", role.get("is_murderer").getAsInt());
                detail.addProperty("like_num", Collections.frequency(new ArrayList<>(room.likedRole.values()), roleId));
                detail.addProperty("murderer_desc", roleId == murderer ? game.get("murderer_desc").getAsString() : "");
                detail.addProperty("murderer_avatar", role.get("avatar").getAsString());
                JsonArray voteInfo = new JsonArray();
                for (int voter : voters.getOrDefault(roleId, new ArrayList<>())) {
                    voteInfo.add(voter);
                }
                detail.add("vote_info", voteInfo);
                JsonObject taskInfo = new JsonObject();
                taskInfo.addProperty("friend_status", friendStatus(state, room, caller(state, call), roleId));
                taskInfo.addProperty("is_success", (roleId == murderer) != caught ? 1 : 0);
                taskInfo.addProperty("role_id", roleId);
                int score = 0;
                for (JsonElement t : tasks(game, roleId)) {
                    score += t.getAsJsonObject().get("score").getAsInt();
                }
                taskInfo.addProperty("total_score", score);
                detail.add("task_info", taskInfo);
                details.add(detail);
            }
            data.add("result_detail", details);
            return Reply.ok(data);
        });

        // The script rated after the game (score out of 10, words, spoiler flag), its words among the script's comments.
        server.route("PUT", "/api/room/evaluationScript", (call, state) -> {
            Rooms.Room room = Rooms.of(state).rooms.get(Integer.parseInt(call.field("room_id")));
            if (room == null && SoloArea.of(state).room(Integer.parseInt(call.field("room_id"))) != null) {
                return SoloArea.rate(state, call); // a solo riddle's room
            }
            if (room == null) {
                return Reply.error(RoomArea.NO_SUCH_ROOM, "房间不存在");
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("room_id", room.id);
            evaluation.addProperty("script_id", room.scriptId);
            evaluation.addProperty("user_id", caller(state, call));
            evaluation.addProperty("score", Integer.parseInt(call.field("score")));
            evaluation.addProperty("evaluation", call.field("evaluation"));
            evaluation.addProperty("is_spoiler", call.field("is_spoiler"));
            evaluations(state).add(evaluation);
            // the words join the script's comments, as a rating from a played game's record does
            ScriptsArea.of(state).addComment(ScriptsArea.of(state).script(room.scriptId), String.valueOf(caller(state, call)),
                    evaluation.get("score").getAsInt(), evaluation.get("evaluation").getAsString(),
                    Integer.parseInt(call.field("is_spoiler")), ScriptsArea.time());
            return Reply.ok(new JsonArray());
        });
    }

    /**
     * A room of the script whose game has begun (phase 1), as the waiting room's start leaves it: the
     * users hold the script's players' roles in order; the first one owns the room.
     */
    public static void seatRoom(GameServer server, int roomId, int scriptId, int... userIds) {
        State state = server.state();
        Rooms rooms = Rooms.of(state);
        Rooms.Room room = rooms.room(roomId);
        room.scriptId = scriptId;
        room.seats = RoomArea.seats(state, scriptId);
        room.type = 1;
        int seat = 0;
        for (JsonElement e : script(state, scriptId).getAsJsonArray("roles")) {
            JsonObject role = e.getAsJsonObject();
            if (role.get("is_npc").getAsInt() == 0 && seat < userIds.length) {
                JsonObject user = state.user(String.valueOf(userIds[seat]));
                Rooms.Member member = rooms.join(roomId, userIds[seat],
                        user != null ? user.get("nickname").getAsString() : "玩家" + userIds[seat]);
                member.roleId = role.get("id").getAsInt();
                seat++;
            }
        }
        synchronized (rooms) {
            room.phase = GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE;
            room.phaseStart.put(GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE, state.now());
        }
    }

    /** A seated member who is not online likes this role at the result, as a data file's like_role_id seeds it. */
    public static void likesAtResult(GameServer server, int roomId, int userId, int roleId) {
        Rooms rooms = Rooms.of(server.state());
        synchronized (rooms) {
            rooms.rooms.get(roomId).members.get(userId).likeRoleId = roleId;
        }
    }

    /**
     * A room of a one-player script needs no waiting room: its creator takes the one role and the game
     * begins (phase 1), as ScriptInfoActivity's single start expects when it opens the game screen.
     */
    static void startAlone(State state, Rooms.Room room, Rooms.Member member) {
        if (room.seats != 1) {
            return;
        }
        for (JsonElement e : script(state, room.scriptId).getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("is_npc").getAsInt() == 0) {
                member.roleId = e.getAsJsonObject().get("id").getAsInt();
                break;
            }
        }
        room.phase = GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE;
        room.phaseStart.put(GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE, state.now());
    }

    /**
     * What GET api/room/getRoomInfo adds for the game screen (RoomMemberDetailModel.DataBean's fields):
     * the script's NPC lines, when each phase began, each role's page, scenes and tasks.
     */
    static JsonObject addGame(State state, Rooms.Room room, JsonObject data) {
        JsonObject game = room.scriptId == 0 ? null : game(state, room.scriptId);
        if (game == null) {
            return data;
        }
        JsonObject npcChat = new JsonObject();
        npcChat.add("npc_chat_1", game.get("npc_chat_1"));
        npcChat.add("npc_chat_2", game.get("npc_chat_2"));
        data.add("npc_chat", npcChat);
        JsonArray starts = new JsonArray();
        for (int phase = 1; phase <= room.phase; phase++) {
            JsonObject start = new JsonObject();
            start.addProperty("stage", phase);
            start.addProperty("startTime", room.phaseStart.getOrDefault(phase, state.now()));
            starts.add(start);
        }
        data.add("stage_start_time", starts);
        for (JsonElement e : data.getAsJsonArray("room_member")) {
            JsonObject role = e.getAsJsonObject().getAsJsonObject("role");
            if (role != null) {
                String roleId = role.get("id").getAsString();
                if (game.getAsJsonObject("roles").has(roleId)) {
                    for (Map.Entry<String, JsonElement> field : game.getAsJsonObject("roles").getAsJsonObject(roleId).entrySet()) {
                        role.add(field.getKey(), field.getValue());
                    }
                }
                role.add("task", tasks(game, role.get("id").getAsInt()));
            }
        }
        return data;
    }

    /** The seeded script (its roles), or null. */
    static JsonObject script(State state, int scriptId) {
        if (state.seed.has("scripts")) {
            for (JsonElement e : state.seed.getAsJsonArray("scripts")) {
                if (e.getAsJsonObject().get("id").getAsInt() == scriptId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject role(State state, int scriptId, int roleId) {
        JsonObject script = script(state, scriptId);
        if (script != null) {
            for (JsonElement e : script.getAsJsonArray("roles")) {
                if (e.getAsJsonObject().get("id").getAsInt() == roleId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The script's game: clue groups, NPC lines, truth, tasks per role. */
    static JsonObject game(State state, int scriptId) {
        return state.seed.getAsJsonObject("game").getAsJsonObject(String.valueOf(scriptId));
    }

    private static List<JsonObject> groups(State state, Rooms.Room room) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : game(state, room.scriptId).getAsJsonArray("clue_groups")) {
            groups.add(e.getAsJsonObject());
        }
        return groups;
    }

    /**
     * A seeded clue of a group as the caller sees it in this room: looked at, explored by the caller, open;
     * is_my 1 on the caller's own role's clues, else related_name says whose or where it was found.
     */
    private static JsonObject clue(State state, Rooms.Room room, JsonObject group, JsonObject seeded, int me) {
        JsonObject clue = seeded.deepCopy();
        int id = clue.get("id").getAsInt();
        Integer holder = room.lookedClues.get(id);
        Rooms.Member member = room.members.get(me);
        boolean role = group.get("type").getAsInt() == 1;
        clue.addProperty("script_id", room.scriptId);
        clue.addProperty("is_look", holder != null ? 1 : 0);
        clue.addProperty("is_explore", holder != null && holder == me ? 1 : 0);
        clue.addProperty("is_my", role && member != null && group.get("id").getAsInt() == member.roleId ? 1 : 0);
        clue.addProperty("related_name", role ? role(state, room.scriptId, group.get("id").getAsInt()).get("name").getAsString()
                : group.get("name").getAsString());
        clue.addProperty("is_public", room.openClues.contains(id) ? 1 : 0);
        if (seeded.has("deep_clue")) {
            clue.add("deep_clue", clue(state, room, group, seeded.getAsJsonObject("deep_clue"), me));
        }
        return clue;
    }

    /**
     * The caller and a role's player as the result's add-friend button reads it, from the friendships and
     * requests FriendArea keeps: 1 friends, 0 asked already, 2 neither (a seat nobody holds too).
     */
    private static int friendStatus(State state, Rooms.Room room, int me, int roleId) {
        Rooms.Member holder = room.roleHolder(roleId);
        FriendArea.Social social = FriendArea.of(state);
        String other = holder == null ? "" : String.valueOf(holder.userId);
        return social.friends(String.valueOf(me), other) ? 1 : social.pending(String.valueOf(me), other) != null ? 0 : 2;
    }

    /** The players of a finished game as ScriptsArea's record keeps them. */
    private static JsonArray players(Rooms.Room room, int murderer, boolean caught) {
        JsonArray players = new JsonArray();
        for (Rooms.Member member : room.members.values()) {
            boolean success = (member.roleId == murderer) != caught;
            JsonObject player = new JsonObject();
            player.addProperty("user_id", member.userId);
            player.addProperty("role_id", member.roleId);
            player.addProperty("is_success", success ? 1 : 0);
            player.addProperty("score", success ? 10 : 0);
            players.add(player);
        }
        return players;
    }

    private static int murderer(State state, int scriptId) {
        for (JsonElement e : script(state, scriptId).getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("is_murderer").getAsInt() == 1) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    /** role id → the role ids of its voters; a member who cast no vote votes for the murderer. */
    static Map<Integer, List<Integer>> votes(State state, Rooms.Room room) {
        Map<Integer, List<Integer>> votes = new LinkedHashMap<>();
        for (Rooms.Member member : room.members.values()) {
            Integer vote = room.votes.get(member.userId);
            int target = vote != null ? vote : murderer(state, room.scriptId);
            votes.computeIfAbsent(target, k -> new ArrayList<>()).add(member.roleId);
        }
        return votes;
    }

    /** The role with most votes (the first in the script's order on a tie). */
    static int accused(State state, Rooms.Room room) {
        Map<Integer, List<Integer>> votes = votes(state, room);
        int accused = 0;
        int most = 0;
        for (JsonElement e : script(state, room.scriptId).getAsJsonArray("roles")) {
            int roleId = e.getAsJsonObject().get("id").getAsInt();
            int n = votes.getOrDefault(roleId, new ArrayList<>()).size();
            if (n > most) {
                most = n;
                accused = roleId;
            }
        }
        return accused;
    }

    private static JsonArray tasks(JsonObject game, int roleId) {
        JsonObject tasks = game.getAsJsonObject("tasks");
        return tasks.has(String.valueOf(roleId)) ? tasks.getAsJsonArray(String.valueOf(roleId)).deepCopy() : new JsonArray();
    }

    /** Seconds left of the phase, from its start and the script's times; 0 when unknown. */
    private static int leftTime(State state, Rooms.Room room, int phase) {
        JsonObject script = script(state, room.scriptId);
        Long start = room.phaseStart.get(phase);
        if (script == null || start == null || !script.getAsJsonObject("times").has("stage_" + phase)) {
            return 0;
        }
        long left = script.getAsJsonObject("times").get("stage_" + phase).getAsLong() - (state.now() - start);
        return (int) Math.max(0, left);
    }

    private static int intQuery(GameServer.Call call, String name) {
        String value = call.query(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static int caller(State state, GameServer.Call call) {
        JsonObject user = state.userByAuthorization(call.header("Authorization"));
        return user == null ? 0 : user.get("id").getAsInt();
    }
}
