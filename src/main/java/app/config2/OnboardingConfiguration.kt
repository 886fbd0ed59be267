/*
 * Reads onboarding settings: an enabled flag, a header logo URL and nested contents parsed once in
 * setData.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class OnboardingConfiguration : JsonDataObject<OnboardingConfiguration>() {

    val isOnboardingEnabled: Boolean
        get() = getBooleanForKey("enabled")

    val headerLogoUrl: String?
        get() = getStringForKey("headerLogoUrl")

    var contents: OnboardingContents? = null
        private set

    override fun setData(jsonData: String?): OnboardingConfiguration {
        val onboardingConfiguration = super.setData(jsonData)

        // Without a contents key, contents keeps its previous value, which is null on a new
        // instance.
        if (hasKey("contents")) {
            contents = OnboardingContents().setData(
                getStringForKey("contents")
            )
        }
        return onboardingConfiguration
    }
}
