/*
 * Relays socket messages between JS and native code. sendMessage wraps the JS payload in an
 * envelope with cmd 1 and a fresh sequence number, keeps the responder under that number and hands
 * the text to the adapter; handleResult reads each reply's cmd to fail or answer the stored
 * responder, or to push the data to JS. Native status and message events are sent separately
 * through callJS.
 */
package com.quavivik.widget.module;

import android.util.Log;
import android.util.SparseArray;

import com.quavivik.widget.browser.WidgetView;

import widget.bi.WidgetBiLogger;
import widget.bridge.JsResponder;
import widget.bridge.annotation.WidgetMethod;
import widget.bridge.annotation.WidgetModule;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@WidgetModule(name = "socket")
public class SocketWidgetModule extends BaseModule {

    public interface OnSocketWidgetAdapter {

        public void sendMessage(WidgetView widgetView, String json, OnWidgetCallback<String> callback);
    }

    private OnSocketWidgetAdapter socketWidgetAdapter;

    private static final String CMD_NODE = "cmd";
    private static final String SEQ_NO_NODE = "seq_no";
    private static final String DATA_NODE = "data";
    private static final String SOCKET_RESPOND = "Socket.onMessage";

    /**
     * Reply types read by handleResult: 1 fails the matching request, 2 answers it, 3 is a push
     * with no responder.
     */
    private static final int WIDGET_BROADCAST_REQ = 1;
    private static final int WIDGET_BROADCAST_RES = 2;
    private static final int WIDGET_BROADCAST_NTF = 3;

    /**
     * Static, so numbering is shared by every instance; after Integer.MAX_VALUE the increment
     * wraps to negative values.
     */
    private static int seq_no = 1;

    private SparseArray<JsResponder> callbackSparseArray = new SparseArray<>();

    public SocketWidgetModule(WidgetView view, OnSocketWidgetAdapter adapter) {
        super(view);

        this.socketWidgetAdapter = adapter;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getName() {
        return "socket";
    }

    private static int getSeqNo() {
        return seq_no++;
    }

    public void nativeStatusChanged(String json) {
        callJS(getEventName("statusChanged"), json);
    }

    public void nativeMessage(String json) {
        callJS(getEventName("message"), json);
    }

    @WidgetMethod(name = "sendMessage")
    public void sendMessage(String json, final JsResponder jsResponder) {

        int seq_no = getSeqNo();

        // Stored before the adapter runs, so a reply delivered synchronously still finds its
        // responder.
        callbackSparseArray.put(seq_no, jsResponder);
        // The JS json is inserted verbatim as a JSON value; for seq 5 and {"a":1} the text is
        // {"cmd":1,"data":{"a":1},"seq_no":5}.
        String value = String.format(Locale.getDefault(), "{\"%s\":1,\"data\":%s,\"%s\":%d}",
                CMD_NODE, json, SEQ_NO_NODE, seq_no);

        socketWidgetAdapter.sendMessage(widgetView, value, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String json) {
                SocketWidgetModule.this.handleResult(json);
            }
        });
    }

    private void handleResult(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            int cmd = jsonObject.optInt(CMD_NODE, -1);
            // Missing fields fall back to -1 and -2; cmd -1 hits the default branch and seq -2
            // matches no stored key while numbers stay positive.
            int seqNo = jsonObject.optInt(SEQ_NO_NODE, -2);
            String data = jsonObject.optString(DATA_NODE);

            switch (cmd) {
                case WIDGET_BROADCAST_REQ:
                    // The whole reply, not just its data, becomes the failure message.
                    error(seqNo, json);
                    break;
                case WIDGET_BROADCAST_RES:
                    success(seqNo, data);
                    break;
                case WIDGET_BROADCAST_NTF:
                    // Pushes use the fixed name "Socket.onMessage", not the "socket."-prefixed
                    // names that getEventName builds.
                    callJS(SOCKET_RESPOND, data);
                    break;
                default:
                    break;
            }

            // Logged for every parsed reply, an unknown cmd included.
            WidgetBiLogger.logEventWithParams("widget_receive_event", new String[]{"cmd"}, new String[]{cmd + ""}, widgetView.getBIParameter());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void error(int seq_no, String error) {
        JsResponder jsResponder = callbackSparseArray.get(seq_no);
        if (jsResponder != null) {
            jsResponder.reportSyncFail("Socket:: message error: " + error);
        }
        Log.e("widget", "Socket:: message error: " + error);
    }

    private void success(int seqNo, String data) {
        JsResponder jsResponder = callbackSparseArray.get(seqNo);
        if (jsResponder != null) {
            jsResponder.returnToJs(data);
        }
        Log.e("widget", "Socket:: message success: " + data);
    }
}
