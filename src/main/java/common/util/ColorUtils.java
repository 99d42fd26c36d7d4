/*
 * Resolves colour resources through ContextCompat, so every API level gets the same lookup.
 */
package common.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour lookups from resources.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
