package com.milelia.murdermystery.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.NewbieGuide;
import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.client.ApiManager;
import com.milelia.murdermystery.dialog.DailySignInDialog;
import com.milelia.murdermystery.dialog.GuideStartDialog;
import com.milelia.murdermystery.dialog.NewGuideFinishDialog;
import com.milelia.murdermystery.module.room.activity.BaseGamePlayingActivity;
import com.milelia.murdermystery.module.room.activity.OnlyTextGameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.user.model.WeekSignModel;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** The Home tab: its recommended script and advert, the weekly check-in, the newbie guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    public static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    /** Logs the seeded user 10001 in and agrees to the privacy statement; the Home tab shows. */
    public static MainActivity logIn(Device device) {
        return AppFlow.logInAgreeing(device, "13800000001", "secret1");
    }

    @Test
    public void theRecommendedScriptAndTheAdvertOpenTheirTargets() {
        MainActivity main = logIn(device);
        assertTrue(device.waitFor(() -> device.findByText("雨夜庄园") != null, WAIT_MS));

        device.tap("id:rl_recommend_layout");
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, WAIT_MS));
        assertEquals(101, device.current().getIntent().getIntExtra("script_id", 0));
        device.back();
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        device.waitMs(600); // past the double-tap guard

        device.tap("id:iv_advert");
        assertTrue(device.waitFor(() -> device.current() instanceof CommonWebviewActivity, WAIT_MS));
        assertEquals("http://h5.example/qqgroup.html", device.current().getIntent().getStringExtra("web_url"));
    }

    @Test
    public void eachCarouselPageOpensItsTarget() {
        MainActivity main = logIn(device);
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertTrue(device.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0, WAIT_MS));

        // Pages in the seeded order: a script, an H5 page, the Find tab ("tlds": its third list).
        tapPage(pages, 0);
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, WAIT_MS));
        assertEquals(101, device.current().getIntent().getIntExtra("script_id", 0));
        device.back();
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        tapPage(pages, 1);
        assertTrue(device.waitFor(() -> device.current() instanceof CommonWebviewActivity, WAIT_MS));
        assertEquals("http://h5.example/guide.html", device.current().getIntent().getStringExtra("web_url"));
        device.back();
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        tapPage(pages, 2);
        device.settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    /** Shows the carousel page of the given banner and taps it. */
    private void tapPage(RecyclerView pages, int banner) {
        device.waitMs(600); // past the double-tap guard
        int count = pages.getAdapter().getItemCount();
        int position = count / 2 - (count / 2) % 3 + banner;
        pages.scrollToPosition(position);
        device.settle(300, 3000);
        pages.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void todayIsCheckedInOnceAndItsRewardKept() {
        logIn(device);
        device.tap("id:tv_check_in");
        assertTrue(device.waitFor(() -> cell(R.string.can_get) != null, WAIT_MS));
        // A day missed before today takes no tap.
        int today = java.time.LocalDate.now().getDayOfWeek().getValue() - 1;
        if (today > 0) {
            device.tap("id:ll_layout");
            device.settle();
            assertEquals(0, server.calls("POST", "/api/user/weekSign").size());
        }

        cell(R.string.can_get).performClick();

        assertTrue(device.waitFor(() -> server.calls("POST", "/api/user/weekSign").size() == 1, WAIT_MS));
        device.settle();
        JsonObject user = server.state().user("10001");
        JsonObject day = server.state().seed.getAsJsonObject("home").getAsJsonArray("week_sign")
                .get(today).getAsJsonObject();
        int reward = day.get("value").getAsInt();
        String kept = day.get("type").getAsString().equals("diamond") ? "diamond_android" : "coin_left";
        assertEquals(reward, user.get(kept).getAsInt());

        // Opened again, the week shows today as taken, and a second check-in is refused.
        ((DailySignInDialog) device.dialogs().get(device.dialogs().size() - 1)).close();
        device.tap("id:tv_check_in");
        assertTrue(device.waitFor(() -> cell(R.string.already_get) != null, WAIT_MS));
        assertEquals(null, cell(R.string.can_get));
        WeekSignModel again = ApiManager.getInstance().getApi().weekSign().blockingFirst();
        assertTrue(again.code != 0);
        assertEquals(reward, user.get(kept).getAsInt());
    }

    @Test
    public void theNewbieGuideIsShownOnceAndLeadsThroughTheTutorialGame() {
        // A user who has not seen the guide yet.
        JsonObject status = new JsonObject();
        status.addProperty("is_guide", 0);
        server.state().user("10002").add("statusInfo", status);
        MainActivity main = AppFlow.logInAgreeing(device, "13800000002", "secret2");
        assertTrue(device.waitFor(() -> showing(GuideStartDialog.class), WAIT_MS));

        device.tap("id:btn_positive");

        // The flag goes to the server, and the tutorial's single-player room opens its game.
        JsonObject user = server.state().user("10002");
        assertTrue(device.waitFor(() -> user.getAsJsonObject("statusInfo").get("is_guide").getAsInt() == 1
                && server.calls("POST", "/api/v2/room/applyCreateRoom").size() == 1, WAIT_MS));
        assertEquals("209", server.calls("POST", "/api/v2/room/applyCreateRoom").get(0).field("script_id"));
        BaseGamePlayingActivity game = AppFlow.awaitScreen(device, OnlyTextGameRoomPlayingActivity.class);

        // The overlay guide points at the script (laid out over the screen); a tap closes it. Ready with action points left shows
        // the guide's warning once instead.
        AppFlow.seen(device, AppFlow.string(R.string.guide_tip_read));
        assertTrue(device.waitFor(() -> device.findByText(AppFlow.string(R.string.guide_tip_read)).getWidth() > 0, WAIT_MS));
        device.tap("text:" + AppFlow.string(R.string.guide_tip_read));
        assertNull(device.findByText(AppFlow.string(R.string.guide_tip_read)));
        for (int phase = RoomUtils.GAME_ROLE_SCRIPT_PHASE; phase < RoomUtils.GAME_VOTE_PHASE; phase++) {
            tapReady();
            if (phase == RoomUtils.GAME_FIRST_SEARCH_PHASE) {
                AppFlow.seen(device, AppFlow.string(R.string.guide_tip_action_left));
                tapReady();
            }
            awaitPhase(game, phase + 1);
        }
        device.tap("id:item_vote");
        tapReady();
        awaitPhase(game, RoomUtils.GAME_SHOW_RESULT_PHASE);

        // Leaving the tutorial (unrated) ends the guide: the main window says so.
        tapReady();
        device.tap("id:btn_commit_and_quit");
        assertTrue(device.waitFor(() -> showing(NewGuideFinishDialog.class), WAIT_MS));
        assertTrue(NewbieGuide.isPageShown(main, "is_game_over_show_dialog"));
        device.tap("id:btn_positive");
        assertFalse(showing(NewGuideFinishDialog.class));

        // A guide already shown isn't shown again: not the dialog at the next login (which keeps the
        // server's flag), nor the overlay in the next game.
        AppFlow.logIn(device, "13800000002", "secret2");
        assertEquals(1, UserInfoPrefs.getInstance().getInt("is_guide", 0));
        assertFalse(showing(GuideStartDialog.class));
        Intent script = new Intent(RuntimeEnvironment.getApplication(), ScriptInfoActivity.class);
        script.putExtra("script_id", 103); // 孤岛来信: one role
        device.open(script);
        device.settle(500, WAIT_MS);
        device.tap("id:rl_start_game");
        awaitPhase(AppFlow.awaitScreen(device, OnlyTextGameRoomPlayingActivity.class), RoomUtils.GAME_ROLE_SCRIPT_PHASE);
        assertNull(device.findByText(AppFlow.string(R.string.guide_tip_read)));
    }

    /** The game's ready button (in the vote: vote; after the result: leave); it takes one tap in 1.5 s. */
    private void tapReady() {
        device.waitMs(1600);
        device.tap("id:room_normal_bottom_right_ll");
    }

    private void awaitPhase(BaseGamePlayingActivity game, int phase) {
        assertTrue("phase " + phase + ", on " + game.mCurPhase,
                device.waitFor(() -> game.mCurPhase == phase && game.mFragmentMap.get(phase) != null, WAIT_MS));
        device.settle(300, WAIT_MS);
    }

    private boolean showing(Class<?> dialog) {
        for (android.app.Dialog d : device.dialogs()) {
            if (dialog.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The check-in day cell whose status reads the given text, or null. */
    private View cell(int status) {
        String text = RuntimeEnvironment.getApplication().getString(status);
        for (View root : device.roots()) {
            ArrayList<View> cells = new ArrayList<>();
            root.findViewsWithText(cells, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : cells) {
                if (v.getId() == R.id.tv_gift_status && ((TextView) v).getText().toString().equals(text)) {
                    return (View) v.getParent();
                }
            }
        }
        return null;
    }
}
