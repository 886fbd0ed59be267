/*
 * Kinds of action that ActionParser can derive from a JSON object.
 */
package app.binding

enum class ActionType {
    NONE, MODAL, LINK
}
