package app.player.listener;

import ocs.player.element.TriggerableElement;

public interface TriggerListener {
    /**
     * Receives the element whose visibility changed, and whether it is now shown.
     */
    void onStateChanged(TriggerableElement element, boolean visible);
}
