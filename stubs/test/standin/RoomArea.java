// Part of the stand-in game server (plain): the rooms up to a game's start over HTTP: the hall's
// voice and text lists and search, joining by number (with password), quick match, creating a room
// for a script, the room the user is in, a room's members and phase (api/room/getRoomInfo), the
// room's chat record, changing the script or the room, inviting friends and the invitations received.
// Rooms live in Rooms (shared with the room socket), seeded from the data file's "rooms": each
// seeded member holds a role and is ready, so one phone can take a room to its start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public class RoomArea {
    /** Answer codes applyJoinRoom's callers read. */
    static final int NO_SUCH_ROOM = 10001;
    static final int WRONG_PASSWORD = 10002;
    static final int IN_A_ROOM = 10005;
    static final int PASSWORD_NEEDED = 10006;
    static final int BANNED = 20001;
    private static final int PAGE_SIZE = 10;

    /** Fills the rooms from the data file's "rooms". */
    static void seed(Rooms rooms, State state) {
        JsonArray seeded = state.seed.getAsJsonArray("rooms");
        if (seeded == null) {
            return;
        }
        for (JsonElement e : seeded) {
            JsonObject r = e.getAsJsonObject();
            Rooms.Room room = rooms.room(r.get("id").getAsInt());
            room.roomNo = r.get("room_no").getAsInt();
            room.name = r.get("room_name").getAsString();
            room.password = r.has("room_password") ? r.get("room_password").getAsString() : "";
            room.type = r.get("room_type").getAsInt();
            room.noTimeLimit = r.has("no_time_limit") ? r.get("no_time_limit").getAsInt() : 0;
            room.scriptId = r.get("script_id").getAsInt();
            room.seats = seats(state, room.scriptId);
            for (JsonElement m : r.getAsJsonArray("members")) {
                JsonObject seat = m.getAsJsonObject();
                int userId = seat.get("user_id").getAsInt();
                Rooms.Member member = rooms.join(room.id, userId, seat.get("nickname").getAsString());
                member.avatar = seat.has("avatar") ? seat.get("avatar").getAsString() : "";
                member.roleId = seat.get("role_id").getAsInt();
                member.announced = true;
                room.ready.add(userId);
            }
        }
    }

    public RoomArea(GameServer server) {
        // The hall (room_type 0 voice, 1 text) and search (keyword: a room number, a room's or its
        // script's name), 10 a page.
        server.route("GET", "/api/v2/room/getGameRoomList", (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            if (user == null) {
                return Reply.status(401);
            }
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                String type = call.query("room_type");
                String keyword = call.query("keyword");
                List<JsonObject> found = new ArrayList<>();
                for (Rooms.Room room : sorted(rooms)) {
                    JsonObject script = script(state, room.scriptId);
                    String scriptName = script == null ? "" : script.get("name").getAsString();
                    if (type != null && !type.isEmpty() && !type.equals(String.valueOf(room.type))) {
                        continue;
                    }
                    if (keyword != null && !keyword.isEmpty() && !String.valueOf(room.roomNo).equals(keyword)
                            && !room.name.contains(keyword) && !scriptName.contains(keyword)) {
                        continue;
                    }
                    found.add(listItem(state, user, room, script));
                }
                return Reply.ok(page(found, call.query("page")));
            }
        });

        // Join by number (room_no, room_password) or by id (room_id).
        server.route("POST", "/api/v2/room/applyJoinRoom", (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            if (user == null) {
                return Reply.status(401);
            }
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = call.field("room_id") != null
                        ? rooms.rooms.get(Integer.parseInt(call.field("room_id")))
                        : byNumber(rooms, call.field("room_no"));
                return join(state, rooms, user, room, call.field("room_password"));
            }
        });

        // The room the user is in (room_id 0: none); stage 0 is the waiting room.
        server.route("GET", "/api/v2/room/userRoom", (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            if (user == null) {
                return Reply.status(401);
            }
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.roomOf(id(user));
                JsonObject data = new JsonObject();
                data.addProperty("room_id", room == null ? 0 : room.id);
                if (room != null) {
                    data.addProperty("room_no", room.roomNo);
                    data.addProperty("current_stage", room.phase);
                    data.addProperty("room_type", room.type);
                    data.addProperty("script_id", room.scriptId);
                    data.addProperty("is_riddle", 0);
                }
                return Reply.ok(data);
            }
        });

        // A room's owner, script, phase and members with their roles and ready states.
        server.route("GET", "/api/room/getRoomInfo/{id}", (call, state) -> {
            if (state.userByAuthorization(call.header("Authorization")) == null) {
                return Reply.status(401);
            }
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.rooms.get(Integer.parseInt(call.param("id")));
                if (room == null) {
                    return Reply.error(NO_SUCH_ROOM, "房间不存在");
                }
                return Reply.ok(GameArea.addGame(state, room, roomInfo(state, room)));
            }
        });
    }

    /** The ids of the room's members (none when there is no such room). */
    public static java.util.Set<Integer> members(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            Rooms.Room room = rooms.rooms.get(roomId);
            return room == null ? java.util.Collections.emptySet() : new java.util.HashSet<>(room.members.keySet());
        }
    }

    /** What api/room/getRoomInfo answers for the room (owner, phase, members with roles and ready states), or null. */
    public static JsonObject info(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            Rooms.Room room = rooms.rooms.get(roomId);
            return room == null ? null : roomInfo(state, room);
        }
    }

    /** Checks a join and makes the user a member (the socket tells the room when the user logs in). */
    static MockResponse join(State state, Rooms rooms, JsonObject user, Rooms.Room room, String password) {
        if (room == null) {
            return Reply.error(NO_SUCH_ROOM, "房间不存在");
        }
        int userId = id(user);
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id);
        data.addProperty("room_no", room.roomNo);
        data.addProperty("room_type", room.type);
        data.addProperty("script_id", room.scriptId);
        data.addProperty("has_password", room.password.isEmpty() ? 0 : 1);
        data.addProperty("user_id", String.valueOf(userId));
        data.addProperty("nickname", user.get("nickname").getAsString());
        data.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        Rooms.Room mine = rooms.roomOf(userId);
        if (mine == room) {
            return Reply.ok(data);
        }
        if (user.has("room_banned_until") && user.get("room_banned_until").getAsLong() > state.now()) {
            // Refusals carry no room, or the callers take them for a join into it.
            JsonObject until = new JsonObject();
            until.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new java.util.Date(user.get("room_banned_until").getAsLong() * 1000)));
            return Reply.body(BANNED, "你暂时不能进入房间", until);
        }
        if (mine != null) {
            JsonObject in = new JsonObject();
            in.addProperty("room_id", mine.id);
            return Reply.body(IN_A_ROOM, "你已在房间" + mine.roomNo + "中", in);
        }
        if (!room.password.isEmpty() && (password == null || password.isEmpty())) {
            return Reply.error(PASSWORD_NEEDED, "该房间需要密码");
        }
        if (!room.password.isEmpty() && !room.password.equals(password)) {
            return Reply.error(WRONG_PASSWORD, "房间密码错误");
        }
        if (room.phase != 0) {
            return Reply.error(1, "该房间的游戏已开始");
        }
        if (room.seats > 0 && room.members.size() >= room.seats) {
            return Reply.error(1, "房间已满");
        }
        Rooms.Member member = rooms.join(room.id, userId, user.get("nickname").getAsString());
        member.avatar = user.has("avatar") ? user.get("avatar").getAsString() : "";
        return Reply.ok(data);
    }

    static JsonObject roomInfo(State state, Rooms.Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("owner_id", String.valueOf(room.ownerId));
        data.addProperty("script_id", room.scriptId);
        data.addProperty("room_no", room.roomNo);
        data.addProperty("room_name", room.name);
        data.addProperty("room_type", room.type);
        data.addProperty("current_stage", room.phase);
        data.addProperty("player_num", room.seats);
        JsonObject script = script(state, room.scriptId);
        data.addProperty("init_ap_one", script != null && script.has("init_ap_1") ? script.get("init_ap_1").getAsInt() : 0);
        data.addProperty("init_ap_two", script != null && script.has("init_ap_2") ? script.get("init_ap_2").getAsInt() : 0);
        data.addProperty("no_time_limit", room.noTimeLimit);
        data.add("stage_start_time", new JsonArray());
        JsonArray members = new JsonArray();
        for (Rooms.Member member : room.members.values()) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", String.valueOf(member.userId));
            m.addProperty("is_owner", member.userId == room.ownerId);
            m.addProperty("group_id", "0");
            m.addProperty("is_played", false);
            m.addProperty("is_offline", false);
            m.addProperty("is_leave", 0);
            m.addProperty("nickname", member.nickname);
            m.addProperty("avatar", member.avatar);
            m.addProperty("avatar_frame", "");
            m.addProperty("is_ready", room.ready.contains(member.userId) ? 1 : 0);
            JsonObject role = role(script, member.roleId);
            if (role != null) {
                m.add("role", role);
            }
            members.add(m);
        }
        data.add("room_member", members);
        return data;
    }

    /** One row of the hall (GameCenterRoomModel.DataBean): the room and its script. */
    private static JsonObject listItem(State state, JsonObject user, Rooms.Room room, JsonObject script) {
        JsonObject item = new JsonObject();
        if (script != null) {
            for (String key : new String[]{"name", "cover", "background", "difficulty", "expected_time", "guide",
                    "rate", "role_num", "is_new", "is_recomment", "hot_score", "truth", "get_condition",
                    "get_condition_value"}) {
                if (script.has(key)) {
                    item.add(key, script.get(key));
                }
            }
            item.addProperty("script_name", script.get("name").getAsString());
            if (script.has("subject")) {
                item.addProperty("subject_name", script.getAsJsonObject("subject").get("name").getAsString());
            }
        }
        item.addProperty("id", room.id);
        item.addProperty("room_id", room.id);
        item.addProperty("room_no", room.roomNo);
        item.addProperty("room_name", room.name);
        item.addProperty("room_type", room.type);
        item.addProperty("script_id", room.scriptId);
        item.addProperty("has_password", room.password.isEmpty() ? 0 : 1);
        item.addProperty("member_num", room.members.size());
        item.addProperty("no_time_limit", room.noTimeLimit);
        item.addProperty("room_status", room.phase == 0 ? 1 : 2);
        item.addProperty("low_level", 0);
        item.addProperty("script_haved", script != null && owns(state, user, script));
        return item;
    }

    private static boolean owns(State state, JsonObject user, JsonObject script) {
        return ScriptsArea.of(state).owns(user.get("id").getAsString(), script);
    }

    private static JsonObject page(List<JsonObject> rows, String pageParam) {
        int page = pageParam == null ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("last_page", last);
        data.addProperty("per_page", String.valueOf(PAGE_SIZE));
        data.addProperty("total", rows.size());
        data.addProperty("from", items.size() == 0 ? 0 : (page - 1) * PAGE_SIZE + 1);
        data.addProperty("to", (page - 1) * PAGE_SIZE + items.size());
        data.add("data", items);
        return data;
    }

    /** The rooms by id, oldest first. */
    private static List<Rooms.Room> sorted(Rooms rooms) {
        List<Rooms.Room> list = new ArrayList<>(rooms.rooms.values());
        list.sort((a, b) -> Integer.compare(a.id, b.id));
        return list;
    }

    private static Rooms.Room byNumber(Rooms rooms, String roomNo) {
        for (Rooms.Room room : rooms.rooms.values()) {
            if (String.valueOf(room.roomNo).equals(roomNo)) {
                return room;
            }
        }
        return null;
    }

    /** The seeded script, or null. */
    static JsonObject script(State state, int scriptId) {
        return ScriptsArea.of(state).script(scriptId);
    }

    /** The script's role (RoomMemberDetailModel's RoleBean), or null. */
    private static JsonObject role(JsonObject script, int roleId) {
        if (script == null || roleId == 0) {
            return null;
        }
        for (JsonElement e : script.getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == roleId) {
                JsonObject role = e.getAsJsonObject().deepCopy();
                if (!role.has("task")) {
                    role.add("task", new JsonArray());
                }
                return role;
            }
        }
        return null;
    }

    /** Players the script needs (its role_num); 0 when unknown. */
    static int seats(State state, int scriptId) {
        JsonObject script = script(state, scriptId);
        return script == null ? 0 : script.get("role_num").getAsInt();
    }

    private static int id(JsonObject user) {
        return user.get("id").getAsInt();
    }
}
