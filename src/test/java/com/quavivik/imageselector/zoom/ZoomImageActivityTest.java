/*
 * Drives the zoom viewer end to end under Robolectric. A stub server serves the bytes of one
 * picture, and the process-wide image loader is re-initialised for this test's application. The
 * viewer opens on the second of two pictures through the intent its start method sends. The test
 * waits until the loader has the shown picture in its disk cache, empties the save folder and
 * clicks save. It then checks the toast, that exactly one file was written, and that file's bytes.
 */
package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.imageselector.util.AppDirectory;
import stubs.server.ShareEndpoints;
import stubs.server.StubServer;

/**
 * The zoom viewer: pages through the pictures it is given and saves the shown one from the image
 * loader's cache to the app's picture folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

    /**
     * Runs after every test, pass or fail, so the next test finds no open screen, no loader bound
     * to this application and no running server.
     */
    @After
    public void stop() {
        HomeStartTest.closeOpened();
        forgetImageLoader();
        StubServer.stop();
    }

    /** The image loader is one per process; each test's Application gets its own. */
    private static void forgetImageLoader() {
        // The check makes this a no-op when no loader has been initialised, so it can run both
        // before initLoader and in teardown.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void showsSecondOfTwoPicturesAndSavesIt() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        // Only b.png is served, which is the picture the viewer is opened on.
        StubServer.start().endpoints(ShareEndpoints.class).putImage("b.png", picture);
        // Drops any loader an earlier test left behind, so initLoader binds to this test's
        // application.
        forgetImageLoader();
        HJImageLoader.initLoader(RuntimeEnvironment.getApplication());
        ArrayList<ZoomImage> images = new ArrayList<>();
        images.add(new ZoomImage("https://images.example/a.png"));
        images.add(new ZoomImage("https://images.example/b.png"));

        Activity page = HomeStartTest.open(Activity.class, null);
        // Index 1 is the second picture, and the counter shows it one-based as "2/2".
        ZoomImageActivity.start(page, images, 1);
        // start only records an intent on page; the test takes that intent from the shadow and
        // opens it as the viewer.
        ZoomImageActivity viewer = HomeStartTest.open(ZoomImageActivity.class, Shadows.shadowOf(page).getNextStartedActivity());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.number)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager_fixed)).getCurrentItem());

        String url = "https://images.example/b.png";
        // Polls at most 200 times with 20 ms sleeps, about 4 s, and idles the main looper so the
        // loader's callbacks can run. On timeout the loop ends silently and the save assertions
        // below fail instead.
        for (int i = 0; i < 200 && (HJImageLoader.getDiskCacheFile(url) == null || !HJImageLoader.getDiskCacheFile(url).exists()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The folder sits under a storage root fixed for the whole test run: start it empty.
        String folder = AppDirectory.getAppDirectory(viewer) + File.separator + "images";
        org.apache.commons.io.FileUtils.deleteQuietly(new File(folder));
        viewer.findViewById(R.id.save_image_button).performClick();

        assertEquals(viewer.getString(R.string.image_selector_save_image_success, folder), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(folder).listFiles();
        // Exactly one file shows that the save wrote a single copy into the emptied folder.
        assertTrue(saved != null && saved.length == 1);
        // The saved file is the loader's cached copy of the shown picture: the served bytes, or the
        // loader's re-encoding of them, which may replace the cached file after the save.
        byte[] savedBytes = Files.readAllBytes(saved[0].toPath());
        assertTrue(java.util.Arrays.equals(picture, savedBytes)
                || java.util.Arrays.equals(Files.readAllBytes(HJImageLoader.getDiskCacheFile(url).toPath()), savedBytes));
    }
}
