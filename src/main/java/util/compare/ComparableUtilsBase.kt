/*
 * An empty open subclass of ComparableUtils that adds no members.
 */
package util.compare

open class ComparableUtilsBase : ComparableUtils()
