/*
 * Builds event JSON from parallel key and value arrays, adds device type, session id and user
 * agent, and forwards it as a full analytics event under category 5000.
 */
package app.util2;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Analytics;
import app.base.AppConfig;

public class ReportUtil {

    /**
     * Generated once when the class loads, so every event in a process shares one id.
     */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * add common params（公共参数加入）
     */
    public static JSONObject addCommonParams(JSONObject obj) throws JSONException {
        obj.put("devType", "android");// 设备类型
        obj.put("ocsSessonID", sessionId);
        obj.put("UserAgent", AppConfig.getInstance().getUserAgent());// UA
        return obj;
    }

    public static String buildJson(String[] keys, String[] values) {
        if (keys == null || values == null)
            return null;
        int length_keys = keys.length;
        int length_values = values.length;
        // Null or mismatched arrays give null, and report still passes that on as the payload.
        if (length_keys != length_values)
            return null;
        JSONObject jsonobj = new JSONObject();
        try {
            for (int i = 0; i < length_keys; i++) {
                String key = keys[i];
                String value = values[i];
                // Empty keys are skipped. Common params are added afterwards and overwrite caller
                // keys of the same name; keys {"a",""} give only "a" plus the common fields.
                if (TextUtils.isEmpty(key))
                    continue;
                jsonobj.put(key, value);
            }
            addCommonParams(jsonobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

    public static void report(String event, String[] keys, String[] values) {
        try {
            if (TextUtils.isEmpty(event))
                return;
            String json = buildJson(keys, values);
            Analytics.getInstance().trackFullEvent(ReportUtil.class.getName(), "5000", event, "", "", json, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
