/*
 * Process-wide hub that passes posted objects and registered subscribers to one
 * SubscriptionRegistry. On newer Android versions it also hooks a system network callback that
 * feeds the same registry. init must be called with the Application before post. getApplication
 * throws until then, and register does no such check.
 */
package app.weltara;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

public class NetStatusBus {

    public SubscriptionRegistry registry = new SubscriptionRegistry();

    public Application application;

    public Application getApplication() {
        if (application == null) {
            throw new RuntimeException("application is empty");
        }
        return application;
    }

    public static NetStatusBus getInstance() {
        return InstanceHolder.getInstance();
    }


    @SuppressLint("MissingPermission")
    public void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is empty");
        }
        this.application = application;
        // Only SDK_INT above 21 registers a callback. At 21 and below, init just stores the
        // application.
        if (Build.VERSION.SDK_INT > 21) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            NetStatusCallback callback = new NetStatusCallback(registry);
            // The service comes through the singleton's application, which is set above when init
            // runs on that singleton.
            ConnectivityManager cm = (ConnectivityManager) NetStatusBus.getInstance()
                    .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager skips registration with no error.
            if (cm != null) {
                cm.registerNetworkCallback(request, callback);
            }
        }
    }

    public void post(Object object) {
        if (application == null) {
            throw new IllegalArgumentException("you must NetStatusBus.getInstance().init(getApplication) first");
        }
        registry.post(object);
    }

    public void register(Object object) {
        registry.register(object);
    }

    //静态内部类单例
    public static class InstanceHolder {
        /**
         * The JVM initializes this holder class lazily, on first use, and thread-safely, so the
         * instance is created only when getInstance is first called.
         */
        public static final NetStatusBus INSTANCE = new NetStatusBus();

        public static NetStatusBus getInstance() {
            return INSTANCE;
        }
    }
}
