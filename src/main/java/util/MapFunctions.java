package util;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import core.KeyValuePair;

/**
 * Static entry points that delegate each call unchanged to MapSupport or MapOperations.
 */
public final class MapFunctions extends MapExtensions {
    public static int mapCapacity(int i) {
        return MapSupport.mapCapacity(i);
    }

    /**
     * Returns a raw SortedMap; the key ordering comes from MapSupport.
     */
    public static SortedMap sortedMapOf(KeyValuePair... pairs) {
        return MapSupport.sortedMapOf(pairs);
    }

    public static Object getValue(Map map, Object obj) {
        return MapOperations.getValue(map, obj);
    }

    public static HashMap hashMapOf(KeyValuePair... pairs) {
        return MapOperations.hashMapOf(pairs);
    }

    public static Map mapOf(KeyValuePair... pairs) {
        return MapOperations.mapOf(pairs);
    }

    public static Map toMap(Iterable iterable) {
        return MapOperations.toMap(iterable);
    }
}
