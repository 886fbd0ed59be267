/*
 * Exposes the dialog's added and hidden flags and its manager's fragment list as debug strings,
 * with each entry null when the dialog or value is absent.
 */
package app.fragment

import app.text.AnalyticsProperties

class FragmentStateInfo(private val fragmentRef: BaseMessageDialog?) : AnalyticsProperties() {
    override fun collectDebugInfo() = hashMapOf(
        "isAdded" to fragmentRef?.isAdded?.toString(),
        "isHidden" to fragmentRef?.isHidden?.toString(),
        "fragments" to fragmentRef?.fragmentManager?.fragments?.toString(),
    )
}
