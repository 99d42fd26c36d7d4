/*
 * Checks the start from the manifest's Application and the privacy gate. The first test checks
 * that the singletons point at the ClassJPApplication Robolectric built, that privacy starts
 * unaccepted and that the init flag is set. The second accepts privacy, opens a ClassX screen and
 * finds the flag cleared once the start-up has run. forgetStartUp is also called from other tests'
 * cleanup, so each of them leaves the process as a fresh start would find it.
 */
package com.dorvoto.xyjpclass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.mitalia.classx.framework.ui.ClassXBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.AppConfig;
import app.init.BaseApplication;

/**
 * The app's start from its manifest: the Application and what it sets up before the privacy step,
 * and the privacy gate of every ClassX screen running the rest of the start-up once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Robolectric makes a new Application for each test but keeps the app's statics: each test that
     * runs the privacy-gated start-up forgets what it left.
     */
    @After
    public void forgetProcessState() {
        HomeStartTest.closeOpened();
        forgetStartUp();
    }

    public static void forgetStartUp() {
        // the start-up's crash SDK (Bugly) takes over uncaught exceptions and ends the process on one
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Clears accepted privacy, then drops the AppConfig singleton so the next getInstance
        // builds a new one.
        AppConfig.getInstance().setPrivacyAccepted(false);
        AppConfig.instance = null;
        // Puts the flag back to true, which is the state applicationSetsUpConfigRoutesAndGate
        // expects before any start-up.
        BaseApplication.Companion.setInitEnabled(true);
    }

    @Test
    public void applicationSetsUpConfigRoutesAndGate() {
        ClassJPApplication app = (ClassJPApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ClassJPApplication.Companion.getInstance());
        assertSame(app, AppConfig.getInstance().getApplication());
        assertTrue(AppConfig.getInstance().initialized);
        assertFalse(AppConfig.getInstance().isPrivacyAccepted());
        assertTrue(BaseApplication.Companion.getInitEnabled());
        // ARouter found the route classes: its own services resolve.
        assertNotNull(ARouter.getInstance().build("/arouter/service/autowired").navigation());
    }

    @Test
    public void acceptedPrivacyRunsTheStartUpOnce() {
        // Accepted privacy together with the init flag makes the screen opened below run the
        // start-up.
        AppConfig.getInstance().setPrivacyAccepted(true);
        BaseApplication.Companion.setInitEnabled(true);

        ClassXBaseActivity screen = HomeStartTest.open(ClassXBaseActivity.class, null);

        assertFalse(screen.isFinishing());
        // The start-up clears the flag as it runs, and that is what keeps it from running a second
        // time.
        assertFalse(BaseApplication.Companion.getInitEnabled());
    }
}
