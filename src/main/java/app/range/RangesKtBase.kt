/*
 * Empty open internal class with no members.
 */
package app.range

internal open class RangesKtBase
