/*
 * getProperties falls back to collectDebugInfo, which is empty by default, so an event supplies
 * its pairs by overriding either one.
 */
package app.text

/**
 * An event posted on the EventBus: the name-value pairs describing it. Subclasses override one of
 * the two forms.
 */
abstract class AnalyticsProperties {

    open fun getProperties(): HashMap<String, String?> = collectDebugInfo()

    open fun collectDebugInfo(): HashMap<String, String?> = HashMap()
}
