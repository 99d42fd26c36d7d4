/*
 * Collects reply values for a JS callback and renders them as a JSON string with Gson. The setters
 * fill the data and payload maps or the status object. toJson then picks one output shape, logs it
 * and empties every field, so the same builder can be reused.
 */
package app.bridge;

import com.google.gson.Gson;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseBuilder {
    public ConcurrentHashMap<String, Object> data;
    public ConcurrentHashMap<String, Object> payload;
    public List<Object> items;
    public Object status;

    public ResponseBuilder() {
        items = new ArrayList<Object>();
        data = new ConcurrentHashMap<String, Object>();
        payload = new ConcurrentHashMap<String, Object>();
        items = new ArrayList<Object>();
        status = null;
    }

    public static ResponseBuilder create() {
        return new ResponseBuilder();
    }

    /**
     * Stores the value in status, and toJson places it under "data" in place of the payload map.
     */
    public ResponseBuilder setData(Object status) {
        this.status = status;
        return this;
    }

    public ResponseBuilder putPayload(String key, Object value) {
        put(payload, key, value);
        return this;
    }

    public ResponseBuilder setMessage(String message) {
        put(data, "message", message);
        return this;
    }

    public ResponseBuilder setStatus(int statuscode) {
        put(data, "status", statuscode);
        return this;
    }

    public String toJson() {
        String json;
        Gson gson;
        // When a status code is set, the whole envelope is sent. For example, setStatus(0),
        // setMessage("success") and putPayload("a","b") give status 0, message "success" and data
        // {"a":"b"}. Key order follows the ConcurrentHashMap, not the order of insertion.
        if (data.containsKey("status")) {
            if (this.status == null) {
                put(data, "data", payload);
            } else {
                put(data, "data", status);
            }
            gson = new Gson();
            json = gson.toJson(data);
        } else {
            // Without a status code, a non-empty payload is sent on its own; otherwise the items
            // list is sent, which gives "[]" when it is empty.
            if (payload.size() > 0) {
                gson = new Gson();
                json = gson.toJson(payload);
            } else {
                gson = new Gson();
                json = gson.toJson(items);
            }
        }
        Logger2.infoWithCaller(json);
        data.clear();
        payload.clear();
        items.clear();
        status = null;
        return json;
    }

    public final void put(ConcurrentHashMap<String, Object> map, String key,
                     Object value) {
        // ConcurrentHashMap rejects null keys and values, so a null key is skipped and a null
        // value is stored as an empty string.
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (map != null) {
            map.put(key, value);
        }
    }
}
