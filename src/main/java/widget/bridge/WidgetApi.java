/*
 * Picks the widget service host from the app environment and loads a widget's entry page with a
 * GET request.
 */
package widget.bridge;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.widget.response.WidgetResponse;

import app.base.AppConfig;

public class WidgetApi {
    public static String getBaseUrl() {
        String baseUrl;
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        // Alpha and beta environments get their own plain-HTTP hosts, and every other environment
        // falls to the HTTPS production host.
        switch (env) {
            case ENV_ALPHA:
                baseUrl = "http://alpha.service.example/";
                break;
            case ENV_BETA:
                baseUrl = "http://beta.service.example/";
                break;
            default:
                baseUrl = "https://service.example/";
                break;
        }
        return baseUrl;
    }

    public static String getEntryPageUrl() {
        // The path is appended directly, because each base URL already ends in a slash.
        String url = getBaseUrl() + "v2/instance/entry_page";
        return url;
    }

    public static void loadEntryPage(Context context, String widgetKey, RestVolleyCallback<WidgetResponse> callback) {
        // The widget key is sent as a query parameter, and the body is parsed into WidgetResponse
        // for the callback.
        new GetRequest(context).url(getEntryPageUrl())
                .addParams("widgetKey", widgetKey)
                .execute(WidgetResponse.class, callback);
    }


}
