/*
 * Walks the picture-share screen end to end: it is launched through
 * ImageShareableWebActivity.start from a plain Activity, and the test then acts as the page by
 * calling the HJApp JavaScript object directly. A generated PNG sent as base64 becomes the
 * screen's screenshot; saveToLocal writes it into the StorageUtils picture folder, and
 * shareToWechat passes that saved file's path to DummyActivity inside a ShareModel. Answers to the
 * page are read back as the last URL the WebView loaded, and waitFor bridges work finished off the
 * main thread.
 */
package com.dorvoto.xyjpclass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.mitalia.player.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import app.base.AppConfig;
import app.browser.StorageUtils;
import app.init.BaseApplication;
import classx.account.AppInfo;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.model.ShareModel;
import app.share.ShareManager;

/**
 * The picture-share page: opened with start, its page hands a base64 picture to saveBase64InApp,
 * saveToLocal stores it in the app's picture folder, shareToWechat hands that picture to the share
 * screen (WeChat is absent here).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareableWebActivityTest {

    @After
    public void forgetProcessState() {
        HomeStartTest.closeOpened();
        // the start-up's crash SDK (Bugly) takes over uncaught exceptions and ends the process on one
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The singletons and flags this test changes are put back, so later tests in the same
        // process get a new ShareManager, privacy not accepted and start-up enabled.
        ShareManager.instance = null;
        AppConfig.getInstance().setPrivacyAccepted(false);
        BaseApplication.Companion.setInitEnabled(true);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 passes of 20 ms, about 4 seconds, idling the main looper each time; the assert
        // after the loop reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pagePictureIsSavedAndShared() throws Exception {
        // past the privacy step, with the account start the page's names come from
        AppConfig.getInstance().setPrivacyAccepted(true);
        BaseApplication.Companion.setInitEnabled(false);
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // A bare Activity serves only as the caller of start; the Intent it records as started is
        // what opens the screen under test.
        Activity from = HomeStartTest.open(Activity.class, null);
        ImageShareableWebActivity.start(from, "https://m.portal.example/student-card.html", "Student card");
        Intent started = shadowOf(from).getNextStartedActivity();
        ImageShareableWebActivity screen = HomeStartTest.open(ImageShareableWebActivity.class, started);
        assertEquals("Student card", screen.tvTitle.getText().toString());
        android.webkit.WebView page = (android.webkit.WebView) screen.webViewLayout.getWebView().getView();
        assertEquals("https://m.portal.example/student-card.html", shadowOf(page).getLastLoadedUrl());
        // The object registered as HJApp is the bridge page script would call; calling its methods
        // here plays the part of that script.
        ImageShareableWebActivity.StudentIdJsEvent js =
                (ImageShareableWebActivity.StudentIdJsEvent) shadowOf(page).getJavascriptInterface("HJApp");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60 x 40 picture, so a width of 60 later tells that the screen's screenshot is
        // this picture.
        javax.imageio.ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        String base64 = Base64.getEncoder().encodeToString(png.toByteArray());
        js.saveBase64InApp("{\"base64Image\":\"" + base64 + "\"}", "onSaved");
        // The answer reaches the page as a script load naming 'onSaved', so the last loaded URL is
        // polled for it; status 0 in that script means success.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("'onSaved'"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"status\":0"));
        assertEquals(60, screen.screenshot.getWidth());
        // the share panel the page then asks for shares that picture, not a capture of the window
        js.showSharePanel("{}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, screen.screenshot.getWidth());

        js.saveToLocal();
        // Saving finishes off the main thread and ends in a toast, so the toast text is the signal
        // to wait for, and it must be the save-success string.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.save_scu), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(StorageUtils.getPicDir()).listFiles((dir, name) -> name.startsWith("webshareimg_"));
        assertEquals(1, saved.length);

        js.shareToWechat();
        shadowOf(Looper.getMainLooper()).idle();
        // The share goes to DummyActivity with the ShareModel serialised under
        // bundle_key_share_model; its imageUrl must equal the path of the one saved webshareimg_
        // file.
        Intent toShare = shadowOf(screen).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), toShare.getComponent().getClassName());
        ShareModel shared = (ShareModel) toShare.getSerializableExtra("bundle_key_share_model");
        assertEquals(saved[0].getPath(), shared.imageUrl);
        // no WeChat here: the share screen takes the no-client path and closes
        DummyActivity dummy = HomeStartTest.open(DummyActivity.class, toShare);
        waitFor(dummy::isFinishing);
    }
}
