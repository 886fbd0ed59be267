/*
 * Single callback through which a paywall asks its host to close it.
 */
package app.purchase

interface PaywallAction {
    fun dismissPaywall()
}
