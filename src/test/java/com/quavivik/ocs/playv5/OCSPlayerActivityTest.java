/*
 * Exercises the v5 courseware player end to end on Robolectric against the stub server. Each test
 * opens a lesson through V5Courses and advances playback on the main looper clock with
 * V5Courses.play. It then checks the PlayerModel and PlayerController singletons, the pager's
 * current item, toasts and the events recorded for the host. V5Courses.setUp and tearDown wrap
 * every test, so singletons, preferences, open players and the server all start fresh. The lesson
 * id chooses the served course.
 */
package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.courseware.decrypt.OcsDecryptManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StudyTimer;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;
import ocs.player.element.ChoiceQuestionView;
import ocs.player.element.StudySummaryView;
import stubs.server.BridgeEndpoints;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerActivityTest {

    @Before
    public void setUp() {
        V5Courses.setUp();
    }

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    /**
     * Depth-first, pre-order walk that adds root itself and every descendant of the given type to
     * found, then returns that same list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Joins the text of every TextView under root in tree order, each followed by '|', for use in
     * substring checks and as assertion messages.
     */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView text : find(root, TextView.class, new ArrayList<>())) {
            out.append(text.getText()).append('|');
        }
        return out.toString();
    }

    private static int position() {
        return PlayerController.getInstance().getCurrentPosition();
    }

    private static int page() {
        return PlayerModel.getInstance().getCurrentPage();
    }

    @Test
    public void fetchesAndDecryptsTheCourseware() {
        V5Courses.Events events = new V5Courses.Events();
        V5Courses.open(V5Courses.item(1001), events);

        assertEquals("Greetings", PlayerModel.getInstance().getCourseware().coursewareName);
        assertEquals(30000, PlayerController.getInstance().getDuration());
        assertFalse(events.seen.toString(), events.seen.toString().contains("error"));
    }

    @Test
    public void unknownCourseTakesTheErrorPath() {
        V5Courses.Events events = new V5Courses.Events();
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(4040), events).get();

        // open returns on the error event because its wait ends on an error as well as on a loaded
        // duration.
        assertNull(PlayerModel.getInstance().getLessonInfo());
        assertTrue(events.seen.toString(), events.seen.toString().contains("error"));
        assertEquals(View.VISIBLE, activity.playerView.errorView.getVisibility());
    }

    @Test
    public void expiredOfflineCopyIsRefused() throws InterruptedException {
        // Signs issued from here on allow offline play for only 4 seconds.
        V5Courses.server().courseware.offlineValiditySeconds = 4;
        OCSItemEntity online = V5Courses.item(1001);
        ActivityController<OCSPlayerActivity> first = V5Courses.open(online, new V5Courses.Events());
        assertEquals(30000, PlayerController.getInstance().getDuration());
        // The sign's offline limit, in whole seconds since the epoch as the loop below compares
        // it; the test therefore waits about 4 seconds of real time.
        long expired = Long.parseLong(PlayerModel.getInstance().getCourseware().userSign.offlineExpired);
        // Closed here by hand; tearDown skips controllers that are already destroyed.
        first.pause().stop().destroy();
        // until the sign's offline rights have run out (the player compares whole seconds)
        while (System.currentTimeMillis() / 1000 <= expired) {
            Thread.sleep(100);
        }

        OCSItemEntity item = V5Courses.item(1001);
        // An offline open of the same lesson with the online sign; stopping the server leaves only
        // the locally kept copy to play.
        item.mIsOnline = false;
        item.mXUserSign = online.mXUserSign;
        StubServer.stop();
        V5Courses.Events events = new V5Courses.Events();
        OCSPlayerActivity activity = V5Courses.open(item, events).get();

        // The refusal reaches the host as the rights-expired code and appears in the player's
        // text, and no engine is created.
        assertTrue(events.seen.toString(),
                events.seen.contains("error " + OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue()));
        assertTrue(texts(activity.playerView), texts(activity.playerView).contains("expired"));
        assertNull(PlayerController.getInstance().getEngine());
        // a refused copy is dropped
        assertTrue(OcsDecryptManager.getInstance().decryptLocal("u1", 1001, item.mXUserSign, "tenant1").status != 0);
    }

    @Test
    public void offlineCopyPlaysUntilTheServerPublishesANewVersion() {
        OCSItemEntity online = V5Courses.item(1001);
        // Playing online once keeps a local copy that the offline open below can play with the
        // server stopped.
        V5Courses.open(online, new V5Courses.Events()).pause().stop().destroy();
        OCSItemEntity item = V5Courses.item(1001);
        item.mIsOnline = false;
        item.mXUserSign = online.mXUserSign;
        StubServer.stop();
        V5Courses.Events events = new V5Courses.Events();
        V5Courses.open(item, events);

        assertEquals(30000, PlayerController.getInstance().getDuration());
        assertFalse(events.seen.toString(), events.seen.toString().contains("error"));
        // Ends the offline phase, then starts a fresh server and fresh singletons within the same
        // test.
        V5Courses.tearDown();

        V5Courses.setUp();
        // The restarted server issues a new sign, then publishes a new version of lesson 1001 that
        // differs from the kept copy.
        item.mXUserSign = V5Courses.server().courseware.issueSign(item.mUserID, item.mXTenantID);
        V5Courses.server().courseware.publish(1001);
        OCSPlayerActivity activity = V5Courses.open(item, new V5Courses.Events()).get();
        // Waits until the player notices the new version, then plays briefly so the notice is
        // shown before its text is checked.
        V5Courses.await(() -> activity.playerView.isResourceChanged);
        V5Courses.play(200);
        assertTrue(texts(activity.playerView), texts(activity.playerView).contains("changed"));
    }

    @Test
    public void aRefusedUserSignIsRenewedOnce() {
        // Records each renewal and returns a sign issued by the current server.
        V5Courses.Events events = new V5Courses.Events() {
            @Override
            public String onRefreshUserSign(OCSItemEntity item) {
                seen.add("refresh");
                return V5Courses.server().courseware.issueSign(item.mUserID, item.mXTenantID);
            }
        };
        OCSItemEntity item = V5Courses.item(1001);
        // The server refuses this sign, so the lesson loads only if onRefreshUserSign supplied a
        // valid one.
        item.mXUserSign = "revoked";
        V5Courses.open(item, events);

        assertTrue(events.seen.toString(), events.seen.contains("refresh"));
        assertEquals(30000, PlayerController.getInstance().getDuration());
    }

    @Test
    public void lessonIsParsedIntoPagesAndTheFirstShowsItsElements() {
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1001), new V5Courses.Events()).get();

        assertEquals(3, PlayerModel.getInstance().getPageCount());
        List<PageView> pages = find(activity.playerView.courseware, PageView.class, new ArrayList<>());
        assertTrue(texts(pages.get(0)).contains("Hello! Nice to meet you."));
        assertEquals(0, activity.playerView.courseware.getCurrentItem());
    }

    @Test
    public void playAdvancesTheTimelineAndTurnsPagesAtTheirTimes() {
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1001), new V5Courses.Events()).get();

        // After 5000 ms the timeline is at least 4500 and still before page 1, which starts at
        // 10000 as the page-down test shows.
        V5Courses.play(5000);
        assertEquals(0, page());
        assertTrue(String.valueOf(position()), position() >= 4500 && position() < 10000);
        V5Courses.play(6000);
        // At 11000 ms both the model and the pager have turned to page 1; by 21000 ms the model is
        // on page 2.
        assertEquals(1, page());
        assertEquals(1, activity.playerView.courseware.getCurrentItem());
        V5Courses.play(10000);
        assertEquals(2, page());
    }

    @Test
    public void seekAndPageForwardAndBackLandWhereAsked() {
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1001), new V5Courses.Events()).get();
        V5Courses.play(1000);

        // Page down jumps to the start of page 1 at 10000 ms, forward five seconds then lands near
        // 15000, and page up returns to page 0.
        activity.findViewById(R.id.iv_page_down).performClick();
        V5Courses.play(200);
        assertEquals(1, page());
        assertTrue(String.valueOf(position()), position() >= 10000 && position() < 11000);
        activity.findViewById(R.id.iv_forward_five_second).performClick();
        V5Courses.play(200);
        assertTrue(String.valueOf(position()), position() >= 15000 && position() < 16000);
        activity.findViewById(R.id.iv_page_up).performClick();
        V5Courses.play(200);
        assertEquals(0, page());
        assertEquals(0, activity.playerView.courseware.getCurrentItem());
    }

    @Test
    public void anUnansweredQuestionIsNotPassedForward() {
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1410), new V5Courses.Events()).get();
        // Clicks the pause control so only the page buttons move the timeline during the turns
        // below.
        activity.findViewById(R.id.iv_portrait_pause).performClick();
        View next = activity.findViewById(R.id.iv_page_down);
        for (int i = 0; i < 3; i++) {
            next.performClick();
            V5Courses.play(200);
        }
        // Page 3 holds the unanswered question, and it starts at 30000 ms.
        assertEquals(3, page());
        TextView time = activity.findViewById(R.id.tv_play_time);
        String shown = time.getText().toString();

        // the Next button, then a swipe's page turn
        next.performClick();
        V5Courses.play(200);
        assertEquals(activity.getString(R.string.ocs_tip_answer), ShadowToast.getTextOfLatestToast());
        // goToPage(4, true) is the swipe's page turn. It is refused as well: the model, pager,
        // position and shown time label all stay where they were.
        activity.playerView.courseware.goToPage(4, true);
        V5Courses.play(200);
        assertEquals(3, page());
        assertEquals(3, activity.playerView.courseware.getCurrentItem());
        assertTrue(String.valueOf(position()), position() >= 30000 && position() < 31000);
        assertEquals(shown, time.getText().toString());

        // Picks the second choice of the shown page's question; after that, Next reaches page 4 at
        // 40000 ms.
        find(activity.playerView.courseware.shownPage, ChoiceQuestionView.class, new ArrayList<>()).get(0).items.get(1).itemRadio.performClick();
        next.performClick();
        V5Courses.play(200);
        assertEquals(4, page());
        assertTrue(String.valueOf(position()), position() >= 40000 && position() < 41000);
    }

    @Test
    public void anUnfinishedWidgetIsNotPassedForwardWithTheWidgetTip() {
        // the widget is served (a widget the server lacks shows its error view, which finishes it)
        StubServer.current().endpoints(BridgeEndpoints.class).putWidget("quiz", "https://static.example/widgets/quiz/index.html");
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1201), new V5Courses.Events()).get();
        activity.findViewById(R.id.iv_portrait_pause).performClick();
        View next = activity.findViewById(R.id.iv_page_down);
        // Page 1 holds the quiz widget; while it is unfinished, a second Next is refused with the
        // widget tip.
        next.performClick();
        V5Courses.play(200);
        assertEquals(1, page());
        next.performClick();
        V5Courses.play(200);
        assertEquals(1, page());
        assertEquals(activity.getString(R.string.ocs_widget_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressIsSavedAndResumed() {
        V5Courses.Events events = new V5Courses.Events();
        ActivityController<OCSPlayerActivity> first = V5Courses.open(V5Courses.item(1001), events);
        // 12000 ms of play counts as 12000 ms of study and is past the start of page 1 at 10000.
        V5Courses.play(12000);
        assertEquals(12000, StudyTimer.getStudyTime());
        // Destroying the activity saves the play data read back below, exit page 1 and the study
        // time, and the host gets a close event carrying 30000.
        first.pause().stop().destroy();
        OCSUserPlayDataDto saved = PlayerModel.getInstance().loadUserPlayData();
        assertEquals(1, saved.getExitPageNO());
        assertEquals(12000, saved.getTotalStudyTime());
        assertTrue(events.seen.toString(), events.seen.contains("close 30000"));

        // Starts a second environment inside the same test: fresh singletons read the saved data,
        // and the reopened lesson resumes on page 1 near 12000 ms.
        V5Courses.setUp();
        V5Courses.open(V5Courses.item(1001), new V5Courses.Events());
        V5Courses.play(200);
        assertEquals(1, page());
        assertTrue(String.valueOf(position()), position() >= 11000 && position() < 13000);
    }

    @Test
    public void aTouchOnThePageWhileTheControlsAreHiddenShowsThem() {
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1001), new V5Courses.Events()).get();
        // After 4000 ms of play the controls have hidden themselves.
        V5Courses.play(4000);
        View controls = activity.findViewById(R.id.rl_control_container);
        assertEquals(View.GONE, controls.getVisibility());

        View screen = activity.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at the screen centre, delivered through the decor view, acts as a
            // tap on the page.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        }
        V5Courses.play(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void summaryPageShowsAtTheEnd() {
        V5Courses.Events events = new V5Courses.Events();
        OCSPlayerActivity activity = V5Courses.open(V5Courses.item(1002), events).get();
        // Lesson 1002 reaches its summary page within 6000 ms.
        V5Courses.play(6000);

        assertTrue(PlayerModel.getInstance().isCurrentPageSummary());
        List<StudySummaryView> summaries = find(activity.playerView.courseware, StudySummaryView.class, new ArrayList<>());
        assertEquals(1, summaries.size());
        assertTrue(texts(summaries.get(0)), texts(summaries.get(0)).contains("Study again"));

        List<TextView> restart = new ArrayList<>();
        // Collects the summary's TextViews whose text equals "Study again"; clicking the first
        // restarts the lesson from page 0.
        for (TextView text : find(summaries.get(0), TextView.class, new ArrayList<>())) {
            if ("Study again".contentEquals(text.getText())) {
                restart.add(text);
            }
        }
        restart.get(0).performClick();
        V5Courses.play(500);
        assertEquals(0, page());
        assertTrue(String.valueOf(position()), position() < 1000);
    }
}
