/*
 * Static Java entry points that forward each call to Kotlin's CollectionsKt, to CollectionsExtKt
 * or to java.util.Collections, and return raw-typed results. No method adds checks or state of its
 * own. Null handling, exceptions and whether a result is mutable or a copy all come from the
 * target method.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CollectionFunctions {
    public static List singletonList(Object t) {
        // Collections.singletonList returns an immutable one-element list, so add or set on it
        // throws UnsupportedOperationException.
        return Collections.singletonList(t);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    public static List emptyList() {
        return CollectionsKt.emptyList();
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List listOfNotNull(Object... elements) {
        // Null elements are dropped, so (a, null, b) gives [a, b].
        return CollectionsKt.listOfNotNull(elements);
    }

    public static List optimizeReadOnlyList(List list) {
        return CollectionsExtKt.optimizeReadOnlyList(list);
    }

    /**
     * Only forwards to CollectionsKt; whatever it throws reaches the caller unchanged.
     */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /**
     * defaultSize is passed through to CollectionsKt unchanged.
     */
    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    /**
     * Forwards to CollectionsKt.sortWith with the given list and comparator.
     */
    public static void sortWith(List list, Comparator comparator) {
        CollectionsKt.sortWith(list, comparator);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        // Returns true only if at least one element was added to the collection.
        return CollectionsKt.addAll(collection, elements);
    }

    public static Object last(List list) {
        // Kotlin's last and first throw NoSuchElementException when the input is empty.
        return CollectionsKt.last(list);
    }

    public static Object first(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    /**
     * Delegates to CollectionsKt.sortedWith; whether a new list is returned depends on that
     * method.
     */
    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static byte[] toByteArray(Collection collection) {
        return CollectionsKt.toByteArray(collection);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toMutableList(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static Set toSet(Iterable iterable) {
        // Duplicates are dropped, so [a, b, a] gives a set of a and b.
        return CollectionsKt.toSet(iterable);
    }
}
