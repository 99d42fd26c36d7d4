/*
 * Static helpers that post journal data through JournalFacade and pass its fail and success
 * results on to the caller's RestVolleyCallback. Each upload method checks its payload first: an
 * empty or null string skips the request and reports onFail at once, on the calling thread, with
 * code -1 and the message "data is null". A null listener is allowed and only means the results
 * are dropped. getLogPath maps a log type to the endpoint name that uploadLogByType sends to.
 */
package app.journal.upload;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.bi.model.BIResponse;
import app.journal.JournalFacade;
import app.journal.ResponseCallback;
import journal.JournalBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogUploader extends JournalBase {

    /**
     * Posts the batch JSON as one request to the batch endpoint; JournalUploader builds the
     * payload with JsonUtils.
     */
    public static void uploadBatchLog(final Context context, String logData, final RestVolleyCallback<BIResponse> listener) {
        if (!TextUtils.isEmpty(logData)) {
            JournalFacade.send(
                    context,
                    "bi-upload-log",
                    logData,
                    BIResponse.class,
                    new ResponseCallback<BIResponse>() {
                        @Override
                        public void onFail(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onFail(i, biResponse, map, b, l, s);
                            }
                        }

                        @Override
                        public void onSuccess(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onSuccess(i, biResponse, map, b, l, s);
                            }
                        }
                    }
            );
        } else {
            if (null != listener) {
                // The failure is reported with no response or header map, so listeners must not
                // rely on those arguments in this case.
                listener.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * 上传crash日志
     */
    public static void uploadCrashLog(final Context context, String content, File crashInfo, final RestVolleyCallback<BIResponse> listener) {
        // The crash text goes under "content" and the file under "crashinfo" in a params map sent
        // with sendWithParams. crashInfo is not checked: a HashMap accepts a null value, so only
        // empty content stops the request.
        if (!TextUtils.isEmpty(content)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("content", content);
            params.put("crashinfo", crashInfo);

            JournalFacade.sendWithParams(
                    context,
                    "bi-upload-crash-log",
                    params,
                    BIResponse.class,
                    new ResponseCallback<BIResponse>() {
                        @Override
                        public void onFail(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onFail(i, biResponse, map, b, l, s);
                            }
                        }

                        @Override
                        public void onSuccess(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onSuccess(i, biResponse, map, b, l, s);
                            }
                        }
                    }
            );
        } else {
            if (null != listener) {
                listener.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * 获取日志上传地址
     */
    public static String getLogPath(BILogType type) {
        // type must not be null, as a switch on a null enum throws NullPointerException.
        // UPLOAD_FILE shares the crash log endpoint, and EVENT and any type without its own case
        // go to the event endpoint.
        switch (type) {
            case CLIENT: {
                return "bi-post-client-data";
            }
            case UPLOAD_FILE: {
                return "bi-upload-crash-log";
            }
            case ACTIVITY: {
                return "bi-post-activity-log";
            }
            case ERROR: {
                return "bi-post-error-log";
            }
            case EVENT:
            default: {
                return "bi-post-event";
            }
        }
    }

    /**
     * 根据日志类别联网上传
     */
    public static void uploadLogByType(final Context context, String logData, BILogType type, final RestVolleyCallback<BIResponse> listener) {
        // The endpoint comes from getLogPath; JournalUploader's single-row path passes the type
        // converted from the row's action type.
        if (!TextUtils.isEmpty(logData)) {
            JournalFacade.send(
                    context,
                    getLogPath(type),
                    logData,
                    BIResponse.class,
                    new ResponseCallback<BIResponse>() {
                        @Override
                        public void onFail(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onFail(i, biResponse, map, b, l, s);
                            }
                        }

                        @Override
                        public void onSuccess(int i, BIResponse biResponse, Map<String, String> map, boolean b, long l, String s) {
                            if (null != listener) {
                                listener.onSuccess(i, biResponse, map, b, l, s);
                            }
                        }
                    }
            );
        } else {
            if (null != listener) {
                listener.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }
}
