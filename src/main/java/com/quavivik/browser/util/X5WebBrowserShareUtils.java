/*
 * Routes share requests from web pages to a handler and reports results back to JavaScript. Both
 * share overloads post their work to the main looper and build a ShareModel from the request. They
 * then pick a handler: a callback from the per-browser options first, the X5HJWebBrowserSDK
 * singleton's callback second, and the ShareManager UI last. Only when ShareManager handles the
 * share does setShareListener register a listener. That listener tracks the share start for
 * analytics and answers the JavaScript call identified by evalID with a status and platform. Every
 * path ends by recording an event through setBIEventForShare.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;
import com.quavivik.x5browser.R;

import app.analytics.Analytics;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.share.ShareManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class X5WebBrowserShareUtils extends BaseWebBrowserShareUtils {
    /**
     * The listener captures callback, source and evalID, so results go back to the JavaScript call
     * that started this share.
     */
    public static void setShareListener(final Context context, final JsCallListener callback, final String source, final String evalID) {
        ShareManager.getInstance(context).setListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> extraData = new HashMap<>();
                try {
                    // mTag is treated as an optional JSON object string whose keys and values are
                    // copied into the analytics extras; a malformed string is printed and skipped,
                    // and keys copied before the error stay in place.
                    String gaTagData = (String) shareModel.mTag;
                    if (!TextUtils.isEmpty(gaTagData)) {
                        JSONObject jsonObject = new JSONObject(gaTagData);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            extraData.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These three keys are written after the tag data, so they override same-named
                // keys from mTag; for example, a tag of {"source":"x"} ends with source set to the
                // caller's source.
                extraData.put("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()));
                extraData.put("link", shareModel.link);
                extraData.put("source", source);
                Analytics.getInstance().trackPlatformShare(context, InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()), shareModel.link, extraData);
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                ResponseBuilder builder = ResponseBuilder.create();
                // Status 0 marks success and -1 marks failure in the JSON sent back through
                // JsBridge; onShareCancel sends nothing, so the page gets no reply on cancel.
                builder.setStatus(0);
                builder.setMessage(context.getString(R.string.share_success));
                builder.putPayload("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()));
                JsBridge.callJSMethod(callback, evalID, builder.toJson());
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(-1);
                builder.setMessage(context.getString(R.string.share_fail));
                builder.putPayload("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()));
                JsBridge.callJSMethod(callback, evalID, builder.toJson());
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void noClientInstalled(Context anyContext, ShareModel shareModel, ShareChannel channel) {
                // Defers to the inherited noClientInstalled behaviour.
                super.noClientInstalled(anyContext, shareModel, channel);
            }
        });
    }

    public static void share(final Activity activity, final JsCallListener callback, final ShareInfo shareInfo, final String source, final String evalID, final BaseWebBrowserOptions webBrowserOptions) {
        // A new Handler on the main looper is created for each call, so share can be called from
        // any thread; model building and all handler work run later on the main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = shareInfo.getTitle();
                model.description = shareInfo.getDescription();
                model.link = shareInfo.getLink();
                model.imageUrl = shareInfo.getImageUrl();
                // extraData goes into mTag, where the share listener later parses it as JSON for
                // analytics.
                model.mTag = shareInfo.getExtraData();
                // A MiniProgramData payload is attached only when both user name and path are
                // non-null; otherwise the model carries only title, description, link and image.
                if (null != shareInfo.getUserName() && null != shareInfo.getPath()) {
                    model.shareMedia = new MiniProgramData(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
                }

                BaseHJWebBrowserSDK.ShareCallback MShareCallback;
                // Options-level callbacks take precedence over SDK-wide ones; a null
                // webBrowserOptions falls back to the SDK singleton.
                if (null != webBrowserOptions && null != webBrowserOptions.getShareCallback()) {
                    MShareCallback = webBrowserOptions.getShareCallback();
                } else {
                    MShareCallback = X5HJWebBrowserSDK.getInstance().getShareCallback();
                }

                BaseHJWebBrowserSDK.ResponseShareCallback MResponseShareCallback;
                if (null != webBrowserOptions && null != webBrowserOptions.getResponseShareCallback()) {
                    MResponseShareCallback = webBrowserOptions.getResponseShareCallback();
                } else {
                    MResponseShareCallback = X5HJWebBrowserSDK.getInstance().getResponseShareCallback();
                }

                // The plain callback wins over the response callback; only the response callback
                // receives callback and evalID, so when the plain callback handles the share this
                // code sends no reply to the page.
                if (null != MShareCallback) {
                    // 将回调参数回传给用户做自定义
                    MShareCallback.onShare(activity, model);
                } else if (null != MResponseShareCallback) {
                    MResponseShareCallback.onShare(activity, model, callback, evalID);
                } else {
                    // 如果用户没有自定义回调，那么久弹窗
                    ShareManager.getInstance(activity).showSharePanelWithTitle(activity, model, shareInfo.getTitle());
                    // Only the ShareManager path registers the share listener; custom callbacks
                    // receive no listener from this code.
                    setShareListener(activity, callback, source, evalID);
                }
                // Runs whichever handler was chosen, so the analytics event is recorded even when
                // a custom callback handles the share.
                setBIEventForShare(activity, model, source);
            }
        });

    }

    public static void share(final Activity activity, final JsCallListener callback, final ShareMiniProgramInfo shareMiniProgramInfo, final String source, final String evalID, final X5WebBrowserOptions webBrowserOptions) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the ShareInfo overload, model.link is never set here, so the listener's
                // link extra is null on this path; the link goes only into MiniProgramData.
                ShareModel model = new ShareModel();
                model.shareTitle = shareMiniProgramInfo.getTitle();
                model.description = shareMiniProgramInfo.getDescription();
                model.imageUrl = shareMiniProgramInfo.getImageUrl();
                model.mTag = shareMiniProgramInfo.getExtraData();
                // The MiniProgramData payload is always attached here, whatever user name and path
                // contain.
                model.shareMedia = new MiniProgramData(shareMiniProgramInfo.getUserName(), shareMiniProgramInfo.getPath(), shareMiniProgramInfo.getLink());

                BaseHJWebBrowserSDK.MiniProgramShareCallback MMiniProgramShareCallback;
                // Only the mini-program callback type is consulted, with options first and the SDK
                // singleton second.
                if (null != webBrowserOptions && null != webBrowserOptions.getMiniProgramShareCallback()) {
                    MMiniProgramShareCallback = webBrowserOptions.getMiniProgramShareCallback();
                } else {
                    MMiniProgramShareCallback = X5HJWebBrowserSDK.getInstance().getMiniProgramShareCallback();
                }

                if (null != MMiniProgramShareCallback) {
                    // 将回调参数回传给用户做自定义
                    MMiniProgramShareCallback.onShareMiniProgram(activity, model);
                } else {
                    // With no custom callback, ShareManager shares directly and the listener
                    // reports the result to evalID.
                    ShareManager.getInstance(activity).shareMiniProgram(activity, model);
                    setShareListener(activity, callback, source, evalID);
                }
                // Recorded for both the custom-callback path and the ShareManager path.
                setBIEventForShare(activity, model, source);
            }
        });
    }
}
