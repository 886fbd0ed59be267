package app.deeplink2

import androidx.fragment.app.FragmentActivity

class ResetNavigationCommand(activity: FragmentActivity?) : BaseSsoLoginCommand(activity, null) {
    override fun execute() {
        // Passing null resets the presenter with no follow-up target.
        ssoLoginPresenter.reset(null)
    }
}
