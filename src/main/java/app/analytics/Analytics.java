/*
 * Forwards every tracking and logging call to a replaceable Tracker delegate, with Tracker.DEFAULT
 * as the starting target. The static instance field gives callers one shared object. Most methods
 * pass their arguments straight through. The Context overloads drop the call when the Context is
 * null. trackErrorInfo is the one method that builds data itself, packing its strings into a map
 * before reporting them as an error.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/*
* 数据追踪接口  单例
*/
public class Analytics {
    /**
     * Starts as Tracker.DEFAULT, so every forwarding method has a target even if setDelegate is
     * never called.
     */
    public Tracker delegate = Tracker.DEFAULT;

    /**
     * A null argument is ignored and the current delegate stays in place.
     */
    public void setDelegate(Tracker delegate) {
        if (delegate != null) {
            this.delegate = delegate;
        }
    }
    public Analytics(){

    }
    /**
     * Created when the class loads, so getInstance returns this same object from the first call
     * onward, unless the public field is reassigned.
     */
    public static Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void trackEvent(String infoString, String eventId, HashMap<String, String> extraDatas) {
        delegate.trackEvent(infoString, eventId, extraDatas);
    }
    /**
     * When the context is null the event is dropped and the delegate never sees it; the other
     * Context-taking methods below follow the same rule.
     */
    public void trackEventInContext(Context context, String eventId, HashMap<String, String> extraDatas) {
        if(context != null){
            delegate.trackEventInContext(context, eventId, extraDatas);
        }
    }
    public void trackError(String errorId, int errorProjectType, String stackTrace, HashMap<String, String> extraData) {
        delegate.trackError(errorId, errorProjectType, stackTrace, extraData);
    }
    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "null_context". For
     * example, trackErrorInfo(null, "net", "E1", "timeout") reports trackError("null_context",
     * 100, "", {module=net, error_code=E1, error_info=timeout}). A new map is built on every call,
     * so no state is shared between reports.
     */
    public void trackErrorInfo(String target, String module, String errorCode, String errorInfo) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("module", module);
        maps.put("error_code", errorCode);
        maps.put("error_info", errorInfo);
        target = TextUtils.isEmpty(target) ? "null_context" : target;
        trackError(target, 100, "", maps);
    }


    public void logInfo(String message) {
        delegate.logInfo(message);
    }
    public void logWarning(String message) {
        delegate.logWarning(message);
    }
    /**
     * Same result as calling trackErrorInfo directly with these four arguments.
     */
    public void logError(String target, String module, String errorCode, String errorInfo) {
        trackErrorInfo(target, module, errorCode, errorInfo);
    }

    public void trackFullEvent(String info, String eventType, String eventID, String triggerCount, String eventLabel,
                               String eventData, HashMap<String, String> extraDatas) {
        delegate.trackFullEvent(info, eventType, eventID, triggerCount, eventLabel, eventData, extraDatas);
    }
    public void trackPageData(String infoString, HashMap<String, String> extraDatas) {
        delegate.trackPage(infoString, extraDatas);
    }
    @Deprecated
    public void trackPageLegacy(Context context, String infoString) {
        this.delegate.logError(infoString);
    }
    public void trackLegacyEvent(String clsName, String info) {
        delegate.trackPageEvent(clsName, info);

    }
    public void trackPage(String infoString) {
        delegate.logError(infoString);
    }

    public void onPageStart(Context context, String data) {
        if (context != null) {
            delegate.trackView(context, data);
        }
    }
    public void onPageStop(Context context) {
        if (context != null) {
            delegate.onPageStart(context);
        }
    }
    public void onPageStart(String pageName) {
        delegate.logInfo(pageName);
    }
    public void onPageEnd(Context context) {
        if (context != null) {
            delegate.onPageEnd(context);
        }
    }
    public void onPageEnd(String pageName) {
        delegate.logWarning(pageName);
    }



    /**
     * platform is passed in trackClick's eventId slot and className in its url slot. The DEFAULT
     * tracker then stores these two values under "platform" and "link".
     */
    public void trackPlatformShare(Context context, String platform, String className, HashMap<String, String> extraDatas) {
        if (context != null) {
            delegate.trackClick(context, platform, className, extraDatas);
        }
    }

}
