/*
 * Queues Intents and delivers them one at a time to BIJournalService over a bound Messenger.
 * enqueue binds the service on demand, and the connection callback posts message 1 to a
 * main-thread Handler. Each handled message sends one queued Intent and posts another, until the
 * queue is empty; then the service is unbound and the messenger cleared, so the next enqueue binds
 * again. Nothing is queued until registerLifecycleCallbacks has stored the Application. A
 * lifecycle callback counts started activities to drive the inBackground and ready flags that
 * isReady combines.
 */
package app.analytics.journal;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.quavivik.journalbi.journal.BIJournalService;

import app.base.AppConfig;
import bisdk.journal.BiLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ServiceConnector {

    public static ServiceConnector instance;

    public ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

    /**
     * Set true when the started-activity count leaves zero and false when it returns to zero.
     */
    public volatile boolean inBackground = true;

    /**
     * Only setReady can make this true; the first activity start resets it to false.
     */
    public volatile boolean ready = false;

    /**
     * Non-null from the bind in enqueue until unbindService, so it also marks a bind that is still
     * connecting.
     */
    public ServiceConnection serviceConnection;

    public volatile Messenger messenger;

    public Application application;

    public static ServiceConnector getInstance() {

        if (instance == null) {

            synchronized (ServiceConnector.class) {

                if (instance == null) {

                    instance = new ServiceConnector();
                }
            }
        }

        return instance;
    }

    /**
     * 注册activity监听
     */
    public synchronized void registerLifecycleCallbacks() {

        // Each call registers another callback, each with its own counter.
        application = AppConfig.getInstance().getApplication();
        if (application != null) {

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                // number of started activities
                public int count = 0;

                @Override
                public void onActivityStarted(Activity activity) {

                    // Post-increment, so this holds only for a start that takes the count from 0
                    // to 1.
                    if (count++ == 0) {
                        inBackground = true;
                        ready = false;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                    // Pre-decrement, so this holds when the last started activity stops, count 1
                    // to 0.
                    if (--count == 0) {
                        inBackground = false;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    public boolean isReady() {

        if (application == null)
            return false;
        // Needs both: ready set and inBackground false.
        return ready && !inBackground;
    }

    /**
     * 将Intent加入队列
     *
     * @param intent
     */
    public synchronized void enqueue(Intent intent) {

        // Before registerLifecycleCallbacks stores an Application, the intent is dropped rather
        // than queued.
        if (application == null)
            return;

        pendingIntents.add(intent);
        if (messenger == null) {

            // A bind still waiting to connect drains this intent too.
            if (serviceConnection != null) {
                return;
            }
            BiLogger.logError("setServiceCompat mMessenger=" + messenger);
            Intent service = new Intent(application, BIJournalService.class);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    BiLogger.logError("setServiceCompat onServiceConnected=" + service);
                    // A null binder leaves the messenger unset, and nothing is sent.
                    if (service != null) {
                        messenger = new Messenger(service);
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // BIND_AUTO_CREATE starts the service if it is not running; the intents wait in the
            // queue until onServiceConnected.
            application.bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
        } else {

            BiLogger.logError("setServiceCompat mMessenger=" + messenger);
            // Already bound, so only the send loop needs a kick.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the main looper, so each sendNext from here runs on the main thread, one message at
     * a time.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BiLogger.logError("init service compat handleMessage.");
            sendNext();
        }
    };

    public final synchronized void sendNext() {

        // An empty queue or no messenger ends the loop and releases the binding.
        if (messenger == null || pendingIntents.isEmpty()) {

            unbindService();
            return;
        }

        try {

            Intent intent = pendingIntents.poll();
            // The service receives what 0 with the Intent as obj.
            Message message = Message.obtain(null, 0, intent);
            messenger.send(message);
            // Posting 1 again sends the next intent on a later pass; three queued intents take
            // three messages plus a final one that unbinds.
            handler.sendEmptyMessage(1);

        } catch (Exception e) {

            // A failed send stops the loop without unbinding; a later enqueue with a live
            // messenger restarts it.
            e.printStackTrace();
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public final synchronized void unbindService() {

        try {

            if (serviceConnection != null) {

                // Clearing both fields after unbinding lets the next enqueue start a fresh bind.
                application.unbindService(serviceConnection);
                serviceConnection = null;
                messenger = null;
                BiLogger.logError("setServiceCompat unbindService. mMessenger=" + messenger);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
