/*
 * Receives calls from page scripts and routes each one to a native module method. A call names
 * "module.method". The module part is lowercased and looked up through WidgetComponent, and the
 * method name, JSON parameters and callback names go to the wrapper. Failures are reported to the
 * fail callback with a message from formatMessage, and each routed call is logged as an analytics
 * event.
 */
package widget.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quavivik.widget.module.WidgetModuleWrapper;

import widget.bi.WidgetBiLogger;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Get called by JS, then get the right BaseModule Object and Method Invokers from Component.
 */
public class WidgetJsBridge {

    public WidgetComponent component;

    public WidgetJsBridge(WidgetComponent component) {
        this.component = component;
    }

    /**
     * 格式化Message字段
     */
    public final String formatMessage(String errMessage) {
        // JSONObject.quote escapes the text and adds double quotes, so "no module" becomes
        // {message: "no module"}; the key itself stays unquoted.
        return String.format(Locale.getDefault(), "{message: %s}", JSONObject.quote(errMessage));
    }

    @JavascriptInterface
    public void invoke(String method, String jsonParams, String success, String fail) {
        // The four-argument form delegates with an empty uiCallbacks string.
        invoke(method, jsonParams, success, fail, "");
    }

    @JavascriptInterface
    public void invoke(String completeName, String jsonParams, String success, String fail, String uiCallbacks) {
        int pos = completeName.indexOf('.');
        Log.d("Widget_Log", "WidgetJSInterface:: completeName" + completeName);
        // pos must be above zero. "Device.getInfo" gives module "device" and method "getInfo",
        // while "getInfo" with no dot, or ".getInfo", falls to the format-error branch.
        if (pos > 0) {
            String wrapName = completeName.substring(0, pos).toLowerCase();
            String methodName = completeName.substring(pos + 1);
            WidgetModuleWrapper wrapper = component.getModule(wrapName);
            if (wrapper == null) {
                component.notifyJs(fail, formatMessage("WidgetJSInterface:: no register " + completeName));
                Log.e("Widget_Log", "WidgetJSInterface:: no register " + completeName);
                return;
            }

            Log.d("Widget_Log", "WidgetJSInterface:: do invoke");
            try {
                wrapper.invoke(methodName, jsonParams, success, fail);
            } catch (Exception e) {
                component.notifyJs(fail, formatMessage("WidgetJSInterface::native method invoke failed::" + completeName));
                Log.e("Widget_Log", "WidgetJSInterface::native method invoke failed::" + completeName);
                e.printStackTrace();
            }

            // Logged whether the invoke succeeded or threw, but not when the module was missing or
            // the name malformed.
            WidgetBiLogger.logEventWithParams(
                    "widget_app_bridge_invoke",
                    new String[] {"method"},
                    new String[] {methodName},
                    component.getBiParameter()
            );
        } else {
            component.notifyJs(fail, formatMessage("WidgetJSInterface::method format error::" + completeName));
            Log.e("Widget_Log", "WidgetJSInterface::method format error::" + completeName);
        }
    }
}
