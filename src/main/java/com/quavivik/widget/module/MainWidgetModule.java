/*
 * Handles JS calls for the "widget" module and pushes native window events back to JS. Each JS
 * method logs the request, replies through its JsResponder, then drives the WidgetView and records
 * a tracking event; getUser and getEnvironment instead fetch data from the OnMainWidgetAdapter
 * given at construction. The native methods send events named "widget.<event>" through callJS.
 */
package com.quavivik.widget.module;

import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.WidgetView;

import app.util.JsonUtils;
import app.util.Logger2;
import widget.bridge.JsResponder;
import widget.bridge.annotation.WidgetMethod;
import widget.bridge.annotation.WidgetModule;

/**
 * The annotation name is what the bridge registers, while getName() builds event names; both are
 * "widget" and must stay equal for JS to see calls and events under one name.
 */
@WidgetModule(name = "widget")
public class MainWidgetModule extends BaseModule {

    //===========================================================================
    //  OnMainWidgetAdapter 定义主要的widget逻辑
    //===========================================================================

    public interface OnMainWidgetAdapter {

        /**
         * 获取JSON格式的用户数据
         */
        public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback);

        /**
         * 获取widget运行所需的环境信息
         */
        public String getWidgetEnvironment(WidgetView widgetView);
    }

    /**
     * Assigned after super(view) returns, so it is still null while initialize() runs from the
     * base constructor.
     */
    private OnMainWidgetAdapter mainWidgetAdapter;

    public MainWidgetModule(WidgetView view, OnMainWidgetAdapter adapter) {
        super(view);

        this.mainWidgetAdapter = adapter;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getName() {
        return "widget";
    }

    //===========================================================================
    //  JS ---> Native 通讯
    //===========================================================================

    /**
     * 最小化窗口
     */
    @WidgetMethod(name = "minimize")
    public void minimizeWidget(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "minimizeWidget json = " + json);
        // The empty reply goes out before the view acts, so the JS side is already answered if the
        // view call below throws.
        jsResponder.returnToJs("");

        widgetView.onMinimizeClick();
        widgetView.trackEvent("widget_app_minimize_from_js");
    }

    /**
     * 显示widget
     */
    @WidgetMethod(name = "show")
    public void show(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "show json = " + json);
        jsResponder.returnToJs("");

        widgetView.showWidget();
        widgetView.trackEvent("widget_app_show_from_js");
    }

    /**
     * 隐藏widget
     */
    @WidgetMethod(name = "hide")
    public void hide(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "hide json = " + json);
        jsResponder.returnToJs("");

        widgetView.hideWidget();
        widgetView.trackEvent("widget_app_hide_from_js");
    }

    @WidgetMethod(name = "maximize")
    public void maximizeWidget(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "maximizeWidget json = " + json);
        jsResponder.returnToJs("");

        // The JS maximize request is carried out by onManifestLoaded() on the view.
        widgetView.onManifestLoaded();
        widgetView.trackEvent("widget_app_maximize_from_js");
    }

    @WidgetMethod(name = "closeWidget")
    public void closeWidget(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "onCloseWidget json = " + json);
        jsResponder.returnToJs("");

        widgetView.notifyWidgetRefresh();
        widgetView.trackEvent("widget_app_close");
    }

    /**
     * 将窗口消息转发给 widgetView
     */
    @WidgetMethod(name = "notify")
    public void notify(String json, JsResponder jsResponder) {
        Logger2.debugTagged("Widget_Log", "notify json = " + json);
        jsResponder.returnToJs("");

        // The raw JSON text is passed through unparsed; its meaning is left to the view.
        widgetView.notifyWindowEvent(json);
    }

    /**
     * 获取user信息
     */
    @WidgetMethod(name = "getUser")
    public void getUser(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "getUser json = " + json);
        // No reply is sent here; the JS side waits until the adapter invokes the callback, and
        // gets nothing if it never does.
        mainWidgetAdapter.getUser(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String json) {
                // This json is the adapter's result and shadows the request parameter of the same
                // name.
                Logger2.debugTagged("Widget_Log", "getUser JSON = " + json);

                jsResponder.returnToJs(json);
            }
        });
    }

    /**
     * 获取widget运行所需的环境信息
     */
    @WidgetMethod(name = "getEnvironment")
    public void getEnvironment(String json, JsResponder jsResponder) {

        Logger2.debugTagged("Widget_Log", "getEnvironment json = " + json);
        String environment = mainWidgetAdapter.getWidgetEnvironment(widgetView);
        Logger2.debugTagged("Widget_Log", "getEnvironment JSON = " + environment);

        // The environment is returned to JS before it is parsed for BI use below.
        jsResponder.returnToJs(environment);

        // 补足BI所需的标准参数
        if (widgetView.getBIParameter() == null) {
            BIParameter biParameter = JsonUtils.fromJson(environment, BIParameter.class);
            widgetView.setBIParameter(biParameter);
        }
    }

    //===========================================================================
    //  Native ---> JS 通讯
    //===========================================================================

    public void nativeMinimize(String json) {

        Logger2.debugTagged("Widget_Log", "onMinimize json = " + json);

        // getEventName yields "widget.onMinimize", the name the JS side receives.
        callJS(getEventName("onMinimize"), json);
        widgetView.trackEvent("widget_app_minimize_from_native");
    }

    public void nativeMaximize(String json) {

        Logger2.debugTagged("Widget_Log", "onMaximize json = " + json);

        // Sent as "widget.onMaximize" with the caller's JSON passed on unchanged.
        callJS(getEventName("onMaximize"), json);
        widgetView.trackEvent("widget_app_maximize_from_native");
    }
}
