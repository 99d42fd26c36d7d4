/*
 * Exposes one stored device identifier through content-provider calls served at the deviceId path.
 * update saves the device_id entry of the given values through PreferenceHelper under a fixed
 * preference key, and query returns that value as a cursor with one column and one row. insert,
 * delete and getType do nothing and return null or zero.
 */
package com.quavivik.common.deviceid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.AbstractDataProvider;
import com.quavivik.common.preference.PreferenceHelper;

import app.util.Logger2;

@Keep
public class DeviceIdProvider extends AbstractDataProvider {
    public static final String PATH_DEVICE_ID = "deviceId";

    public DeviceIdProvider(Context context) {
        super(context);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @NonNull
    @Override
    public String[] getContentPaths() {
        return new String[] { PATH_DEVICE_ID };
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values != null) {
            // The uri, selection and arguments are ignored. device_id must be a String or absent,
            // since any other type makes the cast throw ClassCastException, and an absent entry
            // passes null on.
            String deviceId = (String) values.get("device_id");
            PreferenceHelper.getInstance(mContext).putString("bi_preference_key_device_id", deviceId);
            Logger2.infoWithCaller("updateDeviceId " + uri + ", deviceId:" + deviceId);
        }
        // Reports zero changed rows even when a value was stored.
        return 0;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "device_id", });
        // The read goes through PreferenceHelper's own provider round trip, and the empty-string
        // default means callers get "" before any update has stored an id.
        String deviceId = PreferenceHelper.getInstance(mContext).getString("bi_preference_key_device_id", "");
        cursor.addRow(new Object[]{ deviceId });
        Logger2.infoWithCaller("query: " + uri + "deviceId:" + deviceId);
        return cursor;
    }
}
