/*
 * One shared PlatformSupport, created on first use; Java reads it as a static field.
 */
package app.platform

import compat.ApiGatedFactory

/**
 * Holds the platform helper for this runtime: ApiGatedFactory picks by SDK level.
 */
object SourceFactory {

    @JvmField
    val default: PlatformSupport = ApiGatedFactory()
}
