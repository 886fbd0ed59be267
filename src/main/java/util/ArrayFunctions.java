package util;

import java.util.Comparator;
import java.util.List;

/**
 * Static entry points that delegate each call unchanged to ArraySupport or ArrayOperations.
 */
public final class ArrayFunctions extends ArrayOperations {
    public static List asList(Object[] objArr) {
        return ArraySupport.asList(objArr);
    }

    /**
     * All arguments are passed through in the same order, so the meaning of the int parameters
     * comes from ArraySupport.copyInto.
     */
    public static Object[] copyInto(Object[] objArr, Object[] objArr2, int i, int i2, int i3, int i4, Object obj) {
        return ArraySupport.copyInto(objArr, objArr2, i, i2, i3, i4, obj);
    }

    public static boolean contains(Object[] objArr, Object obj) {
        return ArrayOperations.contains(objArr, obj);
    }

    public static char singleChar(char[] cArr) {
        return ArrayOperations.singleChar(cArr);
    }

    public static Object single(Object[] objArr) {
        return ArrayOperations.single(objArr);
    }

    public static List sortedWith(Object[] objArr, Comparator comparator) {
        return ArrayOperations.sortedWith(objArr, comparator);
    }

    public static List take(byte[] bArr, int i) {
        return ArrayOperations.take(bArr, i);
    }
}
