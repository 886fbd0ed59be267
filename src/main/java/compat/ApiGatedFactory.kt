package compat

import app.compat.ThrowableSuppressor
import app.random.IntSource
import app.random2.ModernComponent

// Picks the IntSource implementation by SDK level. The level is read via reflection,
// so there is no compile-time dependency on the Android framework.
open class ApiGatedFactory : ThrowableSuppressor() {

    // Resolves Build.VERSION.SDK_INT; null when it cannot be read or is not positive.
    private object SdkVersion {
        /**
         * Any failure, a non-Int value or a non-positive value all yield null, which callers treat
         * as "modern enough".
         */
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }

    // Returns true if the device SDK is at least [level], or if the level is unavailable.
    private fun isSdkAtLeast(level: Int): Boolean {
        // An unknown level counts as satisfied, so non-Android runtimes take the newer branch.
        val current = SdkVersion.sdkInt ?: return true
        return current >= level
    }

    // Devices on API 24 or later, and devices whose SDK level cannot be read, receive
    // ModernComponent; all earlier devices fall back to the inherited implementation.
    override fun createIntSource(): IntSource =
        if (isSdkAtLeast(24)) ModernComponent() else super.createIntSource()
}
