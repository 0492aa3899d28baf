// Part of the stand-in game server (plain): the account endpoints (log in by phone and password
// hash, register and reset a password with an SMS code, WeChat sign-in, bind a phone to a WeChat
// account and merge two accounts, bind WeChat to an account, change a password, profile, avatar
// and image upload). Users live in State.users, so other areas see them. The SMS service's
// stand-in issues the codes: they count up from 100001 for each seeding of the state and are
// printed ("[stand-in SMS] ...") and kept (AccountArea.of(state)).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

public class AccountArea {
    /** The code the app reads as "choose which account to keep" (ThirdLoginBindPhoneActivity). */
    public static final int CODE_MERGE_ACCOUNTS = 10030;
    public static final int FIRST_SMS_CODE = 100001;

    private static final Map<State, Accounts> ACCOUNTS = new WeakHashMap<>();

    /** What the account endpoints keep beside State.users: the codes sent and the images uploaded. */
    public static final class Accounts {
        private int nextCode = FIRST_SMS_CODE;
        private int nextImage = 1;
        /** "purpose phone" to the last code sent; purpose is register, reset or bind. */
        private final Map<String, String> codes = new LinkedHashMap<>();
        /** Image id to the image's record (UploadImageSucessModel.DataBean's fields). */
        public final Map<String, JsonObject> images = new LinkedHashMap<>();

        /** The last code sent to the phone for the purpose (register, reset, bind), or null. */
        public synchronized String lastCode(String purpose, String phone) {
            return codes.get(purpose + " " + phone);
        }

        synchronized String issue(String purpose, String phone) {
            String code = String.valueOf(nextCode++);
            codes.put(purpose + " " + phone, code);
            System.out.println("[stand-in SMS] code " + code + " for " + phone + " (" + purpose + ")");
            return code;
        }

        synchronized boolean matches(String purpose, String phone, String code) {
            return code != null && code.equals(codes.get(purpose + " " + phone));
        }
    }

    /** The codes and images kept for this state (a new state starts afresh). */
    public static synchronized Accounts of(State state) {
        Accounts accounts = ACCOUNTS.get(state);
        if (accounts == null) {
            accounts = new Accounts();
            ACCOUNTS.put(state, accounts);
        }
        return accounts;
    }

    public AccountArea(GameServer server) {
        // Log in with phone and the password's MD5.
        server.route("POST", "/api/auth/login", (call, state) -> {
            JsonObject user = userByPhone(state, call.field("phone"));
            if (user == null || !passwordMatches(user, call.field("password"))) {
                return Reply.error(1, "手机号或密码错误");
            }
            return loggedIn(state, user);
        });

        // Register: a code for a new phone number, its check, then the password makes the account.
        server.route("POST", "/api/auth/register/sendVerifyCode", (call, state) -> {
            String phone = call.field("phone");
            if (!isPhone(phone)) {
                return Reply.error(1, "请输入正确的手机号");
            }
            if (userByPhone(state, phone) != null) {
                return Reply.error(1, "该手机号已注册");
            }
            of(state).issue("register", phone);
            return Reply.ok(null);
        });
        server.route("POST", "/api/auth/register/verify", (call, state) -> {
            if (!of(state).matches("register", call.field("phone"), call.field("sms_code"))) {
                return Reply.error(1, "验证码错误");
            }
            return Reply.ok(null);
        });
        server.route("POST", "/api/auth/register/password", (call, state) -> {
            String phone = call.field("phone");
            if (!of(state).matches("register", phone, call.field("sms_code"))) {
                return Reply.error(1, "验证码错误");
            }
            if (userByPhone(state, phone) != null) {
                return Reply.error(1, "该手机号已注册");
            }
            JsonObject user = newUser(state, phone, "Player " + phone.substring(phone.length() - 4));
            user.addProperty("password_md5", call.field("password"));
            JsonObject data = new JsonObject();
            data.addProperty("id", user.get("id").getAsString());
            data.addProperty("phone", phone);
            data.addProperty("created_at", user.get("created_at").getAsString());
            data.addProperty("updated_at", user.get("created_at").getAsString());
            data.add("meta", state.issueToken(user));
            return Reply.ok(data);
        });

        // Reset a password: a code for a registered phone number, its check, the new password.
        server.route("POST", "/api/auth/resetPassword/sendVerifyCode", (call, state) -> {
            String phone = call.field("phone");
            if (userByPhone(state, phone) == null) {
                return Reply.error(1, "该手机号未注册");
            }
            of(state).issue("reset", phone);
            return Reply.ok(null);
        });
        server.route("POST", "/api/auth/resetPassword/verify", (call, state) -> {
            if (!of(state).matches("reset", call.field("phone"), call.field("sms_code"))) {
                return Reply.error(1, "验证码错误");
            }
            return Reply.ok(null);
        });
        server.route("POST", "/api/auth/resetPassword", (call, state) -> {
            String phone = call.field("phone");
            JsonObject user = userByPhone(state, phone);
            if (user == null || !of(state).matches("reset", phone, call.field("sms_code"))) {
                return Reply.error(1, "验证码错误");
            }
            user.remove("password");
            user.addProperty("password_md5", call.field("password"));
            return Reply.body(0, "密码已修改，请登录", view(user));
        });

        // WeChat sign-in: the openid names the account; a new openid makes an account without a
        // phone number.
        server.route("POST", "/api/auth/socials/weixin/authorizations", (call, state) -> {
            String openid = call.field("openid");
            if (openid == null || openid.isEmpty() || call.field("accessToken") == null) {
                return Reply.error(1, "微信授权失败");
            }
            JsonObject user = userBy(state, "weixin_openid", openid);
            if (user == null) {
                user = newUser(state, "", "微信玩家");
                user.addProperty("weixin_openid", openid);
            }
            return loggedIn(state, user);
        });

        // Bind a phone number to the WeChat account of the request's token. A number that belongs
        // to another account answers CODE_MERGE_ACCOUNTS with both accounts.
        server.userRoute("POST", "/api/v2/user/sendBindCode", (call, state, user) -> {
            String phone = call.query("phone");
            if (!isPhone(phone)) {
                return Reply.error(1, "请输入正确的手机号");
            }
            of(state).issue("bind", phone);
            return Reply.ok(null);
        });
        server.userRoute("POST", "/api/v2/user/bindPhone", (call, state, wechat) -> {
            String phone = call.query("phone");
            if (!of(state).matches("bind", phone, call.query("sms_code"))) {
                return Reply.error(1, "验证码错误");
            }
            JsonObject owner = userByPhone(state, phone);
            if (owner != null && owner != wechat) {
                JsonObject data = new JsonObject();
                data.add("weixin_user", view(wechat));
                data.add("phone_user", view(owner));
                return Reply.body(CODE_MERGE_ACCOUNTS, "该手机号已有账号", data);
            }
            wechat.addProperty("phone", phone);
            wechat.remove("password");
            wechat.addProperty("password_md5", call.query("password"));
            JsonObject data = new JsonObject();
            data.add("weixin_user", view(wechat));
            return Reply.ok(data);
        });
        // Merge the WeChat account and the phone account into the chosen one; the other is gone.
        server.userRoute("POST", "/api/v2/user/chooseUser", (call, state, caller) -> {
            JsonObject wechat = state.user(call.field("wechat_user_id"));
            JsonObject phoneUser = state.user(call.field("phone_user_id"));
            String chosen = call.field("choose_user_id");
            if (wechat == null || phoneUser == null || chosen == null || wechat == phoneUser
                    || (caller != wechat && caller != phoneUser)
                    || !(chosen.equals(id(wechat)) || chosen.equals(id(phoneUser)))) {
                return Reply.error(1, "这两个账号无法合并");
            }
            JsonObject master = chosen.equals(id(wechat)) ? wechat : phoneUser;
            JsonObject other = master == wechat ? phoneUser : wechat;
            master.addProperty("phone", phoneUser.get("phone").getAsString());
            master.addProperty("weixin_openid", wechat.get("weixin_openid").getAsString());
            // The phone account's password stays the password of that phone number.
            for (String key : new String[]{"password", "password_md5"}) {
                JsonElement kept = phoneUser.get(key);
                master.remove(key);
                if (kept != null) {
                    master.add(key, kept);
                }
            }
            state.users.remove(id(other));
            state.tokens.values().remove(id(other));
            return loggedIn(state, master);
        });

        // Bind the WeChat identity to the account of the request's token (Settings). An identity
        // that already has an account of its own answers CODE_MERGE_ACCOUNTS with both accounts.
        server.userRoute("POST", "/api/v2/user/bindWechat", (call, state, user) -> {
            String openid = call.field("openid");
            if (openid == null || openid.isEmpty() || call.field("accessToken") == null) {
                return Reply.error(1, "微信授权失败");
            }
            if (user.has("weixin_openid") && !user.get("weixin_openid").getAsString().isEmpty()) {
                return Reply.error(1, "该账号已绑定微信");
            }
            JsonObject owner = userBy(state, "weixin_openid", openid);
            JsonObject data = new JsonObject();
            if (owner != null && owner != user) {
                data.add("weixin_user", view(owner));
                data.add("phone_user", view(user));
                return Reply.body(CODE_MERGE_ACCOUNTS, "该微信已有账号", data);
            }
            user.addProperty("weixin_openid", openid);
            data.add("weixin_user", view(user));
            return Reply.ok(data);
        });
        // Change the password of the request's token's user: the old one must match.
        server.userRoute("PUT", "/api/user/modifyPassword", (call, state, user) -> {
            String newPassword = call.field("new_pwd");
            if (!passwordMatches(user, call.field("old_pwd"))) {
                return Reply.error(1, "原密码错误");
            }
            if (newPassword == null || newPassword.isEmpty()) {
                return Reply.error(1, "新密码不能为空");
            }
            user.remove("password");
            user.addProperty("password_md5", newPassword);
            return Reply.ok(null);
        });

        // The user of the request's token.
        server.userRoute("GET", "/api/user", AccountArea::me);
        server.userRoute("GET", "/api/user/myInfo", AccountArea::me);
        // Profile fields (nickname, sex, birthday, introduction).
        server.userRoute("PUT", "/api/user", (call, state, user) -> {
            if (call.field("sex") != null) {
                user.addProperty("sex", Integer.parseInt(call.field("sex")));
            }
            for (String key : new String[]{"nickname", "birthday", "introduction"}) {
                if (call.field(key) != null) {
                    user.addProperty(key, call.field(key));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", Integer.parseInt(id(user)));
            data.addProperty("nickname", user.get("nickname").getAsString());
            return Reply.ok(data);
        });
        // An uploaded image (multipart: token, type, image) becomes the user's avatar.
        server.userRoute("POST", "/api/images", (call, state, user) -> {
            Matcher file = Pattern.compile("name=\"image\"; filename=\"([^\"]+)\"").matcher(call.body);
            if (!file.find()) {
                return Reply.error(1, "没有图片");
            }
            Accounts accounts = of(state);
            JsonObject image = new JsonObject();
            String imageId;
            synchronized (accounts) {
                imageId = String.valueOf(accounts.nextImage++);
            }
            String now = String.valueOf(state.now());
            image.addProperty("id", imageId);
            byte[] bytes = PictureArea.filePart(call, "image");
            String name = PictureArea.of(state).keep(file.group(1), bytes == null ? new byte[0] : bytes);
            image.addProperty("path", PictureArea.url(server, name));
            image.addProperty("type", multipartField(call.body, "type"));
            image.addProperty("user_id", id(user));
            image.addProperty("created_at", now);
            image.addProperty("updated_at", now);
            accounts.images.put(imageId, image);
            return Reply.ok(image);
        });
        server.userRoute("PUT", "/api/user/avatar", (call, state, user) -> {
            JsonObject image = of(state).images.get(call.field("image_id"));
            if (image == null || !id(user).equals(image.get("user_id").getAsString())) {
                return Reply.error(1, "图片不存在");
            }
            user.addProperty("avatar", image.get("path").getAsString());
            return Reply.ok(null);
        });
    }

    private static MockResponse me(GameServer.Call call, State state, JsonObject user) {
        JsonObject data = view(user);
        data.add("daily_task_info", HomeArea.taskInfo(state, user));
        return Reply.ok(data);
    }

    /** The user with a new token, as the log-in endpoints answer (UserModel). */
    private static MockResponse loggedIn(State state, JsonObject user) {
        JsonObject meta = state.issueToken(user);
        JsonObject data = view(user);
        data.add("meta", meta);
        data.add("daily_task_info", HomeArea.taskInfo(state, user));
        return Reply.ok(data);
    }

    /** A user as the app reads it: no password or token, and a statusInfo. */
    static JsonObject view(JsonObject user) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().startsWith("password") && !e.getKey().equals("access_token")) {
                data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (!data.has("statusInfo")) {
            JsonObject status = new JsonObject();
            status.addProperty("is_guide", 1);
            status.addProperty("has_test_authority", 0);
            status.addProperty("is_modify_nickname", 0);
            status.addProperty("show_game_record", 1);
            status.addProperty("can_add_friend", 1);
            status.addProperty("is_author", 0);
            status.addProperty("auto_publish_dynamic", 1);
            data.add("statusInfo", status);
        }
        return data;
    }

    private static JsonObject newUser(State state, String phone, String nickname) {
        long max = 10000;
        for (String id : state.users.keySet()) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // ids of other shapes don't take part in the numbering
            }
        }
        JsonObject user = new JsonObject();
        String id = String.valueOf(max + 1);
        user.addProperty("id", id);
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("sex", 0);
        user.addProperty("avatar", "");
        user.addProperty("score", 0);
        user.addProperty("created_at", String.valueOf(state.now()));
        JsonObject status = view(new JsonObject()).getAsJsonObject("statusInfo");
        status.addProperty("is_guide", 0);
        user.add("statusInfo", status);
        state.users.put(id, user);
        return user;
    }

    private static JsonObject userByPhone(State state, String phone) {
        return phone == null || phone.isEmpty() ? null : userBy(state, "phone", phone);
    }

    private static JsonObject userBy(State state, String key, String value) {
        for (JsonObject user : state.users.values()) {
            if (user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Seeded users keep a plain password; accounts made here keep its MD5, as the app sends it. */
    private static boolean passwordMatches(JsonObject user, String md5) {
        if (md5 == null) {
            return false;
        }
        String kept = user.has("password_md5") ? user.get("password_md5").getAsString()
                : user.has("password") ? md5(user.get("password").getAsString()) : null;
        return md5.equalsIgnoreCase(kept);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String multipartField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
