/*
 * Mutable record for one BI entry, used for both events and errors; which kind it is shows only in
 * which fields are filled. Each builder creates one record in its constructor, sets the activity
 * name, and changes that same instance on every with-call. build returns the instance itself, so
 * with-calls made after build still change the returned record. EventBuilder fills the event id
 * and event fields. ErrorBuilder fills the stack trace and error project type. BaseBuilder and its
 * SimpleBuilder subclass fill only the extra data.
 */
package app.bi.model;

import com.quavivik.bisdk.api.model.BIExtraData;

import java.io.File;

/**
 * BI 数据模型实体。
 */
public class BIData {

    public String activityName;

    /**
     * Set only through EventBuilder; error records leave it null.
     */
    public String eventId;

    public String eventType;

    /**
     * Boxed, so an unset count stays null rather than reading as zero.
     */
    public Long count;

    /**
     * Null unless withDuration was called; no unit is enforced here.
     */
    public Long duration;

    public String eventLabel;

    public String eventTriggerCount;

    /**
     * Filled by EventBuilder.withEventData; BIEventLogger puts an event's caller map here.
     */
    public BIExtraData eventData;

    public String stacktrace;

    /**
     * Kept as text; BIEventLogger stores the decimal form of an int here.
     */
    public String errorProjectType;

    /**
     * Every builder can set it; for errors, BIEventLogger puts the caller map here rather than in
     * eventData.
     */
    public BIExtraData extraData;

    /**
     * Has a getter but no setter or builder method; only direct field access can assign it.
     */
    public File file;

    public String getActivityName() {
        return activityName;
    }

    public Long getCount() {
        return count;
    }

    public Long getDuration() {
        return duration;
    }

    public String getErrorProjectType() {
        return errorProjectType;
    }

    public BIExtraData getEventData() {
        return eventData;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getEventTriggerCount() {
        return eventTriggerCount;
    }

    public String getEventType() {
        return eventType;
    }

    public BIExtraData getExtraData() {
        return extraData;
    }

    public File getFile() {
        return file;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setErrorProjectType(String errorProjectType) {
        this.errorProjectType = errorProjectType;
    }

    public void setEventData(BIExtraData eventData) {
        this.eventData = eventData;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        this.eventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtraData(BIExtraData extraData) {
        this.extraData = extraData;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public static class BaseBuilder {
        /**
         * The single record this builder changes and returns from build.
         */
        public BIData event;

        public BaseBuilder(String activityName) {
            this.event = new BIData();
            this.event.setActivityName(activityName);
        }

        /**
         * Returns BaseBuilder, so chaining from a SimpleBuilder loses the subclass type.
         */
        public BaseBuilder withExtraData(BIExtraData extraData) {
            this.event.setExtraData(extraData);
            return this;
        }

        /**
         * Returns the same instance each time, so two build calls yield one shared object.
         */
        public BIData build() {
            return event;
        }
    }

    /**
     * Adds nothing to BaseBuilder beyond its name.
     */
    public static class SimpleBuilder extends BaseBuilder {

        /**
         * 创建一个简单的日志存储体。
         */
        public SimpleBuilder(String activityName) {
            super(activityName);
        }

    }

    /**
     * 事件类存储体构文类。
     */
    public static class EventBuilder {

        public BIData event;

        public EventBuilder(String activityName, String eventId) {
            this.event = new BIData();
            this.event.setEventId(eventId);
            this.event.setActivityName(activityName);
        }

        public EventBuilder withCount(Long count) {
            this.event.setCount(count);
            return this;
        }

        public EventBuilder withDuration(Long duration) {
            this.event.setDuration(duration);
            return this;
        }

        public EventBuilder withEventData(BIExtraData eventData) {
            this.event.setEventData(eventData);
            return this;
        }

        public EventBuilder withEventLabel(String eventLabel) {
            this.event.setEventLabel(eventLabel);
            return this;
        }

        public EventBuilder withEventTriggerCount(String eventTriggerCount) {
            this.event.setEventTriggerCount(eventTriggerCount);
            return this;
        }

        public EventBuilder withEventType(String eventType) {
            this.event.setEventType(eventType);
            return this;
        }

        public EventBuilder withExtraData(BIExtraData extraData) {
            this.event.setExtraData(extraData);
            return this;
        }

        /**
         * Like BaseBuilder.build, this hands out the live record rather than a snapshot.
         */
        public BIData build() {
            return this.event;
        }

    }

    /**
     * 错误类存储构文类。
     */
    public static class ErrorBuilder {

        public BIData event;

        /**
         * Creates the record with only the activity name; the stack trace and project type stay
         * null until set.
         */
        public ErrorBuilder(String activityName) {
            this.event = new BIData();
            this.event.setActivityName(activityName);
        }

        public ErrorBuilder withStacktrace(String stacktrace) {
            this.event.setStacktrace(stacktrace);
            return this;
        }

        public ErrorBuilder withExtraData(BIExtraData extraData) {
            this.event.setExtraData(extraData);
            return this;
        }

        public ErrorBuilder withErrorProjectType(String errorProjectType) {
            this.event.setErrorProjectType(errorProjectType);
            return this;
        }

        public BIData build() {
            return this.event;
        }

    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names do not have; null fields print as
        // null.
        return "BIData{" +
               "mActivityName='" + activityName + '\'' +
               ", mEventID='" + eventId + '\'' +
               ", mEventType='" + eventType + '\'' +
               ", mCount=" + count +
               ", mDuration=" + duration +
               ", mEventLabel='" + eventLabel + '\'' +
               ", mEventTriggerCount='" + eventTriggerCount + '\'' +
               ", mEventData=" + eventData +
               ", mStacktrace='" + stacktrace + '\'' +
               ", mErrorProjectType='" + errorProjectType + '\'' +
               ", mExtraData=" + extraData +
               ", mFile=" + file +
               '}';
    }
}
