/*
 * Builds JSON parameter strings for widget analytics events and sends them through Analytics. Each
 * event carries six common fields taken from a BIParameter, plus optional key/value pairs. Both
 * logging methods ignore an empty event name and catch every exception, so logging never throws to
 * the caller.
 */
package widget.bi;

import android.text.TextUtils;

import com.quavivik.widget.bi.BIParameter;

import app.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetBiLogger {
    /**
     * Adds the fixed device type and the widget, scene and business fields to params in place and
     * returns the same object; a null biParameter leaves params untouched.
     */
    public static JSONObject putCommonParams(JSONObject params, BIParameter biParameter) throws JSONException {
        if (biParameter != null) {
            params.put("devType", "android");
            params.put("ctxId", biParameter.getWidgetKey());
            params.put("sceneType", biParameter.getSceneType());
            params.put("sceneId", biParameter.getSceneId());
            params.put("bizType", biParameter.getBusinessType());
            params.put("bizId", biParameter.getBusinessId());
        }

        return params;
    }

    public static String buildParamsJson(String[] keys, String[] values, BIParameter biParameter) {
        // Null or mismatched arrays give null, which logEventWithParams passes on as the parameter
        // string.
        if (keys == null || values == null) {
            return null;
        }

        if (keys.length != values.length) {
            return null;
        }
        JSONObject jobj = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                // Pairs with an empty key are skipped, so keys {"method",""} with values {"a","b"}
                // yield only "method":"a" plus the common fields.
                if (!TextUtils.isEmpty(keys[i])) {
                    jobj.put(keys[i], values[i]);
                }
            }

            putCommonParams(jobj, biParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    public static void logEvent(String eventName, BIParameter biParameter) {
        try {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            JSONObject param = new JSONObject();
            putCommonParams(param, biParameter);
            String paramsJson = param.toString();
            // Both logging methods send the same source class name and fixed code, with empty
            // strings in the two fields between the event name and the parameters.
            Analytics.getInstance().trackFullEvent(WidgetBiLogger.class.getName(), "5600", eventName, "", "", paramsJson, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventWithParams(String eventName, String[] keys, String[] values, BIParameter biParameter) {
        try {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            String paramsJson = buildParamsJson(keys, values, biParameter);
            Analytics.getInstance().trackFullEvent(WidgetBiLogger.class.getName(), "5600", eventName, "", "", paramsJson, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
