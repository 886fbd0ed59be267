/*
 * Exposes an onboarding screen's title and body text from its JSON data.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class OnboardingContents : JsonDataObject<OnboardingContents>() {
    val title: String?
        get() = getStringForKey("title")

    val body: String?
        get() = getStringForKey("body")
}
