/*
 * Formats millisecond durations as zero-padded clock text and offers small string helpers for
 * blank checks, URL-scheme detection, HTML tag stripping and trimming. formatDuration switches to
 * an hours format at one hour, and both time formats pad through padNumber.
 */
package app.evaluation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextTimeUtils {

    public static String formatDuration(int ms) {
        // Below 3,600,000 ms the result is mm:ss, otherwise hh:mm:ss.
        return ms < 1000 * 60 * 60 ? formatMs(ms) : formatHms(ms);
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, s = 125, h = "01", m = "02", then s = 5, producing
     * "01:02:05".
     */
    public static String formatHms(int ms) {
        ms /= 1000;
        int s = ms % 3600;
        String h = padNumber((ms / 3600), 2);
        String m = padNumber((s / 60), 2);
        s %= 60;
        String ss = padNumber(s, 2);
        return new StringBuffer().append(h).append(":")
                .append(m).append(":")
                .append(ss).toString();
    }

    /**
     * Minutes are not capped at 59: 125,000 ms gives 125 s and "02:05".
     */
    public static String formatMs(int ms) {
        ms /= 1000;
        String s = padNumber(ms / 60, 2);
        String ss = padNumber(ms % 60, 2);
        return new StringBuffer().append(s).append(":").append(ss).toString();
    }

    /**
     * 数字左侧补零
     *
     * @param num    数字
     * @param digits 最少位数
     * @return 补零后的字符串
     */
    public static String padNumber(int num, int digits) {
        // Builds a format such as "%02d", so 5 becomes "05" and numbers already wider are left as
        // they are.
        return String.format("%0" + digits + "d", num);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Looks only for the three scheme prefixes anywhere in the text; null gives false.
     */
    public static boolean containsUrl(String value) {
        return value != null &&
                (value.contains("http://")
                        || value.contains("https://")
                        || value.contains("ftp://"));
    }

    public static String stripHtml(String value) {
        if (isBlank(value)) return "";
        // The lazy pattern removes each tag separately, e.g. "<b>hi</b>" becomes "hi"; since "."
        // does not match line breaks, a tag split across lines is left in place.
        Pattern pattern = Pattern.compile("<.+?>");
        Matcher matcher = pattern.matcher(value);
        return matcher.replaceAll("");
    }

    public static String trimOrNull(String value) {
        // Null and empty input are returned unchanged, so null stays null rather than becoming "".
        if (value == null || value.length() == 0) return value;
        return value.trim();
    }
}
