/*
 * Passes suppressed-exception recording to the inherited implementation only when Android reports
 * an API level below 19; at 19 or above, or when the level is unknown, the call does nothing.
 */
package app.compat

import app.platform.PlatformSupport

open class ThrowableSuppressor : PlatformSupport() {
    // An unknown SDK version counts as recent enough.
    private fun isSdkAtLeast(sdkInt: Int): Boolean {
        return SdkVersion.sdkInt?.let { it >= sdkInt } != false
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (!isSdkAtLeast(19)) {
            super.addSuppressed(cause, exception)
        }
    }

    /**
     * Read once by reflection, so off Android the lookup fails into null; zero, negative or
     * unreadable levels also become null.
     */
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.let { if (it > 0) it else null }
    }
}
