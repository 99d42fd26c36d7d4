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

import androidx.viewpager2.widget.ViewPager2;

import com.dorvoto.xyjpclass.SchemeActivity;
import com.dorvoto.xyjpclass.SplashActivity;
import com.dorvoto.xyjpclass.web.ClassXWebBrowserActivity;
import com.google.android.material.tabs.TabLayout;
import com.mitalia.player.R;
import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.browser.view.X5HJWebViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
        AppConfig.getInstance().setPrivacyAccepted(false);
        AppConfig.instance = null;
        BaseApplication.Companion.setInitEnabled(true);
    }

    private static String pageOf(Activity activity, int index) {
        ViewPager2 pager = activity.findViewById(R.id.vp2_main);
        X5HJWebViewLayout layout = (X5HJWebViewLayout) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("f" + index).getView().findViewById(com.quavivik.browser.R.id.hj_web_view_layout);
        return ((WebView) layout.getWebView().getView()).getUrl();
    }

    @Test
    public void privacyAgreedOpensHomeWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppConfig.getInstance().isPrivacyAccepted());
        assertTrue(splash.isFinishing());

        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals(UrlPaths.INSTANCE.getUserHomeUrl(), pageOf(main, 0));

        ((android.view.View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp2_main)).getCurrentItem());
        assertEquals(UrlPaths.INSTANCE.getUserCenterUrl(), pageOf(main, 2));
    }

    @Test
    public void routeUrlSendsEachKindOfLinkToItsScreen() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        UrlRouter.INSTANCE.routeUrl(RuntimeEnvironment.getApplication(), "xyjpclass://home?tab=3");
        assertEquals(SchemeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        UrlRouter.INSTANCE.routeUrl(RuntimeEnvironment.getApplication(), "https://jptalk.example/class/1");
        ShadowLooper.idleMainLooper();
        Intent browser = app.getNextStartedActivity();
        assertEquals(ClassXWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://jptalk.example/class/1", browser.getStringExtra("url"));

        UrlRouter.INSTANCE.routeUrl(RuntimeEnvironment.getApplication(), "mailto:help@jptalk.example");
        Intent out = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:help@jptalk.example", out.getDataString());
    }

    @Test
    public void browserLoadsItsUrlAndPicksFilesWithTheAvatarPicker() {
        AppConfig.getInstance().setPrivacyAccepted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassXWebBrowserActivity.class)
                .putExtra("url", "https://jptalk.example/class/1");
        ClassXWebBrowserActivity browser = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).setup().get();
        WebView page = (WebView) browser.webviewLayout.getWebView().getView();
        assertEquals("https://jptalk.example/class/1", page.getUrl());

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
