/*
 * Returns the first element, or null for a null or empty list.
 */
package im.dart.boot.common.utils;

import java.util.List;

public class Convert {

    public static <T> T fetchFirst(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
