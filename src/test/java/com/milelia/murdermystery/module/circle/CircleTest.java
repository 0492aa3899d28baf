/*
 * Robolectric tests that drive the logged-in app through the Discover tab's feeds, a topic's
 * detail screen and the publish screen. They check both the views on screen and the state and
 * calls recorded by the shared GameServer. Each test instance gets its Device from AppFlow.start,
 * and seven of the eight tests log in user 10001 through openDiscover. Feed rows are found by
 * their exact topic text with row, which scrolls the RecyclerView step by step, and every tap is
 * followed by a settle so that posted work runs before the next check. Server effects finish
 * asynchronously, so each one is polled with waitFor up to WAIT_MS.
 */
package com.milelia.murdermystery.module.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.fragment.FindFragment;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.circle.activity.RecordVideoActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.circle.adapter.TopicCircleAdapter;
import com.milelia.murdermystery.module.circle.fragment.AuthorCircleFragment;
import com.milelia.murdermystery.module.circle.fragment.CircleFragment;
import com.norvedor.album.app.album.AlbumVideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppFlow;
import standin.CircleArea;
import standin.Device;
import standin.GameServer;

/** The Discover tab's feeds and a topic's detail: likes, follows, reports, comments, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * A 15-second ceiling shared by every waitFor here; when a condition has not turned true in
     * time, the assertTrue around it fails.
     */
    static final long WAIT_MS = 15000;
    /**
     * Matched exactly against each row's content text; the later checks tie this topic to server
     * id "1", which belongs to user 10001.
     */
    static final String MY_TOPIC = "昨晚的《雾港疑案》我猜中了凶手，管家的不在场证明有破绽！";
    /**
     * Server id "2", posted by author 10051, whom user 10001 does not follow at the start.
     */
    static final String AUTHOR_TOPIC = "新本《钟楼十三响》下周上线，欢迎来试玩，线索卡都是手绘的。";
    /**
     * Server id "3"; it is the report target for 10001 and is deleted by the user who logs in with
     * the second phone number.
     */
    static final String USER_TOPIC = "有人一起开黑吗？今晚八点，缺两位侦探。";
    /**
     * A field initializer, so JUnit runs AppFlow.start again for each test method's new instance.
     */
    private final Device device = AppFlow.start();
    /**
     * Every server-side assertion reads this object's state through CircleArea.of or through its
     * recorded calls.
     */
    private final GameServer server = GameServer.shared();

    @Test
    public void theFeedsLikeToggleFollowAnAuthorAndReport() {
        MainActivity main = openDiscover(device);
        CircleFragment circle = fragment(main, CircleFragment.class);
        assertNotNull(row(circle, USER_TOPIC));

        // A like counts once; the second tap takes it back.
        tapIn(row(circle, MY_TOPIC), R.id.rl_zan);
        // The like is confirmed on the server first, by 10001 joining topic "1"'s liked_by, before
        // the shown count is read.
        assertTrue(device.waitFor(() -> likedBy("1").contains("10001"), WAIT_MS));
        // Lets the adapter rebind the row with the new count; row is then called again because the
        // bound view may have changed.
        device.settle();
        // The count reaches "2" after one like, so the seeded topic already had a single like from
        // someone else.
        assertEquals("2", ((TextView) row(circle, MY_TOPIC).findViewById(R.id.tv_zan)).getText().toString());
        device.waitMs(600); // past the double-tap guard
        tapIn(row(circle, MY_TOPIC), R.id.rl_zan);
        assertTrue(device.waitFor(() -> !likedBy("1").contains("10001"), WAIT_MS));

        // Another user's topic offers a report; the report reaches the server with its reason.
        device.waitMs(600);
        // On another user's topic, the more button's popup puts the report entry in rl_function.
        tapIn(row(circle, USER_TOPIC), R.id.iv_function_more);
        tapIn(popup().getContentView(), R.id.rl_function);
        // That tap replaces the popup with the report form, so popup() is asked again for the
        // newest window.
        View report = popup().getContentView();
        ((RadioButton) find(report, "广告骚扰")).setChecked(true);
        tapIn(report, R.id.btn_report);
        // Only the first report is examined, and it must name topic "3" as its target and carry
        // the reason text exactly as chosen.
        assertTrue(device.waitFor(() -> !CircleArea.of(server.state()).reports.isEmpty(), WAIT_MS));
        JsonObject sent = CircleArea.of(server.state()).reports.get(0);
        assertEquals("3", sent.get("target_id").getAsString());
        assertEquals("广告骚扰", sent.get("reason").getAsString());

        // An author's topic offers to follow the author; then the followed-only list shows it.
        AuthorCircleFragment authors = fragment(main, AuthorCircleFragment.class);
        // Page 1 is the Authors feed; the fragment is looked up before the page is shown and is
        // then polled until its rows appear.
        showPage(main, 1);
        assertTrue(device.waitFor(() -> row(authors, AUTHOR_TOPIC) != null, WAIT_MS));
        tapIn(row(authors, AUTHOR_TOPIC), R.id.iv_function_more);
        tapIn(popup().getContentView(), R.id.rl_focus);
        // Following is checked on the server as 10051 appearing in 10001's followed list.
        assertTrue(device.waitFor(() -> CircleArea.of(server.state()).followed("10001").contains("10051"), WAIT_MS));
        ((CheckBox) authors.getView().findViewById(R.id.cb_input)).setChecked(true);
        assertTrue(device.waitFor(() -> server.calls("GET", "/api/dynamic/publicDynamic").stream()
                .anyMatch(c -> "1".equals(c.query("is_focus"))), WAIT_MS));
        device.settle();
        // 10051 is now followed, so the author's topic must still appear in the filtered list.
        assertNotNull(row(authors, AUTHOR_TOPIC));
    }

    @Test
    public void aLikeKeepsItsCountWhenTheFeedIsBoundAgain() {
        MainActivity main = openDiscover(device);
        AuthorCircleFragment authors = fragment(main, AuthorCircleFragment.class);
        showPage(main, 1);
        assertTrue(device.waitFor(() -> row(authors, AUTHOR_TOPIC) != null, WAIT_MS));
        // 10001 takes back a like: 2 likes become 1.
        tapIn(row(authors, AUTHOR_TOPIC), R.id.rl_zan);
        // Topic "2" starts liked by 10001, so this tap takes the like back and removes 10001 from
        // liked_by.
        assertTrue(device.waitFor(() -> !likedBy("2").contains("10001"), WAIT_MS));
        device.settle();
        // The shown count is 2 before the tap and 1 after it.
        assertEquals("1", ((TextView) row(authors, AUTHOR_TOPIC).findViewById(R.id.tv_zan)).getText().toString());

        // Following the topic's author binds the feed's rows again.
        device.waitMs(600);
        tapIn(row(authors, AUTHOR_TOPIC), R.id.iv_function_more);
        tapIn(popup().getContentView(), R.id.rl_focus);
        assertTrue(device.waitFor(() -> CircleArea.of(server.state()).followed("10001").contains("10051"), WAIT_MS));
        // Following triggers a rebind of the rows; the count must stay at 1 rather than fall back
        // to the value from before the unlike.
        device.settle();
        assertEquals("1", ((TextView) row(authors, AUTHOR_TOPIC).findViewById(R.id.tv_zan)).getText().toString());
    }

    @Test
    public void aTopicsDetailTakesCommentsAndOnlyItsAuthorDeletesIt() {
        MainActivity main = openDiscover(device);
        CircleFragment circle = fragment(main, CircleFragment.class);

        // Someone else's topic: a comment is kept and shown; its menu offers a report, not delete.
        tapIn(row(circle, USER_TOPIC), R.id.ll_container);
        assertTrue(device.waitFor(() -> device.current() instanceof TopicDetailActivity, WAIT_MS));
        device.settle();
        // The comment input is opened by tapping its include first; only then can et_comment be
        // typed into and sent.
        device.tap("id:ll_edit_text_include");
        device.settle();
        device.type("id:et_comment", "我来一个");
        device.tap("id:tv_send_comment");
        // The comment counts once it is stored under topic "3" and its text is also shown on the
        // detail screen.
        assertTrue(device.waitFor(() -> CircleArea.of(server.state()).commentsOf("3").size() == 1, WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("我来一个") != null, WAIT_MS));
        device.waitMs(600);
        // The first more button on the page belongs to the topic itself; for another user's topic
        // its label is the report string.
        device.tap("id:iv_function_more");
        assertEquals(device.current().getString(R.string.report),
                ((TextView) popup().getContentView().findViewById(R.id.tv_function)).getText().toString());
        // Dismissed so that the popup is closed before the like below is tapped.
        popup().dismiss();

        // A like the server refuses for want of a session asks the user to log in again.
        server.state().tokens.clear();
        device.waitMs(600);
        device.tap("id:rl_zan");
        String askToLogIn = device.current().getString(R.string.social_login_required_message);
        assertTrue(device.waitFor(() -> device.findByText(askToLogIn) != null, WAIT_MS));
    }

    @Test
    public void myOwnCommentAndTopicAreDeletedFromTheDetail() {
        MainActivity main = openDiscover(device);
        CircleFragment circle = fragment(main, CircleFragment.class);
        // MY_TOPIC belongs to 10001, so its detail screen offers delete rather than report.
        tapIn(row(circle, MY_TOPIC), R.id.ll_container);
        assertTrue(device.waitFor(() -> device.current() instanceof TopicDetailActivity, WAIT_MS));
        device.settle();
        device.waitMs(600);
        // My comment's row has the page's second more button (after the topic's); deleting it takes its row away.
        device.tap("id:iv_function_more#2");
        tapIn(popup().getContentView(), R.id.rl_function);
        // The text of 10001's seeded comment leaves the screen once that comment is deleted.
        assertTrue(device.waitFor(() -> device.findByText("对，钟表时间对不上") == null, WAIT_MS));
        device.waitMs(600);
        device.tap("id:iv_function_more");
        assertEquals(device.current().getString(R.string.delete),
                ((TextView) popup().getContentView().findViewById(R.id.tv_function)).getText().toString());
        // On the user's own topic, the same rl_function entry now deletes the topic.
        tapIn(popup().getContentView(), R.id.rl_function);
        // Deleting the topic removes it from the server and closes the detail screen, back to the
        // same MainActivity.
        assertTrue(device.waitFor(() -> CircleArea.of(server.state()).topic("1") == null, WAIT_MS));
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        device.settle();
        // The Circle feed no longer shows the deleted topic.
        assertNull(row(circle, MY_TOPIC));
    }

    @Test
    public void twoOfMyTopicsDeletedFromTheFeedTakeOnlyTheirOwnRows() {
        // Logs in as the second user, the owner of USER_TOPIC and of the two author notes.
        AppFlow.logInAgreeing(device, "13800000002", "secret2");
        device.tap("id:tv_tab_find");
        device.settle();
        CircleFragment circle = fragment((MainActivity) device.current(), CircleFragment.class);
        String myNotes = "作者手记：写凶手动机时参考了真实案件，剧透慎入。";
        String nextTopic = "作者答疑：《钟楼十三响》适合六人，新手也能玩。";
        assertTrue(device.waitFor(() -> row(circle, myNotes) != null, WAIT_MS));
        // Each deletion waits for its own row to vanish before the next one starts, so the second
        // deletion runs on a list that has already shrunk by one.
        for (String mine : new String[] {USER_TOPIC, myNotes}) {
            device.waitMs(600); // past the double-tap guard
            tapIn(row(circle, mine), R.id.iv_function_more);
            tapIn(popup().getContentView(), R.id.rl_function);
            assertTrue(device.waitFor(() -> row(circle, mine) == null, WAIT_MS));
        }
        // These two checks show that the deletions removed topic "4" on the server and that
        // nextTopic's row survived beside them.
        assertNull(CircleArea.of(server.state()).topic("4"));
        assertNotNull(row(circle, nextTopic));
    }

    @Test
    public void aTopicTakesSixPicturesAtMostUploadedAndShownInTheFeed() throws Exception {
        MainActivity main = openDiscover(device);
        device.tap("id:iv_writing");
        assertTrue(device.waitFor(() -> device.current() instanceof PublishTopicActivity, WAIT_MS));
        device.settle();

        // The phone's gallery holds seven pictures and the picker hands all back: six are kept,
        // and the buttons that add more are gone.
        assertEquals(7, device.gallery().size());
        device.tap("id:iv_select_from_album");
        device.settle();
        PublishTopicActivity publish = (PublishTopicActivity) device.current();
        BGASortableNinePhotoLayout photos = publish.findViewById(R.id.snpl_moment_add_photos);
        assertEquals(6, photos.getData().size());
        assertNull(device.findById("ll_select"));

        // Each picture goes up through the OSS stand-in to the server, then the topic is sent.
        device.type("id:et_content", "六张线索照片");
        // The title bar's right button publishes the topic; the wait passes once the first stored
        // topic carries this content.
        device.tap("id:title_bar_right_layout");
        assertTrue(device.waitFor(() -> "六张线索照片".equals(
                CircleArea.of(server.state()).topics.get(0).get("content").getAsString()), WAIT_MS));
        JsonObject sent = CircleArea.of(server.state()).topics.get(0);
        // Pictures are sent with file_type 1, while the video test expects 2.
        assertEquals(1, sent.get("file_type").getAsInt());
        assertEquals(6, sent.getAsJsonArray("file").size());
        // One PUT is recorded for each of the six pictures.
        assertEquals(6, server.calls().stream().filter(c -> c.method.equals("PUT")).count());
        // The last picture's file_url is fetched back over HTTP; a 200 response with a non-empty
        // body shows that the upload really stored bytes.
        String url = sent.getAsJsonArray("file").get(5).getAsJsonObject().get("file_url").getAsString();
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getInputStream().readAllBytes().length > 0);

        // After publishing, the app returns to the same MainActivity and the Circle feed lists the
        // new topic.
        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        CircleFragment circle = fragment(main, CircleFragment.class);
        assertTrue(device.waitFor(() -> row(circle, "六张线索照片") != null, WAIT_MS));
    }

    @Test
    public void aVideoRecordedWithTheCameraIsUploadedAndShownInTheFeed() throws Exception {
        MainActivity main = openDiscover(device);
        device.tap("id:iv_writing");
        // awaitScreen returns the publish activity, which is used below to confirm the return from
        // the camera.
        PublishTopicActivity publish = AppFlow.awaitScreen(device, PublishTopicActivity.class);

        // The camera records from one tap to the next; the clip is previewed and used.
        device.tap("id:iv_take_a_picture");
        AppFlow.awaitScreen(device, RecordVideoActivity.class);
        // The first tap starts recording and the second, two seconds later, stops it; iv_video_use
        // then appears to accept the clip.
        device.tap("id:iv_record");
        device.waitMs(2000);
        device.tap("id:iv_record");
        assertTrue(device.waitFor(() -> device.findById("iv_video_use") != null, WAIT_MS));
        device.tap("id:iv_video_use");
        assertTrue(device.waitFor(() -> device.current() == publish, WAIT_MS));
        device.settle();
        // With a clip attached, the video preview shows and ll_select is gone.
        assertNotNull(device.findById("rl_video_preview"));
        assertNull(device.findById("ll_select"));

        // The clip, then its cover, go up through the OSS stand-in; the topic names both.
        device.type("id:et_content", "码头的监控录像");
        device.tap("id:title_bar_right_layout");
        assertTrue(device.waitFor(() -> "码头的监控录像".equals(
                CircleArea.of(server.state()).topics.get(0).get("content").getAsString()), WAIT_MS));
        JsonObject sent = CircleArea.of(server.state()).topics.get(0);
        // A video topic sends file_type 2 and describes its clip in the first file entry.
        assertEquals(2, sent.get("file_type").getAsInt());
        JsonObject video = sent.getAsJsonArray("file").get(0).getAsJsonObject();
        // The recorded clip is the only .mp4 in the app's external files directory, and the
        // uploaded file_url must give back exactly its bytes.
        java.io.File[] recorded = publish.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, recorded.length);
        assertArrayEquals(java.nio.file.Files.readAllBytes(recorded[0].toPath()), fetch(video.get("file_url").getAsString()));
        // minFile_url, the cover, only has to give back a non-empty body.
        assertTrue(fetch(video.get("minFile_url").getAsString()).length > 0);

        assertTrue(device.waitFor(() -> device.current() == main, WAIT_MS));
        CircleFragment circle = fragment(main, CircleFragment.class);
        assertTrue(device.waitFor(() -> row(circle, "码头的监控录像") != null, WAIT_MS));
    }

    @Test
    public void aTopicTakesPicturesOrOneVideoOfTenSecondsAtMost() {
        openDiscover(device);
        device.tap("id:iv_writing");
        PublishTopicActivity publish = AppFlow.awaitScreen(device, PublishTopicActivity.class);
        BGASortableNinePhotoLayout photos = publish.findViewById(R.id.snpl_moment_add_photos);

        // The album leaves out a clip over ten seconds; one within them is previewed and taken,
        // and nothing more can be added.
        device.choose("clip-2.mp4");
        AppFlow.tapSlowly(device, "id:iv_select_from_album");
        assertTrue(device.current() == publish);
        assertNull(device.findById("rl_video_preview"));
        // A clip within ten seconds opens the album's video preview screen, where iv_video_use
        // takes it.
        device.choose("clip-1.mp4");
        AppFlow.tapSlowly(device, "id:iv_select_from_album");
        AppFlow.awaitScreen(device, AlbumVideoPreviewActivity.class);
        device.tap("id:iv_video_use");
        assertTrue(device.waitFor(() -> device.current() == publish, WAIT_MS));
        device.settle();
        assertNotNull(device.findById("rl_video_preview"));
        assertNull(device.findById("ll_select"));

        // Once pictures are chosen the album offers no video, and the camera takes a photo.
        AppFlow.tapSlowly(device, "id:iv_video_delete");
        device.choose("photo-1.png", "photo-2.png");
        AppFlow.tapSlowly(device, "id:iv_select_from_album");
        assertEquals(2, photos.getData().size());
        // With pictures already chosen, the clip among the picks is ignored and only photo-3 is
        // added, taking the count from 2 to 3.
        device.choose("clip-1.mp4", "photo-3.png");
        AppFlow.tapSlowly(device, "id:iv_select_from_album");
        assertEquals(3, photos.getData().size());
        // In picture mode a single tap on iv_record takes a photo, shown in photo_play, and using
        // it makes four pictures with no video.
        AppFlow.tapSlowly(device, "id:iv_take_a_picture");
        AppFlow.awaitScreen(device, RecordVideoActivity.class);
        device.tap("id:iv_record");
        assertTrue(device.waitFor(() -> device.findById("photo_play") != null, WAIT_MS));
        device.tap("id:iv_video_use");
        assertTrue(device.waitFor(() -> device.current() == publish, WAIT_MS));
        device.settle();
        assertEquals(4, photos.getData().size());
        assertNull(device.findById("rl_video_preview"));
    }

    /**
     * Opens a GET to the URL, fails the test unless the status is 200, and returns the whole
     * response body.
     */
    private static byte[] fetch(String url) throws java.io.IOException {
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        return get.getInputStream().readAllBytes();
    }

    /** Logs the seeded user 10001 in and opens the Discover tab, its Circle feed loaded. */
    static MainActivity openDiscover(Device device) {
        AppFlow.logInAgreeing(device, "13800000001", "secret1");
        device.tap("id:tv_tab_find");
        device.settle();
        MainActivity main = (MainActivity) device.current();
        CircleFragment circle = fragment(main, CircleFragment.class);
        // The Circle feed counts as loaded once MY_TOPIC's row can be found.
        assertTrue(device.waitFor(() -> row(circle, MY_TOPIC) != null, WAIT_MS));
        return main;
    }

    /** Turns the Discover tab to one of its pages (0 Circle, 1 Authors, 2 Reasoning, 3 Mystery master). */
    static void showPage(MainActivity main, int page) {
        ((TabLayout) fragment(main, FindFragment.class).getView().findViewById(R.id.tablayout)).getTabAt(page).select();
        // Runs the main-looper work posted by the tab selection, so the chosen page is in place
        // before its rows are searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Copies the ids in the topic's liked_by array as strings; when the topic no longer exists the
     * chained call fails with a NullPointerException.
     */
    private java.util.List<String> likedBy(String dynamicId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        CircleArea.of(server.state()).topic(dynamicId).getAsJsonArray("liked_by").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /**
     * Searches the activity's fragments and, one level down, each one's children, returning the
     * first instance of the type in manager order; deeper nesting is not searched.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        // An absent fragment fails the test immediately instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The feed row showing this topic text, scrolled into view; null if the feed has none. */
    static View row(Fragment feed, String content) {
        // The search always starts from position 0, so a feed scrolled by an earlier call is
        // searched from its top again.
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        list.scrollToPosition(0);
        settle(list);
        // Up to 20 steps of half the list's height; for a 1000 px list that is 500 px a step,
        // about 10000 px past the first screen, after which null is returned.
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // Only rows of the topic adapter's own view holder are compared, and their content
                // text must match the whole string.
                if (holder instanceof TopicCircleAdapter.RecycleBaseViewHolder
                        && content.equals(((TopicCircleAdapter.RecycleBaseViewHolder) holder).contentText.getText().toString())) {
                    return holder.itemView;
                }
            }
            // At the bottom, with no further scrolling possible, the topic is absent.
            if (!list.canScrollVertically(1)) {
                return null;
            }
            list.scrollBy(0, list.getHeight() / 2);
            settle(list);
        }
        return null;
    }

    /**
     * Idles the main looper, then measures and lays out the view again at its current bounds, so
     * the children for the new scroll position are attached before they are read.
     */
    private static void settle(View view) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Fails if the id is absent under the root; after the click, the device settles so the click's
     * effects are in place for the next step.
     */
    private void tapIn(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        device.settle();
    }

    /**
     * Takes the most recent PopupWindow that Robolectric saw the application create; a window
     * opened later by a tap replaces it as the result.
     */
    private static PopupWindow popup() {
        PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p;
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose whole text equals the
     * argument, or null when none does.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
