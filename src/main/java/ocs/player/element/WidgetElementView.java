/*
 * A positioned, screen-scaled layout that hosts a web widget fetched by the element's key. resume
 * calls createViews, which builds error and loading overlays and a fresh WidgetView, registers the
 * main and practice modules, and starts the load. Loader callbacks drive the overlays: onStart
 * shows loading and arms a 10-second timeout, while onFail, onReceivedError or the timeout show
 * the error view and submit an empty practice result. release tears the children down so the next
 * resume rebuilds them. Layout follows the screen scale through notifyVisibility, and effects are
 * stepped by an EffectAnimPlayer fed with playback time.
 */
package ocs.player.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.NetworkUtils;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.OCSWidgetErrorView2;
import com.quavivik.ocs.playv5.widget.OCSWidgetLoadingView;
import com.quavivik.ocs.playv5.widgetcomponent.OCSMainWidgetAdapter;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeWidgetAdapter;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeWidgetModule;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;
import ocs.PlayerModel;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.page.PlayerController;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import widget.bridge.WidgetComponent;
import widget.bi.WidgetBiLogger;
import webview.callback.WebViewCallback;

import java.util.List;
import java.util.Map;

/**
 * 应用元素
 */
public class WidgetElementView extends RelativeLayout implements AnimationController, Refreshable, TriggerableElement, WidgetWebView.WidgetOpenListener, WebViewCallback {
    public WidgetElementInfo elementInfo = null;
    public WidgetComponent widgetHost;
    /**
     * Recreated on every createViews and set to null by release and resetWidget, so every use is
     * null-checked.
     */
    public WidgetView widgetView;
    public OCSWidgetErrorView2 errorView;
    public OCSWidgetLoadingView loadingView;
    public LayoutAttributes layoutAttributes;
    public List<Trigger> triggers;
    public String viewId;
    public TriggerListener triggerListener;
    /**
     * Null when the element has no effects; each animation hook checks it first.
     */
    public EffectAnimPlayer effectController;
    public List<OCSEffectInfo> effects;
    /**
     * Design-space position and size, truncated from the float attributes in init and scaled only
     * when applied in notifyVisibility.
     */
    public int layoutX;
    public int layoutY;
    public int layoutWidth;
    public int layoutHeight;
    public String widgetKey;
    /**
     * Created in createViews and used by toggleErrorView to submit the empty result on failure.
     */
    public OCSPracticeWidgetAdapter practiceAdapter = null;
    /**
     * Starts at -1 so the first notifyVisibility call sees a change and lays out, and the
     * translation step finds no usable previous scale.
     */
    public float lastScale = -1;

    /**
     * init reads layoutAttributes and effects, so they must be assigned before it runs and
     * layoutAttributes must be non-null.
     */
    public WidgetElementView(Context context, WidgetElementInfo info, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, String widgetKey) {
        super(context);
        elementInfo = info;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.widgetKey = widgetKey;
        init();
    }

    /**
     * 初始化组件
     */
    public final void init() {
        // Casting truncates, e.g. a design x of 12.7 is stored as 12.
        layoutX = (int) layoutAttributes.getX();
        layoutY = (int) layoutAttributes.getY();
        layoutWidth = (int) layoutAttributes.getWidth();
        layoutHeight = (int) layoutAttributes.getHeight();
        // The overridden setAlpha also sets GONE when the alpha is 0 and VISIBLE otherwise.
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        if (effects != null && effects.size() > 0) {
            // reset puts the effects in their starting state before any playback time arrives.
            effectController = new EffectAnimPlayer(this, effects);
            effectController.reset();
        }
        // Applies the first scaled layout params, because lastScale is still -1 here.
        notifyVisibility(false);
    }

    /**
     * 重置应用
     */
    public static void onTimeout(WidgetElementView ele) {
        // Shows the error view, which submits an empty result, then destroys the widget view.
        ele.resetWidget();
    }

    /**
     * 设置应用请求超时
     */
    public final void resetTimeout() {
        // Removing before posting keeps at most one pending timeout, so every onStart restarts the
        // full 10,000 ms window; toggleLoading(false) cancels it while the loading view exists.
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, 10000);
    }

    /**
     * 内部类实现runnable
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout(WidgetElementView.this);
        }
    };

    public OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tears down all children, then rebuilds them and starts a new load through
            // createViews.
            release();
            resume();
        }
    };

    /**
     * 返回学习
     */
    public OnClickListener backStudyClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // pageForward runs with the controller's playState already set to 1.
            PlayerController.getInstance().playState = 1;
            PlayerController.getInstance().pageForward();
        }
    };

    @Override
    public void pauseAnimation() {
        if (effectController != null) {
            effectController.pauseSound();
        }
    }

    @Override
    public void endAnimation() {
        if (effectController != null) {
            effectController.endRunning();
        }
    }

    @Override
    public void playStep(int currentMilliSecond) {
        if (effectController != null) {
            effectController.onTimeChanged(currentMilliSecond);
        }
    }

    @Override
    public void clear() {
        if (effectController != null) {
            // Stops any running view animation before the effects return to their starting state.
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public void refresh() {
        // Only re-lays out when the screen scale has changed since the last pass.
        notifyVisibility(false);
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    public final void logLifecycle(String msg) {
    }

    public void resume() {
        logLifecycle("resume");
        createViews();
        // Calls togglePlayPause once per resume when the element's pauseOnDisplay flag is set.
        if (elementInfo != null && elementInfo.getPauseOnDisplay()) {
            PlayerController.getInstance().togglePlayPause();
        }
    }

    public void onPause2() {
        logLifecycle("pause");
        release();
    }

    /**
     * 把view置成null
     */
    public void release() {
        logLifecycle("release");
        // Detaches every child first, then destroys the widget view; the loading and error views
        // are dropped so the next createViews builds new ones.
        this.removeAllViews();
        if (widgetView != null) {
            widgetView.destroy();
            widgetView.removeAllViews();
            widgetView = null;
        }
        if (loadingView != null) {
            loadingView.removeAllViews();
            loadingView = null;
        }
        if (errorView != null) {
            errorView = null;
        }
    }

    public final void log(String text) {
        if (!TextUtils.isEmpty(text)) {
            Log.d("widgetLog", text);
        }
    }

    @Override
    public void onSuccess(WidgetManifest manifest) {
        // Stays empty when no manifest arrives; the value is only logged.
        String entryPage = "";
        if (manifest != null) {
            entryPage = manifest.getEntryPage();
        }
        log("获取entryPage = " + entryPage);
        if (widgetView != null) {
            widgetView.hideMinWidget();
        }
        // Scene type 2 tags this analytics event; business id and type come from the current item
        // and are left unset when there is none.
        BIParameter biParameter = new BIParameter();
        biParameter.setSceneType(2);
        OCSItemEntity itemEntity = PlayerModel.getInstance().getCurrentItem();
        if (itemEntity != null) {
            biParameter.setBusinessId(itemEntity.mLessonID + "");
            biParameter.setBusinessType(itemEntity.mBusinessType);
        }
        WidgetBiLogger.logEvent("widget_get_appinfo", biParameter);

    }

    @Override
    public void onStart(String widgetKey) {
        log("获取entryPage widgetKey = " + widgetKey);
        // Shows loading and arms the timeout that calls resetWidget if nothing hides the loading
        // view first.
        toggleLoading(true);
        resetTimeout();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        log("加载html: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        log("加载html success");
    }

    /**
     * 重置应用
     */
    public final void resetWidget() {
        // Must run before widgetView is destroyed, since the empty result submitted by
        // toggleErrorView is passed the current widget view.
        toggleErrorView(true);
        if (widgetView != null) {
            widgetView.destroy();
            widgetView.removeAllViews();
            widgetView = null;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String errorMsg, String errorUrl) {
        log("加载html失败 " + " errorCode = " + errorCode + "errorMsg = " + errorMsg + " errorUrl = " + errorUrl);
        // Hiding loading also cancels the pending timeout, so the error view is not shown twice.
        toggleLoading(false);
        resetWidget();
    }

    @Override
    public void onFail(int errorCode, WidgetResponse response, Map<String, String> headers, boolean fromCachedData, long consumedTime, String errorMsg) {
        log("entryPage加载失败 errorCode = " + errorCode + " errorMsg = " + errorMsg);
        if (widgetView != null) {
            widgetView.hideMinWidget();
        }
        toggleLoading(false);
        resetWidget();
        BIParameter biParameter = new BIParameter();
        biParameter.setSceneType(2);
        OCSItemEntity itemEntity = PlayerModel.getInstance().getCurrentItem();
        if (itemEntity != null) {
            biParameter.setBusinessId(itemEntity.mLessonID + "");
            biParameter.setBusinessType(itemEntity.mBusinessType);
        }
        // Error code and message go as parallel arrays, the code turned to a string, e.g. 404
        // becomes "404".
        WidgetBiLogger.logEventWithParams("widget_get_appinfo", new String[]{"errCode", "errMsg"}, new String[]{errorCode + "", errorMsg}, biParameter);
    }

    /**
     * 是否可见并且不透明
     */
    @Override
    public boolean isVisible() {
        // An element at alpha 0.01 with VISIBLE counts as visible; alpha 0 never does.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the element also stops taking layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置不透明度，不透明度是0的情况下，也设置不可见
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Any nonzero alpha forces VISIBLE, so setting 0.5 on a hidden element shows it again.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            // Hands the list to cancelAnimations, not to playback.
            effectController.cancelAnimations(effects);
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            effectController.playEffects(effects);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }


    /**
     * 改变visibility状态
     *
     * @param changedView 改变View
     * @param visibility  改变后的visibility状态值
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports visible only when alpha is nonzero and the new visibility is VISIBLE; the
            // call also happens when an ancestor's visibility changes.
            triggerListener.onStateChanged(this, (getAlpha() != 0.0f) && visibility == View.VISIBLE);
        }
    }

    /**
     * 获取布局属性
     */
    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Wraps the unscaled design attributes in a new object on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    /**
     * 缩放比例变化时按屏幕重新布局
     *
     * @param flush 强制刷新
     */
    @Override
    public void notifyVisibility(boolean flush) {

        float scale = ScreenUtils2.getScale();
        // flush forces a relayout even when the scale is unchanged.
        if (lastScale != scale || flush) {
            float oldScale = lastScale;
            lastScale = scale;
            int xScale = ScreenUtils2.getInstance().scaleX(layoutX);
            int yScale = ScreenUtils2.getInstance().scaleY(layoutY);
            setLayoutParams(OcsPlayerUtils.createLayoutParams(xScale, yScale, ScreenUtils2.getInstance().scaleX(layoutWidth), ScreenUtils2.getInstance().scaleY(layoutHeight)));
            // Multiplies the existing translation by the new/old scale ratio.
            float factor = oldScale > 0 ? lastScale / oldScale : lastScale;
            // E.g. a translation of 40 at scale 1.0 becomes 60 when the scale turns 1.5; on the
            // first pass the factor is the new scale itself.
            setTranslationX(factor * getTranslationX());
            setTranslationY(factor * getTranslationY());
            if (loadingView != null) {
                // Keeps loading images in step with the scaled width; the view is null before
                // createViews and after release.
                loadingView.resizeImages(ScreenUtils2.getInstance().scaleX(layoutWidth));
            }
        }
    }


    //---------------------------------初始化view--------------------
    public final void createViews() {

        // The error and loading views are built once and reused until release clears them, while a
        // new widget view is made on every call.
        if (errorView == null) {
            errorView = new OCSWidgetErrorView2(getContext());
            errorView.setRetryOnClickListener(retryClickListener);
            errorView.setBackStudyOnClickListener(backStudyClickListener);
        }

        if (loadingView == null) {
            loadingView = new OCSWidgetLoadingView(getContext(), ScreenUtils2.getInstance().scaleX(layoutWidth));
        }
        // Both overlays start hidden, and hiding loading also cancels any earlier timeout.
        toggleLoading(false);
        toggleErrorView(false);
        widgetView = new WidgetView(getContext());
        widgetView.setWidgetOpenListener(this);
        widgetView.setWidgetStatusListener(this);
        //最小化
        widgetView.hideMinWidget();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // addView throws if a child already has a parent, so each child is detached first; without
        // a release in between, errorView and loadingView are still children of this layout.
        if (widgetView.getParent() != null) {
            ViewGroup parent = (ViewGroup) widgetView.getParent();
            parent.removeView(widgetView);
        }
        addView(widgetView, params);

        if (errorView.getParent() != null) {
            ViewGroup parent = (ViewGroup) errorView.getParent();
            parent.removeView(errorView);
        }
        // Added after the widget so it draws above it, and the centered loading view is added last
        // to sit on top.
        addView(errorView);

        if (loadingView.getParent() != null) {
            ViewGroup parent = (ViewGroup) loadingView.getParent();
            parent.removeView(loadingView);
        }
        addView(loadingView, progressParams);

        // Both modules are registered on the new widget view before loadWidget starts the request.
        widgetHost = new WidgetComponent(widgetView);
        widgetHost.registerModule(new MainWidgetModule(widgetView, new OCSMainWidgetAdapter())); // 注册主应用
        practiceAdapter = new OCSPracticeWidgetAdapter(layoutAttributes.getAttId(), widgetKey, this);
        widgetHost.registerModule(new OCSPracticeWidgetModule(widgetView, practiceAdapter)); // 注册练习应用
        loadWidget();
    }

    /**
     * 显示或隐藏加载框
     *
     * @param BL true, 显示; false, 隐藏
     */
    public void toggleLoading(boolean BL) {
        // No-op before createViews or after release, when loadingView is null.
        if (null != loadingView) {
            if (BL) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                removeCallbacks(timeoutRunnable);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示或隐藏错误信息框
     *
     * @param BL true, 显示; false, 隐藏
     */
    public final void toggleErrorView(boolean BL) {
        // Does nothing until createViews has built errorView, which also sets practiceAdapter.
        if (null != errorView) {
            if (BL) {
                // 来到这里说明失败，直接提交一个空的练习结果
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    log("没有网络");
                    errorView.setErrorText(R.string.ocs_widget_error_no_network);
                    errorView.setImageUrl(true);
                } else {
                    log("10秒超时 ");
                    errorView.setImageUrl(false);
                    errorView.setErrorText(R.string.ocs_widget_error);
                }
                // Every call with true submits another result of 0 correct, 0 total and 0 failed
                // for the current courseware and this element's key.
                OCSPracticeResult practiceResult = new OCSPracticeResult();
                practiceResult.setSuccessQuestionNum(0);
                practiceResult.setTotalQuestionNum(0);
                practiceResult.setFailQuestionNum(0);
                practiceResult.setCourseWareId("" + PlayerModel.getInstance().getCourseware().coursewareId);
                practiceResult.setWidgetKey(elementInfo.getKey());
                practiceAdapter.exerciseSubmitSuccess(widgetView, practiceResult);
                toggleLoading(false);
                errorView.setVisibility(VISIBLE);
            } else {
                errorView.setVisibility(GONE);
            }
        }
    }

    /**
     * 加载应用
     */
    public final void loadWidget() {
        // Loads by the element's key and does nothing when either the info or the widget view is
        // null.
        if (elementInfo != null) {
            if (widgetView != null) {
                widgetView.loadWidget(getContext(), elementInfo.getKey());
            }
        }
    }

    /**
     * touchEvent是否在此区域
     */

    public boolean hitTest(MotionEvent event) {
        boolean isTransalted = false;
        // A fully transparent element never reports a hit, even if the point lies inside it.
        if (getAlpha() == 0) {
            isTransalted = true;
        }
        // Tests against the widget view, so it is false whenever that view is null.
        boolean ret = isPointInView(widgetView, event);
        return ret && !isTransalted;
    }

    public final boolean isPointInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int rawX = (int) (ev.getRawX());
        int rawY = (int) (ev.getRawY());
        Rect rect = new Rect();
        int[] location = new int[2];

        // Raw touch coordinates and getLocationOnScreen both use screen space, so they compare
        // directly.
        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        rect.set(left, top, right, bottom);

        // Rect.contains excludes the right and bottom edges: with left 100 and width 50, x 149
        // hits and x 150 does not.
        return rect.contains(rawX, rawY);
    }
}
