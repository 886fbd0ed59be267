/*
 * Final screen of the negative path, shown by ValmeVoBadPathDialog after feedback is sent. It
 * offers a way to contact the team or a way back to the app. The layout is bound in onCreateView,
 * and the navigator is injected in onViewCreated before the listeners are attached. Unlike the
 * other two dialogs, it stays cancelable and never touches the rating counter, so closing it has
 * no side effect.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.bootstrap.Injector
import app.navigation.IssueListener
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject

class ValmeVoBadPathEndDialog : DialogFragment() {

    @BindView(R.id.contactUsTextView)
    lateinit var contactUsTextView: PPTextView
    @BindView(R.id.backToAppTextView)
    lateinit var backToAppTextView: PPTextView
    @Inject
    lateinit var navigator: IssueListener

    private fun bindListeners() {
        backToAppTextView.setOnClickListener {
            backToAppTextViewClicked()
        }

        contactUsTextView.setOnClickListener {
            contactUsTextViewClicked()
        }
    }

    /**
     * Only closes the dialog; nothing is recorded.
     */
    private fun backToAppTextViewClicked() {
        dismiss()
    }

    private fun contactUsTextViewClicked() {
        // Navigation starts before dismiss(), while requireActivity() can still reach the host; it
        // throws if the fragment is detached.
        navigator.openContactUs(requireActivity())
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_in_app_rating_bad_path_ok, container, false)
        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before bindListeners, because the contact click uses navigator.
        Injector.injectValmeVoBadPathEndDialog(this)
        bindListeners()
    }

    companion object {
        /**
         * ValmeVoBadPathDialog shows this dialog under this tag.
         */
        const val IN_APP_RATING_BAD_PATH_END_DIALOG_FRAGMENT_TAG =
            "ValmeVoDialogBadPathEnd.Fragment"
    }
}
