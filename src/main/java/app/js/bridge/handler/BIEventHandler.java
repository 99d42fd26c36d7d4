/*
 * Forwards an analytics event from JS to Analytics, tagged with the class name of the hosting
 * context; no reply is sent to JS.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.BIEvent;
import app.util.JsonUtils;

import app.analytics.Analytics;
import app.bridge.JsCallListener;
import app.util.Logger2;

public class BIEventHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        try {
            BIEvent event = (BIEvent) data;
            // Falls back to type ID "1100" when the event gives no type ID or an empty one.
            String typeId = "1100";
            if (!TextUtils.isEmpty(event.getTypeID())) {
                typeId = event.getTypeID();
            }
            String dataStr = null;
            // The event data is turned into JSON only when it is present; otherwise null is passed
            // as the data string.
            if (event.getData() != null) {
                dataStr = JsonUtils.toJson(event.getData());
            }

            Logger2.debugWithCaller("xxxx" + ": Event_Json: " + dataStr);
            String pageName = context.getClass().getName();

            Analytics.getInstance().trackFullEvent(pageName, typeId, event.getEventID(), null, null, dataStr, event.getExtData());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
