/*
 * Connects BarrageSendDialog to an LMSBulletHellView the way the test wires them: the dialog sends
 * to view::addDanmaku, and the view reports what it shows to a ShownComments callback. The view
 * loads its data for 601 from StubServer's DownloadEndpoints and must be prepared before start;
 * the dialog takes the view's current time before anything is sent. After a send the test checks
 * three places in order: the texts the view showed, the barrages stored for 601, and the text
 * BarrageRepository.requestBarrages returns. A blank entry must then be refused with a toast, keep
 * the dialog open, and store nothing more.
 */
package app.ocs.evaluate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.bullethell.ShownComments;
import com.quavivik.ocs.bullethell.http.HttpResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.barrage.BarrageRepository;
import app.barrage.http.Callback2;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

/**
 * The player's send dialog joined to the comment view as the player joins them: a comment shows
 * at once, the stand-in stores it and the next fetch returns it; an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageSendDialogTest {

    @After
    public void stopServer() {
        HomeStartTest.closeOpened();
        StubServer.stop();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper between checks,
     * then fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Shows the dialog on every call, so the second send reuses the same dialog as the first; the
     * final idle runs what the click posted.
     */
    private static void type(BarrageSendDialog dialog, String text) {
        dialog.show();
        ((EditText) dialog.findViewById(R.id.barrage_send_input)).setText(text);
        dialog.findViewById(R.id.barrage_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentCommentShowsAtOnceAndTheNextFetchReturnsItAndAnEmptyOneIsRefused() throws Exception {
        DownloadEndpoints server = StubServer.start().endpoints(DownloadEndpoints.class);
        Activity activity = HomeStartTest.open(Activity.class, null);
        ShownComments shown = new ShownComments();
        final LMSBulletHellView view = new LMSBulletHellView(activity, null);
        view.setCallback(shown);
        // 601 is also the key under which the server's stored barrages are read below.
        view.loadDanmakuData("sign-7", "10002", 601);
        view.load();
        // start is only called once the loaded data has made the view prepared.
        waitFor(view::isPrepared);
        view.start();
        BarrageSendDialog dialog = new BarrageSendDialog(activity, view::addDanmaku);
        // Taken once, before any send.
        dialog.setTimeMillis(view.getCurrentTime());

        // The leading and trailing blanks are dropped, as the shown and stored text below prove.
        type(dialog, " nice lesson ");

        // Advances main-looper time by one second so the view can display the new comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("nice lesson"), shown.texts);
        // Storing happens on a request, so the test waits for it instead of checking at once.
        waitFor(() -> server.barrages(601).size() == 1);
        assertEquals("nice lesson", server.barrages(601).get(0).content);
        final AtomicReference<String> fetched = new AtomicReference<>();
        BarrageRepository.requestBarrages(null, new Callback2<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                fetched.set(response.data);
            }
        });
        waitFor(() -> fetched.get() != null);
        // The fetched text carries the comment as the content of a record element.
        assertTrue(fetched.get().contains(">nice lesson</record>"));

        type(dialog, "   ");

        // The refusal shows the barrage_send_empty string as a toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.barrage_send_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Gives a send that should not happen some time to arrive before the store is counted
        // again.
        Thread.sleep(300);
        assertEquals(1, server.barrages(601).size());
    }
}
