/*
 * Exposes a set of service_ methods to page JavaScript through Android's @JavascriptInterface.
 * Each takes a raw param string and a callback name from the page. Every method pairs a newly
 * built model object with a matching processor and passes all four to runJSEvent, which is
 * inherited from JsBridge, so parsing and dispatch happen there and this class holds no state of
 * its own. Several entries share one model type and differ only in the processor.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ServiceRegister;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.processor.AddMessageDataProcessor;
import com.quavivik.browser.processor.CheckAppExistDataProcessor;
import com.quavivik.browser.processor.GetRegisteredBusinessListProcessor;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.browser.processor.OpenMiniProgramProcessor;
import com.quavivik.browser.processor.ServiceLoginDataProcessor;
import com.quavivik.browser.processor.ServiceRefreshTokenDataProcessor;
import com.quavivik.browser.processor.ServiceRegisterDataProcessor;
import com.quavivik.browser.processor.SetShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareMiniProgramProcessor;

import app.util.Logger2;
import app.bridge.JsBridge;

public class BaseWebBrowserJSEvent extends JsBridge
{
    /**
     * 获取用户登录后的账号与 token
     */
    @JavascriptInterface
    public void service_login(String param, final String actionCallBack)
    {
        Logger2.infoWithCaller("rkk:BaseWebBrowserJSEvent -> service_login: "+param);
        // Only this entry logs its incoming param before dispatch. The model and processor are
        // created fresh on every call, so nothing carries over from one login call to the next.
        runJSEvent(param, actionCallBack, new ServiceLogin(), new ServiceLoginDataProcessor());
    }

    /**
     * 调取分享组件
     */
    @JavascriptInterface
    public void service_share(String param, final String actionCallBack)
    {
        // ShareInfo is also the model for service_instantShare and service_setShareInfo. Any
        // change to its fields changes the payload that all three entries accept.
        runJSEvent(param, actionCallBack, new ShareInfo(), new ShareInfoDataProcessor());
    }

    /**
     * 即时调取分享组件，不显示选择分享平台页面
     */
    @JavascriptInterface
    public void service_instantShare(String param, final String actionCallBack)
    {
        // This takes the same input shape as service_share. The whole difference between the two
        // lies in InstantShareInfoDataProcessor.
        runJSEvent(param, actionCallBack, new ShareInfo(), new InstantShareInfoDataProcessor());
    }

    /**
     * 会配置分享组件的分享内容，主要是在有分享内容需要更新时候使用，此方法并不弹出分享组件
     */
    @JavascriptInterface
    public void service_setShareInfo(String param, final String actionCallBack)
    {
        // This reuses the ShareInfo model again. Only SetShareInfoDataProcessor separates it from
        // the two other share entries.
        runJSEvent(param, actionCallBack, new ShareInfo(), new SetShareInfoDataProcessor());
    }

    /**
     * 是否安装了某 APP
     */
    @JavascriptInterface
    public void service_isAppExist(String param, final String actionCallBack)
    {
        runJSEvent(param, actionCallBack, new CheckAppExistData(), new CheckAppExistDataProcessor());
    }

    /**
     * 打开小程序
     */
    @JavascriptInterface
    public void service_openMiniProgram(String param, final String actionCallBack)
    {
        runJSEvent(param, actionCallBack, new OpenMiniProgramData(), new OpenMiniProgramProcessor());
    }

    /**
     * 添加消息通知
     */
    @JavascriptInterface
    public void service_addMessage(String param, final String actionCallBack)
    {
        runJSEvent(param, actionCallBack, new AddMessageData(), new AddMessageDataProcessor());
    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    public void service_shareMiniProgram(String param, final String actionCallBack)
    {
        runJSEvent(param, actionCallBack, new ShareMiniProgramInfo(), new ShareMiniProgramProcessor());
    }

    /**
     *  获取用户刷新后的token
     */
    @JavascriptInterface
    public void service_refreshToken(String param, final String actionCallBack)
    {
        runJSEvent(param, actionCallBack, new ServiceRefreshToken(), new ServiceRefreshTokenDataProcessor());
    }

    /**
     * 获取当前App的所有相关联App
     */
    @JavascriptInterface
    public void service_getRegisteredBusinessList(String param, final String actionCallBack)
    {
        // The model here is EmptyJSModelData, yet param is still forwarded. Whatever the page
        // sends goes through the same runJSEvent path as the other entries.
        runJSEvent(param, actionCallBack, new EmptyJSModelData(), new GetRegisteredBusinessListProcessor());
    }

    /**
     * 注册App信息
     */
    @JavascriptInterface
    public void service_register(String param, final String actionCallBack)
    {
        // ServiceRegister pairs with its own processor, and like every entry it builds fresh
        // instances per call.
        runJSEvent(param, actionCallBack, new ServiceRegister(), new ServiceRegisterDataProcessor());
    }
}
