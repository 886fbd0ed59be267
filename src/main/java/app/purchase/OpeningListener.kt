/*
 * Single-method callback receiving the section that has just opened.
 */
package app.purchase

import app.nav.CollapsibleSection

/**
 * Told when a paywall section is opened, so the others can collapse.
 */
interface OpeningListener {
    fun onSectionOpened(section: CollapsibleSection)
}
