/*
 * A single content provider that forwards each URI to an AbstractDataProvider chosen by path.
 * registerProvider sends a class name as an insert on the default path. insert checks that the
 * class is a provider subclass, stores the name in SQLite and loads it, so each of its paths gets
 * a match code in the static UriMatcher and map. onCreate sets up the default provider and then
 * reloads every stored name. URIs that match no loaded path fall back to the default provider.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
public class CommonDataProvider extends ContentProvider {

    /**
     * Built from the first non-null Context and then cached, so later calls return the cached
     * value whatever context they pass.
     */
    private static String AUTHORITIES = null;

    public static String getAuthority(Context context) {
        if (context == null) {
            // Before any call with a context, this is null.
            return AUTHORITIES;
        }
        if (AUTHORITIES == null) {
            AUTHORITIES = context.getPackageName() + ".CommonDataProvider";
        }
        return AUTHORITIES;
    }

    /**
     * Static, so the matcher and map are shared by every instance in the process. The map is keyed
     * by the same code the matcher returns for a path.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static ConcurrentHashMap<Integer, AbstractDataProvider> sProviders = new ConcurrentHashMap<Integer, AbstractDataProvider>();

    private DefaultDataProvider mDefaultProvider;

    /**
     * A URI the matcher does not know yields NO_MATCH, and any code with no map entry falls back
     * to the default provider.
     */
    private AbstractDataProvider getProvider(Uri uri) {
        int code = mUriMatcher.match(uri);
        AbstractDataProvider provider = sProviders.get(code);

        if (provider == null) {
            provider = mDefaultProvider;
        }
        return provider;
    }

    private boolean isProviderClass(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            // The class is loaded without being initialised, so no static initialiser runs just to
            // test its type. A missing or unlinkable class counts as not a provider.
            Class<?> clazz = Class.forName(name, false, getClass().getClassLoader());
            return AbstractDataProvider.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    // instantiates the provider through its (Context) constructor and maps each of its content paths to it
    private void loadProvider(String name) {
        try {
            if (!isProviderClass(name)) {
                return;
            }
            Class<? extends AbstractDataProvider> clazz =
                    Class.forName(name, false, getClass().getClassLoader()).asSubclass(AbstractDataProvider.class);
            // Needs a public constructor taking only a Context. If it is missing, or it or
            // getContentPaths throws, the stack trace is printed and the provider is skipped.
            Constructor<? extends AbstractDataProvider> constructor = clazz.getConstructor(new Class<?>[] { Context.class });

            AbstractDataProvider provider = constructor.newInstance(getContext());
            String[] paths = provider.getContentPaths();
            if (!CollectionUtils.isArrayEmpty(paths)) {
                int code;
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // The path hash code, made non-negative as UriMatcher requires, is the
                        // match code; two paths with equal codes share one map slot, and the later
                        // provider replaces the earlier one.
                        code = path.hashCode() & Integer.MAX_VALUE;
                        // For example, a hash of -5 masks to 2147483643.
                        sProviders.put(code, provider);
                        // The authority is cached after its first computation, so every path is
                        // added under the same authority.
                        mUriMatcher.addURI(getAuthority(provider.getContext()), path, code);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        AbstractDataProvider provider = getProvider(uri);
        // A delete on the default path is an unregister request, with the class name in
        // selectionArgs[0]. Only the stored row is removed, and 0 is returned either way. The
        // paths already loaded stay mapped in this process.
        if (provider instanceof DefaultDataProvider) {
            if (selectionArgs != null && !TextUtils.isEmpty(selectionArgs[0])) {
                String name = selectionArgs[0];
                ProviderDatabase.getInstance(getContext()).deleteProvider(name);
            }
            return 0;
        } else {
            return provider.delete(uri, selection, selectionArgs);
        }
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        // The default provider returns null here.
        return getProvider(uri).getType(uri);
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        AbstractDataProvider provider = getProvider(uri);
        // An insert on the default path is a registration, with the class name in the values under
        // COLUMN_PROVIDER_NAME. A name that is not an AbstractDataProvider subclass is ignored,
        // but the default URI is still returned.
        if (provider instanceof DefaultDataProvider) {
            String name = values.getAsString(ProviderDatabase.COLUMN_PROVIDER_NAME);
            if (isProviderClass(name)) {
                // The name is saved so that later onCreate calls reload it. A duplicate name
                // breaks the UNIQUE constraint, and insertProvider swallows that error.
                // loadProvider still runs and maps the paths to a new instance.
                ProviderDatabase.getInstance(getContext()).insertProvider(name);

                loadProvider(name);
            }
            return AbstractDataProvider.buildUri(getContext(), DefaultDataProvider.URI_PATH);
        } else {
            return provider.insert(uri, values);
        }
    }

    @Override
    public boolean onCreate() {
        // The default path is mapped before the stored providers load, so registration requests
        // always have a target.
        mDefaultProvider = new DefaultDataProvider(getContext());
        sProviders.put(DefaultDataProvider.URI_PATH.hashCode(), mDefaultProvider);
        mUriMatcher.addURI(getAuthority(mDefaultProvider.getContext()), DefaultDataProvider.URI_PATH, DefaultDataProvider.URI_PATH.hashCode());

        // Each stored name goes through loadProvider, which skips names that no longer resolve to
        // a provider class.
        List<String> providerNames = ProviderDatabase.getInstance(getContext()).queryProviderNames();
        if (!CollectionUtils.isEmpty(providerNames)) {
            for (String name : providerNames) {
                loadProvider(name);
            }
        }
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return getProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return getProvider(uri).update(uri, values, selection, selectionArgs);
    }

    public static <T extends AbstractDataProvider> void registerProvider(Context context, Class<T> clazz) {
        ContentValues values = new ContentValues();
        values.put(ProviderDatabase.COLUMN_PROVIDER_NAME, clazz.getName());
        // Goes through the content resolver, so it is handled by insert above and persisted there.
        context.getContentResolver().insert(AbstractDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), values);
    }

    public static <T extends AbstractDataProvider> void unRegisterProvider(Context context, Class<T> clazz) {
        // Handled by delete above. It removes the stored name, so later onCreate calls no longer
        // load that provider.
        context.getContentResolver().delete(AbstractDataProvider.buildUri(context, DefaultDataProvider.URI_PATH),
                null,
                new String[] {clazz.getName()});
    }

    @Keep
    public static class DefaultDataProvider extends AbstractDataProvider {
        public static final String URI_PATH = "default";

        public DefaultDataProvider(Context context) {
            super(context);
        }

        @Override
        public String[] getContentPaths() {
            return new String[] {URI_PATH};
        }

        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return null;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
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
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                          @Nullable String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Keeps one row per registered provider class name in common_data.db, and wraps each access in
     * a read or write lock. The UNIQUE name column stops a class from being stored twice.
     */
    public static class ProviderDatabase extends SQLiteOpenHelper {

        static final String COLUMN_PROVIDER_NAME = "_name";

        private static final String TABLE_PROVIDERS = "providers";

        private static final String DATABASE_NAME = "common_data.db";
        public static ProviderDatabase sInstance;

        /**
         * Only the first caller's context is used to build the instance.
         */
        public static ProviderDatabase getInstance(Context context) {
            if (sInstance == null) {
                synchronized (ProviderDatabase.class) {
                    if (sInstance == null) {
                        sInstance = new ProviderDatabase(context);
                    }
                }
            }
            return sInstance;
        }

        public static final String[] PROJECTION = new String[] {
                "_id",
                COLUMN_PROVIDER_NAME
        };

        /**
         * Inserts and deletes take the exclusive lock and queries take the shared one, so queries
         * can overlap with each other but not with a write on this instance.
         */
        public ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        public Lock mReadLock = readWriteLock.readLock();
        public Lock mWriteLock = readWriteLock.writeLock();

        public ProviderDatabase(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        public void insertProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    mWriteLock.lock();
                    SQLiteDatabase database = getWritableDatabase();

                    ContentValues values = new ContentValues();
                    values.put(COLUMN_PROVIDER_NAME, name);

                    // insertOrThrow raises an error on a duplicate name. The error is caught, so a
                    // repeat registration still leaves one row.
                    database.insertOrThrow(TABLE_PROVIDERS, null, values);
                } catch (Exception e) {
                } finally {
                    mWriteLock.unlock();
                }
            }
        }

        public List<String> queryProviderNames() {
            List<String> names = new ArrayList<>();
            try {
                mReadLock.lock();
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.query(TABLE_PROVIDERS, PROJECTION, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The column index comes from the name, which PROJECTION includes.
                            // Empty names are skipped.
                            String name = cursor.getString(cursor.getColumnIndex(COLUMN_PROVIDER_NAME));
                            if (!TextUtils.isEmpty(name)) {
                                names.add(name);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } finally {
                mReadLock.unlock();
            }
            return names;
        }

        public void deleteProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    mWriteLock.lock();
                    SQLiteDatabase db = getWritableDatabase();
                    // Removes only rows whose name equals the argument exactly, so an unknown name
                    // deletes nothing.
                    db.delete(TABLE_PROVIDERS, COLUMN_PROVIDER_NAME + "=?", new String[] {
                            name
                    });
                } finally {
                    mWriteLock.unlock();
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME + ";");

            // Builds CREATE TABLE providers(_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT NOT
            // NULL UNIQUE);
            StringBuilder sb = new StringBuilder("CREATE TABLE ")
                    .append(TABLE_PROVIDERS)
                    .append("(")
                    .append(BaseColumns._ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(COLUMN_PROVIDER_NAME)
                    .append(" TEXT NOT NULL UNIQUE")
                    .append(");");
            sqLiteDatabase.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
