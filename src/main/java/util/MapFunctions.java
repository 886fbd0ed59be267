package util;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Static entry points that delegate each call unchanged to MapSupport or MapsKt.
 */
public final class MapFunctions {
    public static int mapCapacity(int i) {
        return MapsKt.mapCapacity(i);
    }

    /**
     * Returns a raw SortedMap; the key ordering comes from MapsKt.
     */
    public static SortedMap sortedMapOf(Pair... pairs) {
        return MapsKt.sortedMapOf(pairs);
    }

    public static Object getValue(Map map, Object obj) {
        return MapsKt.getValue(map, obj);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return MapsKt.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map toMap(Iterable iterable) {
        return MapsKt.toMap(iterable);
    }
}
