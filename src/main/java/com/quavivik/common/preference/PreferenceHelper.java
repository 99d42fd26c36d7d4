/*
 * Offers typed get, put and remove calls over Android SharedPreferences, sending each one through
 * a ContentResolver to PreferenceProvider rather than touching the preferences directly. Each read
 * becomes a query whose selection names four columns and whose arguments carry the action,
 * preference file name, key and default as strings. Each write becomes an update whose
 * ContentValues carry the action, file name, key and value. PreferenceProvider decodes these and
 * dispatches to PreferenceStore, which caches one PrefsHolder per named file plus one for the
 * default preferences, and PreferenceStore sends a null or empty file name to the default holder.
 */
package com.quavivik.common.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.AbstractDataProvider;
import com.quavivik.common.CommonDataProvider;

import app.db.query.ContentValuesBuilder;
import app.util.JsonUtils;
import app.util.ParseUtils;

import common.check.PermissionRecorder;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client side of the protocol. It keeps the application context derived from the passed context
 * and that context's resolver.
 */
public class PreferenceHelper {
    public Context appContext;
    public ContentResolver resolver;
    /**
     * Set once by getInstance, so the first caller's context decides the instance and later
     * context arguments are ignored.
     */
    public static PreferenceHelper instance;

    public static PreferenceHelper getInstance(Context context) {
        // Checked a second time under the class lock so that only one caller constructs the
        // instance; later calls return it without locking.
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public PreferenceHelper(@NonNull Context context) {
        PermissionRecorder.checkNotNull(context);
        appContext = context.getApplicationContext();
        resolver = appContext.getContentResolver();
        // Registers the provider with CommonDataProvider during construction, so registration
        // happens before any get, put or remove on this instance.
        CommonDataProvider.registerProvider(appContext, PreferenceProvider.class);
    }

    /**
     * Produces "_action=? AND _pref_name=? AND _key=? AND _def_value=?". PreferenceProvider.query
     * splits this text on " AND " and "=" and binds the arguments by position, so this column
     * order must match the argument order in every getter.
     */
    public final String selection() {
        StringBuilder sb = new StringBuilder();
        sb.append(PreferenceProvider.COLUMN_ACTION)
                .append("=? AND ")
                .append(PreferenceProvider.COLUMN_PREF_NAME)
                .append("=? AND ")
                .append(PreferenceProvider.COLUMN_KEY)
                .append("=? AND ")
                .append(PreferenceProvider.COLUMN_DEF_VALUE)
                .append("=?");
        return sb.toString();
    }

    /**
     * Returns column 0 of the first row and then closes the cursor, and a null cursor gives null.
     * An empty cursor makes getString throw, which the getters catch so they can return their
     * default.
     */
    public final String readFirstString(Cursor cursor) {
        String value = null;
        if (cursor != null) {
            cursor.moveToFirst();
            value = cursor.getString(0);
            cursor.close();
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    /**
     * The default travels as text in the fourth argument, so the provider can use it when the key
     * is missing. The answer comes back as text and is parsed to a boolean here.
     */
    public boolean getBoolean(String prefName, String key, boolean defValue) {
        try {
            Cursor cursor = resolver.query(
                    AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH),
                    null,
                    selection(),
                    new String[] {
                            PreferenceProvider.ACTION_GET_BOOLEAN, // _action
                            prefName, // _pref_name
                            key, // _key
                            ParseUtils.booleanToString(defValue), // _def_value
                    },
                    null
            );
            String b = readFirstString(cursor);
            return ParseUtils.parseBoolean(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the query, the cursor read or the parse throws; a missing key is
        // already answered with the default by the provider.
        return defValue;
    }

    public long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    /**
     * Same round trip as getBoolean, with the default encoded by ParseUtils.longToString and the
     * reply parsed by ParseUtils.parseLong.
     */
    public long getLong(String prefName, String key, long defValue) {
        try {
            Cursor cursor = resolver.query(
                    AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH),
                    null,
                    selection(),
                    new String[] {
                            PreferenceProvider.ACTION_GET_LONG, // _action
                            prefName, // _pref_name
                            key, // _key
                            ParseUtils.longToString(defValue), // _def_value
                    },
                    null
            );
            String l = readFirstString(cursor);
            return ParseUtils.parseLong(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    /**
     * defValue is passed unchanged as the fourth argument, so a null default becomes a null
     * selection argument.
     */
    public String getString(String prefName, String key, String defValue) {
        try {
            Cursor cursor = resolver.query(
                    AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH),
                    null,
                    selection(),
                    new String[] {
                            PreferenceProvider.ACTION_GET_STRING, // _action
                            prefName, // _pref_name
                            key, // _key
                            defValue, // _def_value
                    },
                    null
            );
            // A null cursor yields null here, not defValue; only an exception falls back to the
            // default.
            return readFirstString(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public void putBoolean(String key, boolean b) {
        putBoolean(null, key, b);
    }

    /**
     * Writes use update because the provider's insert does nothing. The _action column selects the
     * operation, and the selection and arguments stay null because the provider ignores them for
     * updates.
     */
    public void putBoolean(String prefName, String key, boolean b) {
        ContentValuesBuilder builder = ContentValuesBuilder.create();
        builder.putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_BOOLEAN);
        builder.putString(PreferenceProvider.COLUMN_PREF_NAME, prefName);
        builder.putString(PreferenceProvider.COLUMN_KEY, key);
        builder.putBoolean(PreferenceProvider.COLUMN_VALUE, b);
        ContentValues content = builder.getValues();
        try {
            // Exceptions are printed and dropped, so the caller gets no sign of whether the value
            // was stored.
            resolver.update(AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH), content, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLong(String key, long l) {
        putLong(null, key, l);
    }

    public void putLong(String prefName, String key, long l) {
        ContentValuesBuilder builder = ContentValuesBuilder.create();
        builder.putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_LONG);
        builder.putString(PreferenceProvider.COLUMN_PREF_NAME, prefName);
        builder.putString(PreferenceProvider.COLUMN_KEY, key);
        builder.putLong(PreferenceProvider.COLUMN_VALUE, l);
        ContentValues content = builder.getValues();
        try {
            resolver.update(AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH), content, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        putString(null, key, value);
    }

    /**
     * Same update shape as putBoolean. The string goes into _value unchanged, including null.
     */
    public void putString(String prefName, String key, String value) {
        ContentValuesBuilder builder = ContentValuesBuilder.create();
        builder.putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_STRING);
        builder.putString(PreferenceProvider.COLUMN_PREF_NAME, prefName);
        builder.putString(PreferenceProvider.COLUMN_KEY, key);
        builder.putString(PreferenceProvider.COLUMN_VALUE, value);
        ContentValues content = builder.getValues();
        try {
            resolver.update(AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH), content, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String s) {
        remove(null, s);
    }

    /**
     * Sends no _value column, since the provider reads only the action, file name and key for a
     * remove.
     */
    public void remove(String prefName, String key) {
        ContentValuesBuilder builder = ContentValuesBuilder.create();
        builder.putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_REMOVE);
        builder.putString(PreferenceProvider.COLUMN_PREF_NAME, prefName);
        builder.putString(PreferenceProvider.COLUMN_KEY, key);
        ContentValues content = builder.getValues();
        try {
            resolver.update(AbstractDataProvider.buildUri(appContext, PreferenceProvider.URI_PATH), content, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ****************************************************************************************
    // Provider
    // ****************************************************************************************

    @Keep
    public static class PreferenceProvider extends AbstractDataProvider {
        /**
         * Path used both to build the helper's URI and by getContentPaths, so the two must hold
         * the same text.
         */
        public static final String URI_PATH = "com.quavivik.common.preferences";

        /**
         * Action names shared by the helper's query arguments and update values; the provider's
         * switch statements match these exact strings.
         */
        public static final String ACTION_CONTAINS = "contains";
        public static final String ACTION_CLEAR = "clear";
        public static final String ACTION_GET_BOOLEAN = "getBoolean";
        public static final String ACTION_GET_FLOAT = "getFloat";
        public static final String ACTION_GET_INT = "getInt";
        public static final String ACTION_GET_LONG = "getLong";
        public static final String ACTION_GET_STRING = "getString";
        public static final String ACTION_GET_STRING_SET = "getStringSet";
        public static final String ACTION_SET_BOOLEAN = "putBoolean";
        public static final String ACTION_SET_FLOAT = "putFloat";
        public static final String ACTION_SET_INT = "putInt";
        public static final String ACTION_SET_LONG = "putLong";
        public static final String ACTION_SET_STRING = "putString";
        public static final String ACTION_SET_STRING_SET = "putStringSet";
        public static final String ACTION_REMOVE = "remove";
        public static final String ACTION_CLOSE = "close";

        /**
         * Column names that serve both as keys in update ContentValues and as names in the query
         * selection text.
         */
        public static final String COLUMN_ACTION = "_action";
        public static final String COLUMN_PREF_NAME = "_pref_name";
        public static final String COLUMN_KEY = "_key";
        public static final String COLUMN_VALUE = "_value";
        public static final String COLUMN_DEF_VALUE = "_def_value";

        /**
         * Only its length is read, as the starting capacity of the selection map in query. _value
         * is left out because reads never send it.
         */
        public static final String[] COLUMNS = new String[] {
                COLUMN_ACTION,
                COLUMN_PREF_NAME,
                COLUMN_KEY,
                COLUMN_DEF_VALUE
        };

        public PreferenceProvider(Context context) {
            super(context);
        }

        @Override
        public String[] getContentPaths() {
            return new String[] { URI_PATH };
        }

        @Nullable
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

        /**
         * Dispatches on _action from values and ignores selection and selectionArgs, returning 0
         * in every case. values must be non-null and carry _action, because switching on a null
         * string throws NullPointerException. An action with no matching case changes nothing.
         */
        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
            String action = values.getAsString(COLUMN_ACTION);
            String prefName = values.getAsString(COLUMN_PREF_NAME);
            String key = values.getAsString(COLUMN_KEY);
            switch (action) {
                case ACTION_CLEAR:
                    PreferenceStore.getInstance(mContext).clear(prefName);
                    break;
                case ACTION_CLOSE:
                    PreferenceStore.getInstance(mContext).close(prefName);
                    break;
                case ACTION_REMOVE:
                    PreferenceStore.getInstance(mContext).remove(prefName, key);
                    break;
                case ACTION_SET_BOOLEAN:
                    // getAsBoolean, getAsLong, getAsInteger and getAsFloat return boxed values, so
                    // a missing _value throws NullPointerException when unboxed into the store's
                    // primitive parameter.
                    PreferenceStore.getInstance(mContext).putBoolean(prefName, key, values.getAsBoolean(COLUMN_VALUE));
                    break;
                case ACTION_SET_LONG:
                    PreferenceStore.getInstance(mContext).putLong(prefName, key, values.getAsLong(COLUMN_VALUE));
                    break;
                case ACTION_SET_STRING:
                    PreferenceStore.getInstance(mContext).putString(prefName, key, values.getAsString(COLUMN_VALUE));
                    break;
                case ACTION_SET_INT:
                    PreferenceStore.getInstance(mContext).putInt(prefName, key, values.getAsInteger(COLUMN_VALUE));
                    break;
                case ACTION_SET_FLOAT:
                    PreferenceStore.getInstance(mContext).putFloat(prefName, key, values.getAsFloat(COLUMN_VALUE));
                    break;
                case ACTION_SET_STRING_SET:
                    // The string set arrives as JSON text in _value and is rebuilt as a HashSet
                    // before it is stored.
                    PreferenceStore.getInstance(mContext).putStringSet(prefName, key, JsonUtils.fromJson(values.getAsString(COLUMN_VALUE), HashSet.class));
                    break;
            }
            return 0;
        }

        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            // Returns a cursor with a single _value column. It gets a row only when selection is
            // non-empty, so an empty selection gives an empty cursor and the helper's
            // readFirstString falls back to its default.
            String column = COLUMN_VALUE;
            MatrixCursor cursor = new MatrixCursor(new String[] { column });
            if (!TextUtils.isEmpty(selection)) {
                String value = null;
                // Access-ordered map (third argument true), so entries iterate in the order their
                // columns appear in the selection. For the helper's selection that order is
                // _action, _pref_name, _key, _def_value, which is what lets the arguments below be
                // matched by position.
                LinkedHashMap<String, String> selectionMap = new LinkedHashMap<>(COLUMNS.length, 1.0f, true);
                String[] pairs = selection.split(" AND ");
                if (pairs != null) {
                    for (String pair : pairs) {
                        // Splits a piece such as "_key=?" into a column name and placeholder,
                        // skipping any piece without "=". The placeholder is only held until the
                        // matching argument replaces it.
                        String[] kv = pair.split("=");
                        if (kv == null || kv.length <= 1 ) {
                            continue;
                        }
                        String k = kv[0].trim();
                        String v = kv[1].trim();
                        selectionMap.put(k, v);
                    }
                }
                if (selectionArgs != null) {
                    Set<Map.Entry<String, String>> values = selectionMap.entrySet();
                    Map.Entry<String, String>[] valueArray = values.toArray(new Map.Entry[values.size()]);
                    // Binds argument i to the i-th parsed column. selectionArgs must have at least
                    // as many entries as parsed columns, or indexing throws
                    // ArrayIndexOutOfBoundsException.
                    for (int i = 0, size = valueArray.length; i < size; i += 1) {
                        String arg = selectionArgs[i];
                        // The strings "null" and "NULL" are read as null, so a getString default
                        // of "null" reaches the store as null and comes back as null.
                        if ("null".equals(arg) || "NULL".equals(arg)) {
                            arg = null;
                        }
                        // The array holds the map's own entries, so setValue writes the argument
                        // into selectionMap.
                        valueArray[i].setValue(arg);
                    }
                }
                String action = selectionMap.get(COLUMN_ACTION);
                String pref_name = selectionMap.get(COLUMN_PREF_NAME);
                String key = selectionMap.get(COLUMN_KEY);
                String def_value = selectionMap.get(COLUMN_DEF_VALUE);
                // A missing _action makes this switch throw NullPointerException, while an
                // unmatched action leaves value null and still adds a row holding null.
                switch (action) {
                    case PreferenceProvider.ACTION_GET_BOOLEAN:
                        // Defaults arrive as text and are parsed to their type before the lookup.
                        // The stored value, or the default, is then turned back into text for the
                        // cursor's single cell.
                        boolean b = PreferenceStore.getInstance(mContext).getBoolean(pref_name, key, ParseUtils.parseBoolean(def_value));
                        value = ParseUtils.booleanToString(b);
                        break;
                    case PreferenceProvider.ACTION_GET_FLOAT:
                        float f = PreferenceStore.getInstance(mContext).getFloat(pref_name, key, ParseUtils.parseFloat(def_value));
                        value = ParseUtils.floatToString(f);
                        break;
                    case PreferenceProvider.ACTION_GET_INT:
                        int i = PreferenceStore.getInstance(mContext).getInt(pref_name, key, ParseUtils.parseInt(def_value));
                        value = ParseUtils.intToString(i);
                        break;
                    case PreferenceProvider.ACTION_GET_LONG:
                        long l = PreferenceStore.getInstance(mContext).getLong(pref_name, key, ParseUtils.parseLong(def_value));
                        value = ParseUtils.longToString(l);
                        break;
                    case PreferenceProvider.ACTION_GET_STRING:
                        value = PreferenceStore.getInstance(mContext).getString(pref_name, key, def_value);
                        break;
                    case PreferenceProvider.ACTION_CONTAINS:
                        boolean c = PreferenceStore.getInstance(mContext).contains(pref_name, key);
                        value = ParseUtils.booleanToString(c);
                        break;
                    case PreferenceProvider.ACTION_GET_STRING_SET:
                        // String sets travel in both directions as JSON text, with the default
                        // decoded into a HashSet and the result encoded again.
                        value = JsonUtils.toJson(PreferenceStore.getInstance(mContext).getStringSet(pref_name, key, JsonUtils.fromJson(def_value, HashSet.class)));
                        break;
                }
                cursor.addRow(new Object[] { value });
            }
            return cursor;
        }
    }

    /**
     * Provider-side singleton that serves all typed reads and writes. It caches one PrefsHolder
     * per named file in a ConcurrentHashMap and keeps a separate holder for the default
     * preferences.
     */
    public static class PreferenceStore {
        public static PreferenceStore instance;
        public Map<String, PrefsHolder> holders = new ConcurrentHashMap<>();
        public PrefsHolder defaultHolder;
        public Context context;

        public static PreferenceStore getInstance(Context context) {
            if (instance == null) {
                // Locks on PreferenceHelper.class, the same monitor that
                // PreferenceHelper.getInstance uses.
                synchronized (PreferenceHelper.class) {
                    if (instance == null) {
                        instance = new PreferenceStore(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Keeps the context exactly as passed and builds the default holder at once from
         * PreferenceManager's default preferences.
         */
        public PreferenceStore(@NonNull Context context) {
            PermissionRecorder.checkNotNull(context);
            this.context = context;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            this.defaultHolder = new PrefsHolder(preferences, editor);
        }

        /**
         * Clears whichever file getHolder selects, through that holder's cached editor; apply
         * writes asynchronously.
         */
        public void clear(String prefName) {
            getHolder(prefName).editor.clear().apply();
        }

        /**
         * Drops only a named file's cached holder, never the default one, and leaves the stored
         * data alone; the next access opens a fresh holder.
         */
        public void close(String prefName) {
            if (!TextUtils.isEmpty(prefName)) {
                holders.remove(prefName);
            }
        }

        public boolean contains(String prefName, String key) {
            return getHolder(prefName).preferences.contains(key);
        }

        public boolean getBoolean(String prefName, String key, boolean def) {
            return getHolder(prefName).preferences.getBoolean(key, def);
        }

        public float getFloat(String prefName, String key, float f) {
            return getHolder(prefName).preferences.getFloat(key, f);
        }

        public int getInt(String prefName, String key, int i) {
            return getHolder(prefName).preferences.getInt(key, i);
        }

        public long getLong(String prefName, String key, long l) {
            return getHolder(prefName).preferences.getLong(key, l);
        }

        @NonNull
        public final PrefsHolder getHolder(String prefName) {
            // Both null and "" select the default preferences.
            if (TextUtils.isEmpty(prefName)) {
                return defaultHolder;
            } else {
                PrefsHolder holder = holders.get(prefName);
                // A named file is opened with MODE_PRIVATE on first use and cached, so later calls
                // reuse the same SharedPreferences and Editor until close removes them.
                if (holder == null) {
                    SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    holder = new PrefsHolder(preferences, editor);
                    holders.put(prefName, holder);
                }
                return holder;
            }
        }

        public String getString(String prefName, String key, String def) {
            return getHolder(prefName).preferences.getString(key, def);
        }

        public Set<String> getStringSet(String prefName, String key, Set<String> def) {
            return getHolder(prefName).preferences.getStringSet(key, def);
        }

        /**
         * Every put reuses the holder's single editor and calls apply, which updates memory at
         * once, writes to disk in the background and returns no success flag.
         */
        public void putBoolean(String prefName, String key, boolean b) {
            getHolder(prefName).editor.putBoolean(key, b).apply();
        }

        public void putFloat(String prefName, String key, float f) {
            getHolder(prefName).editor.putFloat(key, f).apply();
        }

        public void putInt(String prefName, String key, int i) {
            getHolder(prefName).editor.putInt(key, i).apply();
        }

        public void putLong(String prefName, String key, long l) {
            getHolder(prefName).editor.putLong(key, l).apply();
        }

        public void putString(String prefName, String key, String s) {
            getHolder(prefName).editor.putString(key, s).apply();

        }

        public void putStringSet(String prefName, String key, Set<String> set) {
            getHolder(prefName).editor.putStringSet(key, set).apply();
        }

        /**
         * Removes the key through the same shared editor, so it takes effect like the puts, via
         * apply.
         */
        public void remove(String prefName, String key) {
            getHolder(prefName).editor.remove(key).apply();
        }

    }

    /**
     * Pairs a SharedPreferences with one editor taken from it, so all writes to that file go
     * through that editor.
     */
    public static class PrefsHolder {
        public SharedPreferences preferences;
        public SharedPreferences.Editor editor;

        public PrefsHolder(SharedPreferences preferences, SharedPreferences.Editor editor) {
            PermissionRecorder.checkNotNull(preferences);
            PermissionRecorder.checkNotNull(editor);
            this.preferences = preferences;
            this.editor = editor;
        }
    }
}
