/*
 * Groups the callback interfaces used by the read-word widgets; only the text-selection listener
 * is declared.
 */
package com.quavivik.supermenu.interf;

/**
 * Listeners of the read-word widgets.
 */
public interface IReadWordWidgetsInterface {

    /**
     * Told of the word the user selected, before it is looked up.
     */
    interface IReadWordUserSelectorTextListener {

        void onUserSelectorText(String text);
    }
}
