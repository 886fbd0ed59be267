/*
 * Callback contract for receiving a collapsible section so it can be bound.
 */
package app.purchase

import app.nav.CollapsibleSection

interface ElementListener {

    fun bindElement(element: CollapsibleSection)
}
