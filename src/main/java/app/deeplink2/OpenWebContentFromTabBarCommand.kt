/*
 * IssueLookupCommand variant whose fallback calls presenter.showWebContent with the url, passing
 * null for the name and false.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity

class OpenWebContentFromTabBarCommand(activity: FragmentActivity?, path: String?)
    : IssueLookupCommand(activity, path) {
        
    override fun openFallback(name: String?, url: String?) {
        presenter.showWebContent(activity, null, url, false)
    }
}
