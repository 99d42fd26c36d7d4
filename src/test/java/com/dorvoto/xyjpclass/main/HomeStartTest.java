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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvoto.xyjpclass.SchemeActivity;
import com.dorvoto.xyjpclass.SplashActivity;
import com.dorvoto.xyjpclass.js.ClassXX5WebBrowserJSEvent;
import com.dorvoto.xyjpclass.web.ClassXWebBrowserActivity;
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

import app.base.AppConfig;
import app.browser.UrlPaths;
import app.browser.UrlRouter;
import app.init.BaseApplication;

/** From the launcher to the three-tab home, links out of a tab page, and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @After
    public void forgetProcessState() {
        // the start-up's crash SDK (Bugly) takes over uncaught exceptions and ends the process on one
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppConfig.getInstance().setPrivacyAccepted(false);
        AppConfig.instance = null;
        BaseApplication.Companion.setInitEnabled(true);
    }

    private static WebView webViewOf(Activity home, int index) {
        MainTabX5HJWebViewFragment tab = (MainTabX5HJWebViewFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentByTag("f" + index);
        return (WebView) tab.getWebViewLayout().getWebView().getView();
    }

    /** The last URL the tab's page loaded. */
    private static String pageOf(Activity activity, int index) {
        return Shadows.shadowOf(webViewOf(activity, index)).getLastLoadedUrl();
    }

    /** From the launcher through the privacy dialog's OK to the home it opens. */
    public static MainActivity openHomeThroughPrivacy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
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
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp2_main)).getCurrentItem());
    }

    @Test
    public void launcherGoesStraightHomeOnceAgreedAndStartWithTabOpensThatTab() {
        AppConfig.getInstance().setPrivacyAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity.Companion.startWithTab(splash, MainActivity.Companion.getTabSecond());
        Intent second = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.vp2_main)).getCurrentItem());
    }

    @Test
    public void routeUrlSendsEachKindOfLinkToItsScreen() {
        // a tab page's links come with its fragment's activity as the context
        Activity tabPage = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity started = Shadows.shadowOf(tabPage);
        UrlRouter.INSTANCE.routeUrl(tabPage, "xyjpclass://home?tab=3");
        assertEquals(SchemeActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());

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
        ActivityController<ClassXWebBrowserActivity> controller = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).create();
        ClassXWebBrowserActivity browser = controller.get();
        WebView page = (WebView) browser.webviewLayout.getWebView().getView();
        assertEquals("https://jptalk.example/class/1", Shadows.shadowOf(page).getLastLoadedUrl());
        controller.start().resume();

        Uri[][] chosen = {new Uri[0]};
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        assertTrue(Shadows.shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(SelectAvatarActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertFalse(picker.intent.getBooleanExtra("auto_upload", true));

        Shadows.shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
        assertNotNull(browser.getFilePathCallback());
    }
}
