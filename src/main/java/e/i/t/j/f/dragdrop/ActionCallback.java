/*
 * Resumes the pending action list once a property update finishes, by calling executeActions with
 * the updater's list and useCurrentTime flag.
 */
package e.i.t.j.f.dragdrop;

import app.player.listener.TextCallback;

public class ActionCallback implements TextCallback {

    public final PropertyUpdater updater;

    public ActionCallback(PropertyUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onTextReady(CharSequence text) {
        updater.pageView.executeActions(updater.list, updater.useCurrentTime);
    }
}
