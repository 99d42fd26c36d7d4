/*
 * Runs the spoken-evaluation element of course 1201 under Robolectric. A shadow audio source
 * replaces the microphone. A first click on the element starts the recorder, and a second click
 * after a short real pause stops it. The test then reads what StubServer's ElementsEndpoints
 * recorded and checks the page's result card against it. The source provider and the opened course
 * are shared by all tests, so tearDown resets the player after each one.
 */
package ocs.player.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Map;

import app.ocs.playback.RecordManager;
import e.i.t.j.f.dragdrop.PageView;
import stubs.server.ElementsEndpoints;
import stubs.server.StubServer;

/** Speech evaluation (course 1201, page 2): a recording from the microphone is scored by the grading stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OralEvaluationTest {

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    /** Robolectric's audio record stands in for the microphone: it hears a steady tone. */
    private static void speak(short level) {
        // The provider is static, so every AudioRecord read from afterwards gets these samples,
        // including the one the recorder opens.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // A square wave: level 3000 gives 3000, -3000, 3000 and so on, so the
                    // recording is never silent.
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? level : -level);
                }
                // The full requested count is reported, so a read never comes back short.
                return sizeInShorts;
            }
        });
    }

    @Test
    public void recordingIsScoredByTheGradingServer() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speak((short) 3000);
        PageView page = CoursePages.page(CoursePages.open(1201), 1);
        EleEvaluateView oral = CoursePages.element(page, "e5");

        oral.onClick(oral);
        V5Courses.await(() -> RecordManager.getInstance().getRecorder().isRecording());
        assertTrue(RecordManager.getInstance().getRecorder().isRecording());
        // This is real time, not looper time, and it gives the recorder time to read samples
        // before the stop click.
        Thread.sleep(300);
        oral.onClick(oral);
        ElementsEndpoints grading = StubServer.current().endpoints(ElementsEndpoints.class);
        // evaluationView is non-null only once the graded result has reached the page, so after
        // this wait the endpoint holds its one request.
        V5Courses.await(() -> page.evaluationView != null);

        assertEquals(1, grading.scored.size());
        Map<String, Object> scored = grading.scored.get(0);
        assertEquals("good morning teacher", scored.get("text"));
        // The score is read as a Long; the cast throws ClassCastException if the stub stored
        // another type.
        assertTrue((Long) scored.get("score") > 0);
        // the page shows the result card with the stand-in's score
        assertTrue(page.evaluationView.scoreText.getText().toString().contains(String.valueOf(scored.get("score"))));
    }
}
