/*
 * Null-tolerant checks and a join for collections and object arrays: null always counts as empty,
 * so callers need no separate null test, and join of a null collection gives "".
 */
package app.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return isArrayEmpty(array);
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The items joined with ","; "" for none.
     */
    public static String join(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // The comma goes before every item but the first, so [a, b, c] gives "a,b,c" with
                // no trailing comma; a null item is appended as "null".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
