package app.deeplink2

import androidx.fragment.app.FragmentActivity

class ResetNavigationCommand(activity: FragmentActivity?) : BaseSsoLoginCommand(activity, null) {
    override fun execute2() {
        // Passing no dialog logs out and hides the view's loading instead.
        ssoLoginPresenter.logout(null)
    }
}
