/*
 * Runs the BI journal as an Android service: static helpers wrap the user id, login type, session
 * id and captured events into intents, and startServiceSafely delivers each one either by starting
 * the service or through the ServiceConnector queue. Inside the service, captured events go to the
 * worker chain built in createWorker, and the other actions update LoginPrefs or SessionManager in
 * handleOtherIntent. Bound clients can also send intents through the Messenger, whose handler
 * replays them into onStart. init stores the application context in BiContext and does per-process
 * setup before it starts the service.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;

import app.analytics.journal.ServiceConnector;
import app.analytics.journal.capture.PageMatchCapture;
import app.bi.device.SessionManager;
import app.journal.store.BIJournalStore;
import app.journal.upload.JournalUploader;
import bisdk.journal.AppProcessUtils;
import bisdk.journal.BiContext;
import bisdk.journal.BiLogger;
import bisdk.journal.LoginPrefs;
import bisdk.journal.OldLogCleaner;
import app.util.Logger2;
import journal.BaseJournalService;
import journal.capture.JournalWorker;
import journal.handler.TaskCounter;

public class BIJournalService extends BaseJournalService<BIJournalData> {

    /**
     * Created together with the service instance; onBind hands out its binder so bound clients can
     * post intents as Message.obj.
     */
    public Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * A null context or userId sends nothing; an empty userId is still sent, unlike updateSession,
     * which also rejects empty ids.
     */
    public static void bindUserId(@Nullable Context context, @Nullable String userId) {
        if (context != null && userId != null) {
            startServiceSafely(context,
                    new Intent(context, BIJournalService.class)
                            .setAction("action_bind_user_id")
                            .putExtra("extra_key_user_id", userId));
        }
    }

    public static void bindLoginType(@Nullable Context context, @Nullable String loginType) {
        if (context != null && loginType != null) {
            startServiceSafely(context,
                    new Intent(context, BIJournalService.class)
                            .setAction("action_bind_login_type")
                            .putExtra("extra_key_login_type", loginType));
        }
    }

    public static void updateSession(@Nullable Context context, @Nullable String sessionId) {
        if (context != null && !TextUtils.isEmpty(sessionId)) {
            startServiceSafely(context,
                    new Intent(context, BIJournalService.class)
                            .setAction("action_session")
                            .putExtra("extra_key_session_id", sessionId));
            BiLogger.logError("updateSession:" + sessionId);
        }
    }

    /**
     * The action string equals getServiceAction and the extra key equals getEventName, so the
     * service treats this intent as a capture; changing one side without the other breaks capture.
     */
    public static void captureData(@Nullable Context context, @Nullable BIJournalData data) {
        if (context != null && data != null) {
            Intent intent = new Intent(context, BIJournalService.class)
                    .setAction("com.quavivik.bi.journal.capture_data")
                    .putExtra("extra_bi_journal_event_info", data);
            startServiceSafely(context, intent);
            BiLogger.logError("capture:" + data.getEventID());
        }
    }


    /**
     * Setup depends on the process: the data process clears old-version logs and initializes
     * BICountHelper, the main process registers lifecycle callbacks on the ServiceConnector, and
     * any other process does neither. Every non-null context then sends action_init.
     */
    public static void init(@Nullable Context context) {
        if (context != null) {
            Logger2.infoTagged("BIJournalService", "bi sdk init, context: " + context.getPackageName());
            // Switching to the application context before storing it in BiContext avoids keeping a
            // passed Activity alive.
            context = context.getApplicationContext();
            BiContext.getInstance().setContext(context);
            if (AppProcessUtils.isDataProcess(context)) {
                //清理旧版本的日志存储内容
                OldLogCleaner.deleteOldVersionLogs();
                BICountHelper.init(context.getApplicationContext());
            } else if (AppProcessUtils.isMainProcess(context)) {
                BiLogger.logError("init service compat. process=" + AppProcessUtils.getCurrentProcessName(context));
                ServiceConnector.getInstance().registerLifecycleCallbacks();
            }
            startServiceSafely(context, new Intent(context, BIJournalService.class).setAction("action_init"));

        }
    }

    /**
     * Queues the intent on the connector when ServiceConnector reports ready, otherwise calls
     * startService directly. If startService throws, for example when Android refuses to start a
     * service while the app is in the background, the connector is flagged ready and the intent is
     * queued instead of being dropped.
     */
    public static void startServiceSafely(final Context context, final Intent intent) {
        if (context != null) {
            try {
                if (ServiceConnector.getInstance().isReady()) {
                    Logger2.errorWithCaller("startServiceSafely compat...........");
                    ServiceConnector.getInstance().enqueue(intent);
                } else {
                    Logger2.errorWithCaller("startServiceSafely start...........");
                    context.startService(intent);
                }
            } catch (Exception e) {
                // fall back to the connector queue when the service cannot be started directly
                e.printStackTrace();
                Logger2.errorWithCaller("startServiceSafely error...........");
                ServiceConnector.getInstance().setReady(true);
                ServiceConnector.getInstance().enqueue(intent);
            }
        }
    }

    /**
     * Returns the same action string captureData sets, so it identifies capture intents.
     */
    @Override
    public String getServiceAction() {
        return "com.quavivik.bi.journal.capture_data";
    }

    /**
     * Returns the extra key under which captureData stores the BIJournalData.
     */
    @Override
    public String getEventName() {
        return "extra_bi_journal_event_info";
    }

    /**
     * Builds the pipeline back to front because each stage takes the next one in its constructor:
     * PageMatchCapture receives the store and the store receives the uploader. All three share the
     * given TaskCounter; the uploader uses BIUploadPolicy.PER_30_SECONDS and the store uses
     * BIStorePolicy.DEFAULT.
     */
    @Override
    public JournalWorker<BIJournalData> createWorker(TaskCounter taskCounter) {
        JournalUploader journalUploader = new JournalUploader(getApplicationContext(), taskCounter, BIUploadPolicy.PER_30_SECONDS, null);
        BIJournalStore journalStore = new BIJournalStore(getApplicationContext(), taskCounter, BIStorePolicy.DEFAULT, journalUploader);
        PageMatchCapture pageMatchCapture = new PageMatchCapture(taskCounter, journalStore);

        return pageMatchCapture;
    }

    @Override
    public void onServiceCreated() {
        Logger2.infoTagged("BIJournalService", "onCreated. obj=" + this);
    }

    /**
     * Handles the non-capture actions that the static helpers send: the user id and login type go
     * to LoginPrefs and the session id to SessionManager. action_init does nothing further here,
     * and an unknown action is only logged.
     */
    @Override
    public void handleOtherIntent(Intent intent, int startId) {
        String action = intent.getAction();

        Logger2.infoTagged("BIJournalService", "onHandleOtherIntent, action: " + action);

        // Comparing from the literal side keeps a null action from throwing.
        if ("action_bind_user_id".equals(action)) {
            LoginPrefs.setUserId(intent.getStringExtra("extra_key_user_id"));
        } else if ("action_bind_login_type".equals(action)) {
            LoginPrefs.setLoginType(intent.getStringExtra("extra_key_login_type"));
        } else if ("action_init".equals(action)) {

        } else if ("action_session".equals(action)) {
            SessionManager.getInstance().setSessionId(intent.getStringExtra("extra_key_session_id"));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.infoTagged("BIJournalService", "onBind. obj=" + this);
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.errorTagged("BIJournalService", "service destroy.");
    }

    /**
     * Bound to the looper of the thread that constructs the service, which Android does on the
     * main thread.
     */
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object data = message.obj;
            // Only Intent payloads are replayed; startId -1, which is never a real Android start
            // id, is passed because these intents did not arrive through onStartCommand.
            if (data instanceof Intent) {
                BIJournalService.this.onStart((Intent) data, -1);
            }
        }
    }
}
