/*
 * Pauses and resumes a lesson by phone state: each broadcast of ACTION_PHONE_STATE_CHANGED goes to
 * the app's receiver, and the test reads the player's isPlaying from PlayerController. V5Courses
 * sets up and tears down the course environment around the test.
 */
package app.ocs.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phone call while a lesson plays, as the system announces it to the app's phone-state receiver. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    @Before
    public void setUp() {
        V5Courses.setUp();
    }

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    /**
     * Idles the main looper and then calls V5Courses.runServices, so each state change has been
     * handled before playing() is read.
     */
    private static void phone(String state) {
        ApplicationProvider.getApplicationContext().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
        V5Courses.runServices();
    }

    private static boolean playing() {
        return PlayerController.getInstance().getPlayer().isPlaying();
    }

    @Test
    public void aCallPausesTheLessonAndItsEndResumesIt() {
        V5Courses.open(V5Courses.item(1001), new V5Courses.Events());
        V5Courses.play(1000);
        assertTrue(playing());

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(playing());
        // Answering the call keeps the lesson paused.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(playing());

        // Only the return to idle resumes playback.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(playing());
    }
}
