/*
 * Shows a rounded dialog with a back button that dismisses it and a call-to-action button that
 * disables both buttons and shows a spinner. onCreateView inflates the layout and binds the views,
 * then onViewCreated attaches the click listeners, so the bound views exist before any listener
 * touches them.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton

class SSOProfileLogoutDialogFragment: DialogFragment() {

    companion object {}

    @BindView(R.id.backButton)
    lateinit var backButton: PPButton

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    @BindView(R.id.spinner)
    lateinit var progressBar: ProgressBar

    private fun setClickListeners() {
        val fragment = this
        backButton.setOnClickListener {
            onBackButtonClick(fragment, it)
        }
        ctaButton.setOnClickListener {
            onCtaButtonClick(fragment, it)
        }
    }

    private fun onBackButtonClick(fragment: SSOProfileLogoutDialogFragment, v: View) {
        fragment.dismiss()
    }

    private fun onCtaButtonClick(fragment: SSOProfileLogoutDialogFragment, v: View) {
        fragment.showProgress()
    }

    /**
     * Disabling both buttons stops repeated taps while the spinner is visible.
     */
    fun showProgress() {
        ctaButton.isEnabled = false
        backButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
    }

    /**
     * The dialog window can be null, so the rounded background is applied only when a window
     * exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            val window = this@apply.window
            window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_rounded, container, false)
        // Binding must happen here because setClickListeners and showProgress read the lateinit
        // views, which throw if they are used before binding.
        ButterKnife.bind(this, view);
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }
}
