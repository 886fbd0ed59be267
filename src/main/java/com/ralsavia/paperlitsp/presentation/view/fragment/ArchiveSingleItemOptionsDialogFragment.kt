/*
 * Options dialog for one archived issue. It reads an IssueModel from the arguments under ARG_ISSUE
 * and shows its cover, name and title. Tapping the delete text or the trash icon opens
 * ArchiveDeleteConfirmDialogFragment with singular texts and closes this dialog. Confirming there
 * sends a local broadcast that carries the issue. The deletion itself is left to whatever receiver
 * listens for that action, and this class never touches the data.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Nullable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feeds.BaseStyledDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView

class ArchiveSingleItemOptionsDialogFragment : BaseStyledDialogFragment() {



    /**
     * Issue name.
     */
    @BindView(R.id.archive_options_issue_name)
    lateinit var issueName: PPTextView

    /**
     * Cover display.
     */
    @BindView(R.id.archive_options_cover)
    lateinit var cover: CachedApiUrlImageView

    /**
     * Publication name.
     */
    @BindView(R.id.archive_options_publication_name)
    lateinit var publicationName: PPTextView

    /** Handle clicks on elements if interest. */
    @BindView(R.id.archive_item_options_trash_icon)
    lateinit var trashIcon: ImageView

    /**
     * Shares its click listener with trashIcon, so both start the same confirmation flow.
     */
    @BindView(R.id.archive_item_options_trash_text)
    lateinit var deleteText: PPTextView


    /**
     * Optional view. When it is absent, no back listener is set and the dialog is closed only by
     * other means.
     */
    @JvmField
    @Nullable
    @BindView(R.id.archive_options_back)
    var backButton: ImageView? = null

    /**
     * A quantity of 1 selects the singular plural form for both the title and the description.
     */
    private fun createDeleteConfirmDialog(issueModel: IssueModel?): ArchiveDeleteConfirmDialogFragment {
        val dialog = ArchiveDeleteConfirmDialogFragment()
        val confirmArgs = Bundle()
        val dialogTitle = resources.getQuantityString(R.plurals.sp_delete_selection, 1)
        val dialogDesc = resources.getQuantityString(R.plurals.sp_delete_selection_detail, 1)
        confirmArgs.putString(
            ArchiveDeleteConfirmDialogFragment.ARG_TITLE, dialogTitle
        )
        confirmArgs.putString(
            ArchiveDeleteConfirmDialogFragment.ARG_DESC, dialogDesc
        )
        dialog.arguments = confirmArgs
        // The anonymous listener captures issueModel from this dialog. Because it is assigned as a
        // field, it is not saved with the confirm dialog's arguments.
        dialog.listener = object : ArchiveDeleteConfirmDialogFragment.ConfirmListener {
            override fun onConfirm(context: Context?) {
                // A null context means the confirm dialog was detached, so nothing is broadcast.
                if (context == null) {
                    return
                }
                val intent = buildDeleteIntent(issueModel)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

        }
        return dialog
    }

    /**
     * The extra key equals ARG_ISSUE, so a receiver reads the model with the same key that the
     * arguments use.
     */
    private fun buildDeleteIntent(issueModel: IssueModel?): Intent {
        val intent = Intent("ArchiveFragment.deleteSingleIssue")
        intent.putExtra("paperlitsp.issuemodel", issueModel)
        return intent
    }

    private fun bindIssue() {
        // A missing argument yields null. The views then receive null values, and the delete flow
        // still runs with a null model.
        val issueModel = arguments?.getParcelable<IssueModel>(ARG_ISSUE)
        backButton
            ?.setOnClickListener { v: View? -> dismiss() }
        cover.setImageURI(issueModel?.thumbnailUri)
        issueName.text = issueModel?.name
        publicationName.text = issueModel?.title
        bindActions(issueModel)
    }

    private fun bindActions(issueModel: IssueModel?) {
        val deleteClickListener = View.OnClickListener {

            val activity = this.getActivity()

            // Without an activity the click does nothing and this dialog stays open.
            activity?.supportFragmentManager?.let { fm->

                createDeleteConfirmDialog(issueModel).show(
                    fm,
                    "ArchiveDeleteConfirmDialogFragment"
                )
                // This dialog closes only after the confirm dialog is shown, so the confirmation
                // is left on screen by itself.
                dismiss()
            }
        }
        deleteText.setOnClickListener(deleteClickListener)
        trashIcon.setOnClickListener(deleteClickListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views must be bound before bindIssue runs, since it writes to every bound field.
        val rootView = inflater.inflate(R.layout.archive_item_options, container, true)
        ButterKnife.bind(this, rootView)
        bindIssue()
        return rootView
    }

    companion object {
        const val ARG_ISSUE = "paperlitsp.issuemodel"
    }
}
