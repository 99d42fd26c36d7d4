/*
 * Runs Doraemon's resource loading against the stub server and watches the statuses it reports.
 * setUp resets DoraemonSDK's private singleton by reflection and PreferenceHelper's cached
 * instance, starts the server and registers an observer that appends every DoraemonStatus to
 * states. Tests publish a package or a config, call loadResource, and poll the main looper until a
 * status or stored value appears; a second load then shows what was installed. loginPackage builds
 * the zip in memory, with mmpconfig.json mapping entry names to pages.
 */
package com.quavivik.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.AppConfig;
import stubs.server.DoraemonEndpoints;
import stubs.server.StubServer;

/**
 * Doraemon's update check for a hybrid (offline page) package: the package the server stand-in
 * publishes is downloaded, checked against its MD5 and unpacked, and then loaded from the files
 * dir; a download whose bytes do not match the announced hash is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DoraemonUpdateTest {

    private Application app;
    private StubServer server;
    private final List<DoraemonStatus> states = new ArrayList<>();
    /**
     * Statuses are kept in arrival order; the first test compares the whole list, so any extra or
     * reordered status fails it.
     */
    private final DoraemonStatusObserver observer = new DoraemonStatusObserver() {
        @Override
        public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extra) {
            states.add(status);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: the SDK asks for the config once per process, and an earlier test's
        // start-up (the account SDK registers a config resource) may have asked already.
        Field instance = DoraemonSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // sInstance is static, so the target object passed to set is null; setAccessible is needed
        // because the field is private.
        instance.set(null, null);
        PreferenceHelper.instance = null;
        AppConfig.getInstance().init(app);
        server = StubServer.start();
        // Registered before any load so the first status is not missed, and removed in tearDown
        // because the helper is reached through getInstance and would keep it.
        DoraemonStatusHelper.getInstance().registerObserver(observer);
    }

    @After
    public void tearDown() {
        DoraemonStatusHelper.getInstance().unRegisterObserver(observer);
        StubServer.stop();
    }

    @Test
    public void loginPackageIsDownloadedVerifiedAndUnpacked() throws Exception {
        // Published as version 2, which is why the unpacked files are looked for under pass/2.
        server.endpoints(DoraemonEndpoints.class).publish("hybrid", "pass", "2", loginPackage(), false, null);

        // The list is read at once, so this first model is the one prepared from what was on the
        // device before any download.
        List<BaseAssembledResourceModel> models = load("pass");
        // Nothing local yet: the first model has no package config.
        assertEquals(null, ((HJKitHybridAssembledResourceModel) models.get(0)).getHJKitHybridPackageConfig());
        waitFor(DoraemonStatus.UNZIPPED);
        // Exactly this order: the bytes are checked against the hash after downloading and before
        // anything is unpacked.
        assertEquals(listOfStates(DoraemonStatus.DOWNLOADING, DoraemonStatus.DOWNLOADED, DoraemonStatus.VERIFIED,
                DoraemonStatus.UNZIPPED), states);

        HJKitHybridAssembledResourceModel model = (HJKitHybridAssembledResourceModel) load("pass").get(0);
        // Packages unpack under files/doraemon/hybrid/name/version, and the main page path is that
        // file's path after a data:/ prefix.
        File page = new File(app.getFilesDir(), "doraemon/hybrid/pass/2/index.html");
        assertTrue(page.isFile());
        assertEquals("data:/" + page.getPath(), model.getMainPagePath());
        // The entries map comes from the mmpconfig.json inside the zip.
        assertEquals("pages/login.html", model.getHJKitHybridPackageConfig().getEntries().get("login"));
    }

    @Test
    public void packageNotMatchingItsHashIsRefused() throws Exception {
        byte[] bytes = loginPackage();
        server.endpoints(DoraemonEndpoints.class).publish("hybrid", "pass", "3", bytes, false, null);

        DoraemonSDK.getInstance().loadResource(app, new HJKitResource("pass", HJKitResourceType.HYBRID),
                new DoraemonSDK.LoadResourceCallback() {
                    @Override
                    public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
                    }
                });
        // The check has been answered with the hash of these bytes; they change before the download.
        waitUntil(() -> server.log().toString().contains("/check_updates/hybrid"));
        // Flipping bits in the middle byte makes the served bytes differ from the MD5 already sent
        // with the check answer.
        bytes[bytes.length / 2] ^= 0x55;
        waitFor(DoraemonStatus.VERIFY_FAILED);

        // A failed check ends the flow before unpacking: no UNZIPPED status and no pass/3 folder.
        assertFalse(states.contains(DoraemonStatus.UNZIPPED));
        assertFalse(new File(app.getFilesDir(), "doraemon/hybrid/pass/3").exists());
        // The stored current source for pass still reads asset, so the refused package did not
        // become current.
        assertEquals("asset", PreferenceHelper.getInstance(app).getString("current_doraemon_hybrid_passtype", ""));
    }

    @Test
    public void configFromServerIsStoredAndLoaded() throws Exception {
        Map<String, Object> bindMobile = new HashMap<>();
        bindMobile.put("allow_ignore", "true");
        bindMobile.put("should_show", "false");
        server.endpoints(DoraemonEndpoints.class).setConfig(Collections.<String, Object>singletonMap("config",
                Collections.singletonMap("bind_mobile", bindMobile)));

        load("registdialog.json", HJKitResourceType.CONFIG);
        // The fetched config is written to preferences under the key config; the test waits for
        // that write before loading again.
        waitUntil(() -> PreferenceHelper.getInstance(app).getString("config", "").contains("allow_ignore"));

        HJKitConfigAssembledResourceModel model =
                (HJKitConfigAssembledResourceModel) load("registdialog.json", HJKitResourceType.CONFIG).get(0);
        // getConfig returns bind_mobile's part of the stored config as a JSON string, whose values
        // stay strings.
        JSONObject config = new JSONObject(model.getConfig("bind_mobile"));
        assertEquals("true", config.getString("allow_ignore"));
        assertEquals("false", config.getString("should_show"));
    }

    private List<BaseAssembledResourceModel> load(String name) {
        return load(name, HJKitResourceType.HYBRID);
    }

    private List<BaseAssembledResourceModel> load(String name, HJKitResourceType type) {
        final List<BaseAssembledResourceModel> models = new ArrayList<>();
        DoraemonSDK.getInstance().loadResource(app, new HJKitResource(name, type),
                new DoraemonSDK.LoadResourceCallback() {
                    @Override
                    public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
                        models.add(model);
                    }
                });
        // Returned as soon as loadResource returns; callers read models.get(0) at once, relying on
        // the callback having run by then.
        return models;
    }

    private void waitFor(DoraemonStatus status) throws InterruptedException {
        waitUntil(() -> states.contains(status));
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes of 20 ms, about 10 seconds; the looper is idled before each check so
        // work posted to the main thread can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static List<DoraemonStatus> listOfStates(DoraemonStatus... states) {
        List<DoraemonStatus> list = new ArrayList<>();
        for (DoraemonStatus state : states) {
            list.add(state);
        }
        return list;
    }

    /** A hybrid package: its config at the top, the pages in a folder. */
    private static byte[] loginPackage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("pages/"));
            zip.putNextEntry(new ZipEntry("pages/login.html"));
            zip.write("<html>login</html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>index</html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("mmpconfig.json"));
            zip.write("{\"name\":\"pass\",\"version\":\"2\",\"entries\":{\"index\":\"index.html\",\"login\":\"pages/login.html\"}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Read only after the try block has closed the ZipOutputStream, which writes the zip's
        // central directory; before that the bytes are not a complete archive.
        return out.toByteArray();
    }
}
