/*
 * Boots the application from the manifest and checks that the object created is
 * SophixStubApplication while YokaApplication's start-up has still run. Its static instance and
 * screen width are set, the chat helper has a notifier, and the album library loads images with
 * AlbumImageLoader. The database also takes and returns a log row through its DAO.
 */
package com.milelia.murdermystery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.db.model.LogAddDbModel;
import com.milelia.murdermystery.easeui.EaseChatHelper;
import com.norvedor.album.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application hands start-up to YokaApplication, whose onCreate runs whole. */
@RunWith(RobolectricTestRunner.class)
public class YokaApplicationTest {

    @Test
    public void hotFixStubHandsStartUpToTheRealApplication() {
        // Runs start-up work queued on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixStubApplication);
        assertNotNull(YokaApplication.getInstance());
        // A width above zero shows that the display metrics were read during start-up.
        assertTrue(YokaApplication.screenWidth > 0);
        assertNotNull(EaseChatHelper.getInstance().getNotifier());
        assertTrue(Album.getAlbumConfig().getAlbumLoader() instanceof AlbumImageLoader);
        LogAddDbModel log = new LogAddDbModel();
        // A distinctive type lets the new row be told apart from rows written by other tests.
        log.type = "10006";
        MyDatabase.getInstance(YokaApplication.appContext).getLogAddDao().addLogAddDbModel(log);
        java.util.List<LogAddDbModel> logs = MyDatabase.getInstance(YokaApplication.appContext).getLogAddDao()
                .getLogAddDbModelList();
        // The database outlives one test in this JVM: other tests' logs may come first.
        assertEquals("10006", logs.get(logs.size() - 1).type);
    }
}
