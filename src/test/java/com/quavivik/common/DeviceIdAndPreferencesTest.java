/*
 * Checks that the device id and preferences are kept where a fresh reader finds them: the id is
 * read back through a content provider query, and preferences written by one PreferenceHelper are
 * read by another. The static caches DeviceUtils.deviceId and PreferenceHelper.instance are
 * cleared first, so values must come from storage.
 */
package com.quavivik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.common.deviceid.DeviceIdProvider;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The values every process shares through CommonDataProvider: the device id, made once and kept by
 * DeviceIdProvider, and the preferences of PreferenceHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdAndPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsMadeOnceAndKeptByTheProvider() {
        DeviceUtils.deviceId = null;
        String id = DeviceUtils.getDeviceID(app);
        assertFalse(TextUtils.isEmpty(id));

        try (Cursor cursor = app.getContentResolver().query(
                AbstractDataProvider.buildUri(app, DeviceIdProvider.PATH_DEVICE_ID), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(id, cursor.getString(0));
        }
        // With the cache cleared again, getDeviceID must return the same id, not make a new one.
        DeviceUtils.deviceId = null;
        assertEquals(id, DeviceUtils.getDeviceID(app));
    }

    @Test
    public void preferencesGoThroughTheProvider() {
        PreferenceHelper.instance = null;
        PreferenceHelper writer = PreferenceHelper.getInstance(app);
        writer.putString("token", "t-1");
        // A long stored in group "bi": read in that group it is 42, while the same key without a
        // group gives the default 0, so groups keep keys apart.
        writer.putLong("bi", "uploaded", 42L);
        writer.putBoolean("agreed", true);

        // Made with new rather than getInstance, so reads do not go through the writer's object.
        PreferenceHelper reader = new PreferenceHelper(app);
        assertEquals("t-1", reader.getString("token", null));
        assertEquals(42L, reader.getLong("bi", "uploaded", 0L));
        assertEquals(0L, reader.getLong("uploaded", 0L));
        assertTrue(reader.getBoolean("agreed", false));
        reader.remove("token");
        assertEquals("none", writer.getString("token", "none"));
    }
}
