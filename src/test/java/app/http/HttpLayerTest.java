/*
 * Sends one GET through RequestRouter, set up with VolleyHttpClient, HttpRequestExecutor,
 * UserHeaderInterceptor and HeaderSource, to StubServer three times: with a token that
 * PassEndpoints issued, with an unknown token, and after the server has stopped. Each run goes
 * through exchange, which clears the shared result fields, sends the request with a callback that
 * fills them, and pumps the main looper until onFinish. The assertions then read success, failure
 * and failureCode. These tell the parsed answer apart from the two kinds of failure: a failing
 * body code sent with HTTP 200, and no connection at all, reported as -1.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.http.api.AbstractApiRequest;
import app.http.impl.HeaderSource;
import app.http.impl.HttpRequestExecutor;
import app.http.impl.UserHeaderInterceptor;
import app.http.model.CacheableRequest;
import app.http.model.HttpConnectOptions;
import app.http.model.HttpRequest;
import app.http.volley.VolleyHttpClient;
import app.request.callback.RequestRouter;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;

/**
 * The app's HTTP layer as the account start-up wires it (RequestRouter over HttpRequestExecutor
 * and VolleyHttpClient, on RestVolley): a request reaches the server stand-in over https and its
 * JSON answer comes back parsed; an answer with a failure code, and no answer at all, take the
 * failure path with the code the caller sees.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /** The pass API's answer to the token-to-cookie exchange. */
    public static class CookieAnswer extends AbsRequestData {
        /**
         * Set from the answer's code when the JSON is read into this class; the test compares it
         * with 0 and with PassEndpoints.INVALID_TOKEN.
         */
        private int code;
        private String message;
        public Cookie data;

        public static class Cookie {
            /**
             * The JSON keys differ from the field names, so these annotations bind intous_name and
             * intous_value to the fields.
             */
            @SerializedName("intous_name")
            public String intousName;
            @SerializedName("intous_value")
            public String intousValue;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Written by the callbacks in exchange and read by the test afterwards. exchange clears
     * success and failure before each request, so a null means that path was not taken on the last
     * request.
     */
    private StubServer server;
    private CookieAnswer success;
    private CookieAnswer failure;
    private int failureCode;

    @Before
    public void setUp() {
        // Each test gets its own StubServer, which tearDown stops.
        server = StubServer.start();
        // getInstance returns one shared router, so it is set up again before every test with
        // fresh collaborators.
        RequestRouter.getInstance().init(new VolleyHttpClient(), new HttpRequestExecutor(), new UserHeaderInterceptor(),
                null, new HeaderSource());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void answersComeBackParsedOrAsFailures() throws Exception {
        PassEndpoints pass = server.endpoints(PassEndpoints.class);
        // Issues a session for user 7; its access token is the one that must succeed below.
        PassEndpoints.Session session = pass.issue(7);

        exchange(session.accessToken);
        assertEquals(0, success.getCode());
        // The cookie value in the answer leads back through PassEndpoints to the session of user
        // 7, which shows the exchange used that token.
        assertEquals(7, pass.sessionOfCookie(success.data.intousValue).userId);
        // The first logged request must be a GET over https to this path, with the query string
        // after the question mark; the log line doubles as the failure message.
        assertTrue(server.log().get(0), server.log().get(0).startsWith(
                "GET https://infra-pass-api.example/api/accessTokenToClubAuth?"));

        // An unknown token still gets an HTTP answer. The failure callback receives the parsed
        // body with code INVALID_TOKEN, together with the HTTP status 200.
        exchange("not-a-token");
        assertNull(success);
        assertEquals(PassEndpoints.INVALID_TOKEN, failure.getCode());
        assertEquals(200, failureCode);

        // With the server stopped no answer arrives, yet the failure callback still runs with a
        // non-null result and the code -1.
        StubServer.stop();
        exchange(session.accessToken);
        assertNull(success);
        assertNotNull(failure);
        assertEquals(-1, failureCode);
    }

    private void exchange(String accessToken) throws InterruptedException {
        // Cleared so that a value left by the previous exchange cannot satisfy the null checks.
        success = null;
        failure = null;
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; onFinish sets it after either path.
        final boolean[] done = new boolean[1];
        HttpRequest request = new CacheableRequest("https://infra-pass-api.example", "/api/accessTokenToClubAuth")
                .addParam("access_token", accessToken)
                .addParam("validHour", 2);
        RequestRouter.getInstance().execute(request, CookieAnswer.class, new AbstractApiRequest<CookieAnswer>() {
            @Override
            public void onSuccess(CookieAnswer result, int code) {
                success = result;
            }

            @Override
            public boolean onFailure(CookieAnswer result, int code) {
                failure = result;
                failureCode = code;
                return true;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        }, null, HttpConnectOptions.createDefault());
        // Waits up to 500 rounds of 20 ms, about 10 seconds, and idles the main looper each round
        // so callbacks posted to it can run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails with "no answer" when onFinish has not run within the wait.
        assertTrue("no answer", done[0]);
    }
}
