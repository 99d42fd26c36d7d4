/*
 * Callbacks ClickCounter uses to report a single tap or a multi-tap.
 */
package app.player.listener;

import android.view.View;

public interface ClickListener {
    void onSingleClick(View v);
    void onMultiClick(View v);
}
