package app.ocs.player.view.util;

/**
 * Line spacing for courseware text. The extra leading a text gives is in unscaled pixels, so on a
 * screen shorter than the 625-high design area the line-height multiplier shrinks by the same
 * ratio the design is scaled down; taller screens keep the plain line height.
 */
public class HtmlTextUtils {

    /**
     * Turns a screen height in pixels into a line-height multiplier: 1 for non-positive input or
     * heights of 625 and above, and the ratio to 625 otherwise.
     */
    public static float scaleLineSpacing(int screenHeight) {
        if (screenHeight <= 0 || screenHeight >= 625) {
            return 1f;
        }
        // Example: a screen 500 pixels high gives 500 / 625 = 0.8.
        return screenHeight / 625f;
    }
}
