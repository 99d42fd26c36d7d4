/*
 * Converts strings to primitives without throwing, and converts primitives back to strings. Each
 * parse method catches any exception, prints its stack trace and returns a zero value, so a caller
 * cannot tell a failed parse from an input that really is 0 or false. The to-string methods simply
 * wrap String.valueOf.
 */
package app.util;

public class ParseUtils {
    /**
     * string to boolean
     *
     * @param value
     * @return
     */
    public static boolean parseBoolean(String value) {

        try {
            // Returns false for null and for anything other than "true" in any case, so "TRUE"
            // gives true and "yes" gives false.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * string to float
     *
     * @param value
     * @return
     */
    public static float parseFloat(String value) {

        try {
            // Surrounding whitespace and forms such as "1e3" are accepted. Null or "abc" returns
            // 0.
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * string to integer
     *
     * @param value
     * @return
     */
    public static int parseInt(String value) {
        try {
            // Whitespace is not allowed: " 7" and "7.0" both return 0, as does a value outside the
            // int range such as "2147483648".
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * string to long
     *
     * @param value
     * @return
     */
    public static long parseLong(String value) {

        try {
            // Follows the same rules as parseInt but within the long range, so "2147483648" parses
            // here.
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * float to string
     *
     * @param value
     */
    public static String floatToString(float value) {
        return String.valueOf(value);
    }

    /**
     * int to string
     *
     * @param value
     */
    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /**
     * long to string
     *
     * @param value
     */
    public static String longToString(long value) {
        return String.valueOf(value);
    }

    /**
     * boolean to string
     *
     * @param value
     */
    public static String booleanToString(boolean value) {
        return String.valueOf(value);
    }

}
