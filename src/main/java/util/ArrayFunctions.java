package util;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Static entry points that delegate each call to ArrayViews or Kotlin's ArraysKt.
 */
public final class ArrayFunctions {
    public static List asList(Object[] objArr) {
        return ArrayViews.asList(objArr);
    }

    /**
     * All arguments are passed through in the same order: i destinationOffset, i2 startIndex,
     * i3 endIndex, i4 the mask of defaulted ones (2, 4, 8 = 0, 0, objArr.length), obj unused.
     */
    public static Object[] copyInto(Object[] objArr, Object[] objArr2, int i, int i2, int i3, int i4, Object obj) {
        return ArraysKt.copyInto(objArr, objArr2, (i4 & 2) != 0 ? 0 : i, (i4 & 4) != 0 ? 0 : i2, (i4 & 8) != 0 ? objArr.length : i3);
    }

    public static boolean contains(Object[] objArr, Object obj) {
        return ArraysKt.contains(objArr, obj);
    }

    public static char singleChar(char[] cArr) {
        return ArraysKt.single(cArr);
    }

    public static Object single(Object[] objArr) {
        return ArraysKt.single(objArr);
    }

    public static List sortedWith(Object[] objArr, Comparator comparator) {
        return ArraysKt.sortedWith(objArr, comparator);
    }

    public static List take(byte[] bArr, int i) {
        return ArraysKt.take(bArr, i);
    }
}
