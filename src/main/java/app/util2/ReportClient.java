/*
 * Sends analytics error events as JSON that carries the tenant id, the SDK version and per-call
 * fields. Content reports use code 20000, request reports 30000 and mode reports 10000, all under
 * the same app id.
 */
package app.util2;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Analytics;

public class ReportClient {

    public String tenantId = "10002";
    public String sdkVersion = "OCS 5.8.2.11";

    public static ReportClient instance;

    /**
     * Created on the first call, without locking.
     */
    public static ReportClient getInstance() {
        if(instance == null)
            instance = new ReportClient();
        return instance;
    }

    public String getAppId() {
        return "com.quavivik.ocs";
    }

    public void reportContent(String ocsId, String loaderType, String loaderData) {
        JSONObject datas = new JSONObject();
        try {
            datas = addBaseParams(datas);
            datas.put("ocsId", ocsId);
            datas.put("type", loaderType);
            datas.put("content", loaderData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance().trackErrorInfo(null, getAppId(), "20000", datas.toString());
    }

    public void reportRequest(String ocsId, String host, String apiType, String method, String code, String ip) {
        JSONObject datas = new JSONObject();
        try {
            datas = addBaseParams(datas);
            datas.put("ocsId", ocsId);
            datas.put("host", host);
            // apiType is stored under the key "url" and code under "httpCode"; a null ip becomes
            // an empty string.
            datas.put("url", apiType);
            datas.put("method", method);
            datas.put("httpCode", code);
            datas.put("ip", ip == null ? "" : ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance().trackErrorInfo(null, getAppId(), "30000", datas.toString());
    }

    public void reportMode(String ocsId, String loaderType, String loaderData, String decodeMode) {
        JSONObject datas = new JSONObject();
        try {
            datas = addBaseParams(datas);
            datas.put("ocsId", ocsId);
            datas.put("type", loaderType);
            datas.put("content", loaderData);
            datas.put("mode", decodeMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance().trackErrorInfo(null, getAppId(), "10000", datas.toString());
    }

    public final JSONObject addBaseParams(JSONObject obj) throws JSONException {
        // A null argument gets a new object; otherwise the given object is filled and returned, so
        // callers keep using the result.
        if (obj == null) {
            obj = new JSONObject();
        }
        obj.put("tenantId", tenantId);
        obj.put("sdkVer", sdkVersion);
        return obj;
    }
}
