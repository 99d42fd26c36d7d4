/*
 * Keeps one static slot: each register replaces the callback before it, so only the latest one is
 * kept.
 */
package app.base.social.auth.wx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Keeps the callback that WeChat's answer to the last request goes to.
 */
public class WxApiHelper {

    public interface WxCallback {
        default void onResp(BaseResp resp) {
        }
    }

    private static WxCallback callback;

    public static void register(WxCallback wxCallback) {
        callback = wxCallback;
    }

}
