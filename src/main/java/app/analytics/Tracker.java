/*
 * Declares the tracking callbacks that Analytics forwards to, and provides DEFAULT, which turns
 * each call into a BIData record. DEFAULT hands that record to the API returned by
 * BIInject.getRegisteredApi(), looking the API up on every call rather than keeping it. Map-taking
 * methods first copy the caller's HashMap into a new BIExtraData, so the caller's map is never
 * passed on. Context-taking methods reduce the Context to its class name and call a String-based
 * method. Calls with a null Context report nothing.
 */
package app.analytics;

import android.content.Context;

import app.bi.inject.BIInject;
import app.bi.model.BIData;

import com.quavivik.bisdk.api.model.BIExtraData;
import app.util.JsonUtils;

import java.util.HashMap;

/*
* 数据追踪接口
*/
public interface Tracker {

    void logInfo(String message);

    void logWarning(String message);
    /**
     * Reports an event with all of its fields.
     *
     * @param info        : 埋点描述
     * @param eventType   : 事件类型
     * @param eventID     : 事件id
     * @param triggerCount ：触发多少次
     * @param eventLabel   ：日志用于筛选事件标签
     * @param eventData    : 事件数据
     * @param extraDatas    : extra 数据
     */
    void trackFullEvent(String info, String eventType, String eventID, String triggerCount, String eventLabel,
                        String eventData, HashMap<String, String> extraDatas);

    void logError(String message);

    void trackClick(Context context, String eventId, String url, HashMap<String, String> extraDatas);

    void trackView(Context context, String infoString);
    void onPageStart(Context context);
    void trackPage(String infoString, HashMap<String, String> extraDatas);
    void trackEventInContext(Context context, String infoString, HashMap<String, String> extraDatas);

    void onPageEnd(Context context);

    void trackError(String errorId, int errorProjectType, String stackTrace, HashMap<String, String> extraData);

    void trackPageEvent(String clsName, String info);

    void trackEvent(String infoString, String eventId, HashMap<String, String> extraDatas);

    /**
     * DEFAULT is an implicitly public static final constant of the interface. It holds no fields,
     * so all calls share one stateless object.
     */
    Tracker DEFAULT = new Tracker() {
        @Override
        public void trackPageEvent(String clsName, String info) {
            // clsName and info go to the EventBuilder constructor in that order; nothing else is
            // set on the record.
            BIData data = new BIData.EventBuilder(clsName, info).build();
            BIInject.getRegisteredApi().onErrorLogged(null, data);
        }

        @Override
        public void trackError(String errorId, int errorProjectType, String stackTrace, HashMap<String, String> extraData) {
            BIExtraData extra = new BIExtraData();
            // A null map leaves extra empty, and the error is still reported. Otherwise each key
            // is copied along with its value looked up from the same map.
            if (extraData != null) {
                for (String key : extraData.keySet()) {
                    extra.put(key, extraData.get(key));
                }
            }
            BIData.ErrorBuilder builder = new BIData.ErrorBuilder(errorId);
            builder.withStacktrace(stackTrace);
            builder.withExtraData(extra);
            // The builder takes the project type as text, so an int such as 100 arrives as "100".
            builder.withErrorProjectType(String.valueOf(errorProjectType));
            BIData data = builder.build();
            // The first argument passed to the registered API is always null here, as in every
            // DEFAULT path below.
            BIInject.getRegisteredApi().onErrorReported(null, data);
        }

        @Override
        public void logInfo(String message) {
            BIInject.getRegisteredApi().onPageStart(message);
        }

        @Override
        public void logWarning(String message) {
            BIInject.getRegisteredApi().onPageEnd(message);
        }

        @Override
        public void trackFullEvent(String info, String eventType, String eventID, String triggerCount, String eventLabel,
                                   String eventData, HashMap<String, String> extraDatas) {
            BIExtraData extra = new BIExtraData();
            if (extraDatas != null) {
                for (String key : extraDatas.keySet()) {
                    extra.put(key, extraDatas.get(key));
                }
            }
            BIData.EventBuilder builder;
            builder = new BIData.EventBuilder(info,eventID);
            builder.withEventType(eventType);
            builder.withEventTriggerCount(triggerCount);
            builder.withEventLabel(eventLabel);
            // eventData arrives as a JSON string and is parsed into BIExtraData. extraDatas is
            // copied key by key instead. Both end up on the same builder, one as event data and
            // one as extra data.
            builder.withEventData(JsonUtils.fromJson(eventData, BIExtraData.class));
            builder.withExtraData(extra);
            BIData data = builder.build();
            BIInject.getRegisteredApi().onErrorLogged(null, data);
        }

        @Override
        public void logError(String message) {
            BIInject.getRegisteredApi().onSessionStart(message);
        }

        @Override
        public void onPageStart(Context context) {
            if (context != null) {
                // Only the Context's fully qualified class name is forwarded, so two instances of
                // the same class cannot be told apart.
                logWarning(context.getClass().getName());
            }
        }

        @Override
        public void onPageEnd(Context context) {
            if (context != null) {
                onPageStop(context.getClass().getName());
            }
        }
        // Not declared on the interface, so it is reachable only through onPageEnd inside this
        // object. Passing null extras makes trackPage send an empty extra map.
        public void onPageStop(String pageName) {
            trackPage(pageName, null);
        }
        @Override
        public void trackClick(Context context, String eventId, String url, HashMap<String, String> extraDatas) {
            if (context != null) {
                trackPlatformShare(context.getClass().getName(), eventId, url, extraDatas);
            }
        }

        // "platform" and "link" are put before the caller's entries are copied, so they come first
        // in extra. The event id "300001" and type "3000" are fixed literals on every call.
        public void trackPlatformShare(String activity, String platform, String url, HashMap<String, String> extraDatas) {
            BIExtraData extra = new BIExtraData();
            extra.put("platform", platform);
            extra.put("link", url);
            if (extraDatas != null) {
                for (String key : extraDatas.keySet()) {
                    extra.put(key, extraDatas.get(key));
                }
            }
            BIData.EventBuilder builder = new BIData.EventBuilder(activity, "300001");
            builder.withEventData(extra);
            builder.withEventType("3000");
            BIData data = builder.build();
            BIInject.getRegisteredApi().onErrorLogged(null, data);
        }

        @Override
        public void trackView(Context context, String infoString) {
            if (context != null) {
                trackPageEvent(context.getClass().getName(), infoString);
            }
        }
        @Override
        public void trackPage(String infoString, HashMap<String, String> extraDatas) {
            BIExtraData extra = new BIExtraData();
            if (extraDatas != null) {
                for (String key : extraDatas.keySet()) {
                    extra.put(key, extraDatas.get(key));
                }
            }
            // Builds through SimpleBuilder, held as BaseBuilder, and reports through
            // onEventLogged. The other event paths here use EventBuilder and onErrorLogged.
            BIData.BaseBuilder builder = new BIData.SimpleBuilder(infoString);
            builder.withExtraData(extra);
            BIData data = builder.build();
            BIInject.getRegisteredApi().onEventLogged(null, data);
        }

        @Override
        public void trackEventInContext(Context context, String infoString, HashMap<String, String> extraDatas) {
            if (context != null) {
                // The Context's class name fills trackEvent's infoString, and this method's
                // infoString moves into the eventId position.
                trackEvent(context.getClass().getName(), infoString, extraDatas);
            }
        }

        @Override
        public void trackEvent(String infoString, String eventId, HashMap<String, String> extraDatas) {
            BIExtraData extra = new BIExtraData();
            if (extraDatas != null) {
                for (String key : extraDatas.keySet()) {
                    extra.put(key, extraDatas.get(key));
                }
            }
            BIData.EventBuilder builder = new BIData.EventBuilder(infoString, eventId);
            builder.withEventData(extra);
            BIData data = builder.build();
            BIInject.getRegisteredApi().onErrorLogged(null, data);
        }
    };
}
