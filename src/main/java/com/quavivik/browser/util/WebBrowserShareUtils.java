/*
 * Shares web page content or a mini program from a JS bridge call. Both share overloads post their
 * work to the main looper, build a ShareModel, and pick a handler, where a callback in the browser
 * options beats one registered on the SDK. If no callback is found, the default ShareManager path
 * runs and setShareListener reports success or failure back to the JS function named by
 * jsCallbackString. A share BI event is recorded whichever handler ran.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import app.analytics.Analytics;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.share.ShareManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserShareUtils extends BaseWebBrowserShareUtils {
    public static void share(final Activity activity,
                             final JsCallListener jsBridgeListener,
                             final ShareInfo shareInfo,
                             final String func,
                             final String jsCallbackString,
                             final BaseWebBrowserOptions webBrowserOptions) {
        // The work runs later on the main thread, so share returns before any panel or callback
        // appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = shareInfo.getTitle();
                shareModel.description = shareInfo.getDescription();
                shareModel.link = shareInfo.getLink();
                shareModel.imageUrl = shareInfo.getImageUrl();
                shareModel.mTag = shareInfo.getExtraData();
                // Mini program data is attached only when both user name and path are non-null;
                // otherwise this is a plain link share.
                if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
                    shareModel.shareMedia = new MiniProgramData(shareInfo.getUserName(),
                            shareInfo.getPath(),
                            shareInfo.getLink());
                }
                //先使用Options中的callback，若没有那么使用SDK中的
                BaseHJWebBrowserSDK.ShareCallback shareCallback = null;
                if (webBrowserOptions != null && webBrowserOptions.getShareCallback() != null) {
                    shareCallback = webBrowserOptions.getShareCallback();
                } else {
                    shareCallback = HJWebBrowserSDK.getInstance().getShareCallback();
                }
                BaseHJWebBrowserSDK.ResponseShareCallback responseShareCallback;
                if (webBrowserOptions != null && webBrowserOptions.getResponseShareCallback() != null) {
                    responseShareCallback = webBrowserOptions.getResponseShareCallback();
                } else {
                    responseShareCallback = HJWebBrowserSDK.getInstance().getResponseShareCallback();
                }

                // shareCallback wins even when a response callback also exists. Only the response
                // callback receives the JS listener and callback string, so that it can answer JS
                // itself.
                if (shareCallback != null) {
                    shareCallback.onShare(activity, shareModel);
                } else if (responseShareCallback != null) {
                    responseShareCallback.onShare(activity, shareModel, jsBridgeListener, jsCallbackString);
                } else {
                    ShareManager.getInstance(activity).showSharePanelWithTitle(activity, shareModel, shareInfo.getTitle());
                    // The result listener is installed only on the default panel path, so custom
                    // callbacks get no automatic JS response from this class.
                    setShareListener(activity, jsBridgeListener, func, jsCallbackString);
                }
                // Runs after whichever branch handled the share, so the BI event is recorded even
                // when a custom callback took over.
                setBIEventForShare(activity, shareModel, func);
            }
        });
    }

    public static void share(final Activity context,
                             final JsCallListener jsBridgeListener,
                             final ShareMiniProgramInfo miniProgramInfo,
                             final String func,
                             final String jsCallbackString,
                             final BaseWebBrowserOptions webBrowserOptions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = miniProgramInfo.getTitle();
                shareModel.description = miniProgramInfo.getDescription();
                shareModel.imageUrl = miniProgramInfo.getImageUrl();
                shareModel.mTag = miniProgramInfo.getExtraData();
                // Unlike the other overload, mini program data is always attached, and the link
                // goes only into it; shareModel.link stays unset.
                shareModel.shareMedia = new MiniProgramData(miniProgramInfo.getUserName(),
                        miniProgramInfo.getPath(),
                        miniProgramInfo.getLink());
                //先使用Options中的callback，若没有那么使用SDK中的
                BaseHJWebBrowserSDK.MiniProgramShareCallback shareMiniProgramCallback;
                if (webBrowserOptions != null && webBrowserOptions.getMiniProgramShareCallback() != null) {
                    shareMiniProgramCallback = webBrowserOptions.getMiniProgramShareCallback();
                } else {
                    shareMiniProgramCallback = HJWebBrowserSDK.getInstance().getMiniProgramShareCallback();
                }
                // There is no response-callback variant here; it is either the mini program
                // callback or ShareManager's default mini program share.
                if (shareMiniProgramCallback != null) {
                    shareMiniProgramCallback.onShareMiniProgram(context, shareModel);
                } else {
                    ShareManager.getInstance(context).shareMiniProgram(context, shareModel);
                    setShareListener(context, jsBridgeListener, func, jsCallbackString);
                }
                setBIEventForShare(context, shareModel, func);
            }
        });
    }

    public static void setShareListener(final Context mContext,
                                        final JsCallListener jsBridgeListener,
                                        final String func,
                                        final String jsCallbackString) {
        ShareManager.getInstance(mContext).setListener(new ShareManager.ShareListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onShareStart(ShareModel arg0, ShareChannel arg1) {
                HashMap<String, String> mData = new HashMap<>();
                try {
                    // mTag must be a String or null; only JSONException is caught, so another type
                    // would throw from this cast.
                    String tag = (String) arg0.mTag;
                    if (!TextUtils.isEmpty(tag)) {
                        // The tag is read as a flat JSON object and each value is copied as a
                        // string, so {"id":"a1"} yields id → "a1". Malformed JSON prints a trace
                        // and keeps any keys copied so far.
                        JSONObject jsonObject = new JSONObject(tag);
                        Iterator<String> jsonKey = jsonObject.keys();
                        String key = null;
                        while (jsonKey.hasNext()) {
                            key = jsonKey.next();
                            mData.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These three keys are written after the tag's keys, so they override tag entries
                // of the same name.
                mData.put("platform", InstantShareInfoDataProcessor.getPlatform(arg1.getValue()));
                mData.put("link", arg0.link);
                mData.put("source", func);
                Analytics.getInstance().trackPlatformShare(mContext, InstantShareInfoDataProcessor.getPlatform(arg1.getValue()), arg0.link, mData);
            }

            @Override
            public void onShareCancel(ShareModel arg0, ShareChannel arg1) {

            }

            @Override
            public void onShareFail(ShareModel arg0, ShareChannel arg1) {
                ResponseBuilder builder = ResponseBuilder.create();
                // Status -1 marks failure and 0 marks success. Each response carries a localized
                // message and the platform, sent as JSON to the JS function named by
                // jsCallbackString.
                builder.setStatus(-1);
                builder.setMessage(mContext.getString(R.string.share_fail));
                builder.putPayload("platform", InstantShareInfoDataProcessor.getPlatform(arg1.getValue()));
                String response = builder.toJson();
                JsBridge.callJSMethod(jsBridgeListener, jsCallbackString, response);
            }


            @Override
            public void onShareSuccess(ShareModel arg0, ShareChannel arg1) {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(0);
                builder.setMessage(mContext.getString(R.string.share_success));
                builder.putPayload("platform", InstantShareInfoDataProcessor.getPlatform(arg1.getValue()));
                String response = builder.toJson();
                JsBridge.callJSMethod(jsBridgeListener, jsCallbackString, response);

            }

            @Override
            public void noClientInstalled(Context arg0, ShareModel arg1, ShareChannel arg2) {
                // Keeps the default ShareListener behaviour for a missing share client.
                super.noClientInstalled(arg0, arg1, arg2);

            }
        });
    }

}
