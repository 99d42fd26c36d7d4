/*
 * Starts navigation to a page from a context, current launcher and configuration string.
 */
package app.bridge;

import android.content.Context;

public interface PageLauncher {

    /**
     * 发起跳转
     *
     * @param context 上下文
     */
    <D extends PageLauncher> void launch(Context context, D currentActivity, String itemConfigSupport);

}
