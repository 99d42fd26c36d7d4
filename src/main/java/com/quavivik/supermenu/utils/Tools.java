/*
 * Static helpers for the word menu. Language codes and their radio-button ids are kept in two
 * parallel arrays, and lookups in both directions fall back to the first pair, English, for
 * anything unknown. The remaining methods wrap platform services: connectivity, display size, an
 * int kept in private shared preferences, a confirm dialog, and launching the app named by
 * DICT_PACKAGE or finding it in the store.
 */
package com.quavivik.supermenu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RadioGroup;

import com.quavivik.supermenu.R;

/**
 * Helpers of the word menu: the language radio buttons, the network, the screen, small settings,
 * and the dictionary app (com.quavivik.dict) that "more" opens.
 */
public class Tools {

    public static final String DICT_PACKAGE = "com.quavivik.dict";

    /**
     * Index i of LANGS pairs with index i of LANG_IDS, so both arrays must keep the same length
     * and order.
     */
    private static final String[] LANGS = {"en", "jp", "fr", "de", "es"};

    private static final int[] LANG_IDS = {R.id.sword_tv_lang_en, R.id.sword_tv_lang_jp,
            R.id.sword_tv_lang_fr, R.id.sword_tv_lang_de, R.id.sword_tv_lang_es};

    /** The radio button of a language; English for one the menu does not offer. */
    public static int getIdForLang(String lang) {
        for (int i = 0; i < LANGS.length; i++) {
            // Calling equals on the constant means a null lang falls through to English instead of
            // throwing.
            if (LANGS[i].equals(lang)) {
                return LANG_IDS[i];
            }
        }
        return LANG_IDS[0];
    }

    public static String getLangForId(int id) {
        for (int i = 0; i < LANG_IDS.length; i++) {
            if (LANG_IDS[i] == id) {
                return LANGS[i];
            }
        }
        // Unknown ids, including the -1 a RadioGroup returns when nothing is checked, map to "en".
        return LANGS[0];
    }

    public static String getCurrentLang(RadioGroup group) {
        // A null group is given id 0, which no resource id equals, so the result is "en".
        return getLangForId(group == null ? 0 : group.getCheckedRadioButtonId());
    }

    public static boolean isNetWorkConnected(Context context) {
        // The service can be absent, so a null manager counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts, not one still connecting; no active network gives
        // false.
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int readInt(Context context, String name, String key) {
        // Returns 0 when the key was never written.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void write(Context context, String name, String key, int value) {
        // apply writes to disk asynchronously, but a readInt made right afterwards still sees the
        // new value in memory.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void showDialog(Context context, String title, String message, String positive,
                                  DialogInterface.OnClickListener listener) {
        // Cancel only closes the dialog; listener is called from the positive button alone.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static boolean isInstalled(Context context) {
        try {
            // Flags of 0 only ask whether the package exists; the thrown exception is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(DICT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the dictionary app at the word, in the language of the lookup. */
    public static void startDict(Context context, String word, String lang, String extra) {
        // Null when the package is missing or has no launcher activity, and then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(DICT_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.putExtra("word", word);
        intent.putExtra("lang", lang);
        // extra is optional; when it is null the key is left out rather than sent empty.
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        // Needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shows the dictionary app in the app store. */
    public static void downloadDict(Context context) {
        // Points at the store's details page for DICT_PACKAGE.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DICT_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Skips the launch when no app can handle the store link, which would otherwise throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
