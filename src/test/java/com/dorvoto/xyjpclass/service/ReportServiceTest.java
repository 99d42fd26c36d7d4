/*
 * Drives ReportService through its timer rounds by hand and checks that an active report reaches
 * the stub server only while a user is logged in and ClassJPApplication.isForeground is true. The
 * test takes the service the Application started, builds it with Robolectric, then changes login
 * and foreground state between rounds. round posts the timer's message and drains the main looper,
 * and waitFor polls for replies that arrive off the main thread.
 */
package com.dorvoto.xyjpclass.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvoto.xyjpclass.ClassJPApplication;
import com.quavivik.account.api.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import account.sdk.AccountManager;
import classx.account.AppInfo;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;
import stubs.server.XyaiEndpoints;

/**
 * The 'app active' report: the Application starts ReportService, whose rounds post
 * POST /app/active/report through ServiceFactory (ApiClient with the real token interceptor) to
 * the stand-in while a user is logged in and the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().clearLoginState();
        ClassJPApplication.isForeground = false;
        StubServer.stop();
    }

    @Test
    public void reportsWhileLoggedInAndInFrontOnly() throws Exception {
        StubServer server = StubServer.start();
        XyaiEndpoints xyai = server.endpoints(XyaiEndpoints.class);
        Application app = RuntimeEnvironment.getApplication();
        // The Application's start-up must already have started ReportService; its recorded Intent
        // is reused so the service is built as the app started it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReportService.class.getName(), started.getComponent().getClassName());
        ReportService service = Robolectric.buildService(ReportService.class, started).create().startCommand(0, 1).get();
        AppInfo.getInstance().init(app);
        ClassJPApplication.isForeground = true;

        // Logged out: the round is skipped.
        round(service);
        assertEquals(0, server.log().size());

        // The stub server issues a session for user 7, and its access token goes on the UserInfo
        // so the report is sent with a token the server knows.
        PassEndpoints.Session session = server.endpoints(PassEndpoints.class).issue(7);
        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setAccessToken(session.accessToken);
        AccountManager.getInstance().loginWithPassportAccount(app, user);
        round(service);
        // (pages left open by earlier tests sync their account cookie on the login: other requests)
        waitFor(() -> xyai.activeReports(7).size() == 1);
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.startsWith("POST https://xyai.example/app/active/report")));

        // In the background: skipped.
        ClassJPApplication.isForeground = false;
        round(service);
        // A fixed pause instead of waitFor: nothing is expected to arrive, so there is no
        // condition to poll, and the count must still be 1.
        Thread.sleep(300);
        assertEquals(1, xyai.activeReports(7).size());

        // The stand-in down: the report fails and the service logs it.
        ClassJPApplication.isForeground = true;
        // With the server stopped the next report fails, and the only trace left is the service's
        // log line, read back through ShadowLog under its tag.
        StubServer.stop();
        round(service);
        waitFor(() -> ShadowLog.getLogsForTag("aaaa").stream().anyMatch(l -> l.msg.contains("report onFailed")));
        service.onDestroy();
    }

    /** One of the timer's rounds (the timer posts the same message every 30 s). */
    private static void round(ReportService service) {
        service.getHandler().sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 passes of 20 ms, about 5 seconds, idling the main looper each time so
        // callbacks posted back from other threads run; the final assert fails if the condition is
        // still false.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
