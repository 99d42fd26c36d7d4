/*
 * The receiver interface for connectivity changes that NetworkMonitor broadcasts.
 */
package app.network;

import android.net.NetworkInfo;

/**
 * Told when the device's connection changes; the info is null when there is none.
 */
public interface NetworkListener {

    void onNetworkChanged(NetworkInfo networkInfo);
}
