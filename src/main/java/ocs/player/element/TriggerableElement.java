/*
 * Declares what the player needs from an element that can carry triggers: its trigger list, a
 * listener for its shown state, whether it has a checked state, and hooks for attaching or
 * refreshing effects.
 */
package ocs.player.element;

import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.TriggerListener;

import java.util.List;

public interface TriggerableElement extends ElementView {
    boolean isCheckable();

    List<Trigger> getTriggers();

    void attachEffects(List<OCSEffectInfo> effects);

    void refreshEffects(List<OCSEffectInfo> effects);

    void setTriggerListener(TriggerListener listener);

    void setTriggers(List<Trigger> triggers);
}
