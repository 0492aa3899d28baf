// Part of the stand-in game server (plain): what the main window's tabs and drawer ask for on
// opening (home banners, recommended script, week sign-in, unread system messages, friends),
// answered from the state: nothing of these is seeded, so empty. (The Discover tab: CircleArea.)
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MainArea {
    public MainArea(GameServer server) {
        server.route("GET", "/api/banners", (call, state) -> Reply.ok(new JsonArray()));
        // No script to recommend: the reply carries no data.
        server.route("GET", "/api/script/recommend", (call, state) -> Reply.ok(null));
        server.route("GET", "/api/user/weekSignInfo", (call, state) -> {
            JsonObject data = new JsonObject();
            data.add("config", new JsonArray());
            data.add("sign_record", new JsonArray());
            return Reply.ok(data);
        });
        server.route("GET", "/api/v2/message/notRead", (call, state) -> {
            JsonObject data = new JsonObject();
            data.addProperty("flag", false);
            return Reply.ok(data);
        });
        // Lists one level down, under data.data.
        server.route("GET", "/api/user/friendList", (call, state) -> Reply.ok(nested()));
    }

    private static JsonObject nested() {
        JsonObject data = new JsonObject();
        data.add("data", new JsonArray());
        return data;
    }
}
