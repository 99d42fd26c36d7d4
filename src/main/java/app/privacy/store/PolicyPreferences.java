/*
 * Stores one accepted-or-not flag per policy version in the default shared preferences.
 */
package app.privacy.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PolicyPreferences {

    public static String getResultKey(String version) {
        // Version "2" maps to the key privacy_result__2.
        return "privacy_result__" + version;
    }

    public static boolean isPolicyAccepted(Context context, String version) {
        // A version that was never saved reads as not accepted.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getResultKey(version), false);
    }

    public static void setPolicyAccepted(Context context, String version, boolean isAccepted) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getResultKey(version), isAccepted) ;
        // commit writes synchronously, so a later isPolicyAccepted call sees the new value.
        editor.commit();
    }
}
