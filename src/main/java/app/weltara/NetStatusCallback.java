/*
 * System network callback that pushes a fresh NetStatusEvent into the shared SubscriptionRegistry
 * whenever a network becomes available or is lost.
 */
package app.weltara;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.weltara.state.NetStatusEvent;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetStatusCallback extends ConnectivityManager.NetworkCallback {
    public SubscriptionRegistry registry;


    public NetStatusCallback(SubscriptionRegistry registry) {
        super();
        this.registry = registry;
    }


    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // The event is built from current state at callback time, not from the Network argument.
        registry.dispatch(NetStatusEvent.current());
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Capability changes only call the superclass and dispatch nothing to subscribers.
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        registry.dispatch(NetStatusEvent.current());
    }
}
