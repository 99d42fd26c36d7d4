package app.player.listener;

import ocs.player.element.TriggerableElement;

public interface TriggerListener {
    /**
     * Receives the element whose state changed, with its once flag.
     */
    void onStateChanged(TriggerableElement element, boolean once);
}
