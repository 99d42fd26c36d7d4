/*
 * Builds and sends analytics events for lesson downloads, read errors and lesson status changes.
 * Parameters become either a string map, through toMap or ParamBuilder, or a JSON string, through
 * toJson. toJson also stamps each payload with the device type, tenant, session and user agent.
 * The tenant and session IDs live in static fields shared by all calls; the session ID is created
 * at class load and replaced by renewSessionId.
 */
package ocs.report;

import android.text.TextUtils;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.analytics.Analytics;
import app.base.AppConfig;
import app.util.NetworkUtils;
import app.util.ParseUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class OcsStats {

    public static String tenantId = "0";
    public static String sessionId = UUID.randomUUID().toString();

    public static class ParamBuilder {
        /**
         * build returns this same map, so a later add changes a map already handed out.
         */
        public HashMap<String, String> params = new HashMap<>();

        public ParamBuilder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HashMap<String, String> build() {
            return params;
        }
    }

    /**
     * Returns null for null or unequal-length arrays. Otherwise it skips any pair whose key or
     * value is empty or null, so keys {"url","error"} with values {"u",""} give {url=u}.
     */
    public static HashMap<String, String> toMap(String[] keys, String[] values) {
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        } else {
            HashMap<String, String> map = new HashMap<>();
            for (int x = 0; x < keys.length; x++) {
                if (TextUtils.isEmpty(keys[x]) || TextUtils.isEmpty(values[x])) {
                    continue;
                }
                map.put(keys[x], values[x]);
            }
            return map;
        }
    }

    /**
     * Writes the four common fields into the given object and returns it. Because it runs after
     * the caller's keys, it overwrites any of them that share a name.
     */
    public static JSONObject addCommonFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("devType", "android");
        jsonObject.put("tenantID", tenantId);
        jsonObject.put("ocsSessonID", sessionId);
        jsonObject.put("UserAgent", AppConfig.getInstance().getUserAgent());

        return jsonObject;
    }

    /**
     * Unlike toMap, only empty keys are skipped; empty values are kept. A null value leaves its
     * key out, because JSONObject.put with null removes the mapping. Keys {"a",""} with values
     * {"1","2"} give a:1 plus the common fields.
     */
    public static String toJson(String[] keys, String[] values) {
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        } else {
            JSONObject obj = new JSONObject();
            try {
                for (int x = 0; x < keys.length; x++) {
                    if (TextUtils.isEmpty(keys[x]))
                        continue;
                    obj.put(keys[x], values[x]);
                }

                addCommonFields(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    public static void renewSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void setTenantId(String id) {
        // A null ID is stored as an empty string; the value before any call is "0".
        tenantId = id == null ? "" : id;
    }

    public static void reportEvent(String category, String[] keys, String[] values) {
        try {
            if (TextUtils.isEmpty(category)) {
                return;
            }
            // toJson returns null for mismatched arrays, and that null is still passed on as the
            // event payload.
            String json = toJson(keys, values);
            Analytics.getInstance().trackFullEvent(OcsStats.class.getName(),
                    "5000", category, "", "", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the download, unzip or decode status of a lesson.
     * Statuses below 300 are reported as download events, up to 303 as unzip
     * events and above that as decode events.
     */
    public static void reportDownload(OCSDownloadInfo info) {
        // The network type is read on every call but added only to download events.
        String ocs_network = ParseUtils.intToString(
                NetworkUtils.getNetworkType(AppConfig.getInstance().getApplication()));
        ParamBuilder paramBuilder = new ParamBuilder();
        if (info.getDownloadStatus() < 300) {
            // Status 188 sends only the lesson and class IDs, their names and the status, while
            // status 190 returns without sending anything. Any other status below 300 also adds
            // the error code, file size and HTTP code.
            if (info.getDownloadStatus() == 188) {
                paramBuilder.add("ocs_lesson_id", ParseUtils.longToString(info.getLessonId()))
                        .add("ocs_lesson_name", info.getLessonName())
                        .add("ocs_class_id", ParseUtils.longToString(info.getClassId()))
                        .add("ocs_class_name", info.getClassName())
                        .add("ocs_status", ParseUtils.intToString(info.getDownloadStatus()));
            } else if (info.getDownloadStatus() != 190) {
                paramBuilder.add("ocs_lesson_id", ParseUtils.longToString(info.getLessonId()))
                        .add("ocs_lesson_name", info.getLessonName())
                        .add("ocs_class_id", ParseUtils.longToString(info.getClassId()))
                        .add("ocs_class_name", info.getClassName())
                        .add("ocs_status", ParseUtils.intToString(info.getDownloadStatus()))
                        .add("ocs_error_code", ParseUtils.intToString(info.getErrorCode()))
                        .add("ocs_file_size", ParseUtils.longToString(info.getFileSize()))
                        .add("ocs_http_code", ParseUtils.intToString(info.getHttpStatus()));
            } else {
                return;
            }

            HashMap<String, String> params = paramBuilder.add("ocs_network", ocs_network).build();
            Analytics.getInstance().trackEventInContext(AppConfig.getInstance().getApplication(),
                    "ocs_download", params);
        } else if (info.getDownloadStatus() <= 303) {
            paramBuilder.add("ocs_lesson_id", ParseUtils.longToString(info.getLessonId()))
                    .add("ocs_lesson_name", info.getLessonName())
                    .add("ocs_class_id", ParseUtils.longToString(info.getClassId()))
                    .add("ocs_class_name", info.getClassName())
                    .add("ocs_status", ParseUtils.intToString(info.getDownloadStatus()))
                    .add("ocs_error_code", ParseUtils.intToString(info.getErrorCode()))
                    .add("ocs_file_size", ParseUtils.longToString(info.getFileSize()));

            Analytics.getInstance().trackEventInContext(AppConfig.getInstance().getApplication(),
                    "ocs_unzip", paramBuilder.build());
        } else {
            // Every status above 303 sends the same seven fields as unzip, under the decode event.
            paramBuilder.add("ocs_lesson_id", ParseUtils.longToString(info.getLessonId()))
                    .add("ocs_lesson_name", info.getLessonName())
                    .add("ocs_class_id", ParseUtils.longToString(info.getClassId()))
                    .add("ocs_class_name", info.getClassName())
                    .add("ocs_status", ParseUtils.intToString(info.getDownloadStatus()))
                    .add("ocs_error_code", ParseUtils.intToString(info.getErrorCode()))
                    .add("ocs_file_size", ParseUtils.longToString(info.getFileSize()));

            Analytics.getInstance().trackEventInContext(AppConfig.getInstance().getApplication(),
                    "ocs_decode", paramBuilder.build());
        }
    }

    public static void reportReadError(String url, String error) {
        try {
            // toMap drops an empty url or error, so the event can carry one field or none.
            HashMap<String, String> params = toMap(new String[]{"url", "error"},
                    new String[]{url, error});
            Analytics.getInstance().trackEventInContext(AppConfig.getInstance().getAppContext(),
                    "OCS_TRUNK_READ_ERROR", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLessonStatus(String action, long lessonId, String lessonName, String classId,
                                    String status, String errorCode, String fileSize, String fragment) {
        // The action becomes the event category, so an empty action sends nothing. Empty values
        // stay in the JSON, while null ones are left out.
        reportEvent(action, new String[]{"ocs_lesson_id", "ocs_lesson_name", "ocs_class_id",
                        "ocs_status", "ocs_error_code", "ocs_file_size", "ocs_fragment"},
                new String[]{String.valueOf(lessonId), lessonName, classId, status, errorCode, fileSize, fragment});
    }
}
