/*
 * Base class for BI journal backends that implement BIApi by forwarding each page, event, error
 * and session callback to the BIJournalSender singleton together with an app id. Construction only
 * initialises BIJournalService with the Application; the IDoraemon argument is not used here. The
 * app id is set by onUserChanged or, while empty, filled lazily from BiDeviceInfo.getUserAgent
 * using BiContext's context.
 */
package app.bi.journal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.journalbi.journal.BIJournalService;

import app.bi.inject.BIApi;
import app.bi.model.BIData;
import app.analytics.journal.BIJournalSender;
import app.bi.device.BiDeviceInfo;
import bisdk.journal.BiContext;

public abstract class BaseJournal implements BIApi {
    public String appId;

    /**
     * initJournal is overridable and runs inside this constructor, so an override executes before
     * any subclass field initialisers.
     */
    public BaseJournal(Application app, IDoraemon doraemon) {
        initJournal(app);
    }


    @Override
    public void onPageStart(String name) {
        BIJournalSender.getInstance().startSession(name);
    }

    @Override
    public void onPageEnd(String name) {
        BIData biData = new BIData.SimpleBuilder(name).build();
        BIJournalSender.getInstance().logResume(null, getAppId(), biData);
    }

    @Override
    public void onUserChanged(String userId) {
        appId = userId;
    }

    @Override
    public void onEventLogged(Context cxt, BIData data) {
        BIJournalSender.getInstance().logPause(cxt, getAppId(), data);
    }

    @Override
    public void onErrorLogged(Context cxt, BIData data) {
        BIJournalSender.getInstance().logEventWithAppKey(cxt, getAppId(), data);
    }

    @Override
    public void onSessionStart(String name) {
        BIJournalSender.getInstance().endSession(name);
    }

    @Override
    public void onErrorReported(Context cxt, BIData data) {
        BIJournalSender.getInstance().logErrorWithAppKey(cxt, getAppId(), data);
    }

    public String getAppId() {
        // A null or empty id triggers the lookup, and the result is stored; if the lookup also
        // gives an empty value, it runs again on the next call.
        if (TextUtils.isEmpty(appId)) {
            appId = BiDeviceInfo.getUserAgent(BiContext.getInstance().getContext());
        }
        return appId;
    }

    public void initJournal(Context cxt) {
        BIJournalService.init(cxt);
    }
}
