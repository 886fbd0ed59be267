/*
 * Holds two mutable flags, enabled and expanded, both false unless given.
 */
package state

class ToggleState(
    var enabled: Boolean = false,
    var expanded: Boolean = false,
)
