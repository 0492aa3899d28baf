/*
 * Registers a new phone number end to end: SMS code, password, the login the app then makes by
 * itself, and a profile with an album picture and a nickname. The system picker does not run; the
 * test answers the GET_CONTENT intent the album screen starts with a PNG it writes into app
 * storage, then checks that the uploaded image's path became the avatar. tapPopupItem and find
 * locate a popup entry by its visible text.
 */
package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.norvedor.album.app.album.AlbumPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.AccountArea;
import standin.GameServer;

/** Registering: SMS code, password, automatic login, nickname and a picture from the album. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000009";
    private final AccountFlow flow = AccountFlow.onLogin();

    @Test
    public void registerSetAPasswordAndAProfileThenReachMain() throws IOException {
        flow.device.tap("id:tv_register_account");
        flow.awaitScreen(RegisteredActivity.class);
        flow.device.type("id:et_phone_number", PHONE);
        // This screen drops taps within 0.5 s of the last, so send and commit both go through
        // tapSlowly.
        flow.tapSlowly("id:tv_send_verifi_code");
        String code = AccountArea.of(flow.server.state()).lastCode("register", PHONE);
        // Failing here stops the test before a null code would be typed into the field.
        assertNotNull("the SMS stand-in sent a code", code);
        flow.device.type("id:et_verifi_code", code);
        flow.device.tap("id:cb_input");
        flow.tapSlowly("id:tv_regist_commit");

        flow.awaitScreen(SetPasswordActivity.class);
        flow.device.type("id:et_password", "night2024");
        flow.device.type("id:et_review_password", "night2024");
        flow.tapSlowly("id:btn_finish");

        // The new account logs in by itself.
        flow.awaitScreen(PerfectPersonalInfoActivity.class);
        // The registration request carries the MD5 of the password and the same SMS code that was
        // typed.
        GameServer.Call password = flow.server.calls("POST", "/api/auth/register/password").get(0);
        assertEquals(AccountArea.md5("night2024"), password.field("password"));
        assertEquals(code, password.field("sms_code"));
        // The id is read only after the automatic login and is used to find the new record on the
        // server.
        String userId = CommonUtil.getUserId();
        assertEquals(PHONE, flow.server.state().user(userId).get("phone").getAsString());
        // Exactly one login call, made by the app itself since the test never tapped login.
        assertEquals(1, flow.server.calls("POST", "/api/auth/login").size());

        // A picture from the album (the system's picker answers with a file), cropped and uploaded.
        flow.device.tap("id:tv_upload_avatar");
        // The avatar row opens a popup whose entry is found by its visible text.
        tapPopupItem("从相册选择");
        flow.awaitScreen(AlbumPickActivity.class);
        Activity picker = flow.device.current();
        // getNextStartedActivity returns the intent AlbumPickActivity started; its action shows it
        // asked the system for content.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivering RESULT_OK with a file URI back to the picker acts as the user's choice; the
        // crop and upload that follow are awaited by counting image uploads.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertTrue(flow.device.waitFor(() -> flow.server.calls("POST", "/api/images").size() == 1, AccountFlow.WAIT_MS));
        // settle lets the upload's reply land before the nickname is typed.
        flow.device.settle(500, AccountFlow.WAIT_MS);

        flow.device.type("id:et_nickname", "NightOwl");
        flow.device.tap("id:tv_finish");

        flow.awaitScreen(MainActivity.class);
        JsonObject user = flow.server.state().user(userId);
        assertEquals("NightOwl", user.get("nickname").getAsString());
        // The avatar PUT names an image id; the server's image record for that id gives the path
        // the user's avatar must equal.
        String imageId = flow.server.calls("PUT", "/api/user/avatar").get(0).field("image_id");
        assertEquals(AccountArea.of(flow.server.state()).images.get(imageId).get("path").getAsString(),
                user.get("avatar").getAsString());
        // The stored avatar path ends in .jpg even though the picked file is a PNG.
        assertTrue(user.get("avatar").getAsString().endsWith(".jpg"));
    }

    private void tapPopupItem(String text) {
        // getLatestPopupWindow gives the PopupWindow most recently shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a choice pops up", popup);
        View item = find(popup.getContentView(), text);
        assertNotNull("no item " + text, item);
        item.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares with the CharSequence as it is, so styled text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first over children in order: the first match wins, and null comes
        // back when no TextView shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture in the phone's storage, wider than high. */
    private static File picture() throws IOException {
        // 120 by 80 pixels gives the crop step a non-square input.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 80, 200));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
