/*
 * Adds the caller's headers to a request, then fixed headers for the device ID under two names,
 * the user agent and the trace number.
 */
package app.js.bridge.request;

import com.quavivik.common.util.DeviceUtils;

import app.base.AppConfig;
import app.device.DeviceInfoCollector;
import app.http.model.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    public HttpRequest request;

    public RequestHeaders(HttpRequest request, HashMap<String, String> headers) {
        this.request = request;
        addHeaders(request, headers);
    }

    public void addHeaders(HttpRequest request, HashMap<String, String> headers) {
        // headers must be non-null. The caller's headers go in first, and the fixed ones are added
        // after them.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }

        request.addHeader("hj_deviceId", DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext()));
        request.addHeader("User-Agent", AppConfig.getInstance().getUserAgent());
        request.addHeader("Device-Id", DeviceUtils.getDeviceID(AppConfig.getInstance().getAppContext()));
        request.addHeader("TracetNo", DeviceInfoCollector.getTraceNo(AppConfig.getInstance().getAppContext()));
    }

    public HttpRequest getRequest() {
        return request;
    }
}
