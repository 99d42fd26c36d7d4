/*
 * Drives a lesson download end to end the way the app starts it. setUp starts the test server,
 * mounts storage, reports free space, and calls start(), which clears the download singletons and
 * runs OcsAppManager.init. publish puts a lesson's slices and its slice list on the file host. add
 * queues a task that points at that list. The listener records every info event and every progress
 * batch. waitFor polls and idles the main looper until a condition holds. Calling start() again
 * inside a test imitates a new process over the same databases and files.
 */
package app.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerInitializer;
import com.quavivik.ocs.download.OCSDownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.OcsAppManager;
import app.base.AppConfig;
import app.download.DownloadManager;
import download.listener.SliceDownloadManager;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

/**
 * A lesson's download through OCSDownloadManager as the app starts it (OcsAppManager.init): the
 * slice list and slices from the stand-in's file hosts, progress, 305; list and delete; pause,
 * a second start and resume; a slice the stand-in fails.
 */
@RunWith(RobolectricTestRunner.class)
public class OCSDownloadManagerTest {

    private DownloadEndpoints server;
    /**
     * Copy-on-write lists, so reached() and waitFor can iterate them while listener callbacks keep
     * appending.
     */
    private final List<OCSDownloadInfo> events = new CopyOnWriteArrayList<>();
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final DownloadEventDispatcher.DownloadListener2<OCSDownloadInfo> listener =
            new DownloadEventDispatcher.DownloadListener2<OCSDownloadInfo>() {
                @Override
                public void onInfo(OCSDownloadInfo info) {
                    events.add(info);
                }

                @Override
                public void onInfos(OCSDownloadInfo[] infos) {
                    for (OCSDownloadInfo info : infos) {
                        progress.add(info.getDownloadedSize());
                    }
                }
            };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().endpoints(DownloadEndpoints.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the files directory as 1<<20 blocks with 1<<19 free and available, so a
        // free-space check sees room for the slices.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // Cleared so that init builds the app configuration again in each test.
        AppConfig.instance = null;
        start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A start of the process: new download singletons over the same databases and files. */
    private void start() throws Exception {
        // Runs before init. Otherwise getInstance would hand back the managers from the previous
        // start, and the test would not be imitating a new process.
        forgetDownloads();
        OcsAppManager.getInstance().init((Application) RuntimeEnvironment.getApplication(),
                HJEnvironment.ENV_RELEASE, new OCSPlayerInitializer());
        OCSDownloadManager.getInstance().addListener(listener);
    }

    /** The download singletons a start of the process makes anew. */
    public static void forgetDownloads() throws Exception {
        OCSDownloadManager.instance = null;
        // The default user id is set back to the one DownloadQueries holds, as a fresh start has
        // it.
        OCSDownloadManager.defaultUserId = DownloadQueries.defaultUserId;
        DownloadManager.instance = null;
        // SliceDownloadManager's instance field is reached through reflection, because it is not
        // assigned directly here the way the other two are.
        Field slices = SliceDownloadManager.class.getDeclaredField("instance");
        slices.setAccessible(true);
        slices.set(null, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 tries at 50 ms, about 30 s. Each pass idles the main looper so that callbacks
        // posted to it run. If the condition never holds, the final assert fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean reached(long lessonId, int status) {
        for (OCSDownloadInfo info : events) {
            if (info.getLessonId() == lessonId && info.getDownloadStatus() == status) {
                return true;
            }
        }
        return false;
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // The generator is seeded with the size, so a given size always yields the same bytes, and
        // the downloaded files can be compared with what publish returned.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** Puts the lesson's slices and their list (relative paths, resolved on the file host). */
    private List<byte[]> publish(long lessonId, int... sizes) {
        List<byte[]> slices = new ArrayList<>();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < sizes.length; i++) {
            byte[] slice = bytes(sizes[i]);
            server.putFile("/lessons/" + lessonId + "/s" + i + ".ts", slice);
            // Each list line is a relative path, a comma and the size, for example
            // "/lessons/31/s0.ts,150000".
            list.append("/lessons/").append(lessonId).append("/s").append(i).append(".ts,").append(sizes[i]).append('\n');
            slices.add(slice);
        }
        server.putFile("/lessons/" + lessonId + "/slices.txt", list.toString().getBytes());
        return slices;
    }

    private OCSDownloadInfo add(long lessonId) {
        OCSDownloadInfo task = new OCSDownloadInfo();
        task.setClassId(7);
        task.setLessonId(lessonId);
        task.setUserSign("sign");
        task.setTenantId("1");
        task.setDownloadUrl("https://files1.example/lessons/" + lessonId + "/slices.txt");
        OCSDownloadManager.getInstance().addTask(task, null);
        return task;
    }

    private File slice(long lessonId, int i) {
        // A slice is stored under the store directory, then class id 7, then the lesson id, then
        // its path from the list. For lesson 31 slice 0 that gives 7/31/lessons/31/s0.ts.
        return new File(OCSDownloadManager.getInstance().getStoreDir(), "7/" + lessonId + "/lessons/" + lessonId + "/s" + i + ".ts");
    }

    private OCSDownloadInfo[] listed(long lessonId) throws InterruptedException {
        List<OCSDownloadInfo[]> result = new CopyOnWriteArrayList<>();
        // loadTasks answers through a callback, so the result is collected and waited for. Only
        // the first answer is returned.
        OCSDownloadManager.getInstance().loadTasks(7, lessonId, (code, infos) -> result.add(infos));
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    private int requests(String path) {
        int count = 0;
        for (String request : server.fileRequests()) {
            // A request entry is a path, a space, then the rest (the resume test shows a bytes
            // range there). Matching on the path plus a space keeps s1 from also counting s10.
            if (request.startsWith(path + " ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void courseDownloadsItsSlicesWithProgressToReadyThenIsListedAndDeleted() throws Exception {
        List<byte[]> slices = publish(31, 150_000, 90_000);

        add(31);

        // 305 is the status the task reaches once both slices are complete on disk, as the next
        // two assertions check.
        waitFor(() -> reached(31, 305));
        assertArrayEquals(slices.get(0), Files.readAllBytes(slice(31, 0).toPath()));
        assertArrayEquals(slices.get(1), Files.readAllBytes(slice(31, 1).toPath()));
        assertTrue(server.fileRequests().get(0).startsWith("/lessons/31/slices.txt"));
        assertFalse(progress.isEmpty());
        OCSDownloadInfo[] listed = listed(31);
        assertEquals(1, listed.length);
        assertEquals(305, listed[0].getDownloadStatus());
        // The downloaded size is the sum of the slices: 150000 + 90000 = 240000.
        assertEquals(240_000, listed[0].getDownloadedSize());

        // queryTask deletes, as DownloadPlayer uses it: rows and files go
        List<Integer> deleted = new CopyOnWriteArrayList<>();
        OCSDownloadManager.getInstance().queryTask(listed[0].getId(), (code, infos) -> deleted.add(code));
        // This waits for both the callback and the first slice file to be gone, because the files
        // can outlast the callback.
        waitFor(() -> !deleted.isEmpty() && !slice(31, 0).exists());
        assertEquals(0, (int) deleted.get(0));
        assertEquals(0, listed(31).length);
        // Both stores are emptied: the slice database and DownloadManager's database.
        waitFor(() -> new download.listener.SliceDownloadDatabase(RuntimeEnvironment.getApplication()).queryAllDownloads().length == 0
                && DownloadManager.getInstance().database.queryAll().length == 0);
    }

    @Test
    public void pausedPartWayIsRestoredAtTheNextStartAndResumesWhereItStopped() throws Exception {
        List<byte[]> slices = publish(32, 60_000, 50_000, 70_000);
        // one slice at a time, the last one caught half-way
        DownloadManager.getInstance().setMaxActiveTasks(1);
        // s2 is 70000 bytes. The wait below expects it to stop at 35000, half of it, until it is
        // released.
        server.holdFile("/lessons/32/s2.ts");
        add(32);
        // This also waits until the OCS row has a download id, so that the pause has a started
        // task to act on.
        waitFor(() -> slice(32, 2).length() == 35_000 && OCSDownloadManager.getInstance().database.queryAll()[0].getDownloadId() > 0);

        OCSDownloadManager.getInstance().pauseAllDownloadingTasks();
        // Row 2 of DownloadManager's database is the third slice, s2, the one caught half-way.
        waitFor(() -> reached(32, 193) && DownloadManager.getInstance().database.queryAll()[2].getStatus() == 193);
        // Released before the restart, so that the resumed request for s2 is served in full.
        server.releaseFile("/lessons/32/s2.ts");

        start();
        OCSDownloadInfo task = listed(32)[0];
        assertEquals(193, task.getDownloadStatus());
        OCSDownloadManager.getInstance().processResumeDownloadEvent(task);

        waitFor(() -> reached(32, 305));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(slices.get(i), Files.readAllBytes(slice(32, i).toPath()));
        }
        // Exactly one request each shows the slices finished before the pause are not fetched
        // again after the restart.
        assertEquals(1, requests("/lessons/32/s0.ts"));
        assertEquals(1, requests("/lessons/32/s1.ts"));
        // s2 goes on from the bytes it had on disk (the half sent, and what was read after the pause)
        String resumed = server.fileRequests().get(server.fileRequests().size() - 1);
        assertTrue(resumed, resumed.matches("/lessons/32/s2.ts bytes=[34]\\d{4}-"));
    }

    @Test
    public void sliceTheServerFailsEndsTheTaskWithTheEnginesError() throws Exception {
        publish(33, 20_000);
        // The second value, 500, comes back below as the task's HTTP status.
        server.failFile("/lessons/33/s0.ts", 10, 500);

        add(33);

        waitFor(() -> reached(33, 196));
        OCSDownloadInfo failed = listed(33)[0];
        assertEquals(196, failed.getDownloadStatus());
        // Error code 2 is what the download engine reports for this failure.
        assertEquals(2, failed.getErrorCode());
        assertEquals(500, failed.getHttpStatus());
    }
}
