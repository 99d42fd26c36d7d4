/*
 * Checks that the silence setting fetched by SilenceModeManager.init decides whether single views
 * get greyed. Each case sets the flag and scope for key classjp on the StubServer endpoints, calls
 * init, and then polls SilenceConfig until the asynchronous result lands before touching any view.
 * A greyed view is recognised by its hardware layer type, and an untouched view keeps layer type
 * none. Every change on the server is followed by a fresh init before polling.
 */
package com.quavivik.silence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.silence.SilenceConfig;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SilenceModeManagerTest {

    private DownloadEndpoints server;

    @Before
    public void startServer() {
        server = StubServer.start().endpoints(DownloadEndpoints.class);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds. The final assert makes a
        // timeout fail the test instead of letting it continue on a stale config.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void viewsGoGreyWhileTheServerTurnsSilenceModeOn() throws Exception {
        server.setSilence("classjp", true, "ELEMENT");
        SilenceModeManager.INSTANCE.init(RuntimeEnvironment.getApplication(), "classjp");
        waitFor(SilenceConfig::isEnabled);

        View tabs = new View(RuntimeEnvironment.getApplication());
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(tabs);
        // With scope ELEMENT, checking a view gives it a hardware layer, and switching back to
        // origin mode returns it to none.
        assertEquals(View.LAYER_TYPE_HARDWARE, tabs.getLayerType());
        SilenceModeManager.INSTANCE.switchViewToOriginMode(tabs);
        assertEquals(View.LAYER_TYPE_NONE, tabs.getLayerType());

        server.setSilence("classjp", false, "ELEMENT");
        SilenceModeManager.INSTANCE.init(RuntimeEnvironment.getApplication(), "classjp");
        // The new view is made only after the flag has cleared, so the check below runs with
        // silence off.
        waitFor(() -> !SilenceConfig.isEnabled());
        View page = new View(RuntimeEnvironment.getApplication());
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(page);
        assertEquals(View.LAYER_TYPE_NONE, page.getLayerType());
    }

    @Test
    public void globalScopeLeavesSingleViewsAlone() throws Exception {
        server.setSilence("classjp", true, "GLOBE");
        SilenceModeManager.INSTANCE.init(RuntimeEnvironment.getApplication(), "classjp");
        // Waiting on the scope as well as the flag keeps the check from running while the config
        // is enabled but the scope is not yet GLOBE.
        waitFor(() -> SilenceConfig.isEnabled() && SilenceConfig.getScope() == SilenceScope.GLOBE);
        View view = new View(RuntimeEnvironment.getApplication());
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(view);
        // Under GLOBE scope the per-view check leaves the view's layer type at none.
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        assertNotNull(SilenceConfig.getScope());
    }
}
