/*
 * Drives course opening from start to finish under Robolectric. setUp logs in user 7 with a token
 * issued by StubServer's PassEndpoints. openFromPage walks the home up to its tab page's JS call
 * and captures the player intent, and startPlayer builds OCSPlayerActivity from that intent and
 * waits until PlayProgress has the lesson's play data. Every player started is kept in players, so
 * tearDown can destroy the ones still alive before it resets the opened screens and the login. The
 * analytics delegate, V5Courses and the start-up state are reset in a finally block, so one
 * failing cleanup step cannot leave these statics for the next test.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvoto.xyjpclass.AppStartTest;
import com.dorvoto.xyjpclass.WebOcsPlayerCallback;
import com.dorvoto.xyjpclass.js.CoursewareBean;
import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.dorvoto.xyjpclass.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import account.sdk.AccountManager;
import app.analytics.Analytics;
import app.analytics.Tracker;
import app.player.config.PlayerConfigKeys;
import classx.account.AppInfo;
import ocs.OcsPlayerLauncher;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import stubs.server.PassEndpoints;
import stubs.server.PlayerEndpoints;
import stubs.server.StubServer;

/**
 * Opening a course as the app does: the home's tab page hands its courseware to its JS object,
 * which runs it through PlayerFactory and DirectPlayer to OcsPlayerLauncher, which starts the v5
 * player; an offline older course meets the licence check first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFactoryTest {
    /**
     * The current test's Application. It is reassigned in setUp because each test gets a new one.
     */
    private Application app;
    /**
     * Holds every controller startPlayer built, including ones a test has already destroyed
     * itself. tearDown checks isDestroyed, so it never drives one through its lifecycle a second
     * time.
     */
    private final List<ActivityController<OCSPlayerActivity>> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Paired with V5Courses.tearDown, which tearDown runs in its finally block even when an
        // earlier cleanup step throws.
        V5Courses.setUp();
        // a logged-in user, as the home has after the account start-up
        PassEndpoints.Session session = StubServer.current().endpoints(PassEndpoints.class).issue(7);
        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setAccessToken(session.accessToken);
        AppInfo.getInstance().init(app);
        AccountManager.getInstance().loginWithPassportAccount(app, user);
    }

    @After
    public void tearDown() {
        // closingTheCoursePostsTheStudyRecord and aGuestClosesTheCourse destroy their players
        // themselves, so only the players a test left alive are paused, stopped and destroyed
        // here.
        try {
            for (ActivityController<OCSPlayerActivity> player : players) {
                if (!player.get().isDestroyed()) {
                    player.pause().stop().destroy();
                }
            }
            // Closes the splash and home screens that openFromPage opened through
            // HomeStartTest.open, newest first.
            HomeStartTest.closeOpened();
            AccountManager.getInstance().clearLoginState();
        } finally {
            // the account start-up's analytics delegate would leak into later tests
            Analytics.getInstance().delegate = Tracker.DEFAULT;
            V5Courses.tearDown();
            AppStartTest.forgetStartUp();
        }
    }

    /**
     * From the launcher through the privacy dialog to the home, whose first tab page calls its JS
     * object's navigator_openCourseware for lesson 31 of class 7, courseware 1001 (the stand-in's).
     */
    private Intent openFromPage() {
        MainActivity home = HomeStartTest.openHomeThroughPrivacy();
        // the page has the user's sign for the course from the courseware service
        String sign = V5Courses.server().courseware.issueSign("7", "tenant1");
        // This JSON is the courseware the page hands over. The tests check lessonId 31,
        // coursewareId 1001 and lessonName Greetings on the player item, the courseware and the
        // study record. onOpen is the name of the JS callback.
        HomeStartTest.jsObjectOf(home, 0).navigator_openCourseware("{\"classId\": 7, \"lessonId\": \"31\","
                + " \"lessonName\": \"Greetings\", \"coursewareId\": \"1001\", \"tenantId\": \"tenant1\", \"userSign\": \""
                + sign + "\", \"startPos\": \"0\", \"classScheduleId\": \"s1\", \"openType\": \"direct\"}", "onOpen");
        // The player start is not immediate, so the test polls until a start is queued. peek
        // leaves the start in place, and getNextStartedActivity then removes it from the queue.
        V5Courses.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<OCSPlayerActivity> startPlayer(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the player is on screen
        // before the wait begins.
        ActivityController<OCSPlayerActivity> controller = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup();
        // The controller is recorded before the wait, so tearDown still destroys it if the wait
        // fails.
        players.add(controller);
        // Ready once the lesson's play data is loaded (the close reports from it).
        V5Courses.await(() -> PlayProgress.getInstance().getUserPlayData() != null);
        return controller;
    }

    @Test
    public void aPageOpensTheCourseInTheV5Player() {
        Intent intent = openFromPage();

        // The intent names the v5 player and carries the page's callback as a Serializable extra
        // under PlayerConfigKeys.callbackKey.
        assertEquals(OCSPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getSerializableExtra(PlayerConfigKeys.callbackKey) instanceof WebOcsPlayerCallback);
        // PlayerModel already holds the item before the activity runs. The coursewareId 1001
        // became mLessonID, and the item is marked online with version "5".
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        assertEquals(1001, item.mLessonID);
        assertTrue(item.mIsOnline);
        assertEquals("5", item.mVersion);

        startPlayer(intent);
        // This is checked only after startPlayer, once the lesson's play data has loaded. The name
        // is the page's lessonName.
        assertEquals("Greetings", PlayerModel.getInstance().getCourseware().coursewareName);
    }

    @Test
    public void aBlankCoursewareIdOpensNothing() {
        // The coursewareId is a single space, and lessonName, startPos and openType are absent.
        // The bean is built with Gson and goes straight to the player, with no home screen or page
        // involved.
        CoursewareBean bean = new Gson().fromJson("{\"classId\": 7, \"lessonId\": \"31\", \"coursewareId\": \" \","
                + " \"tenantId\": \"tenant1\", \"userSign\": \"\", \"classScheduleId\": \"s1\"}", CoursewareBean.class);
        // The player name is "unknown". The test expects the blank id to end in the courseware-id
        // toast, with no activity started.
        PlayerFactory.INSTANCE.createPlayerByName("unknown", app).play(bean);

        assertEquals(app.getString(com.mitalia.player.R.string.classx_app_courseware_ocsid_problem), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closingTheCoursePostsTheStudyRecord() {
        // Opening and closing happen in one chain. The record is looked for only after destroy.
        startPlayer(openFromPage()).pause().stop().destroy();

        PlayerEndpoints player = V5Courses.server();
        // The record does not arrive at once, so the test waits until the server lists one for 7
        // before reading the list.
        V5Courses.await(() -> !player.studyRecords(7).isEmpty());
        List<JsonObject> records = player.studyRecords(7);
        // Exactly one record is expected, so a single close must not post twice.
        assertEquals(1, records.size());
        JsonObject record = records.get(0);
        // lessonId 31 comes from the page's lessonId and ocsId "1001" from coursewareId. courseId
        // and classId are both 7.
        assertEquals(31, record.get("lessonId").getAsInt());
        assertEquals("1001", record.get("ocsId").getAsString());
        assertEquals(7, record.get("courseId").getAsInt());
        assertEquals(7, record.get("classId").getAsInt());
    }

    @Test
    public void aGuestClosesTheCourse() {
        // The login is cleared before the launch, so the player never sees the token setUp logged
        // in with.
        AccountManager.getInstance().clearLoginState();
        // the page's player callback, as PlayerFactory hands it on (without the home)
        WebOcsPlayerCallback callback = new WebOcsPlayerCallback();
        // The callback takes classId and lessonId as strings, as the page's JSON gives them.
        callback.setClassId("7");
        callback.setLessonId("31");
        // V5Courses.item(1001) is launched directly with default UI and player configs, so
        // PlayerFactory is not involved.
        OcsPlayerLauncher.getInstance().playItemWithConfig(V5Courses.item(1001), callback, new OCSPlayerUIConfig(),
                new OCSPlayerConfig());
        V5Courses.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<OCSPlayerActivity> player = startPlayer(shadowOf(app).getNextStartedActivity());

        // the close report's request asks for the token, which a guest has not
        player.pause().stop().destroy();
        assertTrue(player.get().isDestroyed());
        // its answer comes before the test ends
        V5Courses.await(() -> StubServer.current().log().stream().anyMatch(l -> l.contains("ocs_study_record/save")));
    }

    @Test
    public void anOfflineOlderCourseIsRefusedByTheLicenceCheck() throws Exception {
        // Builds an offline lesson folder in the cache. Its index.xml declares version 3 and audio
        // media, with one story holding one page with one text element.
        File lesson = new File(app.getCacheDir(), "lesson3001");
        lesson.mkdirs();
        Files.write(new File(lesson, "index.xml").toPath(), ("<lesson id=\"3001\" title=\"Old lesson\" version=\"3\""
                + " media=\"audio\" width=\"1024\" height=\"768\" startStory=\"s\"><story id=\"s\"><page id=\"p1\""
                + " type=\"normal\" title=\"One\" start=\"0\" end=\"5\"><layer id=\"l1\" base=\"true\"><element id=\"e1\""
                + " type=\"text\" x=\"0\" y=\"0\" width=\"100\" height=\"40\"><text>Hi</text></element></layer></page>"
                + "</story></lesson>").getBytes(StandardCharsets.UTF_8));
        // The media file exists but holds 64 zero bytes. The test expects the refusal to come
        // before it is ever played.
        Files.write(new File(lesson, "index.hjmp3").toPath(), new byte[64]);
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = 3001;
        item.mMediaPath = lesson.getPath();
        item.mUserID = "7";
        item.mUserToken = "token7";
        item.mVersion = "3";
        // An item that is offline (mIsOnline false) with version "3" is the case this test sends
        // through the licence check.
        item.mIsOnline = false;

        OcsPlayerLauncher.getInstance().playItemWithConfig(item, new WebOcsPlayerCallback(), new OCSPlayerUIConfig(),
                new OCSPlayerConfig());
        // The refusal shows only as a toast, so the test waits for one.
        V5Courses.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The lesson XML was read far enough to report version 3 before the refusal.
        assertEquals(XmlVersion.THIRD, PlayerModel.getInstance().getLessonInfo().getLessonXmlVersion());
        // The .tuk check refuses, then the licence server does (TrunkFileUtils.ERROR_TOKEN_ERROR).
        assertEquals(app.getString(R.string.ocs_error_auth) + " (88010001)", ShadowToast.getTextOfLatestToast());
        // No player activity is started once the licence check refuses.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
