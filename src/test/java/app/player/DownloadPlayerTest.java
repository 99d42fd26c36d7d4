/*
 * Runs the offline courseware path end to end under Robolectric against a local stub server. setUp
 * clears the config singleton and saved downloads, mounts storage, fixes the free-space figures
 * for the files dir, prepares the v5 course data and initialises account info. tearDown closes
 * activities, stops the server, replaces the process-wide analytics and clears start-up state. One
 * test checks that a playlist fetched once is still returned once the server is gone. The other
 * holds the zip download mid-way to look at its progress, then opens the player with the server
 * stopped and reads the pages from the unzipped files.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvoto.xyjpclass.AppStartTest;
import com.dorvoto.xyjpclass.R;
import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.dorvoto.xyjpclass.main.MainActivity;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.analytics.Analytics;
import app.base.AppConfig;
import app.courseware.decrypt.OcsDecryptManager;
import app.ocs.page.PlayerController;
import classx.account.AppInfo;
import app.download2.OCSDownloadManager;
import app.download2.OCSDownloadManagerTest;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;
import ocs.player.element.CoursePages;
import ocs.player.element.ImageElementView;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

/**
 * From the start, the home's first tab page calls navigator_openCourseware with openType preDownload
 * on its JS object (PlayerFactory, release, play): the v5 course is verified on the stand-in's
 * courseware API, its offline archive downloaded with the progress in the hint over the home,
 * unzipped, 305, then handed to the player as an offline item on the local files, which the v5
 * player opens with the stand-in stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPlayerTest {

    @Before
    public void setUp() throws Exception {
        // Nulling the shared instance drops config kept from an earlier test in this process.
        AppConfig.instance = null;
        // Saved tasks are forgotten so that the half-way wait's queryAll sees only this test's
        // download as its first task.
        OCSDownloadManagerTest.forgetDownloads();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts: 2^20 blocks with 2^19
        // free and 2^19 available, so free-space queries on the files dir return fixed values.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        V5Courses.setUp();
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        StubServer.stop();
        // the account start hands the process-wide analytics to its tracker
        Analytics.instance = new Analytics();
        AppStartTest.forgetStartUp();
    }

    /**
     * Builds the course's offline zip in memory. It holds a 60,000-byte sound file of random bytes
     * from seed 1, so its size checks the same each run, and a real PNG from the test resources,
     * so the player's image decodes. Both sit under courseware/1001/, where the player test reads
     * them back after unzipping.
     */
    private static byte[] archive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] sound = new byte[60_000];
            new Random(1).nextBytes(sound);
            zip.putNextEntry(new ZipEntry("courseware/1001/hello.mp3"));
            zip.write(sound);
            zip.putNextEntry(new ZipEntry("courseware/1001/hello.png"));
            try (InputStream png = DownloadPlayerTest.class.getResourceAsStream("/courseware/1201/apple.png")) {
                zip.write(png.readAllBytes());
            }
        }
        // Read only after the try block closed the zip stream, which writes the archive's central
        // directory; without that the bytes would not form a complete zip.
        return bytes.toByteArray();
    }

    /**
     * The playlist content is filled while the server answers, then the same URL is fetched with
     * the server stopped, so an equal body can only come from a kept copy.
     */
    @Test
    public void aPlaylistFetchedOnlineIsReadOfflineFromItsCache() {
        String body = "#EXTM3U\n#EXT-X-ENDLIST\n";
        // Only GET on that host and path is answered, with a minimal playlist text.
        StubServer.current().on("GET", "stream1.example", "/playlists/r9.m3u8", request ->
                StubServer.Response.text(200, "application/vnd.apple.mpegurl", body));
        M3u8Model playlist = new M3u8Model();
        playlist.url = "https://stream1.example/playlists/r9.m3u8";
        OCSDecryptData data = new OCSDecryptData();
        data.data = new CoursewareModel();
        data.data.m3u8s = new ArrayList<>(Collections.singletonList(playlist));
        OcsDecryptManager.getInstance().fillM3u8Content(data, false);

        // Stopping the server before the fetch leaves nothing online to read.
        StubServer.stop();
        assertEquals(body, OcsDecryptManager.getInstance().fetchM3u8Content("5", playlist.url, 0, true));
    }

    @Test
    public void preDownloadDownloadsUnzipsAndPlaysTheCourseOffline() throws Exception {
        DownloadEndpoints files = StubServer.current().endpoints(DownloadEndpoints.class);
        files.putFile("/offline/1001.zip", archive());
        // Holding the file stalls the download before it finishes, so the test can look at it
        // half-way before releasing it.
        files.holdFile("/offline/1001.zip");
        MainActivity home = HomeStartTest.openHomeThroughPrivacy();
        // The request carries a sign that the course server itself issued for tenant1, matching
        // the tenantId it sends.
        String sign = V5Courses.server().courseware.issueSign("0", "tenant1");
        HomeStartTest.jsObjectOf(home, 0).navigator_openCourseware("{\"classId\": 7, \"lessonId\": \"1001\","
                + " \"lessonName\": \"Greetings\", \"coursewareId\": \"1001\", \"tenantId\": \"tenant1\", \"userSign\": \""
                + sign + "\", \"classScheduleId\": \"\", \"openType\": \"preDownload\"}", "onOpen");
        // The hint fragment is added later than the call, so the test waits for its tag before
        // reading the progress text view.
        V5Courses.await(() -> home.getSupportFragmentManager().findFragmentByTag("hint_manager") != null);
        DialogFragment hint = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("hint_manager");
        TextView progress = hint.requireView().findViewById(R.id.progress_text);
        // half-way, the task knows its size; then the rest comes
        V5Courses.await(() -> {
            // Only the first stored task is checked, which is why setUp forgot earlier downloads.
            OCSDownloadInfo[] tasks = OCSDownloadManager.getInstance().database.queryAll();
            return tasks.length > 0 && tasks[0].getFileSize() > 0;
        });
        files.releaseFile("/offline/1001.zip");

        // After unzipping, the app starts the player; the test waits for that start rather than
        // sleeping for a fixed time.
        V5Courses.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(hint.isAdded());
        // The percentage must be a positive whole number such as 37% or 100%; 0% or an empty text
        // fails.
        assertTrue(progress.getText().toString().matches("[1-9][0-9]*%"));
        // Looked up with 7 and 1001, the classId and lessonId sent in the request.
        OCSDownloadInfo task = OCSDownloadManager.getInstance().loadTasksInRange(7, 1001)[0];
        assertEquals(305, task.getDownloadStatus());
        // The unzip dir is the parent of the downloaded file; the sound file's 60,000 bytes there
        // show that the entry was extracted in full.
        File lessonDir = new File(task.getFilePath()).getParentFile();
        assertEquals(60_000, new File(lessonDir, "courseware/1001/hello.mp3").length());
        // The player model holds an offline item whose media path is the unzip dir.
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        assertFalse(item.mIsOnline);
        assertEquals(lessonDir.getPath(), item.mMediaPath);

        // the file hosts and the courseware API stopped, the player opens the offline copy
        StubServer.stop();
        // Built from the very intent the app started; setup drives create, start, postCreate,
        // resume and visible.
        ActivityController<OCSPlayerActivity> player5 = Robolectric.buildActivity(OCSPlayerActivity.class, started).setup();
        try {
            OCSPlayerActivity activity = player5.get();
            PageView first = CoursePages.page(activity, 0);
            assertFalse(PlayerModel.getInstance().isOnline());
            assertEquals(3, PlayerModel.getInstance().getPageCount());
            assertEquals(30000, PlayerController.getInstance().getDuration());
            TextView hello = CoursePages.element(first, "e1");
            assertEquals("Hello! Nice to meet you.", hello.getText().toString());
            // the page's image comes from the unzipped archive
            ImageElementView image = CoursePages.element(first, "e2");
            assertEquals("file://" + new File(lessonDir, "courseware/1001/hello.png").getPath(), image.url);
            // The image loads asynchronously, so the test waits for a drawable before checking the
            // success flag.
            V5Courses.await(() -> image.getDrawable() != null);
            assertTrue(image.loadSucceeded);
        } finally {
            // The player was built directly, not through open, so closeOpened would not reach it;
            // the finally block destroys it even when an assertion fails.
            player5.pause().stop().destroy();
        }
    }
}
