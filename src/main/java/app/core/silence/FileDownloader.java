/*
 * Implemented by SliceDatabase; each enable call has a matching disable for the same activity or
 * view, which undoes it.
 */
package app.core.silence;

import android.app.Activity;
import android.view.View;

/**
 * The silence mode core: puts an activity or a single view into silence mode and back.
 */
public interface FileDownloader {

    void enableActivity(Activity activity);

    void enableView(View view);

    void disableActivity(Activity activity);

    void disableView(View view);
}
