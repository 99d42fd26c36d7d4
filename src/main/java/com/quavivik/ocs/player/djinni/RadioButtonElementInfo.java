/*
 * Records a radio button's group id and whether it is checked; the group id is only stored, so
 * nothing here keeps just one button per group checked.
 */
package com.quavivik.ocs.player.djinni;

public class RadioButtonElementInfo {
    public final String mRadioGroupId;
    public final boolean mChecked;

    public RadioButtonElementInfo(
            String radioGroupId,
            boolean checked) {
        this.mRadioGroupId = radioGroupId;
        this.mChecked = checked;
    }

    public boolean getChecked() {
        return mChecked;
    }

    public String getRadioGroupId() {
        return mRadioGroupId;
    }

    @Override
    public String toString() {
        return "RadioButtonElementInfo{" +
                "mRadioGroupId=" + mRadioGroupId +
                ",mChecked=" + mChecked +
                "}";
    }
}
