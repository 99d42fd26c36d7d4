package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.bootstrap.UrlConfig;
import app.network2.DefaultChainHandler;
import app.network2.RetrofitHttpClient;
import app.service.StudyRecordService;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;
import stubs.server.XyaiEndpoints;

/**
 * The app's small Retrofit-like client as ServiceFactory builds it (ApiClient over
 * RetrofitHttpClient on the xyai host), sending the 'app active' report of StudyRecordService to
 * the stand-in. ServiceFactory itself waits on the account's AppInfo, so the token is put on the
 * request here the way its TokenHeaderInterceptor does.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private Response2<Boolean> answer;
    private Throwable failure;

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void activeReportIsPostedToTheServerOrFails() throws Exception {
        StubServer server = StubServer.start();
        String token = server.endpoints(PassEndpoints.class).issue(5).accessToken;
        ApiClient client = new ApiClient(UrlConfig.INSTANCE.getXyaiUrl(), new RetrofitHttpClient(UrlConfig.INSTANCE.getXyaiUrl()));
        client.addInterceptor(chain -> {
            chain.request().putParam("access_token", token);
            return false;
        });
        client.addInterceptor(new DefaultChainHandler());
        StudyRecordService service = client.create(StudyRecordService.class);

        report(service);
        if (failure != null) {
            throw new AssertionError(failure);
        }
        assertEquals(0, answer.getCode());
        assertEquals(Boolean.TRUE, answer.getBody());
        assertEquals(1, server.endpoints(XyaiEndpoints.class).activeReports(5).size());
        assertTrue(server.log().get(0), server.log().get(0).startsWith("POST https://xyai.example/app/active/report"));

        StubServer.stop();
        report(service);
        assertNotNull(failure);
    }

    private void report(StudyRecordService service) throws InterruptedException {
        answer = null;
        failure = null;
        service.reportActiveApp().enqueue(new Callback2<Boolean>() {
            @Override
            public void onSuccess(Response2<Boolean> response) {
                answer = response;
            }

            @Override
            public void onFailed(Throwable throwable) {
                failure = throwable;
            }
        });
        for (int i = 0; i < 500 && answer == null && failure == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer", answer != null || failure != null);
    }
}
