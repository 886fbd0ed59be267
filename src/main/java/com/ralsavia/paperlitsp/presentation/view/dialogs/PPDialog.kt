/*
 * Base for centered dialog fragments that show a title, an optional subtitle, a call-to-action
 * button and an optional back button. The secondary constructor stores the texts and the
 * cancelable flag in the fragment arguments. The private getters read them back on every access,
 * so the values survive when the system re-creates the dialog through the no-arg constructor. The
 * shown subclasses inflate the layout and bind the views in onCreateView. onViewCreated then
 * injects ppDialogProvider and calls bindContent, which needs those bound views. Pressing the
 * call-to-action runs dismissAction and then disables both buttons and shows the spinner.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.bootstrap.Injector
import app.injection.DialogFactory
import butterknife.BindView
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView

open class PPDialog : DialogFragment {

    /** The system re-creates the dialog with this one; the texts come back from the arguments. */
    constructor() : super()

    internal constructor(
        titleText: String,
        subTitle: String?,
        ctaButtonText: String,
        backText: String?,
        cancelable: Boolean
    ) : super() {
        // The arguments bundle is the only place these values are kept, and its keys must match
        // the ones the getters below read.
        arguments = Bundle().apply {
            putString("titleText", titleText)
            putString("subTitle", subTitle)
            putString("ctaButtonText", ctaButtonText)
            putString("backText", backText)
            putBoolean("cancelable", cancelable)
        }
    }

    /**
     * requireArguments throws when no arguments were set. The !! throws when a required text is
     * missing, so both the title and the button text must always be supplied.
     */
    private val titleText: String get() = requireArguments().getString("titleText")!!
    private val subTitle: String? get() = requireArguments().getString("subTitle")
    private val ctaButtonText: String get() = requireArguments().getString("ctaButtonText")!!
    private val backText: String? get() = requireArguments().getString("backText")
    private val cancelable: Boolean get() = requireArguments().getBoolean("cancelable")

    @BindView(R.id.titleTextView)
    internal lateinit var titleTextView: PPTextView
    @BindView(R.id.subTitleTextView)
    internal lateinit var subTitleTextView: PPTextView

    @BindView(R.id.ctaButton)
    internal lateinit var ctaButton: PPButton

    @BindView(R.id.backButton)
    internal lateinit var backButton: PPButton

    @BindView(R.id.spinnerLayout)
    internal lateinit var spinnerLayout: View

    internal lateinit var ppDialogProvider : DialogFactory

    /**
     * Runs when the call-to-action is pressed. By default it closes the dialog, and it is open so
     * a subclass or caller can replace it.
     */
    open var dismissAction : () -> Unit = { dismiss() }

    open fun bindContent() {

        titleTextView.text = titleText
        ctaButton.text = ctaButtonText

        // A null backText hides the back button, while any non-null value shows it with that text.
        backText?.let {
            backButton.text = it
            backButton.visibility = View.VISIBLE
        } ?: run {
            backButton.visibility = View.GONE
        }

        subTitle?.let {
            subTitleTextView.visibility = View.VISIBLE
            subTitleTextView.text = it
        } ?: run {
            subTitleTextView.visibility = View.GONE
        }

        backButton.setOnClickListener { dismiss() }

        // dismissAction runs before showLoading. If a replaced action keeps the dialog open, the
        // dialog stays in the loading state with both buttons disabled.
        ctaButton.setOnClickListener {
            dismissAction()
            showLoading()
        }
    }

    /**
     * Builds a new dialog through ppDialogProvider with only a title and an OK button. It shows
     * that dialog when an activity is attached and dismisses this one in either case.
     */
    open fun showAlert(titleText: String) {

        ppDialogProvider.createDialog(titleText, null, "OK", null)
            .apply {
                this@PPDialog.activity?.supportFragmentManager?.apply {
                    show(this, "PPDialog")
                }
            }

        dismiss()
    }

    /**
     * Nothing in this class re-enables the buttons or hides the spinner afterwards.
     */
    open fun showLoading() {
        ctaButton.isEnabled = false
        backButton.isEnabled = false
        spinnerLayout.visibility = View.VISIBLE
    }

    /**
     * Both the back press and a touch outside the dialog follow the cancelable argument.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        return dialog
    }

    /**
     * ppDialogProvider is injected only here, so showAlert works only after the view exists.
     * bindContent relies on the views the subclass bound in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.injectPPDialog(this)
        bindContent()
    }

    companion object
}
