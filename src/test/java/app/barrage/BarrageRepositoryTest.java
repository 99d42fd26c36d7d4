/*
 * Checks that a bullet-hell view fetches only its own lesson's comments from the download
 * endpoints, shows them once started, and shows the same comments from the repository's cache file
 * once the server is stopped. Both passes build the view the same way, so the only difference
 * between them is whether the server answers.
 */
package app.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.bullethell.ShownComments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.base.AppConfig;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BarrageRepositoryTest {

    private DownloadEndpoints server;

    @Before
    public void startServer() {
        server = StubServer.start().endpoints(DownloadEndpoints.class);
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 s, idling the main looper after each sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private LMSBulletHellView view(ShownComments shown) {
        LMSBulletHellView view = new LMSBulletHellView(RuntimeEnvironment.getApplication(), null);
        view.setCallback(shown);
        // Lesson 501 is loaded, so only the comment put for 501 may show.
        view.setUserId(7);
        view.loadDanmakuData("sign-7", "10002", 501);
        return view;
    }

    @Test
    public void theLessonsCommentsAreFetchedAndShownAndTheCacheAnswersWhenTheServerFails() throws Exception {
        server.putBarrage(501, 1000, 9, "hello");
        // A comment on another lesson, which must never appear.
        server.putBarrage(502, 1000, 9, "other lesson");
        ShownComments shown = new ShownComments();
        final LMSBulletHellView view = view(shown);

        view.load();
        waitFor(view::isPrepared);
        view.start();
        // Advances the looper clock so the started view shows the comments due so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(java.util.Arrays.asList("hello"), shown.texts);

        // The cache file must be written before the server stops, or the offline pass would have
        // nothing to read.
        waitFor(() -> new java.io.File(BarrageRepository.getCacheDir()).length() > 0);
        StubServer.stop();
        shown.texts.clear();
        // A fresh view, so nothing from the first pass is kept in memory.
        final LMSBulletHellView offline = view(shown);
        offline.load();
        waitFor(offline::isPrepared);
        offline.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(java.util.Arrays.asList("hello"), shown.texts);
    }
}
