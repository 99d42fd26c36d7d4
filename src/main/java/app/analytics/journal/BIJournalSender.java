/*
 * Turns application calls into BIJournalData records, each tagged with an action and an app key,
 * and hands them to the Capturer base through enqueueCapture. onCapture, the Capturer callback,
 * forwards a record to BIJournalService.captureData. A single shared instance is created lazily.
 * The error and event methods without an app key take it from the device user agent, and
 * logStartUp does the same when its key is empty. Pause and resume records also update
 * SessionManager first and carry the context's class name as activity name, which is the name
 * PageMatchCapture uses to pair them.
 */
package app.analytics.journal;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIAction;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.BIJournalService;

import app.bi.device.BiDeviceInfo;
import app.bi.device.SessionManager;
import app.bi.model.BIData;
import bisdk.journal.BiContext;
import bisdk.journal.BiDataBuilder;
import journal.capture.Capturer;

/**
 * <p/>
 * 描述：Activity，Fragment数据统计
 */
public class BIJournalSender extends Capturer<BIJournalData, String> {

    /**
     * Volatile, so the double-checked lock in getInstance publishes only a fully constructed
     * instance.
     */
    public static volatile BIJournalSender instance;

    public static BIJournalSender getInstance() {

        if (instance == null) {

            synchronized (BIJournalSender.class) {

                // The second check stops two threads that both saw null from each building an
                // instance.
                if (instance == null) {

                    instance = new BIJournalSender();
                }
            }
        }

        return instance;
    }

    /**
     * start session
     *
     * @param appKey
     */
    public void startSession(String appKey) {

        Context context = BiContext.getInstance().getContext();
        // Ignores any caller context and uses the shared BiContext one, passing the app key to
        // BIJournalService.bindLoginType.
        BIJournalService.bindLoginType(context, appKey);
    }

    /**
     * end session
     *
     * @param appKey
     */
    public void endSession(String appKey) {

        Context context = BiContext.getInstance().getContext();
        // Same shared context as startSession, but the app key goes to
        // BIJournalService.bindUserId.
        BIJournalService.bindUserId(context, appKey);
    }

    @Override
    public void onCapture(Context context, BIJournalData data, String... params) {

        if (context == null) {

            // Callers may pass null here, and the shared BiContext context is used instead.
            context = BiContext.getInstance().getContext();
        }
        BIJournalService.captureData(context, data);
    }

    /**
     * log error
     *
     * @param context
     * @param data
     */
    public void logError(Context context, BIData data) {

        // The app key comes from the user agent of the shared context; the passed context is only
        // used to build and enqueue the record.
        Context ctx = BiContext.getInstance().getContext();
        String appKey = BiDeviceInfo.getUserAgent(ctx);

        logErrorWithAppKey(context, appKey, data);
    }

    /**
     * log error
     *
     * @param context
     * @param appKey
     * @param data
     */
    public void logErrorWithAppKey(Context context, String appKey, BIData data) {

        BIJournalData journalData = BiDataBuilder.toJournalData(context, data);

        // Action and app key are set after conversion, so these values win over any that the
        // builder put there.
        journalData.setBIAction(BIAction.ON_ERROR);
        journalData.setAppKey(appKey);
        enqueueCapture(context, journalData);
    }

    /**
     * log event
     *
     * @param context
     * @param data
     */
    public void logEvent(Context context, BIData data) {

        // Unlike logError, the user agent is read from the passed context.
        String appKey = BiDeviceInfo.getUserAgent(context);
        logEventWithAppKey(context, appKey, data);
    }

    /**
     * log event
     *
     * @param context
     * @param appKey
     * @param data
     */
    public void logEventWithAppKey(Context context, String appKey, BIData data) {

        BIJournalData journalData = BiDataBuilder.toJournalData(context, data);

        journalData.setBIAction(BIAction.ON_EVENT);
        journalData.setAppKey(appKey);
        enqueueCapture(context, journalData);
    }

    /**
     * log pause
     *
     * @param context
     * @param appKey
     * @param data
     */
    public void logPause(Context context, String appKey, BIData data) {

        // The session time is saved before the record is built; a null data gives an empty record
        // carrying only action, app key and activity name.
        SessionManager.getInstance().saveSessionTime(BiContext.getInstance().getContext());
        BIJournalData journalData;
        if (data != null) {

            journalData = BiDataBuilder.toJournalData(context, data);
        } else {

            journalData = new BIJournalData();
        }
        journalData.setBIAction(BIAction.ON_PAUSE);
        journalData.setAppKey(appKey);
        if (context != null) {

            // Replaces any name from data with the context's runtime class, for example the
            // Activity subclass; a null context leaves the name as built.
            journalData.setActivityName(context.getClass().getName());
        }
        enqueueCapture(context, journalData);
    }

    /**
     * log resume
     *
     * @param context
     * @param appKey
     * @param data
     */
    public void logResume(Context context, String appKey, BIData data) {

        // The session for this app key is uploaded before the resume record is queued.
        SessionManager.getInstance().uploadSession(BiContext.getInstance().getContext(), appKey);
        BIJournalData journalData;
        if (data != null) {

            journalData = BiDataBuilder.toJournalData(context, data);
        } else {

            journalData = new BIJournalData();
        }
        journalData.setAppKey(appKey);
        journalData.setBIAction(BIAction.ON_RESUME);
        if (context != null) {

            journalData.setActivityName(context.getClass().getName());
        }
        enqueueCapture(context, journalData);
    }

    /**
     * log AppStart
     */
    public void logStartUp(String appKey) {

        BIJournalData data = new BIJournalData();
        data.setBIAction(BIAction.ON_START_UP);
        // A null or empty key falls back to the user agent of the shared context, since no context
        // is passed to enqueueCapture here.
        if (TextUtils.isEmpty(appKey)) {
            appKey = BiDeviceInfo.getUserAgent(BiContext.getInstance().getContext());
        }
        data.setAppKey(appKey);
        enqueueCapture(null, data);
    }
}
