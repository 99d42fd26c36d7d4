/*
 * Reads the device id through a content URI and, when none comes back, makes one and writes it.
 * The constructor must run first, because it registers the provider and builds the URI that every
 * query and update uses.
 */
package app.deviceid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.AbstractDataProvider;
import com.quavivik.common.CommonDataProvider;
import com.quavivik.common.deviceid.DeviceIdProvider;
import com.quavivik.common.util.DeviceIdUtils;

/**
 * The device id that every process of the app shares: kept by DeviceIdProvider behind
 * CommonDataProvider, and made once with DeviceIdUtils when none is kept yet.
 */
public class DeviceIdHelper {

    private final Uri uri;

    public DeviceIdHelper(Context context) {
        CommonDataProvider.registerProvider(context, DeviceIdProvider.class);
        uri = AbstractDataProvider.buildUri(context, DeviceIdProvider.PATH_DEVICE_ID);
    }

    public String getDeviceId(Context context) {
        String deviceId = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                deviceId = cursor.getString(0);
            }
            cursor.close();
        }
        // A null cursor, an empty cursor and an empty first column all lead here. The new id is
        // returned whatever update stores.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtils.getDeviceUniqueId(context);
            ContentValues values = new ContentValues();
            values.put("device_id", deviceId);
            context.getContentResolver().update(uri, values, null, null);
        }
        return deviceId;
    }
}
