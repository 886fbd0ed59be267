package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Static entry points that delegate each call unchanged to the list, size, sorting and collection
 * helper classes.
 */
public final class CollectionFunctions extends CollectionOperations {
    public static List singletonList(Object t) {
        return SingletonLists.singletonList(t);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return ListBuilders.arrayListOf(elements);
    }

    public static List emptyList() {
        return ListBuilders.emptyList();
    }

    public static List listOf(Object... elements) {
        return ListBuilders.listOf(elements);
    }

    public static List listOfNotNull(Object... elements) {
        return ListBuilders.listOfNotNull(elements);
    }

    public static List optimizeReadOnlyList(List list) {
        return ListBuilders.optimizeReadOnlyList(list);
    }

    /**
     * Only forwards to ListBuilders; whatever it throws reaches the caller unchanged.
     */
    public static void throwIndexOverflow() {
        ListBuilders.throwIndexOverflow();
    }

    /**
     * defaultSize is passed through to IterableSizes unchanged.
     */
    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return IterableSizes.sizeOrDefault(iterable, defaultSize);
    }

    /**
     * Forwards to ListSorting.sortWith with the given list and comparator.
     */
    public static void sortWith(List list, Comparator comparator) {
        ListSorting.sortWith(list, comparator);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionAdditions.addAll(collection, elements);
    }

    public static Object last(List list) {
        return CollectionOperations.last(list);
    }

    public static Object first(Iterable iterable) {
        return CollectionOperations.first(iterable);
    }

    /**
     * Delegates to CollectionOperations.sortedWith; whether a new list is returned depends on that
     * method.
     */
    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionOperations.sortedWith(iterable, comparator);
    }

    public static byte[] toByteArray(Collection collection) {
        return CollectionOperations.toByteArray(collection);
    }

    public static List toList(Iterable iterable) {
        return CollectionOperations.toList(iterable);
    }

    public static List toMutableList(Collection collection) {
        return CollectionOperations.toMutableList(collection);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionOperations.toSet(iterable);
    }
}
