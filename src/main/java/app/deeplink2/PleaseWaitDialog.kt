package app.deeplink2

import app.fragment.BaseProgressDialog
import com.ralsavia.android.weinmagazinde.R

class PleaseWaitDialog : BaseProgressDialog() {

    override val message: String
        get() = if (activity != null) requireActivity().getString(R.string.sp_please_wait) else ""
}
