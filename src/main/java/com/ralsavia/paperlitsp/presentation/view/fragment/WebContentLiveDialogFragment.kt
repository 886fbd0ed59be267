package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import app.feeds.BaseStyledDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R

/**
 * The URL is kept in the arguments, so the Fragment framework's no-argument recreation can build
 * this class.
 */
class WebContentLiveDialogFragment() : BaseStyledDialogFragment() {

    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("url", url) }
    }

    private val url: String get() = requireArguments().getString("url")!!

    @BindView(R.id.goBackView)
    lateinit var goBackView: ImageView

    /**
     * The child fragment is created with the dialog's view and added once the view exists.
     */
    private val contentFragment by lazy { WebContentLiveFragment.newInstance(url) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // The title feature is requested on the new dialog before any content is set, which
            // requestFeature requires.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.web_content_live_dialog_fragment, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The web content goes into fragmentContainerView through the child fragment manager, so
        // it follows this dialog's lifecycle; a re-created dialog gets its child back from it.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentContainerView, contentFragment)
                .commit()
        }
        goBackView.setOnClickListener {
            dismiss()
        }
    }

    companion object
}
