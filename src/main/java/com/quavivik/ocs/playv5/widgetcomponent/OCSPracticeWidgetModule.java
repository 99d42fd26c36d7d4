/*
 * Exposes the "ocs" bridge module to web widgets. Each annotated method receives a JSON string and
 * a responder, hands the work to the adapter given in the constructor, and replies to JavaScript.
 * Page moves reply with a code/success JSON object: 0 with "success", or -1 with "failure". Every
 * call is logged under the "Widget_Log" tag.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import widget.bridge.JsResponder;
import widget.bridge.annotation.WidgetMethod;
import widget.bridge.annotation.WidgetModule;
import app.util.JsonUtils;
import app.util.Logger2;

@WidgetModule(name = "ocs")
public class OCSPracticeWidgetModule extends BaseModule {

    /**
     * Must be non-null, because every bridge method calls it without a check.
     */
    private OnPracticeWidgetAdapter onPracticeWidgetAdapter;

    public interface OnPracticeWidgetAdapter {

        boolean prevPage();

        boolean nextPage();

        void hideLoading();

        void exerciseSubmitSuccess(WidgetView widgetView, OCSPracticeResult result);
    }

    public OCSPracticeWidgetModule(WidgetView widgetView, OnPracticeWidgetAdapter onPracticeWidgetAdapter) {
        super(widgetView);
        this.onPracticeWidgetAdapter = onPracticeWidgetAdapter;
    }

    @Override
    public String getName() {
        return "ocs";
    }

    @WidgetMethod(name = "nextPage")
    public void nextPage(String json, final JsResponder responder) {
        Logger2.errorTagged("Widget_Log", "nextPage json = " + json);
        boolean result = onPracticeWidgetAdapter.nextPage();
        OCSWidgetResponse response = new OCSWidgetResponse();
        if(result){
            response.code = 0;
            response.success = "success";
        }else{
            response.code = -1;
            response.success = "failure";
        }
        responder.returnToJs(JsonUtils.toJson(response));
    }

    @WidgetMethod(name = "prevPage")
    public void prevPage(String json, final JsResponder responder) {
        Logger2.errorTagged("Widget_Log", "prevPage json = " + json);
        boolean result = onPracticeWidgetAdapter.prevPage();
        OCSWidgetResponse response = new OCSWidgetResponse();
        if(result){
            response.code = 0;
            response.success = "success";
        }else{
            response.code = -1;
            response.success = "failure";
        }
        responder.returnToJs(JsonUtils.toJson(response));
    }

    @WidgetMethod(name = "isTeacher")
    public void isTeacher(String json, final JsResponder responder){
        Logger2.errorTagged("Widget_Log", "isTeacher json = " + json);
        // Always replies with the string "false", whatever JSON was sent.
        responder.returnToJs("" + false);
    }

    @WidgetMethod(name = "hideLoading")
    public void hideLoading(String json, final JsResponder responder) {
        Logger2.errorTagged("Widget_Log", "hideLoading json = " + json);
        // The adapter's hideLoading is posted to the main thread, since toggling a view must run
        // there. The reply is sent right away, before that work has run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPracticeWidgetAdapter.hideLoading();
            }
        });
        OCSWidgetResponse response = new OCSWidgetResponse();
        response.code = 0;
        response.success = "success";
        responder.returnToJs(JsonUtils.toJson(response));
    }

    @WidgetMethod(name = "exerciseSubmitSuccess")
    public void exerciseSubmitSuccess(String json, final JsResponder responder) {
        Logger2.errorTagged("Widget_Log", "exerciseSubmitSuccess json = " + json);
        // The JSON's fields are mapped onto OCSPracticeResult, and the parsed result is passed on
        // even if it is null. The adapter ignores a null result, and the reply is an empty string
        // in every case.
        OCSPracticeResult result = JsonUtils.fromJson(json, OCSPracticeResult.class);
        onPracticeWidgetAdapter.exerciseSubmitSuccess(widgetView, result);
        responder.returnToJs("");
    }

    @Override
    public void initialize() {
    }

    @Override
    public void destroy() {
    }
}
