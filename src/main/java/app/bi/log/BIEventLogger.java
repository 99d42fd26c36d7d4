/*
 * Static helpers that turn loose arguments into a BIData record through its builders and pass it
 * to the BIJournalSender singleton, always with a null context. Optional string maps are copied
 * entry by entry into a BIExtraData, and a null map yields an empty one. The event helpers fill
 * the record's event data, while the error helper fills its extra data instead.
 */
package app.bi.log;

import com.quavivik.bisdk.api.model.BIExtraData;

import app.analytics.journal.BIJournalSender;
import app.bi.model.BIData;

import java.util.HashMap;

@Deprecated
public class BIEventLogger {

    /**
     * 记录一个错误事件。
     * <br />
     * @param activityName 行为名称
     * @param errorProjectType 错误归属
     * @param stacktrace 错误堆栈
     * @param eventData 追加信息，可以为空
     */
    public static void logCountedEvent(String activityName, int errorProjectType, String stacktrace, HashMap<String, String> eventData) {
        // Created even when eventData is null, so the record always carries a non-null extra data
        // object.
        BIExtraData extraData = new BIExtraData();
        if (eventData != null) {
            for (String key : eventData.keySet()) {
                extraData.put(key, eventData.get(key));
            }
        }
        final BIData event = new BIData.ErrorBuilder(activityName)
                .withStacktrace(stacktrace)
                .withExtraData(extraData)
                .withErrorProjectType(String.valueOf(errorProjectType))
                .build();
        // Sent as an error through logError, not through logEvent.
        BIJournalSender.getInstance().logError(null, event);
    }

    /**
     * 记录一个简单事件。
     * <br />
     * @param activityName 行为名称
     * @param eventId 事件
     */
    public static void logSimpleEvent(String activityName, String eventId) {
        // Only the activity name and the event id are set; every other field stays null.
        final BIData event = new BIData.EventBuilder(activityName, eventId)
                .build();

        BIJournalSender.getInstance().logEvent(null, event);
    }

    /**
     * 记录一个带时间参数事件。
     * <br />
     * @param activityName 行为名称
     * @param eventId 事件
     * @param eventCount 事件的触发次数
     * @param eventLength 事件的持续时间
     * @param eventData 追加信息，可以为空
     */
    public static void logTimedEvent(String activityName, String eventId, Long eventCount, Long eventLength, HashMap<String, String> eventData) {
        BIExtraData extraData = new BIExtraData();
        if (eventData != null) {
            for (String key : eventData.keySet()) {
                extraData.put(key, eventData.get(key));
            }
        }

        // eventCount and eventLength are boxed Longs stored unchecked, so a null leaves count or
        // duration unset.
        final BIData event = new BIData.EventBuilder(activityName, eventId)
                .withEventData(extraData)
                .withCount(eventCount)
                .withDuration(eventLength)
                .build();

        BIJournalSender.getInstance().logEvent(null, event);
    }

    /**
     * 记录一个带参数事件。
     * <br />
     * @param activityName 行为名称
     * @param eventId 事件
     * @param eventData 追加信息，可以为空
     */
    public static void logEventWithData(String activityName, String eventId, HashMap<String, String> eventData) {
        BIExtraData extraData = new BIExtraData();
        if (eventData != null) {
            for (String key : eventData.keySet()) {
                extraData.put(key, eventData.get(key));
            }
        }

        final BIData event = new BIData.EventBuilder(activityName, eventId)
                .withEventData(extraData)
                .build();

        BIJournalSender.getInstance().logEvent(null, event);
    }



}
