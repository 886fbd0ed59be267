package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R

/**
 * DialogFragment centered containing a title, a subtitle, a cta and a back button.
 * When clicking on the cta a loading spinner will appear on the dialog.
 */
open class RoundedPPDialog : PPDialog {

    constructor() : super()

    internal constructor(
        titleText: String,
        subTitle: String?,
        ctaButtonText: String,
        backText: String?,
        cancelable: Boolean
    ) : super(titleText, subTitle, ctaButtonText, backText, cancelable)

    /**
     * Applies the same rounded background the parent already sets, so the result matches PPDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dialog_rounded, container, false)

        // Binding must happen here, before onViewCreated calls bindContent, or the lateinit views
        // would be uninitialised.
        ButterKnife.bind(this, contentView)

        return contentView
    }

    companion object
}
