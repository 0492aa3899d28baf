// Part of the stand-in game server (plain): the reply shapes the app's models parse,
// {"code": 0, "msg": "...", "data": ...}, and bare HTTP statuses.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class Reply {
    private static final Gson GSON = new Gson();

    private Reply() {
    }

    public static MockResponse ok(Object data) {
        return body(0, "操作成功", data);
    }

    public static MockResponse error(int code, String msg) {
        return body(code, msg, null);
    }

    public static MockResponse body(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", GSON.toJsonTree(data));
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(json));
    }

    public static MockResponse status(int status) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"code\":" + status + ",\"msg\":\"http " + status + "\"}");
    }
}
