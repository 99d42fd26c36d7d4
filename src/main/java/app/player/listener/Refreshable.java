/*
 * Single refresh hook with no arguments or result.
 */
package app.player.listener;

public interface Refreshable {
    void refresh();
}
