// Part of the stand-in game server (plain): what the main window's tabs and drawer ask for on
// opening (unread system messages, friends; the Home tab's requests are HomeArea's, the Discover
// tab's CircleArea's), answered from the state: nothing of these is seeded, so empty.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MainArea {
    public MainArea(GameServer server) {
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
