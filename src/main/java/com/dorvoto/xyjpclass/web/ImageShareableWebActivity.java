/*
 * Shows a web page in an X5 web view and exposes a JS bridge the page uses to hand over a base64
 * image, show or hide a share popup, and share or save the image. `saveBase64InApp` strips a JPEG
 * data-URL prefix and decodes the image on an IO thread. It then stores the Bitmap in `screenshot`
 * and answers the JS callback. `showSharePanel` falls back to capturing the window when no image
 * has been received. Share and save actions write `screenshot` to a file via
 * `getOrSavePicturePath` and pass that path on. `screenshot`, `lastBase64Image` and `sharePopup`
 * are the shared state; `onDestroy` recycles the bitmap and dismisses the popup.
 */
package com.dorvoto.xyjpclass.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoto.xyjpclass.ClassJPApplication;
import com.dorvoto.xyjpclass.widget.NewSharePopup;
import com.quavivik.browser.R;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.js.BaseJSModelData;
import app.async.AsyncJob;
import app.async.AsyncTasks;
import com.quavivik.share.model.ShareModel;
import com.mitalia.classx.framework.ui.ClassXBaseActivity;
import com.tencent.smtt.sdk.QbSdk;

import classx.account.AppInfo;
import app.jsbridge.WebJsBridge;
import app.framework.base.ui.screen.ScreenAdapter;
import app.browser.ImageUtils;
import app.browser.LogUtils;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import app.share.ShareManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageShareableWebActivity extends ClassXBaseActivity implements NewSharePopup.ShareActionListener {
    public static final String TAG = ImageShareableWebActivity.class.getSimpleName();
    @Bind(R.id.hj_web_view_layout)
    public X5HJWebViewLayout webViewLayout;
    @Bind(R.id.popup_holder_layout)
    public FrameLayout popupPlaceHolder;
    @Bind(R.id.rl_title_bar)
    public View rlTitleBar;
    @Bind(R.id.tv_title)
    public TextView tvTitle;
    @Bind(R.id.container)
    public View container;

    public NewSharePopup sharePopup;
    /**
     * The image that save and share write out: either a window capture or the bitmap decoded from
     * the page's base64 data.
     */
    public Bitmap screenshot;
    /**
     * Last base64 string accepted from the page, prefix included; used to skip repeat decodes and
     * to derive the saved file name.
     */
    public String lastBase64Image;

    /**
     * An empty or null URL launches nothing; a null title is allowed and hides the title bar.
     */
    public static void start(Activity from, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(from, ImageShareableWebActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        from.startActivity(intent);

    }

    @OnClick(R.id.backward_layout)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.adapt(this);
        // Lets a WebView drawn to a canvas render the whole document rather than only the visible
        // part; it takes effect only when called before any WebView is created, hence before
        // `setContentView`.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.layout_share_picture_main);
        // Binding must follow `setContentView` so the views exist, and `init` relies on the bound
        // fields.
        ButterKnife.bind(this);
        int tbsVersion = QbSdk.getTbsVersion(this);
        Log.e("aaaa", "tbsVersion = " + tbsVersion);
        init();
    }

    public final void init() {
        String url = getIntent().getStringExtra("KEY_URL");
        String title = getIntent().getStringExtra("KEY_TITLE");
        if (TextUtils.isEmpty(title)) {
            rlTitleBar.setVisibility(View.GONE);
        } else {
            rlTitleBar.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The storage path is only logged here.
        String picParentPath = Environment.getExternalStorageDirectory().getPath();
        LogUtils.logDebug(TAG, "Environment.getExternalStorageDirectory().getPath() : " + picParentPath);

        // The bridge is an inner class so its JS methods can reach this activity's fields; the web
        // view is set on it before the page starts loading.
        WebJsBridge jsBridge = new StudentIdJsEvent();
        jsBridge.setmX5HJWebView(webViewLayout);
        webViewLayout.start(url, jsBridge);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getStatusBarStyle() {
        return 3;
    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixel memory and closes the popup before the window goes away.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        super.onDestroy();
    }

    public class StudentIdJsEvent extends WebJsBridge {
        @JavascriptInterface
        public void shareToWechat() {
            runOnUiThread(() -> {
                onWechatClick();
            });
        }

        @JavascriptInterface
        public void shareToWechatMoment() {
            runOnUiThread(() -> {
                onWechatMomentClick();
            });
        }

        @JavascriptInterface
        public void shareToQQ() {
            runOnUiThread(() -> {
                onQqClick();
            });
        }

        @JavascriptInterface
        public void saveToLocal() {
            runOnUiThread(() -> {
                onSaveClick();
            });
        }

        /**
         * 将base64的图片保存APP本地
         *
         * @param data     base64图片数据
         * @param callback js回调方法
         */
        @JavascriptInterface
        public void saveBase64InApp(String data, String callback) {
            // Hands the raw JSON and callback name to `runJSEvent` with a fresh StudentIdJSModel
            // and a SaveBase64Processor; this call is not posted to the UI thread here.
            runJSEvent(data, callback, new StudentIdJSModel(), new SaveBase64Processor());
        }

        /**
         * 显示分享弹窗
         */
        @JavascriptInterface
        public void showSharePanel(String args, String callback) {
            // `args` and `callback` are ignored; no JS callback is sent.
            runOnUiThread(() -> {
                showPanel();
            });
        }


        /**
         * 隐藏分享弹窗
         */

        @JavascriptInterface
        public void hideSharePanel(String args, String callback) {
            runOnUiThread(() -> {
                hidePanel();
            });
        }

        private void showPanel() {
            //截图
            if (TextUtils.isEmpty(lastBase64Image) || screenshot == null || screenshot.isRecycled()) {
                if (screenshot != null && !screenshot.isRecycled()) {
                    screenshot.recycle();
                }
                screenshot = captureWindow();
            }
            // If the capture failed, the panel is not shown at all.
            if (screenshot == null || screenshot.isRecycled()) {
                return;
            }
            showSharePanel2();
            popupPlaceHolder.setVisibility(View.VISIBLE);
        }

        private void hidePanel() {
            dismissSharePopup();
        }


        public class SaveBase64Processor implements JsModelHandler {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D modelData, String callbackName,
                                                            JsCallListener jsCallListener) {
                // The background color is set before validation, so every call changes it, even
                // one that is then rejected.
                container.setBackgroundColor(ImageUtils.parseColor(("#f7f7f7")));
                StudentIdJSModel studentIdJSModel = (StudentIdJSModel) modelData;
                if (studentIdJSModel == null) {
                    LogUtils.logWarn(TAG, "StudentIdJsEvent : StudentIdJSModel is null");
                    return;
                }
                if (TextUtils.isEmpty(studentIdJSModel.base64Image)) {
                    LogUtils.logWarn(TAG, "StudentIdJsEvent : studentIdJSModel.base64Image is empty");
                    return;
                }
                // An identical string returns without decoding and without any JS callback.
                if (studentIdJSModel.base64Image.equals(lastBase64Image)) {
                    LogUtils.logDebug(TAG, "StudentIdJsEvent : studentIdJSModel.base64Image is same, no need to convert again : currentThread : " + Thread.currentThread().getName());
                    return;
                }
                // Recorded before decoding, so the duplicate check above also applies when this
                // decode later fails.
                lastBase64Image = studentIdJSModel.base64Image;
                LogUtils.logDebug(TAG, "StudentIdJsEvent : studentIdJSModel.base64Image: " + studentIdJSModel.base64Image);
                String base64Image = stripBase64Prefix(studentIdJSModel.base64Image);
                saveBase64Image(base64Image, callbackName, jsCallListener);
            }
        }

        /**
         * The private constructor is still reachable from StudentIdJsEvent because both are nested
         * in the same top-level class.
         */
        public class StudentIdJSModel implements BaseJSModelData {
            public String base64Image;

            private StudentIdJSModel() {}
        }
    }


    /**
     * Dismissing triggers the popup's dismiss listener, which hides the placeholder.
     */
    public final void dismissSharePopup() {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    /**
     * Creates the popup once and reuses it afterward; its dismiss listener hides the placeholder,
     * and this activity receives the share button callbacks.
     */
    public void showSharePanel2() {
        popupPlaceHolder.setVisibility(View.VISIBLE);
        if (sharePopup == null) {
            sharePopup = new NewSharePopup(this, false, "student_id_card");
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupPlaceHolder.setVisibility(View.GONE);
                }
            });
            sharePopup.setShareListener(this);
            sharePopup.setContainerBackgroundColor(ImageUtils.parseColor("#99ffffff"));
            sharePopup.setShareTextColor(ImageUtils.parseColor("#ff666666"));
        }

        // No second `showAtLocation` is made while the popup is already up, and none while the
        // activity is finishing.
        if (sharePopup.isShowing()) {
            LogUtils.logDebug(TAG, "popupwindow is showing");
            return;
        }

        if (isFinishing()) {
            LogUtils.logDebug(TAG, "activity is finishing");
            return;
        }
        popupPlaceHolder.removeAllViews();
        // Anchored to the placeholder's window at the bottom with no offset.
        sharePopup.showAtLocation(popupPlaceHolder, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns the full path built by `ImageUtils.buildPicFilePath` only if a file already exists
     * there, else null.
     */
    public final String getStoredPicturePath(String picturePath) {
        String picPath = ImageUtils.buildPicFilePath(picturePath);
        Log.e("aaaa", "getPicStoredPath : " + picPath);
        File file = new File(picPath);
        if (file.exists()) {
            return picPath;
        }
        return null;
    }

    @Override
    public void onWechatClick() {
        // The share model is built on the calling thread, so the image file may be written on the
        // main thread before sharing.
        ShareManager.getInstance(ClassJPApplication.Companion.getContext()).shareToWxFriend(this, createShareModel());
        trackShareChannel("wechat");
    }

    @Override
    public void onWechatMomentClick() {
        ShareManager.getInstance(ClassJPApplication.Companion.getContext()).shareToWxCircle(this, createShareModel());
        trackShareChannel("moments");
    }

    @Override
    public void onWeiboClick() {
        ShareManager.getInstance(ClassJPApplication.Companion.getContext()).shareToWeibo(this, createShareModel());
        trackShareChannel("sina");
    }

    @Override
    public void onQqClick() {
        ShareManager.getInstance(ClassJPApplication.Companion.getContext()).shareToQq(this, createShareModel());
        trackShareChannel("QQ");
    }

    @Override
    public void onQqZoneClick() {
        ShareManager.getInstance(ClassJPApplication.Companion.getContext()).shareToQzone(this, createShareModel());
        trackShareChannel("QZone");
    }

    @Override
    public void onSaveClick() {
        // File writing runs in the background; an empty or null path shows the failure toast, any
        // other path the success toast.
        AsyncTasks.execute(new AsyncJob<Object, String>(null) {
            @Override
            public String onDoInBackground(Object data) {
                return getOrSavePicturePath(true);
            }

            @Override
            public void onPostExecuteForeground(String path) {
                int resId = TextUtils.isEmpty(path) ? com.mitalia.player.R.string.save_failed : com.mitalia.player.R.string.save_scu;
                Toast.makeText(ImageShareableWebActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public final ShareModel createShareModel() {
        ShareModel shareModel = ShareModel.create();
        // Passes `needSave` false, unlike `onSaveClick`, which passes true.
        shareModel.imageUrl = getOrSavePicturePath(false);
        return shareModel;
    }

    public final Bitmap captureWindow() {
        try {
            View view = getWindow().getDecorView();
            // ARGB_8888 uses 4 bytes per pixel, e.g. 1080×1920 needs about 8.3 MB; a view that is
            // not yet laid out has zero size, `createBitmap` throws, and null is returned.
            Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
            Log.d(TAG, "bitmap--" + bmp);
            return bmp;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    public final String getOrSavePicturePath(boolean needSave) {
        String picturePath;
        // With no page image the name is "webshareimg_<userId>_<millis>"; otherwise it comes from
        // the base64 tail.
        if (TextUtils.isEmpty(lastBase64Image)) {
            picturePath = "webshareimg_" + AppInfo.getInstance().getUserId() + "_" + System.currentTimeMillis();
        } else {
            picturePath = buildPicFileName();
        }
        String storedPath = getStoredPicturePath(picturePath);
        // An existing file at the derived name is returned without writing again.
        if (!TextUtils.isEmpty(storedPath)) {
            LogUtils.logInfo(TAG, "图片已保存过： " + storedPath);
            return storedPath;
        } else {
            LogUtils.logInfo(TAG, "图片未保存过： " + storedPath);
        }

        // Otherwise `screenshot` is written under `picturePath` by `ImageUtils.saveBitmapAndScan`,
        // and its result is returned as is.
        storedPath = ImageUtils.saveBitmapAndScan(this, screenshot, picturePath, false, needSave);
        return storedPath;
    }

    public final String buildPicFileName() {
        int len = lastBase64Image.length();
        // Takes the 7 characters before the last one and replaces '/' with '_' so they fit in a
        // file name; a string ending "ab/cdef1=" gives "b_cdef1", and the full name becomes
        // "webshareimg_<userId>_b_cdef1_<elapsedRealtime>". The string must be at least 8
        // characters long.
        String subPicName = lastBase64Image.substring(len - 8, len - 1).replaceAll("/", "_");
        return "webshareimg_" + AppInfo.getInstance().getUserId() + "_" + subPicName + "_" + SystemClock.elapsedRealtime();
    }

    public final void trackShareChannel(String channelName) {
    }

    public final void saveBase64Image(String base64Image, final String callbackName, final JsCallListener jsCallListener) {

        // Decoding runs on an IO thread and the result is delivered on the main thread; an
        // exception thrown inside `subscribe`, such as bad base64, is routed by RxJava to
        // `onError`.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                byte[] input = android.util.Base64.decode(base64Image, android.util.Base64.DEFAULT);
                if (input == null) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                // `decodeByteArray` returns null for bytes that are not a supported image, which
                // becomes a "save failed" reply.
                if (bitmap == null) {
                    emitter.onError(new Throwable(""));
                } else {
                    // At most one item is emitted per call, and the stream is never completed.
                    emitter.onNext(bitmap);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (o instanceof Bitmap) {
                    // The decoded bitmap replaces `screenshot`, so later share and save actions
                    // write the page image rather than a window capture.
                    screenshot = (Bitmap) o;
                    ResponseBuilder builder = ResponseBuilder.create();
                    builder.setStatus(0);
                    builder.setMessage("save succeed");
                    String msg = builder.toJson();
                    JsBridge.callJSMethod(jsCallListener, callbackName, msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both decode failures and bad base64 reach here and reply status -1.
                LogUtils.logError(TAG, e.toString());
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(-1);
                builder.setMessage("save failed");
                String msg = builder.toJson();
                JsBridge.callJSMethod(jsCallListener, callbackName, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final String stripBase64Prefix(String base64Image) {
        if (TextUtils.isEmpty(base64Image)) {
            return "";
        }
        // The prefix is 23 characters long, so "data:image/jpeg;base64,xyz" becomes "xyz"; other
        // prefixes, such as a PNG data URL, are passed on unchanged to the decoder.
        int offset = "data:image/jpeg;base64,".length();
        return base64Image.startsWith("data:image/jpeg;base64,") ? base64Image.substring(offset, base64Image.length()) : base64Image;
    }
}
