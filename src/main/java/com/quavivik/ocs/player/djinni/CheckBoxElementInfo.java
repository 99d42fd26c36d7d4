/*
 * Carries the checked state of a checkbox element as one immutable boolean, exposed both as a
 * public field and through getChecked.
 */
package com.quavivik.ocs.player.djinni;

/**
 * CheckBox element
 */
public class CheckBoxElementInfo {
    public final boolean mChecked;

    public CheckBoxElementInfo(
            boolean checked) {
        this.mChecked = checked;
    }

    public boolean getChecked() {
        return mChecked;
    }

    @Override
    public String toString() {
        return "CheckBoxElementInfo{" +
                "mChecked=" + mChecked +
                "}";
    }
}
