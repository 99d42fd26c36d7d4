/*
 * A single shared flag for slide page-turning, persisted as 1 or 0 under a preference key. load
 * must run before the stored value is seen; until then it is false.
 */
package app.ocs.evaluate.ui;

import app.evaluation.PrefUtils;

/**
 * 翻页模式
 */
public class SlideGestureSetting {

    public static final SlideGestureSetting INSTANCE = new SlideGestureSetting();

    public static SlideGestureSetting getInstance() {
        return INSTANCE;
    }

    public boolean enabled;

    public void load() {
        // Any stored value other than 1, including the default 0, reads as disabled.
        this.enabled = PrefUtils.getInt("com.quavivik.osc.slide_gesture_mode", 0) == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Each change is written through to preferences at once.
        PrefUtils.putInt("com.quavivik.osc.slide_gesture_mode", this.enabled ? 1 : 0);
    }

}
