/*
 * Decides whether the user counts as overseas, using the network country code, the default
 * locale's country and language, and the time zone. isLocaleOverseas makes the decision, and
 * isOverseas can invert it through the shared static overseasFlag. Changing that flag flips the
 * answer for every caller.
 */
package app.account.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class RegionHelper {

    /**
     * Global mutable switch read by isOverseas; when true, the locale-based answer is inverted.
     */
    public static boolean overseasFlag = false;

    public static boolean isOverseas(Context context) {
        return overseasFlag ? !isLocaleOverseas(context) : isLocaleOverseas(context);
    }

    public static String getSimCountryCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the network operator's country code rather than the SIM's, and falls back to the
        // default locale's country when it is empty. The result is upper-cased, so "cn" becomes
        // "CN".
        String countryIso = telManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(countryIso)) {
            return countryIso.toUpperCase();
        } else {
            return Locale.getDefault().getCountry().toUpperCase();
        }
    }

    public static boolean isLocaleOverseas(Context context) {
        String locale = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        String timezoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
                .toLowerCase(Locale.getDefault());
        String countryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkCountryIso();
        boolean isOverseas = false;
        // A non-empty network country code decides on its own: anything other than "cn" is
        // overseas.
        if (!TextUtils.isEmpty(countryIso)) {
            isOverseas = !"cn".equalsIgnoreCase(countryIso);
        } else if (TextUtils.isEmpty(locale) || "cn".equalsIgnoreCase(locale)) {
            // Matches a short zone name such as "GMT+08:00", or one containing "+0800".
            boolean isTimezone8Gmt = "gmt+08:00".equalsIgnoreCase(timezoneName) || timezoneName
                    .contains("+0800");
            boolean isChineseLanguage = language.contains("zh");
            // Counts as overseas when the zone is not +8 and the language is empty, or when the
            // language is not Chinese and the zone name is empty. It also counts as overseas when
            // both are present and either one is non-Chinese. Example: country CN, zone
            // "GMT+08:00" and language "en" give overseas; "zh" does not. When both are empty, the
            // user stays not overseas.
            if (!TextUtils.isEmpty(timezoneName) && TextUtils.isEmpty(language) && !isTimezone8Gmt) {
                isOverseas = true;
            } else if (TextUtils.isEmpty(timezoneName) && !TextUtils.isEmpty(language) && !isChineseLanguage) {
                isOverseas = true;
            } else if (!TextUtils.isEmpty(timezoneName) && !TextUtils.isEmpty(language) && (
                    !isTimezone8Gmt || !isChineseLanguage)) {
                isOverseas = true;
            }
        } else {
            isOverseas = true;
        }

        return isOverseas;
    }
}
