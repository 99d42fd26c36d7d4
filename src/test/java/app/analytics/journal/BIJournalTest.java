/*
 * Checks the analytics journal end to end under Robolectric: events tracked through the Analytics
 * facade start service intents, which the test hands to one BIJournalService instance, and the
 * stored rows are read back from AnalyticsDatabase and decrypted with AesCipher. Time is driven by
 * hand: runUntil and runFor deliver started services and drain the main looper in short passes,
 * while nextRound moves the looper clock on by 30 seconds to fire an upload round. StubServer
 * receives the uploads, and AnalyticsEndpoints sorts them into batches and single records per app
 * key.
 */
package app.analytics.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.Analytics;
import app.analytics.journal.capture.PageMatchCapture;
import app.analytics.journal.db.AnalyticsDatabase;
import app.analytics2.DoraemonAnalytics;
import app.base.AppConfig;
import app.bi.device.BiDeviceInfo;
import app.bi.inject.BIInject;
import app.journal.internal.AesCipher;
import app.util2.ReportClient;
import app.util2.ReportUtil;
import stubs.server.AnalyticsEndpoints;
import stubs.server.StubServer;

/**
 * The BI journal: events tracked through Analytics are stored, encrypted, by BIJournalService, and
 * its uploader sends them to the journal server in 30-second rounds, clearing what was accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class BIJournalTest {

    /**
     * Expected in the row's app_key column and again as "c0" inside the decrypted content.
     */
    private static final String APP_KEY = "xyjpclass";

    private Application app;
    private BIJournalService service;
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Singletons and queued pages are reset so that database handles, device fields or pending
        // pages from an earlier test in this JVM do not carry over.
        PreferenceHelper.instance = null;
        AnalyticsDatabase.instance = null;
        BIJournalSender.instance = null;
        BiDeviceInfo.userAgent = null;
        BiDeviceInfo.deviceId = null;
        PageMatchCapture.pendingPages.clear();
        // a fresh facade: the account start of other tests in this JVM sets its own tracker
        Analytics.instance = new Analytics();
        AppConfig.getInstance().init(app);
        // Started before any event is tracked; tests that need it down stop it themselves.
        StubServer.start();
        // What the start does (ClassXAccountManager.initAnalytics).
        BIInject.registerApi(new DoraemonAnalytics(app, DoraemonSDK.getInstance()));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void trackedEventIsStoredEncrypted() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("lesson", "42");
        Analytics.getInstance().trackEvent("LessonPage", "lesson_open", data);
        // Storing happens in the service off the test thread, so the test polls until the single
        // row exists.
        runUntil(() -> rowCount() == 1);

        try (Cursor cursor = AnalyticsDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT action_type, content, app_key, status FROM table_analytics", null)) {
            cursor.moveToFirst();
            assertEquals(3, cursor.getInt(0));
            // The plain event name must not appear in the stored content; only after decrypting
            // does it show up as "a2".
            assertFalse(cursor.getString(1).contains("lesson_open"));
            assertEquals(APP_KEY, cursor.getString(2));
            assertEquals(0, cursor.getInt(3));
            JsonObject row = JsonParser.parseString(AesCipher.decryptString(cursor.getString(1))).getAsJsonObject();
            assertEquals("lesson_open", row.get("a2").getAsString());
            assertEquals("LessonPage", row.get("a5").getAsString());
            assertEquals("42", row.getAsJsonObject("a3").get("lesson").getAsString());
            assertEquals(APP_KEY, row.get("c0").getAsString());
            assertEquals(AppConfig.getInstance().getChannel(), row.get("ca").getAsString());
        }
    }

    @Test
    public void batchReachesServerAndRowsAreCleared() throws Exception {
        Analytics.getInstance().trackEvent("LessonPage", "lesson_open", null);
        Analytics.getInstance().trackEvent("LessonPage", "lesson_close", null);
        runUntil(() -> rowCount() == 2);

        // One 30-second step fires one round; the two waiting rows go up together as one batch
        // under "eventInfo".
        nextRound();
        // Both conditions are awaited because rows are cleared only once the server has taken the
        // batch.
        runUntil(() -> !batches().isEmpty() && rowCount() == 0);
        JsonArray events = batches().get(0).getAsJsonArray("eventInfo");
        assertEquals(2, events.size());
        assertTrue(events.toString().contains("lesson_open") && events.toString().contains("lesson_close"));
    }

    @Test
    public void rowsStayWhileServerIsDownAndGoOnALaterRound() throws Exception {
        StubServer.stop();
        Analytics.getInstance().trackEvent("LessonPage", "lesson_open", null);
        Analytics.getInstance().trackEvent("LessonPage", "lesson_close", null);
        runUntil(() -> rowCount() == 2);

        nextRound();
        // A fixed wait rather than runUntil, because the expected outcome is that the count does
        // not change.
        runFor(2000);
        assertEquals(2, rowCount());

        StubServer.start();
        nextRound();
        runUntil(() -> !batches().isEmpty() && rowCount() == 0);
        assertEquals(2, batches().get(0).getAsJsonArray("eventInfo").size());
    }

    @Test
    public void singleRowGoesToItsTypesEndpoint() throws Exception {
        Analytics.getInstance().trackEvent("LessonPage", "lesson_open", null);
        runUntil(() -> rowCount() == 1);

        // With a single row, the round uses the per-record endpoint, so no batch arrives, as
        // asserted at the end.
        nextRound();
        AnalyticsEndpoints endpoints = StubServer.current().endpoints(AnalyticsEndpoints.class);
        runUntil(() -> !endpoints.records(APP_KEY).isEmpty() && rowCount() == 0);
        JsonObject event = endpoints.records(APP_KEY).get(0);
        assertEquals("lesson_open", event.get("a2").getAsString());
        // The device fields are added when the row is sent.
        assertTrue(event.has("c2") && event.has("c3"));
        assertTrue(batches().isEmpty());
    }

    @Test
    public void uploaderGivesUpAfterSixFailedRoundsInARow() throws Exception {
        StubServer.stop();
        Analytics.getInstance().trackEvent("LessonPage", "lesson_open", null);
        runUntil(() -> rowCount() == 1);
        // Seven rounds with the server down, more than the six that the test's name allows, so the
        // uploader has stopped by the end.
        for (int round = 0; round < 7; round++) {
            nextRound();
            runFor(500);
        }

        StubServer.start();
        // Three rounds with the server back: a running uploader would have sent the row, so the
        // unchanged count and the empty server log show it gave up.
        for (int round = 0; round < 3; round++) {
            nextRound();
            runFor(500);
        }
        assertEquals(1, rowCount());
        assertTrue(StubServer.current().log().isEmpty());
    }

    @Test
    public void playerReportsAreStoredAsErrorAndEvent() throws Exception {
        ReportClient.getInstance().reportRequest("ocs-9", "ocs.example", "slice", "GET", "404", null);
        ReportUtil.report("ocs_play", new String[] {"ocsId"}, new String[] {"ocs-9"});
        runUntil(() -> rowCount() == 2);

        // Contents of both rows are decrypted into one string so each assertion can search them
        // whatever their order.
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = AnalyticsDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT content FROM table_analytics", null)) {
            while (cursor.moveToNext()) {
                rows.append(AesCipher.decryptString(cursor.getString(0)));
            }
        }
        assertTrue(rows.toString(), rows.toString().contains("30000") && rows.toString().contains("httpCode"));
        assertTrue(rows.toString(), rows.toString().contains("ocs_play") && rows.toString().contains("ocsSessonID"));
    }

    @Test
    public void intentsQueuedBeforeTheBindConnectsShareOneConnection() {
        BIJournalService bound = Robolectric.buildService(BIJournalService.class).create().get();
        // Registering the service's binder with the shadow application lets bindService connect to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BIJournalService.class),
                bound.onBind(null));
        ServiceConnector.instance = null;
        ServiceConnector connector = ServiceConnector.getInstance();
        connector.application = app;
        connector.enqueue(new Intent(app, BIJournalService.class).setAction("action_init"));
        connector.enqueue(new Intent(app, BIJournalService.class).setAction("action_init"));
        // Running the main looper lets the bind connect and the queued intents go out; afterwards
        // none waits and no connection stays bound.
        ShadowLooper.idleMainLooper();

        assertTrue(connector.pendingIntents.isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    private List<JsonObject> batches() {
        return StubServer.current().endpoints(AnalyticsEndpoints.class).batches(APP_KEY);
    }

    private long rowCount() {
        return AnalyticsDatabase.getInstance(app).getCount();
    }

    /** Plays the system's part: hands every intent started for the journal service to it. */
    private void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Built once from the first intent and reused, so later intents reach the same service
            // and its state.
            if (service == null) {
                service = Robolectric.buildService(BIJournalService.class, intent).create().get();
            }
            // The start id rises with every delivery across the test, as the system numbers start
            // requests.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    private void nextRound() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 passes of about 20 ms, roughly ten seconds; each pass hands over started
        // services and runs due main-looper tasks, because the work moves between the service and
        // the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            deliverStartedServices();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void runFor(long millis) throws InterruptedException {
        // Steps of 20 ms, so runFor(2000) makes 100 passes and runFor(500) makes 25.
        for (long t = 0; t < millis; t += 20) {
            deliverStartedServices();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
