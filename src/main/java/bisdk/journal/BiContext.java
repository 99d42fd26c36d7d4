/*
 * A process-wide singleton with one Context; volatile makes a context set on one thread visible to
 * readers on others. Until set, getContext returns null, which OldLogCleaner checks for.
 */
package bisdk.journal;

import android.content.Context;

/**
 * Holds the application context that BIJournalService.init stores for the BI classes that are
 * called without one.
 */
public class BiContext {

    private static final BiContext instance = new BiContext();

    private volatile Context context;

    public static BiContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
