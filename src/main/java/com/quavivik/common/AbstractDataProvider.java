/*
 * Base class for the data providers that CommonDataProvider routes content URIs to. Each subclass
 * lists the paths it serves and implements query, getType, insert, delete and update for them.
 * buildUri forms content URIs under the shared authority.
 */
package com.quavivik.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public abstract class AbstractDataProvider implements Serializable {
    /**
     * transient, so serialising a provider leaves the Context out, and a deserialised copy has
     * null here.
     */
    public transient Context mContext;

    public AbstractDataProvider(Context context) {
        this.mContext = context;
    }


    @NonNull
    public abstract String[] getContentPaths();

    public abstract Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                                 @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder);

    public abstract String getType(@NonNull Uri uri);

    public abstract Uri insert(@NonNull Uri uri, @Nullable ContentValues values);

    public abstract int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs);

    public abstract int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                               @Nullable String[] selectionArgs);

    public Context getContext() {
        return mContext;
    }

    public static Uri buildUri(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            return Uri.parse("content://" + CommonDataProvider.getAuthority(context) + "/" + path);
        } else {
            return null;
        }
    }
}
