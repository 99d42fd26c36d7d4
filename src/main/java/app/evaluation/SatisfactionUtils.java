/*
 * Builds JSON request bodies and environment-specific URLs for a satisfaction-evaluation web
 * service, posts them with OkHttp, and caches each user/class/lesson result in the default shared
 * preferences through PrefUtils. The environment read from AppConfig picks one of three hosts,
 * with anything other than alpha or beta going to production. checkMenteeEvaluate reads the cache
 * first and only goes to the network when the cache does not already hold a positive result, then
 * records the answer through saveStatus. postJson blocks the calling thread until the request
 * finishes, so every method that reaches it does the same.
 */
package app.evaluation;

import com.quavivik.framework.env.HJEnvironment;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONObject;

import app.base.AppConfig;
import app.util.Logger2;

public class SatisfactionUtils {
    /**
     * Mutable base URLs that buildCheckUrl chooses between by environment; reassigning one
     * redirects later check requests.
     */
    public static String qaBaseUrl = "http://qaclass.example/webapi/";
    public static String baseUrl = "https://class.example/webapi/";
    public static String betaBaseUrl = "https://yzclass.example/webapi/";

    /**
     * Content type applied to every POST body built in postJson.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns a body with the three ids plus fixed fields; params would stay null only if a put
     * threw, which callers do not check before adding to it.
     */
    public static JSONObject buildRequestParams(String userId, String classId, String lessonId) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("userId", userId);
            params.put("classId", classId);
            params.put("lessonId", lessonId);

            // Fixed values sent with every evaluation request, shared by both check methods.
            params.put("lessonType", 1);
            params.put("locationId", 0);
            params.put("platform", 8);
            params.put("scene", 2);
            params.put("locationType", 0);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Example: with classId "c1" and lessonId "l2", the chosen base ends "...&classId=" and
     * becomes "...&classId=c1&lessonId=l2".
     */
    public static String buildEvaluationUrl(String userId, String classId, String lessonId) {
        String url = "";
        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            url = "http://qamc.example/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0&scene=2&triggerType=0&classId=";
        } else if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_BETA) {
            url = "https://yzmc.example/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0&scene=2&triggerType=0&classId=";
        } else {
            url = "https://mc.example/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0&scene=2&triggerType=0&classId=";
        }
        return url + classId + "&lessonId=" + lessonId;
    }

    /**
     * Returns true when a cached status of 1 exists, when the server reply says so, or when any
     * exception occurs; ret starts as true, so a null reply, a missing status or a non-zero status
     * also yields true, without caching anything.
     */
    public static boolean checkMenteeEvaluate(String userId, String classId, String lessonId) {
        boolean ret = true;
        int status = getSavedStatus(userId, classId, lessonId);
        if (status == 1) {
            //已经查过，是已评
            return true;
        }

        try {
            String url = buildCheckUrl();
            JSONObject params = buildRequestParams(userId, classId, lessonId);
            // menteeActive is sent both in the JSON body and as a query parameter.
            params.put("menteeActive", 1);
            url += "?menteeActive=1";
            String content = postJson(url, params.toString());
            if (content != null) {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("status")) {
                    int retCode = jsonObject.getInt("status");
                    // Only status 0 is read as a real answer; a missing "data" object makes
                    // getJSONObject throw, which the catch turns into true.
                    if (retCode == 0) {
                        ret = jsonObject.getJSONObject("data").getBoolean("result");
                        Logger2.debugTagged("----->SatisfactionUtils save ", "" + ret);
                        // Both outcomes are cached, but only a stored 1 short-circuits later
                        // calls, so a stored 0 is re-checked against the server every time.
                        if (ret) {
                            saveStatus(userId, classId, lessonId, 1);
                        } else {
                            saveStatus(userId, classId, lessonId, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return ret;
    }

    /**
     * Key is the prefix followed by userId, classId and lessonId joined with "_", e.g.
     * "u1","c2","l3" gives prefix + "u1_c2_l3"; it must match saveStatus exactly. Returns -1 when
     * nothing is stored.
     */
    public static int getSavedStatus(String userId, String classId, String lessonId) {
        String storageKey = "com.quavivik.ocs.evaluate.status" + userId + "_" + classId + "_" + lessonId;
        return PrefUtils.getInt(storageKey, -1);
    }

    public static void saveStatus(String userId, String classId, String lessonId, int status) {
        String storageKey = "com.quavivik.ocs.evaluate.status" + userId + "_" + classId + "_" + lessonId;
        // Writes synchronously via commit; the success flag is discarded.
        PrefUtils.putInt(storageKey, status);
    }

    /**
     * Example: in the beta environment this returns betaBaseUrl +
     * "v1/satisfaction/check/menteeEvaluate".
     */
    public static String buildCheckUrl() {
        String url = "";
        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            url = qaBaseUrl;
        } else if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_BETA) {
            url = betaBaseUrl;
        } else {
            url = baseUrl;
        }
        return url + "v1/satisfaction/check/menteeEvaluate";
    }


    /**
     * Same endpoint as checkMenteeEvaluate but with no cache, no menteeActive flag, and false as
     * the result on any failure or non-zero status.
     */
    public static boolean queryEvaluateResult(String userId, String classId, String lessonId) {
        boolean result = false;
        String url = buildCheckUrl();
        try {
            JSONObject params = buildRequestParams(userId, classId, lessonId);
            String response = postJson(url, params.toString());
            if (response == null) return false;

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    //请求成功
                    result = jsonObject.getJSONObject("data").getBoolean("result");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Creates a client per call and runs the request synchronously. Returns the body text only for
     * a successful (2xx) response, and null for other responses or an IOException.
     */
    public static String postJson(String url, String jsonStr) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("User-Agent", AppConfig.getInstance().getUserAgent())
                .build();
        String result = null;
        ResponseBody bodyResponse = null;
        try {
            Response response = client.newCall(request).execute();
            bodyResponse = response.body();
            // For a non-successful response the body is closed without being read, and only the
            // status message is logged.
            if (response.isSuccessful()) {
                result = bodyResponse.string();
            } else {
                bodyResponse.close();
                Logger2.debugTagged("----->SatisfactionUtils", response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whichever body was obtained, whether or not it was read.
            if (bodyResponse != null) {
                try {
                    bodyResponse.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
