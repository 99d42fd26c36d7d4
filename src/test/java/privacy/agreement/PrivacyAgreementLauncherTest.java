/*
 * Runs the privacy agreement flow after sign-in on a bare Activity. The launcher shows the policy
 * dialog, a tap on No replaces it with the refuse tip, and OK on that tip accepts the policy. The
 * listener's calls are recorded in order and the accepted flag in AppConfig is checked. The @After
 * step closes the activities and resets that flag so it does not leak into other tests.
 */
package privacy.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.mitalia.player.R;
import com.quavivik.privacypolicy.process.LaunchType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.base.AppConfig;

/**
 * The privacy step after sign-in: the policy dialog, its refuse tip after "No", and "OK" there
 * accepting the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementLauncherTest {

    @After
    public void forgetAcceptance() {
        HomeStartTest.closeOpened();
        AppConfig.getInstance().setPrivacyAccepted(false);
    }

    private static Dialog waitForDialog(Dialog previous) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper each time, until
        // the latest dialog is a different object from previous. With previous null, it waits for
        // any dialog at all. The assert fails the test if no new dialog came.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == previous; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noShowsTheRefuseTipWhoseOkAcceptsThePolicy() throws InterruptedException {
        Activity screen = HomeStartTest.open(Activity.class, null);
        List<String> answers = new ArrayList<>();
        PrivacyAgreementLauncher.INSTANCE.showAgreement(screen, LaunchType.LOGIN, new AgreementListener() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onRefuse() {
                answers.add("refuse");
            }
        });

        Dialog policy = waitForDialog(null);
        assertNotNull(policy.findViewById(R.id.tv_user_tip_update));
        policy.findViewById(R.id.btn_no).performClick();

        Dialog refuseTip = waitForDialog(policy);
        assertFalse(policy.isShowing());
        assertNotNull(refuseTip.findViewById(R.id.tv_user_tip_refuse));
        refuseTip.findViewById(R.id.btn_ok).performClick();

        // OK on the refuse tip counts as agreeing, so the listener got only agree and never
        // refuse.
        assertEquals(List.of("agree"), answers);
        assertTrue(AppConfig.getInstance().isPrivacyAccepted());
    }
}
