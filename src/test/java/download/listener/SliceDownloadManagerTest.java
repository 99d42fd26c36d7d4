/*
 * Runs one lesson's slices through SliceDownloadManager and the download engine against the
 * StubServer file endpoints. A listener records every status, error code and progress value into
 * lists the test polls. Each scenario is checked from what the server saw: the exact requests with
 * their Range header, and how many times each path was asked for. Before each test, restart()
 * clears both singletons so that a fresh engine and slice manager pick up the listener.
 */
package download.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.AppConfig;
import app.download.DownloadManager;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

/**
 * A lesson's slices through SliceDownloadManager and the download engine, from the stand-in's file
 * hosts: progress and statuses, a resume with Range from the bytes on disk, retries then failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SliceDownloadManagerTest {

    private DownloadEndpoints server;
    /**
     * The listener is called from download threads while the test reads these lists, so
     * copy-on-write lists are used.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = StubServer.start().endpoints(DownloadEndpoints.class);
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        restart();
    }

    /** A new process: a new engine and slice manager over the same databases and files. */
    private void restart() throws Exception {
        // Clearing the engine's singleton and, through reflection, the slice manager's private
        // instance makes the next getInstance build new ones.
        DownloadManager.instance = null;
        Field instance = SliceDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // statuses and errors are appended together on each task update, so equal indices belong
        // to the same update.
        SliceDownloadManager.getInstance().setEventListener(new DownloadListener2() {
            @Override
            public void onListLoaded(DownloadInfo[] infos) {
            }

            @Override
            public void onTaskUpdated(DownloadInfo info) {
                statuses.add(info.getStatus());
                errors.add(info.getErrorCode());
            }

            @Override
            public void onProgress(long groupId, long done, long total) {
                progress.add(done);
            }
        });
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Allows up to 400 polls of 50 ms, about 20 seconds, idling the main looper each time so
        // posted callbacks are delivered.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable, so a file of a given size always has
        // the same content.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /**
     * Builds a slice whose URL path and local file share path. For example, group 501 with
     * /lessons/501/a.ts is stored under download/501/lessons/501/a.ts in the app's files
     * directory.
     */
    private SliceDownloadInfo slice(long groupId, String path, int size) {
        SliceDownloadInfo slice = new SliceDownloadInfo("https://files1.example" + path, size, "");
        slice.setGroupId(groupId);
        slice.setFileName(new File(path).getName());
        slice.setFilePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/" + groupId + path).getPath());
        return slice;
    }

    private List<String> requests(String path) {
        List<String> requests = new java.util.ArrayList<>();
        for (String request : server.fileRequests()) {
            if (request.startsWith(path)) {
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * Counts every recorded request whose text starts with path, so entries that carry a Range
     * suffix count too.
     */
    private int attempts(String path) {
        int attempts = 0;
        for (String request : server.fileRequests()) {
            if (request.startsWith(path)) {
                attempts++;
            }
        }
        return attempts;
    }

    @Test
    public void slicesDownloadWithProgressResumeWithRangeRetryOn416AndFailure() throws Exception {
        byte[] first = bytes(200_000);
        byte[] second = bytes(120_000);
        server.putFile("/lessons/501/a.ts", first);
        server.putFile("/lessons/501/b.ts", second);
        SliceDownloadInfo a = slice(501, "/lessons/501/a.ts", first.length);
        SliceDownloadInfo b = slice(501, "/lessons/501/b.ts", second.length);
        // half of b is already on disk, as a download stopped part-way leaves it
        new File(b.getFilePath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(b.getFilePath())) {
            // Writes the first 60000 of 120000 bytes, so resuming b must ask for bytes=60000- and
            // fetch only the rest.
            out.write(second, 0, 60_000);
        }

        SliceDownloadManager.getInstance().addTasks(null, a, b);

        // The checks below expect both slices to be complete on disk once an update reports status
        // 197.
        waitFor(() -> statuses.contains(197));
        assertArrayEquals(first, Files.readAllBytes(new File(a.getFilePath()).toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(b.getFilePath()).toPath()));
        assertTrue(server.fileRequests().contains("/lessons/501/b.ts bytes=60000-"));
        // a had nothing on disk, so its request starts from byte 0.
        assertTrue(server.fileRequests().contains("/lessons/501/a.ts bytes=0-"));
        assertTrue(!progress.isEmpty());

        // a slice the server refuses with 416 is added again by SliceDownloadManager until it
        // downloads (the engine itself retries none: DownloadConfig.maxRetries is 0)
        statuses.clear();
        server.putFile("/lessons/502/c.ts", bytes(1000));
        // The first two requests for c answer 416, so the third attempt succeeds and three
        // requests are counted.
        server.failFile("/lessons/502/c.ts", 2, 416);

        SliceDownloadManager.getInstance().addTasks(null, slice(502, "/lessons/502/c.ts", 1000));

        waitFor(() -> statuses.contains(197));
        assertEquals(3, attempts("/lessons/502/c.ts"));

        // any other failure fails its group with the engine's error type (2: network or HTTP)
        statuses.clear();
        // errors is cleared along with statuses so both lists stay index-aligned for the lookup of
        // the failing update below.
        errors.clear();
        server.putFile("/lessons/503/d.ts", bytes(1000));
        // Ten failures with 500 outlast the test, and the group fails after a single request with
        // no re-add.
        server.failFile("/lessons/503/d.ts", 10, 500);

        SliceDownloadManager.getInstance().addTasks(null, slice(503, "/lessons/503/d.ts", 1000));

        waitFor(() -> statuses.contains(196));
        assertEquals(1, attempts("/lessons/503/d.ts"));
        // Reads the error code recorded in the same update as the first status 196.
        assertEquals(2, (int) errors.get(statuses.indexOf(196)));

        // deleting the failed group removes its slice file and the engine's task rows
        File failed = new File(slice(503, "/lessons/503/d.ts", 1000).getFilePath());
        // The failed slice's file is still on disk after the failure, which is what deletion must
        // then remove.
        assertTrue(failed.exists());
        List<Boolean> deleted = new CopyOnWriteArrayList<>();
        // The callback's code 0 is recorded as success.
        SliceDownloadManager.getInstance().deleteGroups((code, infos) -> deleted.add(code == 0), 503);
        waitFor(() -> !deleted.isEmpty() && !failed.exists()
                && DownloadManager.getInstance().database.queryAll().length == 0);
        assertTrue(deleted.get(0));
    }
}
