/*
 * The three states subscribers receive, plus a reader of the current one. No capabilities gives
 * NONE, a wifi transport WIFI, and any other transport MOBILE.
 */
package app.weltara.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.weltara.NetStatusBus;

/**
 * The network state that subscribers receive.
 */
public enum NetStatusEvent {
    WIFI,
    MOBILE,
    NONE;

    /** The state now, read from the application's connectivity service. */
    public static NetStatusEvent current() {
        // Relies on NetStatusBus already holding the application, which
        // ClassJPApplication.onCreate provides through init.
        ConnectivityManager cm = (ConnectivityManager) NetStatusBus.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return NONE;
        }
        // Any transport other than wifi, ethernet for instance, is reported as MOBILE.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? WIFI : MOBILE;
    }
}
