/*
 * Each added RadioElementView gets a checked-change listener from the group. When one is checked,
 * the group unchecks every other checked button in its list, then reports the checked view's id to
 * the group listener. clear detaches those listeners and forgets the buttons.
 */
package com.quavivik.ocs.playv5.model;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import ocs.player.element.RadioElementView;

/**
 * A radio group whose buttons lie anywhere on a layer: checking one unchecks the others.
 */
public class OCSRadioGroupInfo {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(OCSRadioGroupInfo group, int checkedId);
    }

    private final String groupId;
    private final List<RadioElementView> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public OCSRadioGroupInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void addRadioButton(RadioElementView button) {
        // There is no duplicate check, so adding a button twice lists it twice; the reference test
        // below still skips it.
        buttons.add(button);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Unchecking also fires this listener, including the unchecks made by the loop
                // below; returning early keeps those from looping or reporting.
                if (!isChecked) {
                    return;
                }
                for (RadioElementView other : buttons) {
                    if (other != view && other.isChecked()) {
                        other.setChecked(false);
                    }
                }
                if (listener != null) {
                    // The id reported is the view's Android id from getId, not groupId.
                    listener.onCheckedChanged(OCSRadioGroupInfo.this, view.getId());
                }
            }
        });
    }

    public void clear() {
        for (RadioElementView button : buttons) {
            // Nulling the listener stops removed buttons from unchecking or reporting through this
            // group.
            button.setOnCheckedChangeListener(null);
        }
        buttons.clear();
    }
}
