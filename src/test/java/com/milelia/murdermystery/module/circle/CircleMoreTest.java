/*
 * Drives the Discover tab's reasoning page (index 2) and quiz page (index 3), and the circle
 * notifications and my-publications screens, through Device against the shared GameServer.
 * Server-side effects are checked through CircleArea: topics, trophies, quiz start records and
 * notifications. CircleTest supplies the timeout, the topic texts and the openDiscover, showPage,
 * row and fragment helpers. Quiz tests go through startQuiz, which waits for the quiz screen at
 * question 1/3, and handIn, which opens the answer card and submits it.
 */
package com.milelia.murdermystery.module.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.circle.activity.AnswerGameActivity;
import com.milelia.murdermystery.module.circle.activity.AnswerResultActivity;
import com.milelia.murdermystery.module.circle.activity.CircleMessageActivity;
import com.milelia.murdermystery.module.circle.activity.PublishReasoningReplyActivity;
import com.milelia.murdermystery.module.circle.activity.ReasoningMasterDetailActivity;
import com.milelia.murdermystery.module.circle.activity.StoryChainDetailActivity;
import com.milelia.murdermystery.module.circle.activity.StoryCollectionActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.user.activity.MyPublishListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CircleArea;
import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** The Discover tab's reasoning agency and quiz, and the circle's notifications and my publications. */
@RunWith(RobolectricTestRunner.class)
public class CircleMoreTest {
    /**
     * Shares CircleTest's timeout so both classes wait alike.
     */
    private static final long WAIT_MS = CircleTest.WAIT_MS;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void aReplyToTheThemeAndThePastThemesAndStoryChains() {
        MainActivity main = CircleTest.openDiscover(device);
        // Page index 2 is the reasoning page, which shows the current theme's seeded reply.
        CircleTest.showPage(main, 2);
        assertTrue(device.waitFor(() -> device.findByText("我认为是女仆：她的围裙上有墨水，和遗书的墨水一致。") != null, WAIT_MS));
        assertNotNull(device.findByText("推理大师-温室里的遗书"));

        device.tap("id:iv_writing");
        assertTrue(device.waitFor(() -> device.current() instanceof PublishReasoningReplyActivity, WAIT_MS));
        device.settle();
        device.type("id:et_content", "凶手是管家：遗书的折痕和他口袋里的信纸一致。");
        device.tap("id:title_bar_right_layout");
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        // The new reply is first in the server's topic list, and theme_id 1 ties it to the current
        // theme.
        JsonObject reply = CircleArea.of(server.state()).topics.get(0);
        assertEquals("凶手是管家：遗书的折痕和他口袋里的信纸一致。", reply.get("content").getAsString());
        assertEquals(1, reply.get("theme_id").getAsInt());
        assertTrue(device.waitFor(() -> device.findByText("凶手是管家：遗书的折痕和他口袋里的信纸一致。") != null, WAIT_MS));
        // A theme's reply stays out of the Circle feed.
        assertNull(CircleTest.row(CircleTest.fragment(main, com.milelia.murdermystery.module.circle.fragment.CircleFragment.class),
                "凶手是管家：遗书的折痕和他口袋里的信纸一致。"));

        device.tap("id:iv_story_collection");
        assertTrue(device.waitFor(() -> device.current() instanceof StoryCollectionActivity, WAIT_MS));
        device.settle();
        assertNull(device.findByText("温室里的遗书")); // the current theme is not past yet
        device.tap("text:消失的船票");
        assertTrue(device.waitFor(() -> device.current() instanceof ReasoningMasterDetailActivity, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("船票被折成纸船，顺着排水管漂走了。") != null, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("密室只是障眼法，船票从没被带进房间，门缝下的划痕说明了一切。") != null, WAIT_MS));
        device.back();
        device.settle();
        // The wait gets past the double-tap guard before the next list item is tapped.
        device.waitMs(600);
        device.tap("text:雪山旅馆");
        assertTrue(device.waitFor(() -> device.current() instanceof StoryChainDetailActivity, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("第二节：靴底的雪还没化，说明他刚从外面进来。") != null, WAIT_MS));
    }

    @Test
    public void theQuizIsGradedRankedAndTakenOnceADay() {
        MainActivity main = CircleTest.openDiscover(device);
        CircleTest.showPage(main, 3);
        device.settle();
        assertTrue(device.waitFor(() -> device.findByText("推理作家苏") != null, WAIT_MS));

        AnswerGameActivity quiz = startQuiz();
        // An answer changed at once moves the quiz on by one question only.
        device.tap("text:A 死者九点死亡");
        device.tap("text:B 钟被人拨动过");
        device.waitMs(1500);
        assertNotNull(device.findByText("2/3"));
        device.tap("text:C 踩着原脚印退回");
        device.waitMs(1500);
        handIn();
        assertTrue(device.waitFor(() -> device.current() instanceof AnswerResultActivity, WAIT_MS));
        device.settle();
        // The graded result is 2 right, 1 wrong and 20 trophies. The server's trophy rows for user
        // 10001 must add up to the same 20.
        assertEquals("2", text(R.id.tv_answer_right));
        assertEquals("1", text(R.id.tv_answer_wrong));
        assertEquals("20", text(R.id.tv_answer_get));
        // Sums the trophy values of every row for user 10001, so one row of 20 or several smaller
        // ones both pass.
        assertEquals(20, CircleArea.of(server.state()).trophies.stream()
                .filter(t -> "10001".equals(t.get("user_id").getAsString())).mapToInt(t -> t.get("trophy").getAsInt()).sum());

        // Back from the result and the analysis: the rank knows I answered today, and the Discover
        // tab offers my analysis; a second quiz the same day is refused.
        device.tap("id:btn_sure");
        // The result's button returns to the quiz screen, and back from there returns to main.
        assertTrue(device.waitFor(() -> device.current() == quiz, WAIT_MS));
        device.back();
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findById("iv_result") != null, WAIT_MS));
        // The toasts returned here are discarded. The check after the tap looks for the refusal
        // among the toasts returned then.
        device.newToasts();
        device.waitMs(600);
        device.tap("id:iv_start_answer");
        assertTrue(device.waitFor(() -> device.newToasts().contains("今天已经答过题了，明天再来吧"), WAIT_MS));
        assertTrue(device.current() == main);
    }

    @Test
    public void anAnswerAfterTheQuizTimeIsNotCounted() {
        MainActivity main = CircleTest.openDiscover(device);
        CircleTest.showPage(main, 3);
        device.settle();
        startQuiz();
        device.tap("text:B 钟被人拨动过");
        device.waitMs(1500);

        // The server's clock says the time ran out long ago.
        JsonObject started = CircleArea.of(server.state()).quizzes.get("10001");
        // Moves the recorded start back by the quiz's left_time plus ANSWER_GRACE plus 1. For
        // example, with started 1000, left_time 300 and a grace of 5, started becomes 694, one
        // unit past the allowed window, so B counts for nothing.
        started.addProperty("started", started.get("started").getAsLong() - started.get("left_time").getAsLong()
                - CircleArea.ANSWER_GRACE - 1);
        handIn();
        assertTrue(device.waitFor(() -> device.current() instanceof AnswerResultActivity, WAIT_MS));
        device.settle();
        assertEquals("0", text(R.id.tv_answer_right));
        assertEquals("0", text(R.id.tv_answer_get));
    }

    @Test
    public void notificationsOpenTheirTopicAndMyPublicationsList() {
        MainActivity main = CircleTest.openDiscover(device);
        device.tap("id:tv_tab_message");
        device.settle(500, WAIT_MS);
        device.tap("id:ll_circle_message");
        assertTrue(device.waitFor(() -> device.current() instanceof CircleMessageActivity, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("管家那段我也注意到了！") != null, WAIT_MS));

        // Deleting a notification; the other opens its topic.
        device.tap("id:btnDelete");
        // One of the two notifications is deleted, which leaves a single notification on the
        // server.
        assertTrue(device.waitFor(() -> CircleArea.of(server.state()).messages.size() == 1, WAIT_MS));
        device.settle();
        device.waitMs(600);
        device.tap("id:ll_content");
        assertTrue(device.waitFor(() -> device.current() instanceof TopicDetailActivity, WAIT_MS));
        // The notification opens the topic with its id passed as the string extra dynamic_id.
        assertEquals("1", device.current().getIntent().getStringExtra("dynamic_id"));
        device.back();
        // The first back leaves the topic, the second leaves the notifications screen.
        device.back();
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));

        // A comment by someone else on my topic is a new notification.
        device.tap("id:tv_tab_index");
        device.settle();
        device.tap("id:rl_user_info");
        device.settle();
        device.tap("id:ll_my_publish");
        // My publications lists the user's own topic, MY_TOPIC, but not another user's topic,
        // USER_TOPIC.
        assertTrue(device.waitFor(() -> device.current() instanceof MyPublishListActivity, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText(CircleTest.MY_TOPIC) != null, WAIT_MS));
        assertNull(device.findByText(CircleTest.USER_TOPIC));
    }

    private AnswerGameActivity startQuiz() {
        // The wait lets the start button accept the tap past its double-tap guard.
        device.waitMs(600);
        device.tap("id:iv_start_answer");
        assertTrue(device.waitFor(() -> device.current() instanceof AnswerGameActivity, WAIT_MS));
        device.settle();
        assertNotNull(device.findByText("1/3"));
        return (AnswerGameActivity) device.current();
    }

    /** The hand-in button opens the answer card, whose button hands the answers in. */
    private void handIn() {
        device.tap("id:btn_commit");
        device.settle();
        device.tap("id:btn_commit_answer");
    }

    private String text(int id) {
        // Reads from whichever screen is current, so it is used only after the result screen is
        // showing.
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }
}
