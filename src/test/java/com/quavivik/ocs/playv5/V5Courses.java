/*
 * Drives the v5 player for tests the way the host app would. setUp starts a stub server and resets
 * every player singleton and preference holder, so they bind to the current Robolectric
 * application. open launches an item through the launcher, builds the activity it asked for, and
 * waits until the lesson has a duration or an error has arrived. play advances the main looper in
 * 100 ms steps and runs the service commands the player sent, since Robolectric starts no service
 * by itself. tearDown closes players still open and stops the server, and setUp must come before
 * open.
 */
package com.quavivik.ocs.playv5;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerInitializer;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.OcsAppManager;
import app.base.AppConfig;
import app.evaluation.PrefUtils;
import app.font.FontManager;
import app.ocs.event.ListenerHub;
import app.ocs.page.PageManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import app.ocs.page.StudyTimer;
import app.playback.event.FontChangeNotifier;
import app.util2.PrefsHelper;
import ocs.OcsPlayerLauncher;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import stubs.server.PlayerEndpoints;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: opens a v5 course that the stand-in server serves (src/test/resources/courseware)
 * in the v5 OCSPlayerActivity through OcsPlayerLauncher, with the online item DirectPlayer makes.
 * The test plays the host app's part: its OCSPlayerInitializer asks the stand-in for user signs.
 */
public final class V5Courses {

    /** The host's user-sign source: the stand-in's courseware API issues them. */
    public static class StubSigns extends OCSPlayerInitializer {
        /**
         * lessonId is ignored; the sign comes from whichever server is current at call time and
         * depends only on user and tenant.
         */
        @Override
        public String getUserSign(String userId, String tenantId, long lessonId) {
            return server().courseware.issueSign(userId, tenantId);
        }

        @Override
        public String getUserSign(String userId, String tenantId, long lessonId, String classScheduleId) {
            // The schedule id is dropped and the three-argument form answers.
            return getUserSign(userId, tenantId, lessonId);
        }
    }

    /** Records the player's events to the app, in order. */
    public static class Events extends OCSPlayerCallback {
        /**
         * Every access goes through the list's lock, so a read such as the toString in open's wait
         * never overlaps an addition.
         */
        public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onOpen(OCSItemEntity item) {
            seen.add("open");
        }

        @Override
        public void onError(OCSItemEntity item, int code, String errorDesc) {
            seen.add("error " + code);
        }

        @Override
        public void onComplete(OCSItemEntity item, int second) {
            seen.add("complete");
        }

        @Override
        public void onEnterSummaryPage(long studyTime, long exitTime) {
            seen.add("summary");
        }

        @Override
        public void onClose(OCSItemEntity item, int second, int index, int bitrateId, int extraPointValue) {
            seen.add("close " + second);
        }
    }

    /**
     * Controllers made by open; tearDown closes any that a test left running.
     */
    private static final List<ActivityController<OCSPlayerActivity>> opened = new ArrayList<>();

    private V5Courses() {
    }

    public static PlayerEndpoints server() {
        return StubServer.current().endpoints(PlayerEndpoints.class);
    }

    /** Starts the stand-in, sets the player up as the host app does, and drops what earlier tests left. */
    public static void setUp() {
        // players of tests that did not close them belong to an earlier Robolectric environment
        opened.clear();
        StubServer.start();
        // Nulling each singleton keeps state from an earlier test out of this one.
        OcsPlayerLauncher.instance = null;
        PlayerModel.instance = null;
        PlayerController.instance = null;
        PlayProgress.instance = null;
        StoryNavigator.instance = null;
        StudyTimer.instance = null;
        ListenerHub.instance = null;
        PageManager.instance = null;
        FontManager.instance = null;
        FontChangeNotifier.instance = null;
        OcsAppManager.getInstance().setPlayerConfig(null);
        // the kept courseware copies and key pairs live in the preferences of the first context
        // AppConfig and PrefsHelper were given: this test's own, not an earlier test's
        AppConfig.instance = null;
        PrefsHelper.instance = null;
        // Runs after the resets, so AppConfig and PrefsHelper are first given this test's
        // application, and the player gets StubSigns as its sign source.
        OcsAppManager.getInstance().init((Application) ApplicationProvider.getApplicationContext(),
                HJEnvironment.ENV_RELEASE, new StubSigns());
        // the saved play data of an earlier test's application
        PrefUtils.appContext = OcsAppManager.getInstance().getContext();
        // Set after init because it reads the manager's context.
        PrefUtils.prefs = PreferenceManager.getDefaultSharedPreferences(PrefUtils.appContext);
    }

    /** Closes the players still open (their engines and timers would run into the next test) and stops the stand-in. */
    public static void tearDown() {
        for (ActivityController<OCSPlayerActivity> controller : opened) {
            // Skips tests that closed their player themselves, so destroy is not repeated.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        // Drains work the closing players posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
    }

    /** An online v5 item of the lesson, as DirectPlayer makes it. */
    public static OCSItemEntity item(long lessonId) {
        // Only these fields are set; the lesson id selects which course the server serves.
        OCSItemEntity item = new OCSItemEntity();
        item.mIsOnline = true;
        item.mXTenantID = "tenant1";
        item.mVersion = "5";
        item.mUserID = "u1";
        item.mLessonID = lessonId;
        item.mLessonName = "lesson " + lessonId;
        return item;
    }

    /**
     * Opens the item through OcsPlayerLauncher (as DirectPlayer does), starts the v5 activity it
     * asks for, and waits until the lesson is ready to play or has failed.
     */
    public static ActivityController<OCSPlayerActivity> open(OCSItemEntity item, Events events) {
        OcsPlayerLauncher.getInstance().playItemWithConfig(item, events, new OCSPlayerUIConfig(), new OCSPlayerConfig());
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        Intent[] started = new Intent[1];
        // The launcher starts the activity through the application, possibly after background
        // work, so the intent is polled for. The one-element array lets the lambda hand the intent
        // out.
        await(() -> (started[0] = app.getNextStartedActivity()) != null);
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<OCSPlayerActivity> controller = Robolectric.buildActivity(OCSPlayerActivity.class, started[0]).setup();
        opened.add(controller);
        // Returns once a duration is known or an error event has arrived, or after 10 s with
        // neither; callers assert which case happened.
        await(() -> PlayerController.getInstance().getDuration() > 0 || events.seen.toString().contains("error"));
        return controller;
    }

    /** Plays the lesson for the given time on the main looper's clock, carrying out the player commands sent meanwhile. */
    public static void play(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Steps of 100 ms with a shorter last step, so play(250) idles 100, 100 and 50. Services
        // run after each step, so commands take effect close to when they were sent.
        for (long left = millis; left > 0; left -= 100) {
            looper.idleFor(Duration.ofMillis(Math.min(100, left)));
            runServices();
        }
    }

    /** Carries out the commands that PlayerController sent to OCSPlayerService (Robolectric starts no service by itself). */
    public static void runServices() {
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        // Drains every started-service intent and drops intents for other services. Each player
        // command gets a newly built service, created and then given startCommand with flags 0 and
        // start id 1.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (OCSPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(OCSPlayerService.class, intent).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background tasks post to it, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Bounded by 10 s of wall-clock time, with 20 ms sleeps that give background threads time
        // to post. A timeout or an interrupt returns without failing.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last idle, so work posted just as the condition turned true has also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
