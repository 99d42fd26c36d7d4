/*
 * Registers one connectivity broadcast receiver on the application the first time a listener is
 * added. It then forwards each broadcast's active network info to every listener.
 */
package app.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.context.AppContextHolder;

/**
 * Watches the connectivity broadcasts of the application and tells its listeners of each change.
 */
public class NetworkMonitor {

    private static NetworkMonitor instance;

    /**
     * A copy-on-write list lets onReceive iterate while listeners are added from another thread.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    private boolean registered;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Registration is attempted on every add, but the registered flag keeps it to a single
        // receiver.
        register();
    }

    private synchronized void register() {
        Application application = AppContextHolder.ApplicationHelper.getApplication();
        // With no application available yet, nothing is registered and the flag stays false, so
        // the next addListener tries again.
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The same info object goes to every listener; it is null when there is no active
                // network or no ConnectivityManager.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                for (NetworkListener listener : listeners) {
                    listener.onNetworkChanged(info);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
