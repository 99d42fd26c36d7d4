/*
 * Holds one IUiListener in a static field shared by all callers; each setCallback replaces the
 * previous one, and passing null clears it.
 */
package lib.core.oauth.tencent.callback;

import com.tencent.tauth.IUiListener;

/**
 * Keeps the listener of the QQ request under way, so that a screen can drop it when it closes.
 */
public class TencentSdkHolder {

    private static IUiListener callback;

    public static void setCallback(IUiListener listener) {
        callback = listener;
    }
}
