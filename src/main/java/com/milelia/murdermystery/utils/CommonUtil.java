package com.milelia.murdermystery.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Statics used all over the app: the signed-in user's cache (kept in UserInfoPrefs), tap
 * debouncing, dp/sp conversion, input checks and a few system helpers.
 */
public final class CommonUtil {
    /**
     * True while a real session exists: set after a login or on entering the main screen, cleared
     * on logout. Screens that need a session ask for a login while it is false.
     */
    public static boolean sessionActive = false;
    /** True once the chat (IM) login of the current session succeeded. */
    public static boolean isImLoggedIn = false;

    private static final int CLICK_WINDOW_MS = 500;
    private static final int SAME_TAP_MS = 50;
    /** Time of the last tap each check let through (one slot per check). */
    private static final long[] lastDoubleClick = {0}, lastFastClick = {0}, lastFastDoubleClick = {0}, lastRapidClick = {0};

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** Anything but letters, digits, CJK ideographs and the underscore. */
    private static final Pattern SPECIAL = Pattern.compile("[^\\w\\u4e00-\\u9fa5]");
    private static final int NICKNAME_MAX_LENGTH = 12;

    private CommonUtil() {
    }

    // ---- taps: each returns true when the tap comes within the window after the last one it let through

    private static boolean tooSoon(long[] last, long windowMs) {
        long now = System.currentTimeMillis();
        // A last tap "later" than now (the clock was set back) doesn't count.
        if (last[0] != 0 && now >= last[0] && now - last[0] < windowMs) {
            return true;
        }
        last[0] = now;
        return false;
    }

    /** A caller may ask more than once in one tap: asks this close to the tap let through are that tap. */
    public static boolean isDoubleClick() {
        long since = System.currentTimeMillis() - lastDoubleClick[0];
        if (since >= 0 && since < SAME_TAP_MS) {
            return false;
        }
        return tooSoon(lastDoubleClick, CLICK_WINDOW_MS);
    }

    public static boolean isFastClick() {
        return isFastClick(CLICK_WINDOW_MS);
    }

    public static boolean isFastClick(int windowMs) {
        return tooSoon(lastFastClick, windowMs);
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(CLICK_WINDOW_MS);
    }

    public static boolean isFastDoubleClick(long windowMs) {
        return tooSoon(lastFastDoubleClick, windowMs);
    }

    public static boolean isRapidClick(int windowMs) {
        return tooSoon(lastRapidClick, windowMs);
    }

    // ---- dp / sp to px (the context-free forms use the system display metrics)

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxWithoutContext(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // ---- the signed-in user (UserInfoPrefs)

    private static UserInfoPrefs user() {
        return UserInfoPrefs.getInstance();
    }

    /**
     * Stores the user of a login or profile reply. A reply without a user id carries balances only
     * (e.g. after a gift), so only coin_left and diamond are taken from it. A reply with a token
     * block also stores access_token, token ("type token", the Authorization header) and
     * expires_in. Storing a user clears isFirstEaseVersion, which SplashActivity requires for a
     * stored session to count as logged in.
     */
    public static void saveUserInfo(UserModel model) {
        if (model == null || model.data == null) {
            return;
        }
        UserModel.DataBean data = model.data;
        UserInfoPrefs prefs = user();
        if (!TextUtils.isEmpty(data.id)) {
            prefs.setString("user_id", data.id);
            prefs.setString("nickname", data.nickname);
            prefs.setString("phone", data.phone);
            prefs.setString(UserInfoPrefs.WEIXIN_OPENID, data.weixin_openid);
            prefs.setString("birthday", data.birthday);
            prefs.setString("img_url", data.avatar);
            prefs.setString("avatar_frame", data.avatar_frame);
            prefs.setString("background", data.background);
            prefs.setString("content", data.introduction);
            prefs.setInt("sex", data.sex);
            prefs.setInt("score", data.score);
            prefs.setInt("have_script_num", data.have_script_num);
            if (data.statusInfo != null) {
                prefs.setInt("is_author", data.statusInfo.is_author);
                prefs.setInt("is_guide", data.statusInfo.is_guide);
                prefs.setInt("is_modify_nickname", data.statusInfo.is_modify_nickname);
                prefs.setInt("has_test_authority", data.statusInfo.has_test_authority);
            }
            if (data.daily_task_info != null) {
                prefs.setInt("daily_task_finish_num", data.daily_task_info.finish_count);
                prefs.setInt("daily_task_total_num", data.daily_task_info.task_count);
            }
            prefs.setBoolean("isFirstEaseVersion", false);
        }
        prefs.setInt("coin_left", data.coin_left);
        prefs.setInt("diamond", data.diamond_android);
        if (data.meta != null && !TextUtils.isEmpty(data.meta.access_token)) {
            prefs.setString("access_token", data.meta.access_token);
            prefs.setString("token", data.meta.token_type + " " + data.meta.access_token);
            prefs.commitLong("expires_in", data.meta.expires_in);
        }
    }

    public static void saveUser(UserModel model) {
        saveUserInfo(model);
    }

    /** Forgets the user and the session; only the phone number stays, for the login form. */
    public static void clearUserCache() {
        String phone = user().getString("phone", "");
        user().clear();
        if (!TextUtils.isEmpty(phone)) {
            user().setString("phone", phone);
        }
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static String getUserId() {
        return user().getString("user_id", "");
    }

    public static String getAccessToken() {
        return user().getString("access_token", "");
    }

    /** The Authorization value, e.g. "Bearer abc". */
    public static String getToken() {
        return user().getString("token", "");
    }

    public static String getNickname() {
        return user().getString("nickname", "");
    }

    public static String getImgUrl() {
        return user().getString("img_url", "");
    }

    public static String getAvatar() {
        return getImgUrl();
    }

    public static String getAvatarFrame() {
        return user().getString("avatar_frame", "");
    }

    public static String getBackground() {
        return user().getString("background", "");
    }

    /** 1 for an author. */
    public static int getAuthorStatus() {
        return user().getInt("is_author", 0);
    }

    /** 1 for a tester (may play test scripts). */
    public static int getTesterStatus() {
        return user().getInt("has_test_authority", 0);
    }

    /** M-coins left. */
    public static int getCoinLeft() {
        return user().getInt("coin_left", 0);
    }

    public static void setCoinLeft(int coins) {
        user().setInt("coin_left", coins);
    }

    public static int getMCoin() {
        return getCoinLeft();
    }

    public static int getMCoinCount() {
        return getCoinLeft();
    }

    public static int getDiamond() {
        return user().getInt("diamond", 0);
    }

    public static void setDiamond(int diamonds) {
        user().setInt("diamond", diamonds);
    }

    public static int getDiamondNum() {
        return getDiamond();
    }

    public static void setDiamondNum(int diamonds) {
        setDiamond(diamonds);
    }

    public static int getDiamondCount() {
        return getDiamond();
    }

    /** How many scripts the user owns, as text. */
    public static String getScriptNum() {
        return String.valueOf(user().getInt("have_script_num", 0));
    }

    public static int getDailyTaskFinishNum() {
        return user().getInt("daily_task_finish_num", 0);
    }

    public static int getDailyTaskTotalNum() {
        return user().getInt("daily_task_total_num", 0);
    }

    public static void setHaveUnreadCircleMessage(boolean unread) {
        user().setBoolean("have_unread_circle_message", unread);
    }

    public static void setHaveUnreadInviteMessage(boolean unread) {
        user().setBoolean("have_unread_invite_message", unread);
    }

    public static void setHaveUnreadNewFriendMessage(boolean unread) {
        user().setBoolean("have_unread_new_friend_message", unread);
    }

    public static void setHaveUnreadSystemMessage(boolean unread) {
        user().setBoolean("have_unread_system_message", unread);
    }

    public static boolean isHaveUnreadCircleMessage() {
        return user().getBoolean("have_unread_circle_message", false);
    }

    public static boolean isHaveUnreadInviteMessage() {
        return user().getBoolean("have_unread_invite_message", false);
    }

    public static boolean isHaveUnreadNewFriendMessage() {
        return user().getBoolean("have_unread_new_friend_message", false);
    }

    public static boolean isHaveUnreadSystemMessage() {
        return user().getBoolean("have_unread_system_message", false);
    }

    // ---- muted players of a voice room: GamePrefs "room_voice_turn_off_" + roomId, a comma list of ids

    public static void removeRoomVoiceTurnOff(String userId, int roomId) {
        String key = "room_voice_turn_off_" + roomId;
        String ids = GamePrefs.getInstance().getString(key, "");
        StringBuilder kept = new StringBuilder();
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id) && !id.equals(userId)) {
                kept.append(kept.length() == 0 ? "" : ",").append(id);
            }
        }
        GamePrefs.getInstance().setString(key, kept.toString());
    }

    public static void removeVoiceTurnOffUser(String userId, int roomId) {
        removeRoomVoiceTurnOff(userId, roomId);
    }

    // ---- input checks

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean hasSpecialChars(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    /** Not empty, at most 12 characters, no special characters; otherwise toasts why and returns false. */
    public static boolean isValidNickname(Context context, String nickname) {
        int message = 0;
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            message = R.string.nickname_is_empty;
        } else if (nickname.length() > NICKNAME_MAX_LENGTH) {
            message = R.string.nickname_too_long;
        } else if (hasSpecialChars(nickname)) {
            message = R.string.nickname_has_special_chars;
        }
        if (message != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // ---- text and numbers

    /** The name of a script difficulty (1 easiest); "" for an unknown value. */
    public static String getDifficultyText(Context context, int difficulty) {
        String[] names = context.getResources().getStringArray(R.array.script_difficulty);
        if (difficulty < 1 || difficulty > names.length) {
            return "";
        }
        return names[difficulty - 1];
    }

    /** The part of a file name after its last dot, "" if it has none. */
    public static String getExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    public static String getFileExtension(String fileName) {
        return getExtension(fileName);
    }

    /** A file name (without extension) from the current time. */
    public static String createFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Two decimals, e.g. 1.5 gives "1.50". */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    private static StaticLayout layout(String text, int widthPx, int textSizePx) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        return new StaticLayout(text, paint, widthPx, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
    }

    /** Lines the text takes at this width and text size. */
    public static int getLineCount(String text, int widthPx, int textSizePx) {
        return layout(text, widthPx, textSizePx).getLineCount();
    }

    /** Offset just after the given line (0 is the first) at this width and text size. */
    public static int getLineEndOffset(int line, String text, int widthPx, int textSizePx) {
        return layout(text, widthPx, textSizePx).getLineEnd(line);
    }

    /** The numbers among the strings, in order. */
    public static List<Integer> toIntegerList(List<String> values) {
        List<Integer> result = new ArrayList<>();
        for (String value : values) {
            try {
                result.add(Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                // not a number: left out
            }
        }
        return result;
    }

    // ---- lists

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return isScrolledToBottom(recyclerView);
    }

    // ---- system

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** A manifest <meta-data> value of the application (e.g. UMENG_CHANNEL), null if absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system page of this app (permissions, notifications). */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * API 28+: a WebView may serve one process's data directory only, so a process other than the
     * main one gets its own directory (suffixed with the process name).
     */
    public static void initWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /** Video rooms are not offered, so a single-player room cannot switch video on. */
    public static boolean canUseVideo() {
        return false;
    }
}
