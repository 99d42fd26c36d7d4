/*
 * Holds JSWebViewActivity's simple class name as a constant.
 */
package app.browser.constants;

import com.quavivik.browser.JSWebViewActivity;

/**
 * 在此处定义activity的名称常量
 */

public class WebActivityNames {
    public static final String activityName = JSWebViewActivity.class.getSimpleName();
}
