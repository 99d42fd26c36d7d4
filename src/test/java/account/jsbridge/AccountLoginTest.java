/*
 * Robolectric tests that drive the account JS bridge of the hybrid login page against a local
 * StubServer. setUp starts the server, runs the default login launcher, waits for it to start the
 * web view activity, opens that activity and takes the HJApp interface from its WebView. Each test
 * then calls bridge methods directly and reads the page's answer as the last URL the shadow
 * WebView loaded. tearDown closes the opened activities, clears the login state and stops the
 * server, so no test starts with another's signed-in user. Asynchronous work is waited for by
 * idling the main looper, with bounded polling in waitFor.
 */
package account.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.account.R;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.SelectAvatarActivity;

import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import account.sdk.AccountManager;
import app.activity.LoginLauncher;
import com.quavivik.common.preference.PreferenceHelper;
import classx.account.AppInfo;
import stubs.server.AccountEndpoints;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;

/**
 * The hybrid login page as the app opens it (LoginLauncher after the account start-up), and the
 * calls the page makes on its JS object: the club-auth cookie of a sign-in exchanged for tokens,
 * account_info, the guest login and logout, social sign-in, the encrypted store, the OAuth page and
 * the avatar upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private Application app;
    private StubServer server;
    private AccountEndpoints accounts;
    private X5HJWebViewActivity activity;
    private android.webkit.WebView page;
    private AccountJsBridge2 hjApp;

    @Before
    public void setUp() {
        server = StubServer.start();
        accounts = server.endpoints(AccountEndpoints.class);
        app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(app);

        LoginLauncher.launchDefault(app);
        Intent started = null;
        // Launching is asynchronous, so the main looper is idled up to 200 times until a started
        // activity shows up; the assert then fails with a message instead of a null pointer.
        for (int i = 0; i < 200 && started == null; i++) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("login page not opened", started);
        assertEquals(X5HJWebViewActivity.class.getName(), started.getComponent().getClassName());
        activity = HomeStartTest.open(X5HJWebViewActivity.class, started);
        idle();
        page = (android.webkit.WebView) activity.getWebView().getView();
        // The object registered as HJApp is cast to AccountJsBridge2, so tests can call its
        // methods and set its fields directly.
        hjApp = (AccountJsBridge2) shadowOf(page).getJavascriptInterface("HJApp");
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        AccountManager.getInstance().clearLoginState();
        StubServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        // Idles first so queued callbacks run; the bridge answers by loading a script, which makes
        // the last loaded URL its latest answer.
        idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The next started intent for the activity class (the others before it are dropped). */
    private Intent nextStarted(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    /** The view under root showing the text, or null. */
    private static View viewWithText(View root, String text) {
        // Depth-first in child order: the first TextView whose whole text equals the string wins,
        // and a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The access token the page was last loaded with. */
    private String tokenHeader() {
        java.util.Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        // Null when the page was never loaded with extra headers.
        return headers == null ? null : headers.get("access_token");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep plus a looper idle, about 5 seconds; the final
        // assert makes a timeout fail the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void loginPageSignsInWithTheClubAuthCookie() throws Exception {
        AccountEndpoints.User alice = accounts.addUser("alice01", "secret1");
        String cookie = accounts.signIn("alice01", "secret1");

        // The cookie from the server's own sign-in is handed over as the page's login result, and
        // the bridge must turn it into a session.
        hjApp.account_loginSuccess("{\"cookie\":\"" + cookie + "\",\"password\":\"secret1\",\"platform\":\"\"}", "onLogin");
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        assertEquals(alice.userId, AccountManager.getInstance().getUserId());
        String token = AccountManager.getInstance().getAccessToken();
        // The stored access token must be a session the server holds for the same user.
        assertEquals(alice.userId, server.endpoints(PassEndpoints.class).session(token).userId);
        assertTrue(AppInfo.getInstance().isLoggedIn());
        // the open pages are told: each syncs its account cookie and loads again with the token
        waitFor(() -> token.equals(tokenHeader()));
        // with the club-auth cookie that the stand-in exchanged for the token, on its domains
        String clubAuth = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(".example");
        // Passes if any of the session's cookies appears as a ClubAuth pair in the cookie string;
        // a null string fails, with the value as the message.
        assertTrue(clubAuth, clubAuth != null && server.endpoints(PassEndpoints.class).session(token).cookies
                .stream().anyMatch(c -> clubAuth.contains("ClubAuth=" + c)));

        hjApp.account_info("{}", "onInfo");
        idle();
        String answer = shadowOf(page).getLastLoadedUrl();
        // account_info must answer the named callback, carry the token and report the user as not
        // a trial user.
        assertTrue(answer, answer.contains("onInfo") && answer.contains(token) && answer.contains("\"is_trial\":false"));

        AppInfo.getInstance().logout();
        // Logging out through AppInfo must also clear the account manager's state.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // told again: the page loads without it
        assertEquals("", tokenHeader());
    }

    @Test
    public void wrongCookieLeavesTheUserLoggedOut() throws Exception {
        // A cookie the server never issued leaves the user logged out after a fixed 500 ms wait
        // and an idle.
        hjApp.account_loginSuccess("{\"cookie\":\"ca-forged\",\"password\":\"\",\"platform\":\"\"}", "onLogin");
        Thread.sleep(500);
        idle();
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void trialLoginMakesAGuest() throws Exception {
        hjApp.account_trialLogin("{}", "onTrial");
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        // The guest flag is checked on both sides: in the local user info and in the server's user
        // record.
        assertTrue(AccountManager.getInstance().getUserInfo().isGuest());
        assertTrue(accounts.user(AccountManager.getInstance().getUserId()).anonymous);
    }

    @Test
    public void socialSignInAnswersThePage() {
        // no QQ, WeChat, Weibo, Huawei or carrier sign-in here: each answers the page with a failure
        for (String platform : new String[] {"qq", "wechat", "weibo", "huawei", "onekey"}) {
            // lastRequestTime is zeroed so that each platform's call gets past the bridge's
            // throttle.
            hjApp.lastRequestTime = 0;
            hjApp.account_getSocialInfo("{\"platform\":\"" + platform + "\"}", "on_" + platform);
            // Each platform answers its own quoted callback with status -1.
            assertTrue(lastScript(), lastScript().contains("'on_" + platform + "'") && lastScript().contains("\"status\":-1"));
        }
        // a second call within 500 ms is dropped
        hjApp.account_getSocialInfo("{\"platform\":\"huawei\"}", "again");
        assertFalse(lastScript().contains("'again'"));

        // with the QQ app, its sign-in answer comes back to the page as the social account
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package with this name in the shadow package manager is all the QQ path
        // needs here.
        shadowOf(app.getPackageManager()).installPackage(qq);
        hjApp.lastRequestTime = 0;
        hjApp.account_getSocialInfo("{\"platform\":\"qq\"}", "onQq");
        // The bridge starts QQ for a result from the page's activity; feeding back a key_response
        // JSON must give status 0 with openid mapped to open_id.
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"OPEN-7\",\"access_token\":\"qq-token\",\"expires_in\":7776000}"));
        String answer = lastScript();
        assertTrue(answer, answer.contains("'onQq'") && answer.contains("\"status\":0") && answer.contains("\"open_id\":\"OPEN-7\"")
                && answer.contains("\"access_token\":\"qq-token\""));
    }

    @Test
    public void encryptedSaveKeepsTheValueEncryptedAndGetGivesItBack() {
        hjApp.encryptedSave("{\"key\":\"pin\",\"value\":\"4711-abc\"}", "onSave");
        assertTrue(lastScript(), lastScript().contains("'onSave'") && lastScript().contains("\"status\":0"));
        String stored = PreferenceHelper.getInstance(app).getString("ENCRYPTED_pin", "");
        // The value is stored under ENCRYPTED_ plus the key, and must be non-empty and must not
        // contain the plain value.
        assertFalse(stored, stored.isEmpty() || stored.contains("4711"));

        hjApp.encryptedGet("{\"key\":\"pin\"}", "onGet");
        assertTrue(lastScript(), lastScript().contains("\"pin\":\"4711-abc\""));

        hjApp.encryptedSave("{\"key\":\"pin\",\"value\":\"\"}", "onSave");
        // An empty value is refused with status -1.
        assertTrue(lastScript(), lastScript().contains("\"status\":-1"));
    }

    @Test
    public void oauthPageSendsItsCodeBackToTheOpeningPage() {
        // Opening OAuth starts a second web view activity on the given URL; that page's own bridge
        // sends the code, which must reach both its own callback and the opening page's callback.
        hjApp.account_openHJOAuth("{\"platform\":\"club\",\"url\":\"https://pass.quavivik.com/oauth/authorize?client=app\"}", "onOAuth");
        Intent started = shadowOf(app).getNextStartedActivity();
        X5HJWebViewActivity oauth = HomeStartTest.open(X5HJWebViewActivity.class, started);
        idle();
        android.webkit.WebView oauthPage = (android.webkit.WebView) oauth.getWebView().getView();
        assertTrue(shadowOf(oauthPage).getLastLoadedUrl().startsWith("https://pass.quavivik.com/oauth/authorize"));

        ((AccountJsBridge2) shadowOf(oauthPage).getJavascriptInterface("HJApp"))
                .oauth_sendCode("{\"code\":\"c0de-42\",\"state\":\"s1\"}", "onSent");
        idle();
        assertTrue(shadowOf(oauthPage).getLastLoadedUrl().contains("'onSent'"));
        assertTrue(lastScript(), lastScript().contains("'onOAuth'") && lastScript().contains("\"code\":\"c0de-42\""));
    }

    @Test
    public void avatarFromTheAlbumIsUploadedForThePagesUser() throws Exception {
        AccountEndpoints.User carol = accounts.addUser("carol77", "secret3");
        hjApp.account_chooseUploadAvatar("{\"club_auth\":\"" + accounts.signIn("carol77", "secret3") + "\"}", "onAvatar");
        // Choosing an avatar first shows a chooser dialog; the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((View) viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.gallery)).getParent()).performClick();

        SelectAvatarActivity select = HomeStartTest.open(SelectAvatarActivity.class, nextStarted(SelectAvatarActivity.class));
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        // Earlier results are skipped until the request with code 1102, the one answered below
        // with the photo.
        while (pick.requestCode != 1102) { // the activities started before it
            pick = shadowOf(select).getNextStartedActivityForResult();
        }
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 40x30 RGB PNG written to the cache dir is returned as the picked image through a file
        // Uri.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        CropImageActivity crop = HomeStartTest.open(CropImageActivity.class, nextStarted(CropImageActivity.class));
        crop.findViewById(R.id.crop_confirm).performClick();
        // Confirming the crop must finish the activity after the upload; the server's avatar for
        // that user then starts with the avatar prefix and user id, and the page gets that same
        // URL.
        waitFor(crop::isFinishing);
        assertTrue(carol.avatar, carol.avatar.startsWith("https://images.example/avatar/" + carol.userId + "-"));
        assertTrue(lastScript(), lastScript().contains("'onAvatar'") && lastScript().contains(carol.avatar));
    }
}
