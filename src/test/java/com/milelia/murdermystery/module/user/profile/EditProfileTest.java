/*
 * Logs in as author 10002 and edits the profile from the author page. It renames the account, adds
 * and removes a preset label, and tries a custom label that is already held and then a new one. It
 * also turns a privacy switch off and reopens the screen to see it loaded again, and confirms the
 * birthday picker without changes. Server-side values are read from the GameServer user object
 * after each awaited request.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.activity.AddLableActivity;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.ChangeNameActivity;
import com.milelia.murdermystery.module.user.activity.PersonalityLabelActivity;
import com.milelia.murdermystery.module.user.activity.UpdatePersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The author Doctor Wen edits his profile from his page: nickname, labels, privacy. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private final ProfileFlow flow = new ProfileFlow();

    @Test
    public void aNewNicknameIsKeptAndALabelIsNotAddedTwice() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        flow.drawer(main, R.id.ll_mine_info, AuthorPageActivity.class);
        flow.tapSlowly("id:ll_info_setting");
        UpdatePersonalActivity edit = flow.awaitScreen(UpdatePersonalActivity.class);

        flow.tapSlowly("id:rl_update_personal");
        flow.awaitScreen(ChangeNameActivity.class);
        flow.device.type("id:et_name", "文医生");
        flow.tapSlowly("id:title_bar_right_layout");
        // The PUT only follows the negative button, so in this dialog that button confirms the
        // rename.
        flow.device.tap("id:btn_common_negative");
        flow.awaitCalls("PUT", "/api/user", 1);
        assertEquals("文医生", flow.user("10002").get("nickname").getAsString());
        assertTrue(flow.device.waitFor(() -> flow.device.current() == edit, ProfileFlow.WAIT_MS));
        assertTrue(flow.device.texts().contains("文医生"));

        flow.tapSlowly("id:rl_update_personality_label");
        PersonalityLabelActivity labels = flow.awaitScreen(PersonalityLabelActivity.class);
        // A preset is added by its name, and taken off again while three labels are held.
        flow.tapSlowly("text:校园");
        flow.awaitCalls("POST", "/api/user/tag", 1);
        // tags is checked again after later requests, so the later size checks depend on it
        // following server state.
        JsonArray tags = flow.user("10002").getAsJsonArray("tags");
        assertEquals(3, tags.size());
        // This click below bypasses tapSlowly, so the 600 ms pause is needed here to get past the
        // 0.5 s tap guard.
        flow.device.waitMs(600);
        // the preset itself, not its copy in the chosen list
        ((RecyclerView) labels.findViewById(R.id.label_recyclerview)).findViewHolderForAdapterPosition(2).itemView.performClick();
        flow.awaitCalls("DELETE", "/api/user/tag", 1);
        assertEquals(2, tags.size());

        flow.tapSlowly("id:rl_customize_lable");
        AddLableActivity add = flow.awaitScreen(AddLableActivity.class);
        flow.device.type("id:et_content", "硬核推理");
        flow.tapSlowly("id:title_bar_right_layout");
        flow.awaitCalls("POST", "/api/user/tag", 2);
        // The duplicate label still reaches the server, which refuses it; the held count stays 2
        // and the add screen stays open.
        assertEquals("该标签已添加", ProfileFlow.lastToast());
        assertEquals(2, tags.size());
        assertTrue(flow.device.current() == add);

        flow.device.type("id:et_content", "本格派");
        flow.tapSlowly("id:title_bar_right_layout");
        flow.awaitCalls("POST", "/api/user/tag", 3);
        assertEquals(3, tags.size());
        // The new label is appended after the two held ones, at index 2.
        assertEquals("本格派", tags.get(2).getAsJsonObject().get("tag_name").getAsString());
        assertTrue(flow.device.waitFor(() -> flow.device.current() == labels, ProfileFlow.WAIT_MS));
        assertTrue(flow.device.texts().contains("本格派"));
    }

    @Test
    public void aPrivacySwitchIsKeptByTheServerAndShowsAgainOnReopening() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        AuthorPageActivity page = flow.drawer(main, R.id.ll_mine_info, AuthorPageActivity.class);
        flow.tapSlowly("id:ll_info_setting");
        UpdatePersonalActivity edit = flow.awaitScreen(UpdatePersonalActivity.class);
        flow.awaitCalls("GET", "/api/user", 1);
        // Opening the screen may already have sent status updates, so the check below counts from
        // this baseline instead of from zero.
        int sent = flow.server.calls("PUT", "/api/user/status").size();
        assertTrue(((Switch) edit.findViewById(R.id.switch_is_can_apply_friendship)).isChecked());

        flow.tapSlowly("id:switch_is_can_apply_friendship");
        flow.awaitCalls("PUT", "/api/user/status", sent + 1);
        assertEquals(0, flow.user("10002").getAsJsonObject("statusInfo").get("can_add_friend").getAsInt());

        flow.device.back();
        assertTrue(flow.device.waitFor(() -> flow.device.current() == page, ProfileFlow.WAIT_MS));
        flow.tapSlowly("id:ll_info_setting");
        // Waits for a new edit screen instance, so the old one is not mistaken for the reopened
        // page.
        assertTrue(flow.device.waitFor(() -> flow.device.current() instanceof UpdatePersonalActivity
                && flow.device.current() != edit, ProfileFlow.WAIT_MS));
        flow.awaitCalls("GET", "/api/user", 2);
        // The switch is read from the reopened screen after its second profile load, so its state
        // comes from the server.
        assertFalse(((Switch) flow.device.current().findViewById(R.id.switch_is_can_apply_friendship)).isChecked());
    }

    @Test
    public void theBirthdayPickerOpensAtTheBirthdayTheProfileHolds() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        flow.drawer(main, R.id.ll_mine_info, AuthorPageActivity.class);
        flow.tapSlowly("id:ll_info_setting");
        flow.awaitScreen(UpdatePersonalActivity.class);
        flow.tapSlowly("id:tv_update_birthday");
        assertTrue(flow.device.waitFor(() -> flow.device.texts().contains("1995"), ProfileFlow.WAIT_MS));

        flow.device.tap("text:确定");
        flow.awaitCalls("PUT", "/api/user", 1);
        // Confirming without a change sends back the date the profile holds, in the form
        // year-month-day.
        assertEquals("1995-03-02", flow.server.calls("PUT", "/api/user").get(0).field("birthday"));
    }
}
