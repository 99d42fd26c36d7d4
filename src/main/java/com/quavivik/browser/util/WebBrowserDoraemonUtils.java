/*
 * Registers a listener on the DoraemonSDK singleton for resource state changes. Each callback maps
 * the numeric state to a label, logs it, and forwards "name:label" as a DEBUG LogEvent to the JS
 * bridge debug callback when one is set. The forced online URL update callback does nothing.
 */
package com.quavivik.browser.util;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.js.model.HJLogType;

import app.bridge.JsBridgeManager;
import app.js.bridge.session.LogEvent;
import app.util.Logger2;

public class WebBrowserDoraemonUtils {

    public static void setOnDoraemonStateListener() {
        DoraemonSDK.getInstance().setOnDoraemonStateListener(new DoraemonSDK.OnDoraemonStateListener() {
                    // This is a field of the listener object, not a local variable. A state code
                    // outside 1001–1008 therefore reuses the label from the previous callback, or
                    // "" on the first one.
                    public String stateMessage = "";

                    @Override
                    public void onStateChanged(HJKitResource resource, int state) {
                        switch (state) // 全局状态回调
                        {
                            case 1001:
                                stateMessage = "DOWNLOADING";
                                break;

                            case 1002:
                                stateMessage = "DOWNLOADED";
                                break;

                            case 1003:
                                stateMessage = "DOWNLOAD_FAILED";
                                break;

                            case 1004:
                                stateMessage = "UNZIPPED";
                                break;

                            case 1005:
                                stateMessage = "UNZIP_FAILED";
                                break;

                            case 1006:
                                stateMessage = "VERIFIED";
                                break;

                            case 1007:
                                stateMessage = "VERIFY_FAILED";
                                break;
                            case 1008:
                                stateMessage = "FORCE_UPDATE_NEEDED";
                                break;
                        }

                        Logger2.infoWithCaller(stateMessage);
                        // The message combines the resource's original name and the label, for
                        // example "name:DOWNLOADED".
                        LogEvent logEvent = new LogEvent(resource.getOriginalName() + ":" + stateMessage, HJLogType.DEBUG, 1);
                        // With no debug callback attached, the state is only logged locally.
                        if (JsBridgeManager.getInstance().getDebugCallback() != null) {
                            JsBridgeManager.getInstance().getDebugCallback().sendDebugInfo(logEvent);
                        }
                    }

                    @Override
                    public void forceUpdateOnlineUrl(String s) {

                    }
                }
        );
    }
}
