/*
 * A Java-static entry point that turns a template index into its web template fragment.
 */
package feeds

import androidx.fragment.app.Fragment
import app.feeds.WebTemplateFragment

/**
 * Builds the newsstand container of a web-based template (template 6): its web home page.
 */
object FeedTemplateFactory {

    @JvmStatic
    fun create(selectedTemplate: Int): Fragment = WebTemplateFragment.newInstance(selectedTemplate)
}
