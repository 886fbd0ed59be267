/*
 * Canonical names of StartupConfig and PresenterConfig as strings; the cast throws on null.
 */
package classref

import app.notifications.PresenterConfig
import app.notifications.StartupConfig

object ClassNames {
    val configClassName = StartupConfig::class.java.canonicalName as String
    val startupClassName = PresenterConfig::class.java.canonicalName as String
}
