/*
 * Builds a digits-only timestamp from the current local time by concatenating the calendar fields
 * from year down to second.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils {
    private static final TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone TIMEZONE_DEFAULT = TimeZone.getDefault();
    private static final SimpleDateFormat UTC_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat UTC_DATE_UTL = new SimpleDateFormat("yyyy.MM.dd");

    public static String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to make the first month 1.
        int mon = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);

        // Fields are appended without zero-padding, so the length varies. For example, month 1
        // with day 12 and month 11 with day 2 both produce "112" after the year.
        StringBuilder timestamp = new StringBuilder().append(String.valueOf(y)).append(String.valueOf(mon)).append(String.valueOf(day)).append(String.valueOf(h)).append(String.valueOf(minute)).append(String.valueOf(s));

        return timestamp.toString();
    }

}
