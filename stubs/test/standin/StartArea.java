// Part of the stand-in game server (plain): the start flow's endpoints (SplashActivity): the
// update check, the server time, and the token refresh of a stored session.
package standin;

import com.google.gson.JsonObject;

public class StartArea {
    public StartArea(GameServer server) {
        // An update exists when the app's version differs from the latest one; it is forced when
        // the data file says must_update = 1.
        server.route("GET", "/api/version/getLatestVersion", (call, state) -> {
            JsonObject data = state.latestVersion.deepCopy();
            String latest = data.get("app_version").getAsString();
            data.addProperty("has_latest_version", latest.equals(call.query("app_version")) ? 0 : 1);
            return Reply.ok(data);
        });
        // The server's time, epoch seconds, as a bare number.
        server.route("GET", "/api/log/startup", (call, state) -> Reply.ok(state.now()));
        // A new token for the user whose current token the request carries.
        server.userRoute("PUT", "/api/auth/login/current", (call, state, user) -> {
            if (!user.get("id").getAsString().equals(call.field("user_id"))) {
                return Reply.status(401);
            }
            return Reply.ok(state.issueToken(user));
        });
    }
}
