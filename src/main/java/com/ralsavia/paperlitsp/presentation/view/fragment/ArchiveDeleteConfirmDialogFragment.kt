/*
 * Confirmation dialog for deleting archive items, taking its title and description from the
 * arguments under ARG_TITLE and ARG_DESC. The delete button passes the current context to the
 * listener's onConfirm and then dismisses, while the back button only dismisses. Callers set the
 * arguments and the listener before showing the dialog. The listener is a plain field, so it is
 * not restored if the system re-creates the fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView

class ArchiveDeleteConfirmDialogFragment : DialogFragment() {
    /**
     * Receives the context that is current when delete is pressed, which is null if the fragment
     * is no longer attached.
     */
    interface ConfirmListener {
        fun onConfirm(context: Context?)
    }
    @BindView(R.id.archive_delete_confirm)
    lateinit var deleteBtn: PPButton

    @BindView(R.id.archive_delete_back)
    lateinit var cancelBtn: PPButton


    @BindView(R.id.archive_confirm_title)
    lateinit var titleView: PPTextView


    @BindView(R.id.archive_confirm_desc)
    lateinit var descriptionView: PPTextView
    var listener: ConfirmListener? = null

    private fun bindActions() {
        cancelBtn.setOnClickListener { v: View? -> dismiss() }
        deleteBtn.setOnClickListener { v: View? ->
            listener?.onConfirm(context)
            dismiss()
        }
    }

    /**
     * Missing arguments or keys leave both text views set to null.
     */
    private fun populateTexts() {
        val bundleArgs = arguments
        titleView.text = bundleArgs?.getString(ARG_TITLE)
        descriptionView.text = bundleArgs?.getString(ARG_DESC)
    }

    override fun getDialog(): Dialog {
        val dialog = super.getDialog()
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views are bound first, because populateTexts and bindActions both write to the bound
        // fields before the view is returned.
        val rootView = inflater.inflate(R.layout.archive_deletion_confirm_dialog, container, true)
        ButterKnife.bind(this, rootView)
        populateTexts()
        bindActions()


        return rootView
    }

    companion object {
        const val ARG_TITLE = "ArchiveDeleteConfirmDialogFragment.title"
        const val ARG_DESC = "ArchiveDeleteConfirmDialogFragment.desc"
    }
}
