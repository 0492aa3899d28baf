/*
 * Opens HelpCourseActivity from the Home tab after HomeTest.logIn and follows its three entries.
 * The sample-script entry opens ScriptInfoActivity for script 103. The level quiz is answered on
 * screen with the first option six times, after which the page shows the lowest level and the
 * server's user record holds simulation_level 1. The quiz is then answered directly through the
 * API: all third options raise the level to 3, and a set with an answer missing is refused without
 * change. The video entry drives SingleFullPlayerActivity, and progress is read from its mm:ss
 * clock through seconds.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.ApiManager;
import com.milelia.murdermystery.fragment.HomeTest;
import com.milelia.murdermystery.model.SimulationAnswerModel;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.vodplay.SingleFullPlayerActivity;
import com.milelia.murdermystery.vodplay.VideoBean;
import com.milelia.murdermystery.vodplay.VodPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** Help from the Home tab: the sample script, the level quiz, the tutorial video full-screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpCourseActivityTest {
    private static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    private HelpCourseActivity openHelp() {
        HomeTest.logIn(device);
        device.tap("id:rl_help_course");
        assertTrue(device.waitFor(() -> device.current() instanceof HelpCourseActivity
                && device.findByText("孤岛来信（1人本）") != null, WAIT_MS));
        return (HelpCourseActivity) device.current();
    }

    @Test
    public void helpOpensItsSampleScript() {
        openHelp();

        device.tap("id:ll_single_script");

        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, WAIT_MS));
        // 0 is the default value, so a missing extra fails here instead of matching.
        assertEquals(103, device.current().getIntent().getIntExtra("script_id", 0));
    }

    @Test
    public void theQuizLevelFollowsTheAnswers() {
        openHelp();
        device.tap("id:ll_analog_rating");
        // The 1/6 counter shows that the questions have loaded.
        assertTrue(device.waitFor(() -> device.current() instanceof AnalogRatingNewActivity
                && device.findByText("1/6") != null, WAIT_MS));

        // The first option of each question is the plainest: the lowest level.
        for (int i = 0; i < 6; i++) {
            device.waitMs(510); // one answer in each half second
            device.tap("id:btn_answer_one");
            // Lets the next question appear before the next tap.
            device.settle(300, 3000);
        }

        assertTrue(device.waitFor(() -> device.findByText("推理新手") != null, WAIT_MS));
        JsonObject user = server.state().user("10001");
        assertEquals(1, user.get("simulation_level").getAsInt());

        // The third options earn the top level; an answer missing is refused.
        HashMap<String, String> answers = new HashMap<>();
        for (int i = 1; i <= 6; i++) {
            // Maps questions "1" to "6" to the value "2", which selects the third option, counting
            // from zero.
            answers.put(String.valueOf(i), "2");
        }
        // blockingFirst waits for the API's first emission, so the result is read on this thread.
        SimulationAnswerModel best = ApiManager.getInstance().getApi().simulationAnswer(answers).blockingFirst();
        assertEquals(3, best.data.level);
        // user is the same JsonObject that the server state holds, so the level written by the
        // call shows here without a new read.
        assertEquals(3, user.get("simulation_level").getAsInt());
        answers.remove("6");
        // With question 6 removed only five answers remain, and the server returns a non-zero
        // code.
        assertTrue(ApiManager.getInstance().getApi().simulationAnswer(answers).blockingFirst().code != 0);
        // The refused answer leaves the level from the earlier call in place.
        assertEquals(3, user.get("simulation_level").getAsInt());
    }

    @Test
    public void theVideoPlaysPausesSeeksAndCloses() {
        openHelp();
        device.tap("id:ll_video");
        assertTrue(device.waitFor(() -> device.current() instanceof SingleFullPlayerActivity, WAIT_MS));
        SingleFullPlayerActivity player = (SingleFullPlayerActivity) device.current();
        // The manager's current video is set after the activity starts, so it is waited for.
        assertTrue(device.waitFor(() -> VodPlayerManager.getInstance().getCurrentVideo() != null, WAIT_MS));
        VideoBean video = VodPlayerManager.getInstance().getCurrentVideo();
        assertEquals(server.baseUrl() + "/videos/help.mp4", video.videoUrl);
        TextView time = player.findViewById(R.id.progress_time);
        // Two seconds played shows that the clock advances before the pause is tested.
        assertTrue(device.waitFor(() -> seconds(time) >= 2, WAIT_MS));

        // Paused, the clock stands still.
        device.tap("id:video_view");
        device.tap("id:play_btn");
        String paused = time.getText().toString();
        device.waitMs(2500);
        // After 2.5 s the text is unchanged, so playback has stopped.
        assertEquals(paused, time.getText().toString());

        // Dragged to 0:30 and played on from there (the clock had not got there yet).
        assertTrue(seconds(time) < 30);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // The listener is taken from the shadow so that a drag can be replayed as start, set
        // progress, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30);
        drag.onStopTrackingTouch(seekBar);
        device.tap("id:play_btn");
        // 31 after seeking to 30 implies that progress counts seconds and that one more second has
        // played.
        assertTrue(device.waitFor(() -> seconds(time) == 31, WAIT_MS));

        // Played to its end it goes back to its cover, and its button plays it again.
        drag.onStartTrackingTouch(seekBar);
        // Seeking to 59 lets the video run out, after which the manager's current video is
        // cleared.
        seekBar.setProgress(59);
        drag.onStopTrackingTouch(seekBar);
        assertTrue(device.waitFor(() -> VodPlayerManager.getInstance().getCurrentVideo() == null, WAIT_MS));
        device.tap("id:play_btn");
        assertTrue(device.waitFor(() -> VodPlayerManager.getInstance().getCurrentVideo() != null, WAIT_MS));

        device.tap("id:iv_back");
        device.settle();
        // Either flag is accepted, since the activity may be finishing but not yet destroyed when
        // checked.
        assertTrue(player.isFinishing() || player.isDestroyed());
        // Closing the player also clears the manager's current video.
        assertNull(VodPlayerManager.getInstance().getCurrentVideo());
    }

    /** The time a player's clock shows, "mm:ss", in seconds. */
    private static int seconds(TextView time) {
        String[] parts = time.getText().toString().split(":");
        // Text without a colon, such as an empty string, gives -1; "01:31" gives 1 * 60 + 31 = 91.
        return parts.length < 2 ? -1 : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
