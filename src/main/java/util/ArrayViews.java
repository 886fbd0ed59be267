/*
 * Returns the fixed-size list from Arrays.asList, which writes through to the given array.
 */
package util;

import java.util.Arrays;
import java.util.List;

class ArrayViews {
    static <T> List<T> asList(T[] objArr) {
        return Arrays.asList(objArr);
    }
}
