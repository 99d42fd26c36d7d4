/*
 * Keeps five counters (client, activity, event, error and total) as static AtomicLongs and mirrors
 * them into preferences through PreferenceHelper, so the counts carry across restarts. init
 * reloads every counter through loadCount, and incrementAndSaveCount then bumps one counter and
 * stores the value it held before the bump. CountType pairs each preference key with its counter
 * object. All three methods are synchronized on the class, so a reload never interleaves with an
 * increment-and-save.
 */
package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import bisdk.journal.BiLogger;

import java.util.concurrent.atomic.AtomicLong;

public class BICountHelper
{
    /**
     * 记录Client Log的计数器
     */
    public static AtomicLong clientCount = new AtomicLong();
    /**
     * 记录Activity Log的计数器
     */
    public static AtomicLong activityCount = new AtomicLong();
    /**
     * 记录Event Log的计数器
     */
    public static AtomicLong eventCount = new AtomicLong();
    /**
     * 记录Error Log的计数器
     */
    public static AtomicLong errorCount = new AtomicLong();

    /**
     * 总计数
     */
    public static AtomicLong totalCount = new AtomicLong();

    /**
     * Returns the live shared counter object, not a snapshot, so a caller that changes it also
     * changes what CountType reads and what gets saved.
     */
    public static AtomicLong getClientCount()
    {
        return clientCount;
    }

    public static AtomicLong getActivityCount()
    {
        return activityCount;
    }

    public static AtomicLong getEventCount()
    {
        return eventCount;
    }

    public static AtomicLong getErrorCount()
    {
        return errorCount;
    }

    public static AtomicLong getTotalCount()
    {
        return totalCount;
    }

    /**
     * 增加计数并将增加前的计数进行SP存储，返回增加前的计数
     */
    public static synchronized long incrementAndSaveCount(Context context, CountType countType)
    {
        PreferenceHelper prefHelper = PreferenceHelper.getInstance(context);
        // getAndIncrement returns the prior value: with the counter at 4, it becomes 5 while 4 is
        // written to preferences and returned.
        long count = countType.getCountValue().getAndIncrement();
        prefHelper.putLong(countType.getBIPreferenceKey(), count);
        return count;
    }

    public static synchronized void init(Context context)
    {
        BiLogger.logError("BICountHelper init.");
        // Walks every CountType, so all five counters are reloaded and a new constant is covered
        // here with no other change.
        for (CountType countType : CountType.values())
        {
            loadCount(context, countType);
        }
    }

    /**
     * 加载存储在SP中的计数器值
     */
    public static synchronized void loadCount(Context context, CountType countType)
    {
        PreferenceHelper PH = PreferenceHelper.getInstance(context);
        // A key that was never written yields the default 0L, so a fresh install starts every
        // counter at zero.
        countType.getCountValue().set(PH.getLong(countType.getBIPreferenceKey(), 0L));
    }

    public static enum CountType
    {
        /**
         * Each constant captures the counter object its getter returns when the enum is first
         * initialized; reassigning a public static field after that would leave the enum on the
         * old object.
         */
        CLIENT("bi_preference_key_client_count", BICountHelper.getClientCount()), ACTIVITY("bi_preference_key_activity_count", BICountHelper.getActivityCount()), EVENT("bi_preference_key_event_count", BICountHelper.getEventCount()), ERROR(
                "bi_preference_key_error_count", BICountHelper.getErrorCount()), TOTAL("bi_preference_key_total_count", BICountHelper.getTotalCount());

        private String mBIPreferenceKey;

        private AtomicLong mCountValue;

        private CountType(String biPrefKey, AtomicLong countValue)
        {
            this.mBIPreferenceKey = biPrefKey;
            this.mCountValue = countValue;
        }

        public String getBIPreferenceKey()
        {
            return mBIPreferenceKey;
        }

        public AtomicLong getCountValue()
        {
            return mCountValue;
        }
    }
}
