package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
open class SquaredPPDialog : PPDialog {

    constructor() : super()

    internal constructor(
        titleText: String,
        subTitle: String?,
        ctaButtonText: String,
        backText: String?,
        cancelable: Boolean
    ) : super(titleText, subTitle, ctaButtonText, backText, cancelable)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dialog_squared, container, false)

        // Binds the views before onViewCreated calls bindContent, which reads them.
        ButterKnife.bind(this, contentView)

        // Replaces the rounded background set in onCreateDialog with a transparent one, so only
        // the inflated layout's own shape shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return contentView
    }

    companion object
}
