/*
 * Exposes native methods to the page's JavaScript through @JavascriptInterface; each takes a JSON
 * param string and a callback id. Most pass a model and a handler to runJSEvent, inherited from
 * X5WebBrowserJSEvent. JsResultCallback is that handler, and its type number chooses the work:
 * type 1 saves a shared picture and opens the share screen, while types 2, 3 and 4 send the model
 * back to JS as JSON. Screen capture goes through ScreenCaptureTask, which needs the web view set
 * with setmX5HJWebView first. navigator_open_url_inner and service_openMiniProgram may answer with
 * a toast instead of a callback.
 */
package app.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorvoto.xyjpclass.ClassJPApplication;
import com.dorvoto.xyjpclass.js.AppVersion;
import com.dorvoto.xyjpclass.js.JsBean;
import com.dorvoto.xyjpclass.js.OpenURLResultProcessor;
import com.dorvoto.xyjpclass.js.StatusBarHeight;
import com.dorvoto.xyjpclass.js.UrlBean;
import com.dorvoto.xyjpclass.jsevent.SharePictureJSModel;
import com.dorvoto.xyjpclass.web.SharePictureWebActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.browser.processor.OpenMiniProgramProcessor;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.OpenURLResult;
import app.util.JsonUtils;
import com.mitalia.player.R;

import app.bootstrap.UrlConfig;
import app.browser.ImageUtils;
import app.browser.LogUtils;
import app.browser.StatusBarUtils;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;
import app.thread.ThreadUtils;
import app.util.PackageUtils;
import app.util.ToastUtils;

public class WebJsBridge extends X5WebBrowserJSEvent {


    /**
     * Tag for LogUtils warnings, which are discarded.
     */
    private final static String TAG = "a";


    @JavascriptInterface
    public void service_getAppVersion(String param, String callback) {
        Log.e("aaaa", "method: service_getAppVersion ,param：" + param + ",callback:" + callback);
        AppVersion appVersion = new AppVersion(DeviceUtils.getVersionCode(ClassJPApplication.Companion.getInstance()), DeviceUtils.getVersionName(ClassJPApplication.Companion.getInstance()));
        // param is ignored because the model is built natively; handler type 3 returns the version
        // code and name as JSON.
        runJSEvent("", callback, new JsBean(appVersion), new JsResultCallback(3));
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void hjclass_show_share_activity_with_base64(String param, String callback) {
        // Handler type 1 never answers the JS callback; the result shows up as the share screen.
        runJSEvent(param, callback, new SharePictureJSModel(), new JsResultCallback(1));
    }

    @JavascriptInterface
    public void service_capture_screen(String param, String callback) {
        Log.e("aaaa", "method: service_capture_screen ,param：" + param + ",callback:" + callback);
        // The capture starts through ThreadUtils.runAsync and returns at once; the reply comes
        // later from ScreenCaptureDismissTask.
        ThreadUtils.runAsync(new ScreenCaptureTask(WebJsBridge.this, callback));
    }

    @JavascriptInterface
    public void service_getStatusHeight(String param, String callback) {
        StatusBarHeight statusBarHeight = new StatusBarHeight(StatusBarUtils.getStatusBarHeight(ClassJPApplication.Companion.getInstance()));
        // Handler type 2 returns this height to the JS callback as JSON.
        runJSEvent("", callback, new JsBean(statusBarHeight), new JsResultCallback(2));
    }

    @Override
    @JavascriptInterface
    public void navigator_openURL(String param, String callback) {
        Log.e("aaaa", "method: navigator_openURL ,param：" + param + ",callback:" + callback);
        runJSEvent(param, callback, new OpenURLResult(), new OpenURLResultProcessor());
    }


    @JavascriptInterface
    public void navigator_open_url_inner(String param, String callback) {
        // callback is unused. A null result or empty url shows a toast; otherwise the browser
        // route opens.
        UrlBean urlBean= JsonUtils.fromJson(param,UrlBean.class);
        if (urlBean!=null&& !TextUtils.isEmpty(urlBean.getUrl())){
            String url ;
            if (urlBean.getUrl().startsWith("http://")||urlBean.getUrl().startsWith("https://")){
                url = urlBean.getUrl();
            }else {
                url= UrlConfig.INSTANCE.getJpTalkUrl()+urlBean.getUrl();
            }
            ARouter.getInstance().build("/common/web/browser").withString("url",url).navigation();
        }else {
            ToastUtils.showResId(mContext, R.string.classx_app_url_empty);
        }
    }


    @Override
    @JavascriptInterface
    public void service_openMiniProgram(String param, String callback) {
        // The named package must be installed before the request is passed on; otherwise a toast
        // is shown and the callback is never answered.
        boolean isInstalled = PackageUtils.hasPackage(ClassJPApplication.Companion.getInstance(), "com.tencent.mm");
        Log.e("aaaa", "isInstalled " + isInstalled);
        if (isInstalled) {
            runJSEvent(param, callback, new OpenMiniProgramData(), new OpenMiniProgramProcessor());
        } else {
            ToastUtils.showResId(ClassJPApplication.Companion.getInstance(), R.string.package_fail);
        }
    }


    /**
     * JS调用Native返回的数据回调处理。
     */
    public class JsResultCallback implements JsModelHandler {

        public int callbackType;//1分享，2状态栏高度, 3 获取app版本信息 4,截屏

        public JsResultCallback(int type) {
            this.callbackType = type;
        }

        @Override
        public <D extends BaseJSModelData> void process(Context context, D model, String callBackId, JsCallListener jsCallListener) {
            if (callbackType == 1) {
                // The cast assumes type 1 is only paired with SharePictureJSModel; another model
                // type throws ClassCastException.
                final SharePictureJSModel mModel = (SharePictureJSModel) model;
                if (mModel == null) {
                    LogUtils.logWarn(TAG, "StudentIdJsEvent : StudentIdJSModel is null");
                    return;
                }
                if (TextUtils.isEmpty(mModel.base64Image)) {
                    LogUtils.logWarn(TAG, "StudentIdJsEvent : studentIdJSModel.base64Image is empty");
                } else {
                    // The data-URI prefix is removed before decoding. Decoding and saving run
                    // asynchronously, and a failure is ignored.
                    String base64 = ImageUtils.stripBase64Header(mModel.base64Image);
                    ImageUtils.decodeBase64Image(base64, new ImageUtils.ImageSaveCallback() {
                        @Override
                        public void onImageReady(String filePath) {
                            // Opens the share activity with the saved file path and the model's
                            // biParams, on the main thread.
                            SharePictureWebActivity.launch(context, filePath, mModel.biParams);
                        }

                        @Override
                        public void onImageFailed() {

                        }
                    });
                }
            } else if (callbackType == 2 || callbackType == 3 || callbackType == 4) {
                // The model's fields are serialized by Gson and passed back under callBackId.
                String modelJson = new Gson().toJson(model);
                Log.e("aaaa", modelJson);
                JsBridge.callJSMethod(jsCallListener, callBackId, modelJson, true);
            }
        }
    }

    /**
     * Must be called before service_capture_screen, otherwise the capture does nothing.
     */
    public void setmX5HJWebView(X5HJWebViewLayout mOrginX5HJWebView) {
        this.mOrginX5HJWebView = mOrginX5HJWebView;
    }

    /**
     * Package-private so that ScreenCaptureTask and ScreenCaptureDismissTask, in the same package,
     * can read it directly.
     */
    X5HJWebViewLayout mOrginX5HJWebView;


}
