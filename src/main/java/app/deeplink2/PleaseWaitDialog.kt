/*
 * Progress dialog whose message is the please-wait string, or an empty string when it has no
 * activity.
 */
package app.deeplink2

import app.fragment.BaseProgressDialog
import com.ralsavia.android.weinmagazinde.R

class PleaseWaitDialog : BaseProgressDialog() {

    override fun getMessage(): String =
        if (activity != null) requireActivity().getString(R.string.sp_please_wait) else ""
}
