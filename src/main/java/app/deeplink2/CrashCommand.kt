/*
 * Deep-link command whose execute2 always throws CommandRuntimeException with a fixed message and
 * never reads its reason argument.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity

class CrashCommand(activity: FragmentActivity?, reason: String?)
    : BaseCommand(activity, reason) {
        override fun execute2() {
            throw CommandRuntimeException("Crash command launched!")
        }
}
