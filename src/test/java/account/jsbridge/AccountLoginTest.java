package account.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import account.sdk.AccountManager;
import app.activity.LoginLauncher;
import classx.account.AppInfo;
import stubs.server.AccountEndpoints;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;

/**
 * The hybrid login page as the app opens it (LoginLauncher after the account start-up), and the
 * calls the page makes on its JS object: the club-auth cookie of a sign-in exchanged for tokens,
 * account_info, the guest login and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private Application app;
    private StubServer server;
    private AccountEndpoints accounts;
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
        for (int i = 0; i < 200 && started == null; i++) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("login page not opened", started);
        assertEquals(X5HJWebViewActivity.class.getName(), started.getComponent().getClassName());
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, started).setup().get();
        idle();
        page = (android.webkit.WebView) activity.getWebView().getView();
        hjApp = (AccountJsBridge2) shadowOf(page).getJavascriptInterface("HJApp");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().clearLoginState();
        StubServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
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

        hjApp.account_loginSuccess("{\"cookie\":\"" + cookie + "\",\"password\":\"secret1\",\"platform\":\"\"}", "onLogin");
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        assertEquals(alice.userId, AccountManager.getInstance().getUserId());
        String token = AccountManager.getInstance().getAccessToken();
        assertEquals(alice.userId, server.endpoints(PassEndpoints.class).session(token).userId);
        assertTrue(AppInfo.getInstance().isForeground());

        hjApp.account_info("{}", "onInfo");
        idle();
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onInfo") && answer.contains(token) && answer.contains("\"is_trial\":false"));

        AppInfo.getInstance().release();
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void wrongCookieLeavesTheUserLoggedOut() throws Exception {
        hjApp.account_loginSuccess("{\"cookie\":\"ca-forged\",\"password\":\"\",\"platform\":\"\"}", "onLogin");
        Thread.sleep(500);
        idle();
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void trialLoginMakesAGuest() throws Exception {
        hjApp.account_trialLogin("{}", "onTrial");
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        assertTrue(AccountManager.getInstance().getUserInfo().isGuest());
        assertTrue(accounts.user(AccountManager.getInstance().getUserId()).anonymous);
    }
}
