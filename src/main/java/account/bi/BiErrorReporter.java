/*
 * Collects account error models in one shared list and sends the batch off when a node reports a
 * failure. addError appends to the list and then calls flushErrors. flushErrors either serializes
 * the list, clears it and uploads it; clears it without uploading; or leaves it to keep growing.
 * upload runs on a background thread: it parses the JSON back into models and adds a network
 * diagnostics object to each one that has an error-info map. It then reverses the order so the
 * newest entry comes first and reports the result through Analytics on the foreground.
 */
package account.bi;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import app.util.JsonUtils;

import app.analytics.Analytics;
import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.browser.constants.WebActivityNames;
import app.http.model.HttpResult;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JSSDK 错误上报
 *
 */
public class BiErrorReporter
{

    /**
     * Errors queued since the last flush or clear, in arrival order; upload reverses that order
     * before reporting.
     */
    public List<AccountBIErrorCodeModel> pendingErrors;

    public BiErrorReporter()
    {
        pendingErrors = new ArrayList<>();
    }

    public static BiErrorReporter getInstance()
    {
        return BiErrorReporter.SingletonHolder.getInstance();
    }

    public final void flushErrors(AccountBIErrorCodeModel error, @Nullable HttpResult<String> callback)
    {
        // A flush happens only when a responseFromJSSDK or userInfoFromServer node carries an
        // error-info map; any other node name leaves the error queued.
        if ((TextUtils.equals(error.getNodeName(), "responseFromJSSDK") && null != error.getErrorInfoMap()) ||
                (TextUtils.equals(error.getNodeName(), "userInfoFromServer") && null != error.getErrorInfoMap())
                )
        {
            //flush errors
            String json = JsonUtils.toJson(pendingErrors);
            // The list is serialized before it is cleared, so the snapshot passed to upload still
            // holds the errors while the live list starts empty again.
            clearPending();
            upload(json, callback);
        }
        else if (TextUtils.equals(error.getNodeName(), "userInfoFromServer") && null == error.getErrorInfoMap())
        {
            //clear errors
            clearPending();
        }
    }

    public final void clearPending()
    {
        // The list is public, so it is checked for null before use.
        if (null != pendingErrors)
        {
            pendingErrors.clear();
        }
    }

    public void addError(AccountBIErrorCodeModel error, @Nullable HttpResult<String> callback)
    {
        if (null != pendingErrors)
        {
            pendingErrors.add(error);
        }
        flushErrors(error, callback);
    }

    public final void upload(final String errorJson, @Nullable final HttpResult<String> callback)
    {
        AsyncTasks.executeAsync(new AsyncJob<String, String>(errorJson)
        {
            @Override
            public String onDoInBackground(String overload)
            {
                String errorJson = null;
                try
                {
                    // The JSON is parsed into fresh model objects so diagnostics can be attached
                    // off the main thread; any exception during parsing or diagnosis leaves
                    // errorJson null.
                    List<AccountBIErrorCodeModel> errors = JsonUtils.fromJson(overload, new TypeToken<List<AccountBIErrorCodeModel>>()
                    {
                    }.getType());
                    for (AccountBIErrorCodeModel error : errors)
                    {
                        if (null != error.getErrorInfoMap())
                        {
                            // diagnose does blocking pings, an HTTP request and DNS lookups, which
                            // is why this runs inside onDoInBackground.
                            error.getErrorInfoMap().put("network", NetworkDiagnostics.diagnose(error, callback));
                        }
                    }
                    // Example: errors queued as A, B, C are reported as C, B, A.
                    Collections.reverse(errors);
                    errorJson = JsonUtils.toJson(errors);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return errorJson;
            }

            @Override
            public void onPostExecuteForeground(String errorJson)
            {
                // A null result from a failed background step skips the analytics report, though
                // the log line below still runs.
                if (!TextUtils.isEmpty(errorJson))
                {
                    Analytics.getInstance().trackErrorInfo(WebActivityNames.activityName, "com.quavivik.account.h5", String.valueOf(112), errorJson);
                }
                Logger2.infoWithCaller("com.quavivik.account.h5112" + errorJson);
            }
        });
    }

    /**
     * Holds the shared reporter, created when this holder class is first initialized.
     */
    public static class SingletonHolder
    {
        public static final BiErrorReporter INSTANCE = new BiErrorReporter();

        public static BiErrorReporter getInstance()
        {
            return SingletonHolder.INSTANCE;
        }
    }
}
