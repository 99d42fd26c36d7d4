package account.bi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import app.analytics.Analytics;

/**
 * Builds one analytics event at a time. start or startWithParams replaces any pending event with a
 * new context and key, addParam adds non-empty pairs to it, and send logs it, tracks it through
 * Analytics and clears it. Calls chain because each builder method returns the same instance.
 */
public final class BiEventBuilder {
    public EventData pending;

    public static BiEventBuilder instance;

    public static BiEventBuilder getInstance() {
        if (instance == null) {
            instance = new BiEventBuilder();
        }
        return instance;
    }

    public BiEventBuilder addParam(String key, String value) {

        // Before start, or after send, there is no pending event, so the parameter is silently
        // dropped.
        if (null != pending) {
            pending.addParam(key, value);
        }

        return this;
    }

    public BiEventBuilder start(Context context, String eventKey) {

        startWithParams(context, eventKey, null, null);

        return this;
    }

    public BiEventBuilder startWithParams(Context context, String eventKey,
                                          String paramSubKey, String paramSubKeyValue) {

        // Any event that was started but never sent is discarded here.
        pending = new EventData(context, eventKey);
        // start passes a null key and value, which addParam ignores, so that event begins with no
        // params.
        pending.addParam(paramSubKey, paramSubKeyValue);

        return this;
    }

    public void send() {
        EventData each = pending;
        if (each == null) {
            return;
        }

        Log.i("BIUtils", each.toString());
        Analytics.getInstance().trackEventInContext(pending.getContext(), pending.getEventKey(), pending.getParams());
        // Clearing the event makes a second send a no-op until the next start.
        pending = null;
    }

    public void onResume(Activity context) {
        Analytics.getInstance().onPageEnd(context);
    }

    public void onPause(Activity context) {
        Analytics.getInstance().onPageStop(context);
    }

    public class EventData {

        public Context context;
        public String eventKey;
        public HashMap<String, String> params;

        public EventData(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            params = new HashMap<>();
        }

        public void addParam(String paramKey, String value) {
            // Example: addParam("from", "") and addParam(null, "x") both leave params unchanged,
            // so pairs with an empty key or value never reach the event.
            if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(value)) {
                params.put(paramKey, value);
            }
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            sbd.append("mEventKey = ");
            sbd.append(eventKey);
            sbd.append("  mEventParams = ");
            sbd.append(params != null ? params.toString() : "");
            return sbd.toString();
        }
    }
}
