/*
 * Null-tolerant emptiness checks.
 */
package im.dart.boot.common.utils;

import java.util.Map;

public class Checker {

    /**
     * Null, a zero-length char sequence, an iterable with no first element and an empty map count
     * as empty; any other value, arrays included, does not.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence s) {
            return s.length() == 0;
        }
        if (value instanceof Iterable<?> i) {
            return !i.iterator().hasNext();
        }
        return value instanceof Map<?, ?> m && m.isEmpty();
    }

    /**
     * An id of 0 counts the same as no id.
     */
    public static boolean emptyOrZero(Long id) {
        return id == null || id == 0;
    }
}
