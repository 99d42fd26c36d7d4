/*
 * Two steps of the BI journal: toJournalData copies a caller's BIData field by field into a
 * BIJournalData, and buildLogData later turns such a record into the upload model of its log type.
 * The type-specific fields come from the record and from device queries; every model then gets the
 * same common fields. The time read once at the start feeds both the activity duration and the
 * common timestamp and time.
 */
package bisdk.journal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;

import app.bi.device.BiDeviceInfo;
import app.bi.device.SessionManager;
import app.bi.model.BIData;
import app.js.network.NetworkTypeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the callers' BIData into the journal record the service receives, and a record into the
 * upload model of its log type, with the common device and app fields.
 */
public class BiDataBuilder {

    /**
     * A plain copy: getFile becomes the record's upload file, which the default branch of
     * buildLogData and FileUploader read back.
     */
    public static BIJournalData toJournalData(Context context, BIData data) {
        BIJournalData journalData = new BIJournalData();
        journalData.setActivityName(data.getActivityName());
        journalData.setEventID(data.getEventId());
        journalData.setEventType(data.getEventType());
        journalData.setCount(data.getCount());
        journalData.setDuration(data.getDuration());
        journalData.setEventLabel(data.getEventLabel());
        journalData.setEventTriggerCount(data.getEventTriggerCount());
        journalData.setEventData(data.getEventData());
        journalData.setStacktrace(data.getStacktrace());
        journalData.setErrorProjectType(data.getErrorProjectType());
        journalData.setExtraData(data.getExtraData());
        journalData.setUploadFile(data.getFile());
        return journalData;
    }

    /**
     * The upload model for the record's log type; null for a record without one.
     */
    public static BICommonData buildLogData(Context context, BIJournalData data) {
        if (data.getLogType() == null) {
            return null;
        }
        // Read once so that an activity's end, its duration and the common timestamp and formatted
        // time all agree.
        long now = System.currentTimeMillis();
        BICommonData logData;
        switch (data.getLogType()) {
            // Device profile: identifiers, hardware features and root state; latitude and
            // longitude stay unset when no last location is available.
            case CLIENT: {
                BIClientData client = new BIClientData();
                client.setIMEI(DeviceUtils.getImei(context));
                client.setIMSI(DeviceUtils.getImsi(context));
                client.setWifiMac(DeviceUtils.getMacAddress2(context));
                client.setManufacturer(Build.MANUFACTURER);
                client.setModel(Build.MODEL);
                client.setLanguage(Locale.getDefault().toString());
                client.setMobileDevice(true);
                client.setJavaSupport(true);
                client.setHaveBlueteeth(DeviceUtils.hasBluetooth(context));
                client.setHaveGPS(DeviceUtils.hasLocationService(context));
                client.setHaveGravity(DeviceUtils.hasSensor(context));
                client.setHaveWifi(DeviceUtils.hasWifi(context));
                client.setJailBroken(DeviceUtils.isDeviceRooted());
                android.location.Location location = DeviceUtils.getLastLocation(context);
                if (location != null) {
                    client.setLatitude(location.getLatitude());
                    client.setLongitude(location.getLongitude());
                }
                client.setExtJson(data.getExtraData());
                logData = client;
                break;
            }
            case ACTIVITY: {
                BIActivityLogData activity = new BIActivityLogData();
                activity.setActivityName(data.getActivityName());
                // The record's timestamp is taken as the start and now as the end: a record
                // stamped 1000 ms and built at 61000 ms gives start "1000", end "61000" and
                // duration 60000.
                activity.setStartMillis(String.valueOf(data.getTimeStamp()));
                activity.setEndMillis(String.valueOf(now));
                activity.setDuration(now - data.getTimeStamp());
                // Activity and event logs carry the session id from SessionManager, so logs of one
                // session can be grouped.
                activity.setSessionID(SessionManager.getInstance().getSessionId(context));
                activity.setExtJson(data.getExtraData());
                logData = activity;
                break;
            }
            case EVENT: {
                BIEventData event = new BIEventData();
                event.setActivity(data.getActivityName());
                event.setEventID(data.getEventID());
                event.setEventType(data.getEventType());
                event.setEventJson(data.getEventData());
                event.setEventTriggerCount(data.getEventTriggerCount());
                event.setLabel(data.getEventLabel());
                event.setSessionID(SessionManager.getInstance().getSessionId(context));
                event.setExtJson(data.getExtraData());
                logData = event;
                break;
            }
            case ERROR: {
                BIErrorLogData error = new BIErrorLogData();
                error.setActivityName(data.getActivityName());
                error.setStacktrace(data.getStacktrace());
                error.setProjectType(data.getErrorProjectType());
                error.setExtJson(data.getExtraData());
                logData = error;
                break;
            }
            // Any log type other than the four above is built as a file upload; only the file's
            // path is sent, null when the record has no file.
            default: {
                BIUploadFileData file = new BIUploadFileData();
                file.setFilePath(data.getUploadFile() != null ? data.getUploadFile().getPath() : null);
                logData = file;
                break;
            }
        }

        String appKey = data.getAppKey();
        // A null or empty app key falls back to the user agent from BiDeviceInfo.
        logData.setAppKey(TextUtils.isEmpty(appKey) ? BiDeviceInfo.getUserAgent(context) : appKey);
        logData.setDeviceID(BiDeviceInfo.getDeviceId(context));
        logData.setDeviceName(DeviceUtils.getDeviceName());
        logData.setResolution(BiDeviceInfo.getScreenSize().toString());
        logData.setMCCMNC(DeviceUtils.getSimOperator2(context));
        logData.setChannel(BiDeviceInfo.getChannel(context));
        logData.setVersion(DeviceUtils.getVersionName(context));
        logData.setNetwork(NetworkTypeHelper.getNetworkType(context));
        logData.setOSVersion(BiDeviceInfo.getOsVersion());
        // The user id stored by LoginPrefs, "" when none was stored; reading it needs BiContext's
        // context to be set.
        logData.setUserID(LoginPrefs.getUserId());
        logData.setTimestamp(now);
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; it writes a
        // 24-hour time to the second in the device's default time zone.
        logData.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        return logData;
    }
}
