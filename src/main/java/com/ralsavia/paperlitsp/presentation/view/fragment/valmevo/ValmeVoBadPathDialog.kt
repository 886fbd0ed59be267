/*
 * Collects free-text feedback after the user gives a negative rating answer. onCreateView inflates
 * and binds the views. onViewCreated then injects the presenter and configuration and attaches the
 * click listeners, so those fields are usable only after that point. Sending non-empty text passes
 * it to the presenter, increases the counter and shows ValmeVoBadPathEndDialog, while "not now"
 * resets the counter. Both paths set actionTaken before dismiss(), so onDismiss resets the counter
 * only when the dialog closes in some other way.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.presenter.FeedbackPresenter
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject

class ValmeVoBadPathDialog : DialogFragment() {

    @Inject
    lateinit var valmeVoBadPathPresenter: FeedbackPresenter
    @Inject
    lateinit var configuration: AppConfiguration

    // Set once the user has chosen, so dismissing does not reset the rating counter
    private var actionTaken = false
    @BindView(R.id.sendButton)
    lateinit var sendButton: PPButton
    @BindView(R.id.notNowTextView)
    lateinit var notNowTextView: PPTextView
    @BindView(R.id.editText)
    lateinit var editText: AppCompatEditText

    /**
     * Runs from onViewCreated, after ButterKnife has bound the views in onCreateView; before that
     * point the lateinit views are unset.
     */
    private fun bindListeners() {
        notNowTextView.setOnClickListener {
            notNowTextViewClicked()
        }

        sendButton.setOnClickListener {
            sendDataClicked()
        }
    }

    /**
     * Declining resets the counter here and sets the flag, so onDismiss does not reset it a second
     * time.
     */
    private fun notNowTextViewClicked() {
        configuration.resetValmeVoCounter()
        actionTaken = true
        dismiss()
    }

    private fun sendDataClicked() {
        val data = editText.text.toString()
        // Only a zero-length string counts as empty, so text made only of spaces is still sent.
        // Empty input shows the error, keeps the dialog open and leaves the counter unchanged.
        if (data.isEmpty()) {
            editText.error = getString(R.string.sp_field_required)
        } else {
            valmeVoBadPathPresenter.sendFeedback(data)
            configuration.increaseValmeVoCounter()
            val endDialog = ValmeVoBadPathEndDialog()
            // When the fragment has no activity, the end dialog is not shown, but the feedback has
            // already been sent and this dialog is still dismissed.
            activity?.supportFragmentManager?.let {
                endDialog.show(it, ValmeVoBadPathEndDialog.IN_APP_RATING_BAD_PATH_END_DIALOG_FRAGMENT_TAG)
            }

            // This must be set before dismiss(), because onDismiss reads it.
            actionTaken = true
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_in_app_rating_bad_path, container, false)
        ButterKnife.bind(this, view)
        // Makes the window background transparent, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        isCancelable = false
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (!actionTaken) {
            configuration.resetValmeVoCounter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configuration is injected here rather than earlier, and onDismiss depends on this having
        // run.
        Injector.injectValmeVoBadPathDialog(this)
        bindListeners()
    }

    companion object {
        /**
         * ValmeVoDialog shows this dialog under a private copy of this same string.
         */
        const val IN_APP_RATING_BAD_PATH_DIALOG_FRAGMENT_TAG =
            "ValmeVoDialogBadPath.Fragment"
    }
}
