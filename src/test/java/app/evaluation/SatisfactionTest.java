/*
 * Covers the satisfaction survey dialog of the v5 player and the JavaScript bridge its page calls
 * back through. V5Courses sets up the environment, opens the player on a course item and drives
 * playback. The tests then show the dialog, call bridge methods as the page script would, and
 * check the dialog state, the status SatisfactionUtils saves, and what reached the test server.
 */
package app.evaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.feedback.web.FeedbackJsBridge;
import app.ocs.evaluate.ui.FeedbackDialog;
import app.ocs.playback.OcsCacheUtils;
import app.ocs.playback.ViewSnapshot;
import ocs.PlayerModel;
import stubs.server.ElementsEndpoints;
import stubs.server.StubServer;

/** The satisfaction survey the v5 player shows once a lesson is studied, and what its page reports back. */
@RunWith(RobolectricTestRunner.class)
public class SatisfactionTest {

    @Before
    public void setUp() {
        V5Courses.setUp();
    }

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    @Test
    public void surveyShowsUntilThePageReportsItRated() {
        OCSItemEntity item = V5Courses.item(1201);
        item.mClassID = 5;
        item.mEvaluateBusinessId = 77;
        item.mLessonType = 1;
        // mClassID and mEvaluateBusinessId set here feed the survey URL and the key of the saved
        // status.
        OCSPlayerActivity activity = V5Courses.open(item, new V5Courses.Events()).get();

        activity.playerView.showEvaluateDialog();
        FeedbackDialog survey = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(survey.isShowing());
        android.webkit.WebView page = (android.webkit.WebView) survey.webView.getView();
        // classId comes from mClassID (5), and lessonId comes from mEvaluateBusinessId (77), not
        // from the item id.
        assertEquals("https://mc.example/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0"
                + "&scene=2&triggerType=0&classId=5&lessonId=77", shadowOf(page).getLastLoadedUrl());

        // the survey page's script reports the rating, then closes
        FeedbackJsBridge bridge = (FeedbackJsBridge) shadowOf(page).getJavascriptInterface("HJApp");
        bridge.ocs_CustomerSatisfactionComplete("{\"isEvaluate\": 1}", "");
        bridge.ocs_CustomerSatisfactionClose("{}", "");
        assertFalse(survey.isShowing());
        // The status is saved under user u1, class 5 and business id 77, and it is 1 after the
        // page reported isEvaluate 1.
        assertEquals(1, SatisfactionUtils.getSavedStatus("u1", "5", "77"));

        // rated: not asked again
        activity.playerView.showEvaluateDialog();
        // No new dialog is built: the latest dialog is still the same one, and it stays hidden.
        assertSame(survey, ShadowDialog.getLatestDialog());
        assertFalse(survey.isShowing());
    }

    @Test
    public void summaryAsksOnlyAMenteeTheClassSiteHasNoRatingFrom() {
        OCSItemEntity item = V5Courses.item(1002);
        item.mClassID = 5;
        item.mEvaluateBusinessId = 78;
        OCSPlayerActivity activity = V5Courses.open(item, new V5Courses.Events()).get();
        // This waits for the rating check started on open to mark the evaluation pending before
        // playback starts.
        V5Courses.await(() -> activity.playerView.isEvaluationPending);

        // not rated: the survey shows when the lesson reaches its summary
        V5Courses.play(6000);
        assertTrue(PlayerModel.getInstance().isCurrentPageSummary());
        assertTrue(activity.playerView.feedbackDialog.isShowing());
        activity.playerView.feedbackDialog.dismiss();

        // rated on the class site meanwhile: the check says so, and the answer is kept
        StubServer.current().endpoints(ElementsEndpoints.class).rate("u1", "5", "78");
        activity.playerView.checkEvaluateEnabled();
        // isEvaluationPending clears only once the check's answer has arrived, hence the wait.
        V5Courses.await(() -> !activity.playerView.isEvaluationPending);
        assertFalse(activity.playerView.isEvaluationPending);
        assertEquals(1, SatisfactionUtils.getSavedStatus("u1", "5", "78"));
    }

    @Test
    public void feedbackPageUploadsTheCapturedScreen() throws Exception {
        OCSItemEntity item = V5Courses.item(1201);
        item.mClassID = 5;
        item.mEvaluateBusinessId = 79;
        item.mLessonType = 1;
        OCSPlayerActivity activity = V5Courses.open(item, new V5Courses.Events()).get();
        activity.playerView.showEvaluateDialog();
        android.webkit.WebView page = (android.webkit.WebView) activity.playerView.feedbackDialog.webView.getView();
        FeedbackJsBridge bridge = (FeedbackJsBridge) shadowOf(page).getJavascriptInterface("HJApp");
        String callbacks = "{\"success\": \"shotSent\", \"failure\": \"shotFailed\"}";

        // nothing captured yet: the page hears that there is no file
        File shot = new File(OcsCacheUtils.getCacheDir2(), "courseware_screenshot.jpg");
        // Deleted so that the first upload finds no capture.
        shot.delete();
        bridge.ocs_uploadCoursewareSnapshot(callbacks, "started");
        // With no file, the URL the page loads carries -9999.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("-9999"));

        // the feedback action's capture (the older player's feedback button makes it so; that
        // player stays behind its licence check), then the page uploads it
        ViewSnapshot.saveScreenshot(activity.getWindow().getDecorView(), null, shot.getPath());
        // The capture is written asynchronously, so this waits until the file has content.
        V5Courses.await(() -> shot.length() > 0);
        bridge.ocs_uploadCoursewareSnapshot(callbacks, "started");
        V5Courses.await(() -> shadowOf(page).getLastLoadedUrl().contains("shotSent"));
        // Slashes in the loaded URL arrive escaped as "\/", and are unescaped before the serverUrl
        // check.
        String sent = shadowOf(page).getLastLoadedUrl().replace("\\/", "/");
        ElementsEndpoints server = StubServer.current().endpoints(ElementsEndpoints.class);
        assertEquals(1, server.snapshots.size());
        String path = server.snapshots.keySet().iterator().next();
        // The stored path carries the tenant, the item id 1201 and the user u1.
        assertTrue(path, path.startsWith("/ocs_feedback/tenant1/snapshot/1201/u1"));
        assertTrue(sent, sent.contains("\"serverUrl\":\"https://files1.example" + path));
        byte[] stored = server.snapshots.get(path);
        assertArrayEquals(Files.readAllBytes(shot.toPath()), stored);
        Bitmap image = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A decoded width equal to the decor view's width shows that the whole window was
        // captured.
        assertEquals(activity.getWindow().getDecorView().getWidth(), image.getWidth());
    }
}
