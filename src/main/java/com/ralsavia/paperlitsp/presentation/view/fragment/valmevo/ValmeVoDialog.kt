/*
 * Shows the first rating question and routes the answer. A negative answer closes this dialog and
 * opens ValmeVoBadPathDialog. A positive answer asks the Play Core review manager for a ReviewInfo
 * and, when the request completes, launches the review flow. Views are bound in onCreateView, and
 * configuration is injected in onViewCreated before the listeners are attached. The rating counter
 * held by configuration is increased when a review is launched, and reset when the request fails
 * or when the dialog is dismissed without a choice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.bootstrap.Injector
import app.config2.AppConfiguration
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject

/**
 * First step of the rating flow. Good opens the Play in-app review; bad hands over to
 * ValmeVoBadPathDialog. Each choice sets actionTaken so onDismiss does not reset the counter
 * again.
 */
class ValmeVoDialog : DialogFragment() {

    /**
     * Filled by Injector in onViewCreated. Both the review callback and onDismiss use it, so
     * neither works before injection.
     */
    @Inject lateinit var configuration: AppConfiguration

    // Set once the user has chosen, so dismissing does not reset the rating counter
    private var actionTaken = false
    @BindView(R.id.goodImageview)
    lateinit var goodImageView: ImageView
    @BindView(R.id.goodTextview)
    lateinit var goodTextView: PPTextView
    @BindView(R.id.badImageview)
    lateinit var badImageView: ImageView
    @BindView(R.id.badTextview)
    lateinit var badTextView: PPTextView
    @BindView(R.id.titleTextview)
    lateinit var titleTextView: PPTextView

    private fun badImageViewClicked() {
        openBadPathDialog()
    }

    private fun badTextViewClicked() {
        openBadPathDialog()
    }

    /**
     * The flag is set before dismiss(), so this dialog's onDismiss leaves the counter alone and
     * ValmeVoBadPathDialog updates it from then on. The activity is looked up after dismissing; if
     * it is null, no dialog is shown.
     */
    private fun openBadPathDialog() {
        actionTaken = true
        dismiss()

        val badPathDialog = ValmeVoBadPathDialog()
        activity?.supportFragmentManager?.let {
            badPathDialog.show(it, IN_APP_RATING_BAD_PATH_DIALOG_FRAGMENT_TAG)
        }
    }

    private fun goodImageViewClicked() {
        requestReview()
    }

    private fun goodTextViewClicked() {
        requestReview()
    }

    /**
     * The request is asynchronous. The dialog stays open until the completion listener runs, and
     * it closes only there, on both branches.
     */
    private fun requestReview() {
        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // The Task returned by launchReviewFlow is not observed, so the counter is
                // increased whether or not the user actually leaves a review.
                manager.launchReviewFlow(requireActivity(), reviewInfo)
                configuration.increaseValmeVoCounter()
                actionTaken = true
                dismiss()
            } else {
                // A failed request resets the counter, just as declining does in the bad path. The
                // flag keeps onDismiss from resetting it again.
                configuration.resetValmeVoCounter()
                actionTaken = true
                dismiss()
            }
        }
    }

    private fun setupListeners() {
        // The app name is passed as the format argument of the title string.
        titleTextView.text = getString(R.string.sp_in_app_rating_title, getString(R.string.app_name))
        badImageView.setOnClickListener {
            badImageViewClicked()
        }

        badTextView.setOnClickListener {
            badTextViewClicked()
        }

        goodImageView.setOnClickListener {
            goodImageViewClicked()
        }

        goodTextView.setOnClickListener {
            goodTextViewClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_in_app_rating, container, false)
        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do not close the dialog, so it ends only through a choice
        // or a dismiss from code.
        isCancelable = false
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Reached only when the dialog is dismissed before any choice has run.
        if (!actionTaken) {
            configuration.resetValmeVoCounter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so configuration is not available during view inflation.
        Injector.injectValmeVoDialog(this)
        setupListeners()
    }

    companion object {

        /**
         * Must match ValmeVoBadPathDialog.IN_APP_RATING_BAD_PATH_DIALOG_FRAGMENT_TAG; it is
         * copied here as a private constant rather than referenced.
         */
        private const val IN_APP_RATING_BAD_PATH_DIALOG_FRAGMENT_TAG =
            "ValmeVoDialogBadPath.Fragment"
    }
}
