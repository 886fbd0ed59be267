/*
 * An empty open subclass of ComparableUtilsBase that adds no members.
 */
package util.compare

open class ComparableUtilsExt : ComparableUtilsBase()
