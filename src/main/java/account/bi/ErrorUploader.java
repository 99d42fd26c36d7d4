/*
 * Reports one HTTP failure to Analytics as error 109 by joining the HTTP code and message into a
 * "key:value;" string; the map is also logged. Any exception is printed and swallowed, so the
 * caller never sees it.
 */
package account.bi;

import java.util.HashMap;

import app.analytics.Analytics;
import app.browser.constants.WebActivityNames;
import app.util.Logger2;

/**
 * 上报错误信息
 */

public class ErrorUploader
{

    public static void uploadError(int httpCode, String errorMsg)
    {
        try
        {
            HashMap<String, String> errorInfo = new HashMap<>();
            errorInfo.put("http_code", String.valueOf(httpCode));
            errorInfo.put("request_message", errorMsg);
            StringBuilder sb = new StringBuilder();
            // HashMap iteration order is unspecified, so the two pairs can come out in either
            // order, e.g. "http_code:500;request_message:timeout;".
            for (String key : errorInfo.keySet())
            {
                sb.append(key);
                sb.append(":");
                sb.append(errorInfo.get(key));
                sb.append(";");
            }
            Analytics.getInstance().trackErrorInfo(WebActivityNames.activityName, "com.quavivik.account.h5", String.valueOf(109), sb.toString());
            Logger2.infoWithCaller("error code upload:JSWebViewActivity109com.quavivik.account.h5" + errorInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
