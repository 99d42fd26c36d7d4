/*
 * Covers the two lookups behind the word menu. SplitController.splitWord cuts the word under a
 * touch offset out of a sentence. DefaultDictRequest and API.postTranslate fetch a dictionary
 * entry or a translation from entries put on the StubServer endpoints. Both requests answer
 * through callbacks, so each test stores the answer in an AtomicReference and polls it. While
 * polling it idles the main looper so callbacks posted there run. AppConfig is initialised with
 * the application before any request is made.
 */
package com.quavivik.supermenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.supermenu.client.API;
import com.quavivik.supermenu.client.DefaultDictRequest;
import com.quavivik.supermenu.client.HttpCallback;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.client.TranslationRspModel;
import com.quavivik.supermenu.controller.SplitController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.base.AppConfig;
import stubs.server.DownloadEndpoints;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

    private DownloadEndpoints server;

    @Before
    public void startServer() {
        server = StubServer.start().endpoints(DownloadEndpoints.class);
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Robolectric's main looper does not run by itself, so callbacks posted to it only
            // fire when it is idled on each poll.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Sends a dictionary request for word in language en and waits until either callback fills
     * body. Gson then parses the stored text as a TranslateInfo.
     */
    private TranslateInfo lookUp(String word) throws InterruptedException {
        final AtomicReference<String> body = new AtomicReference<>();
        new DefaultDictRequest(RuntimeEnvironment.getApplication()).doDictWord(word, "en", new HttpCallback() {
            @Override
            public void onSuccess(String answer) {
                body.set(answer);
            }

            @Override
            public void onFail(String errorMsg) {
                // A failure also fills body, so the wait ends either way, and the prefixed message
                // goes to Gson like a success body.
                body.set("failed: " + errorMsg);
            }
        });
        waitFor(() -> body.get() != null);
        return new Gson().fromJson(body.get(), TranslateInfo.class);
    }

    @Test
    public void theTouchedWordIsCutOutAndLookedUp() throws Exception {
        String text = "I like apple pie.";
        DefaultOption.privateLanguage = "en";
        assertArrayEquals(new int[]{7, 12}, SplitController.splitWord(text.indexOf("pple"), text));
        // ie. starts at offset 14 inside pie, which spans 13 to 16, so the trailing period is left
        // out of the word.
        assertArrayEquals(new int[]{13, 16}, SplitController.splitWord(text.indexOf("ie."), text));

        server.putWord("en", "apple", "ˈæp.əl", "n.", "a round fruit");
        // The lookup is sent capitalised while the server holds apple, and the head word comes
        // back in lower case.
        TranslateInfo info = lookUp("Apple");
        assertEquals(0, info.getStatus());
        assertEquals("apple", info.getData().getHeadWord());
        assertEquals("a round fruit",
                info.getData().getEntries().get(0).getPartOfSpeeches().get(0).getDefinitions().get(0).getValue());

        // No entry was put for pie, so the dictionary answers status -1.
        assertEquals(-1, lookUp("pie").getStatus());
    }

    @Test
    public void aSelectedPhraseIsTranslated() throws Exception {
        server.putTranslation("good morning", "早上好");
        final AtomicReference<TranslationRspModel> answer = new AtomicReference<>();
        API.postTranslate("good morning", "en", new RestVolleyCallback<TranslationRspModel>() {
            @Override
            public void onSuccess(int statusCode, TranslationRspModel data, Map<String, String> headers,
                                  boolean notModified, long networkTimeMs, String message) {
                answer.set(data);
            }

            @Override
            public void onFail(int statusCode, TranslationRspModel data, Map<String, String> headers,
                               boolean notModified, long networkTimeMs, String message) {
                // An empty model is stored on failure so the wait ends instead of timing out.
                answer.set(new TranslationRspModel());
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals(0, answer.get().getStatus());
        assertEquals("早上好", answer.get().getContent());
    }
}
