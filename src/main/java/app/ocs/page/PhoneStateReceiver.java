/*
 * Pauses the shared PlayerController when a phone call starts and restarts it when the phone goes
 * idle. callInProgress records that this receiver did the pausing, so the idle state restarts only
 * playback it paused. Outgoing calls, ringing and off-hook are all handled the same way.
 */
package app.ocs.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.util.Logger2;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * True from the pause this receiver triggers until the restart on idle.
     */
    public boolean callInProgress;
    
    public PhoneStateReceiver() {
        super();
        this.callInProgress = false;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Logger2.debugWithCaller("PhoneStateReceiver action: " + action);
        Logger2.debugWithCaller("PhoneStateReceiver getResultData: " + this.getResultData());
        // Every other action is read as a phone-state change carrying a "state" extra.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            Logger2.debugWithCaller("PhoneStateReceiver EXTRA_PHONE_NUMBER: " + intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
            // Playback is toggled only when the controller reports isFinished; otherwise the flag
            // is left unchanged.
            if (PlayerController.getInstance().isFinished()) {
                PlayerController.getInstance().togglePlayPause();
                this.callInProgress = true;
            }
        }
        else {
            final String stringExtra = intent.getStringExtra("state");
            Logger2.debugWithCaller("PhoneStateReceiver onReceive state: " + stringExtra);
            final String stringExtra2 = intent.getStringExtra("incoming_number");
            if (stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) || stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Logger2.debugWithCaller("Incoming call from number " + stringExtra2);
                if (PlayerController.getInstance().isFinished()) {
                    PlayerController.getInstance().togglePlayPause();
                    this.callInProgress = true;
                }
            }
            else if (stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                Logger2.debugWithCaller("No phone call activity.  Phone call finished.");
                // No restart happens while the controller is seeking; the flag then stays set, so
                // a later idle broadcast can still restart playback.
                if (this.callInProgress && !PlayerController.getInstance().isSeeking()) {
                    PlayerController.getInstance().start();
                    this.callInProgress = false;
                }
            }
        }
    }
}
