/*
 * A single serializable map with no entries, typed so every value lookup gives null. Equality and
 * hashing follow the Map contract for any empty map.
 */
package app.util

import java.io.Serializable

object EmptyMap : Map<Any?, Nothing>, Serializable {

    /**
     * Any empty Map of any type compares equal to this object.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    /**
     * Zero matches the summed entry hashes of an empty map.
     */
    override fun hashCode(): Int = 0

    override fun toString(): String = "{}"

    override val size: Int get() = 0

    override fun isEmpty(): Boolean = true

    override fun containsKey(key: Any?): Boolean = false

    override fun containsValue(value: Nothing): Boolean = false

    override fun get(key: Any?): Nothing? = null

    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()

    override val keys: Set<Any?> get() = emptySet()

    override val values: Collection<Nothing> get() = emptyList()
}
