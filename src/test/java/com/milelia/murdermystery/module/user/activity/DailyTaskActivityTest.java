package com.milelia.murdermystery.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.client.UserApiManager;
import com.milelia.murdermystery.fragment.HomeTest;
import com.milelia.murdermystery.module.user.model.LimitTaskBonusModel;
import com.milelia.murdermystery.module.user.model.TaskBonusModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.AppFlow;
import standin.Device;
import standin.HomeArea;
import standin.GameServer;

/** Daily tasks from the "Mine" drawer: a done task's bonus, the all-tasks gift, the profile bonus. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskActivityTest {
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void aDoneTaskPaysItsBonusOnce() {
        HomeTest.logIn(device);
        device.tap("id:rl_user_info");
        device.waitMs(800);
        device.tap("id:ll_dialy_event");
        assertTrue(device.waitFor(() -> device.current() instanceof DailyTaskActivity
                && device.findByText("2/4") != null, HomeTest.WAIT_MS));
        JsonObject user = server.state().user("10001");

        // The first task (one game, done) pays 20 coins; its row then reads as received.
        device.tap("id:btn_receive");
        assertTrue(device.waitFor(() -> server.calls("POST", "/api/user/taskBonus").size() == 1, HomeTest.WAIT_MS));
        device.settle();
        assertEquals(20, user.get("coin_left").getAsInt());
        assertTrue(device.findByText("已领取") != null);

        // Once only; a task not done and the gift while tasks are open pay nothing.
        assertTrue(claim(1).code != 0);
        assertTrue(claim(3).code != 0);
        assertTrue(claim(0).code != 0);
        assertEquals(20, user.get("coin_left").getAsInt());
    }

    @Test
    public void theGiftAndTheProfileBonusWaitForTheirConditions() {
        HomeTest.logIn(device);
        JsonObject user = server.state().user("10001");

        // Without an introduction the profile is not complete: no bonus yet; complete, once.
        user.remove("introduction");
        assertTrue(profileBonus().code != 0);
        user.addProperty("introduction", "喜欢推理");
        assertEquals(0, profileBonus().code);
        assertTrue(profileBonus().code != 0);
        assertEquals(100, user.get("coin_left").getAsInt());

        // The gift waits for all four tasks: a share (as Settings counts it) and an answer more.
        UserApiManager.getInstance().getUserApi().shareApp().blockingFirst();
        assertTrue(claim(0).code != 0);
        HomeArea.of(server.state()).taskDone.get("10001").merge(4, 1, Integer::sum);
        assertEquals(0, claim(0).code);
        assertTrue(claim(0).code != 0);
        assertEquals(150, user.get("coin_left").getAsInt());
    }

    private static TaskBonusModel claim(int taskId) {
        return UserApiManager.getInstance().getUserApi().taskBonus(Collections.singletonMap("task_id", taskId)).blockingFirst();
    }

    private static LimitTaskBonusModel profileBonus() {
        return UserApiManager.getInstance().getUserApi().getProfileBonus().blockingFirst();
    }
}
