/*
 * Callback receiving a clicked view and its list position.
 */
package app.activity;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

}
