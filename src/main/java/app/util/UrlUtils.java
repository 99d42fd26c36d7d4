/*
 * Checks whether a string is an HTTP or HTTPS URL by its scheme prefix.
 */
package app.util;

import android.text.TextUtils;

public class UrlUtils {
    public static boolean isHttpUrl(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            return false;
        }
        String url = loadUrl.toLowerCase();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }
}
