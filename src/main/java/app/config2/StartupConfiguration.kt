/*
 * Gathers startup endpoints, which are read by key on each access. It also holds an onboarding
 * section, parsed once in setData into an OnboardingConfiguration.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class StartupConfiguration : JsonDataObject<StartupConfiguration>() {

    var onboarding: OnboardingConfiguration? = null
        private set

    val shouldShowModalUrl: String?
        get() = getStringForKey("shouldShowModalUrl")

    val modalDismissUrl: String?
        get() = getStringForKey("modalDismissUrl")

    val setupUrl: String?
        get() = getStringForKey("setupUrl")

    val uploadStoreTransactionsUrl: String?
        get() = getStringForKey("uploadStoreTransactionsUrl")

    override fun setData(jsonData: String?): StartupConfiguration {
        val startupConfiguration = super.setData(jsonData)

        // The nested JSON is reread as text and parsed by its own object. Without the key,
        // onboarding keeps its previous value.
        if (hasKey("onboarding")) {
            onboarding = OnboardingConfiguration().setData(
                getStringForKey("onboarding")
            )
        }
        return startupConfiguration
    }
}
