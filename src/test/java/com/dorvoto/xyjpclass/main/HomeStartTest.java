/*
 * Tests the start from the launcher activity, the three-tab home, URL routing and the in-app
 * browser under Robolectric, and also serves other test classes as a helper. open builds an
 * activity through setup and records its controller in a static list. closeOpened destroys that
 * list newest first, from this class's @After and from the other classes' tearDowns.
 * openHomeThroughPrivacy waits for the agreement dialog, clicks OK and opens the home the launcher
 * started. jsObjectOf returns a tab page's HJApp object, and answer polls a web view's last loaded
 * URL for a callback's script.
 */
package com.dorvoto.xyjpclass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoto.xyjpclass.AppStartTest;
import com.dorvoto.xyjpclass.SchemeActivity;
import com.dorvoto.xyjpclass.SplashActivity;
import com.dorvoto.xyjpclass.js.ClassXX5WebBrowserJSEvent;
import com.dorvoto.xyjpclass.web.ClassXWebBrowserActivity;
import com.dorvoto.xyjpclass.web.SharePictureWebActivity;
import com.google.android.material.tabs.TabLayout;
import com.mitalia.player.R;
import com.quavivik.account.app.SelectAvatarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.base.AppConfig;
import app.bootstrap.UrlConfig;
import app.browser.UrlPaths;
import app.browser.UrlRouter;
import app.init.BaseApplication;
import app.jsbridge.WebJsBridge;

/** From the launcher to the three-tab home, links out of a tab page, and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /** The activities a test opened through open (the tests of every part open theirs here), closed after it. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void forgetProcessState() {
        // Closing the activities and clearing start-up state keeps either from carrying into the
        // next test of the process.
        closeOpened();
        AppStartTest.forgetStartUp();
    }

    /** Opens the activity as its start intent asks (setup) and keeps it for closeOpened. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed and shown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is kept rather than the activity, so closeOpened can still drive its
        // lifecycle to destroy.
        opened.add(controller);
        return controller.get();
    }

    /** Destroys what was opened, newest first: each page's onDestroy unregisters it from account changes. */
    public static void closeOpened() {
        // Removing from the end keeps the remaining indices valid and leaves the list empty, so a
        // second call does nothing.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.remove(i).close();
        }
    }

    /**
     * ViewPager2's fragment adapter tags each page fragment f followed by its item id, by default
     * its position. The tab's web view layout yields the platform WebView, whose shadow records
     * loads and JS interfaces.
     */
    private static WebView webViewOf(Activity home, int index) {
        MainTabX5HJWebViewFragment tab = (MainTabX5HJWebViewFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentByTag("f" + index);
        return (WebView) tab.getWebViewLayout().getWebView().getView();
    }

    /**
     * ARouter starts its routes from the Application it was first initialised with, process-wide:
     * initialise it again on this test's Application (destroy is allowed in debug mode only).
     */
    private static void routeFromThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** The last URL the tab's page loaded. */
    private static String pageOf(Activity activity, int index) {
        return Shadows.shadowOf(webViewOf(activity, index)).getLastLoadedUrl();
    }

    /** From the launcher through the privacy dialog's OK to the home it opens. */
    public static MainActivity openHomeThroughPrivacy() {
        // The launcher is opened with no intent, as from the home screen.
        SplashActivity splash = open(SplashActivity.class, null);
        // the policy check runs in the background, then shows the agreement
        Dialog agreement;
        // Gives the background policy check up to 500 rounds of 20 ms, about ten seconds. Each
        // round runs the main looper so that a dialog posted there gets shown.
        for (int i = 0; (agreement = ShadowDialog.getLatestDialog()) == null && i < 500; i++) {
            LockSupport.parkNanos(20_000_000L);
            ShadowLooper.idleMainLooper();
        }
        // After the click the looper is run so the launcher finishes and starts the home before
        // the checks.
        agreement.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // The home is opened from the exact intent the launcher started, so any extras it set
        // reach the activity.
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        return open(MainActivity.class, home);
    }

    /** The JS object (HJApp) of the home's tab page at index, as that page calls it. */
    public static ClassXX5WebBrowserJSEvent jsObjectOf(Activity home, int index) {
        return (ClassXX5WebBrowserJSEvent) Shadows.shadowOf(webViewOf(home, index)).getJavascriptInterface("HJApp");
    }

    @Test
    public void privacyAgreedOpensHomeWithThreeTabs() {
        MainActivity main = openHomeThroughPrivacy();
        assertTrue(AppConfig.getInstance().isPrivacyAccepted());
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(3, tabs.getTabCount());
        // the shown tab ran its page's refresh on resume; the next one is loaded and waits
        assertEquals("javascript:window.refresh()", pageOf(main, 0));
        assertEquals(UrlPaths.INSTANCE.getClassHomeUrl(), pageOf(main, 1));

        ((android.view.View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        // The click goes to the tab view that holds the custom view, and the looper is run so the
        // pager settles before its current item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp2_main)).getCurrentItem());
    }

    @Test
    public void launcherGoesStraightHomeOnceAgreedAndStartWithTabOpensThatTab() {
        // With the agreement already stored, the launcher shows no dialog and starts the home
        // directly.
        AppConfig.getInstance().setPrivacyAccepted(true);
        SplashActivity splash = open(SplashActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // The second-tab intent is started from the launcher and then opened as a new home.
        MainActivity.Companion.startWithTab(splash, MainActivity.Companion.getTabSecond());
        Intent second = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = open(MainActivity.class, second);
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.vp2_main)).getCurrentItem());
        // a home opened again numbers its tabs from 1: its first tab is the one silence mode takes
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("f0");
        assertEquals(1, first.requireArguments().getInt("mainTabIndex"));
    }

    @Test
    public void routeUrlSendsEachKindOfLinkToItsScreen() {
        // a tab page's links come with its fragment's activity as the context
        Activity tabPage = open(Activity.class, null);
        ShadowActivity started = Shadows.shadowOf(tabPage);
        // A link with the app's own scheme goes to SchemeActivity, before ARouter is set up on
        // this application.
        UrlRouter.INSTANCE.routeUrl(tabPage, "xyjpclass://home?tab=3");
        assertEquals(SchemeActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());

        // The https link is routed only after ARouter is initialised on this test's application.
        routeFromThisApplication();
        UrlRouter.INSTANCE.routeUrl(tabPage, "https://jptalk.example/class/2");
        Intent browser = started.getNextStartedActivity();
        assertEquals(ClassXWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://jptalk.example/class/2", browser.getStringExtra("url"));

        // A mailto link falls through to a plain ACTION_VIEW intent carrying the link as its data.
        UrlRouter.INSTANCE.routeUrl(tabPage, "mailto:help@jptalk.example");
        Intent out = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:help@jptalk.example", out.getDataString());
    }

    @Test
    public void browserLoadsItsUrlAndPicksFilesWithTheAvatarPicker() {
        AppConfig.getInstance().setPrivacyAccepted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassXWebBrowserActivity.class)
                .putExtra("url", "https://jptalk.example/class/1");
        // Built with create only, so the first check sees the URL loaded during create, before
        // start and resume run.
        ActivityController<ClassXWebBrowserActivity> controller = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).create();
        // Added to opened by hand so that closeOpened still destroys it.
        opened.add(controller);
        ClassXWebBrowserActivity browser = controller.get();
        WebView page = (WebView) browser.webviewLayout.getWebView().getView();
        assertEquals("https://jptalk.example/class/1", Shadows.shadowOf(page).getLastLoadedUrl());
        controller.start().resume();

        // A one-slot array lets the lambda store what it receives; it starts as an empty array, so
        // a null there afterwards shows that the callback got null.
        Uri[][] chosen = {new Uri[0]};
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // The chrome client accepts the chooser request and starts the avatar picker for a result.
        assertTrue(Shadows.shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(SelectAvatarActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The default given is true, so this check also fails when the extra is missing.
        assertFalse(picker.intent.getBooleanExtra("auto_upload", true));

        // A cancelled result with no data must hand null to the page's callback.
        Shadows.shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
        assertNotNull(browser.getFilePathCallback());
    }

    @Test
    public void browserPageCallsOfTheAppsOwnBridgeAnswer() throws Exception {
        AppConfig.getInstance().setPrivacyAccepted(true);
        // these calls need no start-up; its threads outlived the test and kept the next one's AppConfig
        BaseApplication.Companion.setInitEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassXWebBrowserActivity.class)
                .putExtra("url", "https://jptalk.example/class/1");
        ClassXWebBrowserActivity browser = open(ClassXWebBrowserActivity.class, intent);
        WebView page = (WebView) browser.webviewLayout.getWebView().getView();
        // The browser registers its own bridge class under the same HJApp name the tab pages use.
        WebJsBridge hjApp = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface("HJApp");
        ShadowActivity started = Shadows.shadowOf(browser);

        // Each call answers by loading a script into the web view, and answer waits for the script
        // naming the callback.
        hjApp.service_getAppVersion("", "onVersion");
        assertTrue(answer(page, "onVersion").contains("\"versionName\":\"1.0\""));
        hjApp.service_getStatusHeight("{}", "onHeight");
        assertTrue(answer(page, "onHeight").matches(".*\"height\":\\d+.*"));

        // A link opened outside the app answers status 0 and starts a BROWSABLE intent with the
        // URL as its data.
        hjApp.navigator_openURL("{\"url\":\"https://jptalk.example/help\"}", "onOpen");
        assertTrue(answer(page, "onOpen").contains("\"status\":0"));
        Intent out = started.getNextStartedActivity();
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://jptalk.example/help", out.getDataString());

        routeFromThisApplication();
        // A relative url is joined to UrlConfig's base URL, so class/9 becomes that base followed
        // by class/9.
        hjApp.navigator_open_url_inner("{\"url\":\"class/9\"}", "");
        // The looper is run before reading the started activity, because the start may be posted
        // to it.
        ShadowLooper.idleMainLooper();
        Intent inner = started.getNextStartedActivity();
        assertEquals(ClassXWebBrowserActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals(UrlConfig.INSTANCE.getJpTalkUrl() + "class/9", inner.getStringExtra("url"));
        // Without a url the call shows the url-empty toast instead of starting a screen.
        hjApp.navigator_open_url_inner("{}", "");
        assertEquals(browser.getString(R.string.classx_app_url_empty), ShadowToast.getTextOfLatestToast());

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A real 30 by 20 PNG is made on the JVM with javax.imageio, so the base64 payload decodes
        // to an actual image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        hjApp.hjclass_show_share_activity_with_base64("{\"base64Image\":\"data:image/png;base64,"
                + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\",\"biParams\":{\"from\":\"card\"}}", "");
        // The share screen starts later than the call, so the test polls up to 100 rounds of 50 ms
        // and runs the main looper each round.
        Intent shared = null;
        for (int i = 0; i < 100 && shared == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shared = started.getNextStartedActivity();
        }
        assertEquals(SharePictureWebActivity.class.getName(), shared.getComponent().getClassName());
    }

    /** Waits for the script that answers the page's callback, and returns it. */
    private static String answer(WebView page, String callback) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms. String.valueOf turns a missing URL into the text null,
        // so contains needs no null check. The callback is matched inside single quotes, as the
        // answer script quotes it.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String script = String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl());
            if (script.contains("'" + callback + "'")) {
                return script;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + callback + " answer");
    }
}
