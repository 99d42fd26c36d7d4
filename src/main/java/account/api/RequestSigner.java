/*
 * Adds a fixed set of headers to an already built request, including an MD5 signature over its URL
 * parameters plus the login secret, then sets the retry policy. It must be created after every
 * parameter has been added. getRequest returns the same request object, now decorated.
 */
package account.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import account.sdk.AccountConfig;
import account.sdk.AccountSdk;
import app.base.AppConfig;
import app.util.CollectionUtils;
import app.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestSigner {

  public RestVolleyRequest request;

  /**
   * Signs getUrlParams() as they are at construction. It also sets DefaultRetryPolicy(10000, 3,
   * 1.0f): in Volley, that is a 10-second first timeout and up to three retries, with the timeout
   * doubling on each retry (multiplier 1.0 adds its own value).
   */
  public RequestSigner(RestVolleyRequest request) {
    this.request = request;

    this.request.addHeader("app_key", AccountConfig.getInstance().getLoginKey());

    this.request.addHeader("hj_appsign", signParams(this.request.getUrlParams()));

    this.request.addHeader("hj_signmethod", "md5");

    // The device id is read through the AccountConfig context here, while Device-Id and User-Agent
    // below read it through the application object.
    this.request.addHeader("hj_deviceId",
        DeviceUtils.getDeviceID(AccountConfig.getInstance().getContext()));

    this.request.addHeader("X-USER-DOMAIN",
        AccountSdk.getInstance().getCurrentOption().getUserDomain());

    this.request.addHeader("X-BUSINESS-DOMAIN",
        AccountSdk.getInstance().getCurrentOption().getBusinessDomain());
    this.request.addHeader("Device-Id", DeviceUtils.getDeviceID(AppConfig.getInstance().getApplication()));
    this.request.addHeader("User-Agent", AppConfig.getInstance().getUserAgent()
        +" deviceID/"+DeviceUtils.getDeviceID(AppConfig.getInstance().getApplication()));
    this.request.addHeader("Access-Token", AppConfig.getInstance().getAccessToken());
    //http请求重试策略
    this.request.setRetryPolicy(new DefaultRetryPolicy(10000,3,1.0f));
  }

  /**
   * Sorts the caller's list in place, then joins it with '&'. For example, ["b=2", "a=1"] becomes
   * "a=1&b=2". An empty list returns "".
   */
  public static String joinSorted(List<String> params) {
    if (CollectionUtils.isEmpty(params)) {
      return "";
    }
    Collections.sort(params);
    StringBuilder sb = new StringBuilder();
    for (String p : params) {
      sb.append(p);
      sb.append('&');
    }
    return sb.substring(0, sb.length() - 1); //去掉后面的&符号
  }

  /**
   * Entries whose value is null or has an empty toString() are skipped, and sorting makes the
   * result independent of map iteration order. Example: {b=2, a=1, c=""} gives "a=1&b=2", which is
   * joined with the login secret and hashed by md5Hex32. A null or empty map hashes the secret
   * alone.
   */
  public static String signParams(Map<String, Object> params) {
    String str = "";
    if (params != null && !params.isEmpty()) {
      List<String> keyValueList = new ArrayList<String>();
      for (String key : params.keySet()) {
        Object value = params.get(key);
        if (value != null && !TextUtils.isEmpty(value.toString())) {
          keyValueList.add(key + "=" + value);
        }
      }
      str = joinSorted(keyValueList);
    }
    return Md5Utils.md5Hex32(str + AccountConfig.getInstance().getLoginSecret());
  }

  public RestVolleyRequest getRequest() {
    return request;
  }
}
