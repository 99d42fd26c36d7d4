/*
 * Checks that a request marked for cache writing has its answer stored under its URL, and is later
 * served from that store once the server is gone. The interceptor adds the token and the cache
 * settings to every request the client makes. The first call runs against the live server, the
 * test polls CacheManager until the entry appears, then stops the server and repeats the same
 * call.
 */
package app.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiClient;
import app.api.Request2;
import app.api.Response2;
import app.bootstrap.UrlConfig;
import app.network2.RetrofitHttpClient;
import app.service.StudyRecordService;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;
import stubs.server.XyaiEndpoints;

/**
 * The HTTP response cache of app.api (InterceptingCallFactory over Room's CacheDatabase): a request
 * that asks for the cache stores its answer, and is answered from it (code 304) with the server down.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void requestAskingForTheCacheIsAnsweredFromItWhenTheServerIsDown() throws Exception {
        StubServer server = StubServer.start();
        // The session is issued for user 7, the same id used at the end to count the reports the
        // server received.
        PassEndpoints.Session session = server.endpoints(PassEndpoints.class).issue(7);
        String base = UrlConfig.INSTANCE.getXyaiUrl();
        ApiClient client = new ApiClient(base, new RetrofitHttpClient(base));
        // as an interceptor of the client would: the token, and the cache asked for
        client.addInterceptor(chain -> {
            Request2 request = chain.request();
            request.putParam("access_token", session.accessToken);
            request.setCachePolicy(0);
            request.setCacheWrite(true);
            return false;
        });
        StudyRecordService service = client.create(StudyRecordService.class);

        // execute() is the synchronous call: off the main thread, as Room wants
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A live answer comes back with code 0 and body true, which sets it apart from the 304 of
        // the cached answer below.
        Response2<Boolean> fresh = background.submit(() -> service.reportActiveApp().execute()).get();
        assertEquals(0, fresh.getCode());
        assertEquals(Boolean.TRUE, fresh.getBody());
        String key = base + "app/active/report";
        // The stored entry can appear after execute() has returned, so this polls up to 100 times
        // at 50 ms, about 5 s. The loop asserts nothing itself: an entry that never appears shows
        // up as a failed assertion on the second call.
        for (int i = 0; i < 100 && background.submit(() -> CacheManager.INSTANCE.get(key)).get() == null; i++) {
            Thread.sleep(50);
        }

        StubServer.stop();
        Response2<Boolean> cached = background.submit(() -> service.reportActiveApp().execute()).get();
        assertEquals(304, cached.getCode());
        assertEquals(Boolean.TRUE, cached.getBody());
        // A single report on the server shows the second call was answered without reaching it.
        assertEquals(1, server.endpoints(XyaiEndpoints.class).activeReports(7).size());
        assertTrue(cached.isSuccessful());
    }
}
