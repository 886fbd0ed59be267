/*
 * A read-only map whose lookup returns V directly instead of get's nullable result.
 */
package app.util

interface ValueLookupMap<K, V> : Map<K, V> {
    fun lookup(key: K): V
}
