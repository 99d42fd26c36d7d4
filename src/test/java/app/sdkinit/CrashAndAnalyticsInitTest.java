/*
 * Runs the privacy-gated start-up by accepting privacy, turning the init flag back on and opening
 * a ClassX base screen. It then checks the crash SDK's app id and user data, and that the
 * analytics SDK stayed off. The @After hook closes the screen and forgets the start-up, so its
 * uncaught-exception handler and AppConfig do not reach later tests.
 */
package app.sdkinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.dorvoto.xyjpclass.AppStartTest;
import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.mitalia.classx.framework.ui.ClassXBaseActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;

import app.base.AppConfig;
import app.init.BaseApplication;

/**
 * The crash and analytics SDK set-up of the privacy-gated start-up (CrashAndAnalyticsInit, as
 * ClassJPAppInitializer calls it): the served Bugly and Umeng SDKs, with the keys the code doesn't
 * hold left empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndAnalyticsInitTest {

    @After
    public void forgetProcessState() {
        HomeStartTest.closeOpened();
        AppStartTest.forgetStartUp();
    }

    @Test
    public void startUpSetsUpBuglyAndLeavesUmengOffWithoutKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setPrivacyAccepted(true);
        // Setting the flag to true makes the next ClassX screen run the start-up, whatever an
        // earlier test left the flag at.
        BaseApplication.Companion.setInitEnabled(true);
        HomeStartTest.open(ClassXBaseActivity.class, null);

        // Bugly runs with the user data the start-up gives, without an app id
        assertEquals("", CrashReport.getAppID());
        // The userId user data is AppConfig's user id turned into text with String.valueOf.
        assertEquals(String.valueOf(AppConfig.getInstance().getUserId()), CrashReport.getUserData(app, "userId"));
        // Umeng refuses to start without an app key
        assertFalse(UMConfigure.getInitStatus());
        // Bugly's report host is not on this machine's hosts list: nothing it sends leaves
        assertThrows(UnknownHostException.class, () -> InetAddress.getByName("android.bugly.qq.com"));
    }
}
