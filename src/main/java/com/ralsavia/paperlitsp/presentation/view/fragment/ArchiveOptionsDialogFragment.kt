/*
 * Archive-wide options dialog offering a single delete action. onCreateView inflates the layout,
 * binds the views and calls setupViews. setupViews makes the back button and the background
 * dismiss the dialog, loads the header logo and wires the delete clicks. Tapping the delete text
 * or the trash icon calls DeleteListener.onDeleteConfirmed and dismisses. No confirmation step
 * runs here, so what happens next is up to the listener.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Nullable
import app.loader.DrawableLoader
import app.feeds.BaseStyledDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.view.PPTextView

class ArchiveOptionsDialogFragment : BaseStyledDialogFragment() {
    interface DeleteListener {
        fun onDeleteConfirmed()
    }
    /**
     * Marked nullable so the layout may leave this view out. The safe calls below then skip it.
     */
    @JvmField
    @BindView(R.id.archive_options_back)
    @Nullable
    var backButton: ImageView? = null

    @JvmField
    @BindView(R.id.archive_options_header_logo)
    @Nullable
    var headerLogo: CachedApiUrlImageView? = null

    @BindView(R.id.archive_options_trash_text)
    lateinit var deleteText: PPTextView

    @BindView(R.id.archive_options_trash_icon)
    lateinit var trashIcon: ImageView

    @JvmField
    @BindView(R.id.background)
    @Nullable
    var background: View? = null

    var listener: DeleteListener? = null
    /**
     * Returns early without an activity, because the loader needs the activity's assets.
     */
    private fun loadHeaderLogo() {
        if (activity == null) {
            return
        }
        val logo: BitmapDrawable? = DrawableLoader(resources, activity?.assets).load("newsstand-header-logo", -1)
        // The loaded drawable is set first and then a URI of the same name, so the URI call is the
        // last one applied to the view.
        headerLogo
            ?.setImageDrawable(logo)

        headerLogo?.setImageURI(
            Uri.parse(
                "newsstand-header-logo"
            )
        )
    }

    private fun setupViews() {
        backButton?.setOnClickListener {
            dismiss()
        }
        background?.setOnClickListener {
            dismiss()
        }
        loadHeaderLogo()
        bindOptionClicks()
        isCancelable = true
    }

    /**
     * A single listener is shared by the text and the icon, so both trigger the same delete path.
     */
    private fun bindOptionClicks() {
        val deleteClickAction = View.OnClickListener { view ->
            listener?.onDeleteConfirmed()
            dismiss()
        }
        deleteText.setOnClickListener(deleteClickAction)
        trashIcon.setOnClickListener(deleteClickAction)
    }

    /**
     * A touch outside the dialog cancels it, which matches isCancelable being set to true in
     * setupViews.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.archive_options, container, true)
        ButterKnife.bind(this, rootView)
        setupViews()
        return rootView
    }

    /**
     * Overrides the base hook with nothing, so this dialog adds no window animation of its own.
     */
    override fun applyWindowAnimation() {
        /* nothing */
    }
}
