/*
 * Receives request broadcasts and reports failed login requests to analytics. Only the error
 * action does any work, and only when the url extra contains "login" in any letter case.
 * reportErrorCode then turns the HTTP code, the message and the current time into a key:value;
 * string and passes it to Analytics and to the log.
 */
package com.quavivik.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.Analytics;
import app.util.Logger2;

import java.util.HashMap;
import java.util.Locale;

public class JSRequestReceiver extends BroadcastReceiver {

    public final void reportErrorCode(Context context, int httpCode, String httpMsg){
        try{
            HashMap<String,String> logInfoMap = new HashMap<>();
            logInfoMap.put("http_code",String.valueOf(httpCode));
            logInfoMap.put("request_message",httpMsg);
            logInfoMap.put("network_time",String.valueOf(System.currentTimeMillis()));
            StringBuilder stringBuilder = new StringBuilder();
            // HashMap iteration order is unspecified, so the three pairs can appear in any order,
            // e.g. "http_code:404;request_message:Not Found;network_time:<millis>;".
            for (String key : logInfoMap.keySet()) {
                stringBuilder
                        .append(key)
                        .append(":")
                        .append(logInfoMap.get(key))
                        .append(";");
            }
            String reportValue = stringBuilder.toString();
            Analytics aly = Analytics.getInstance();
            String reportKey = "com.quavivik.account.h5";
            aly.trackErrorInfo(context.getClass().getName(), reportKey,String.valueOf(109), reportValue);
            Logger2.infoWithCaller("错误码上报:" +context.getClass().getName() + 109 + reportKey + logInfoMap);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quavivik.js.on_request_start".equals(intent.getAction())) {

        } else if ("com.quavivik.js.on_request_success".equals(intent.getAction())) {
        } else if ("com.quavivik.js.on_request_error".equals(intent.getAction())) {
            String url = intent.getStringExtra("url");
            if (url.toLowerCase(Locale.getDefault()).contains("login")) {
                // -1 is the value used when the intent has no http_code extra.
                int httpCode = intent.getIntExtra("http_code", -1);
                String httpMessage = intent.getStringExtra("http_message");
                reportErrorCode(context, httpCode, httpMessage);
            }
        }
    }
}
