/*
 * Single callback that receives an OCSPageTime value.
 */
package app.player.listener;

import com.quavivik.ocs.player.entity.OCSPageTime;

public interface PageTimeListener {
    void onPageTime(OCSPageTime pageTime);
}
