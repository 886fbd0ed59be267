/*
 * Contract for a Runnable that loads a named section and reports an error or a mutable item list.
 */
package app.content

import app.error.ErrorBundle
import app.section.SectionItem

interface SectionListTask : Runnable {
    fun loadSection(section: String, callback: SectionCallback)

    interface SectionCallback {
        fun onError(errorBundle: ErrorBundle)
        fun onSuccess(sections: MutableList<SectionItem>)
    }
}
