/*
 * Shows an onboarding dialog whose subtitle, body text and header image come from the injected
 * AppConfiguration's startup defaults. Injection happens in onCreate, ButterKnife binds the views
 * in onCreateView, and onViewCreated fills them in, so both the configuration and the views are
 * ready at that point. Tapping the call-to-action button sets the configuration's onboardingShown
 * flag and then dismisses the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.feeds.BaseStyledDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView2
import javax.inject.Inject

class OnboardingFragment : BaseStyledDialogFragment() {
    @Inject
    lateinit var configuration: AppConfiguration

    @BindView(R.id.imageView)
    lateinit var imageView: CachedUrlImageView

    @BindView(R.id.subTitleTextView)
    lateinit var subTitleTextView: PPTextView2

    @BindView(R.id.contentTextView)
    lateinit var contentTextView: PPTextView2

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    private fun registerForEvents() {
        Injector.injectOnboardingFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before onViewCreated reads configuration, because reading an unset
        // lateinit field throws UninitializedPropertyAccessException.
        Injector.injectOnboardingFragment(this)
        registerForEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_onboarding, container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title and body are applied separately and only when non-null, so a missing value leaves
        // whatever text the layout already holds.
        configuration.startupDefault.contents?.let {
            it.title?.let {
                subTitleTextView.text = it
            }
            it.body?.let {
                contentTextView.text = it
            }
        }
        configuration.startupDefault?.let {
            // The header image is set only when a logo URL is present, and the URL string is
            // parsed into a Uri for the image view.
            it.headerLogoUrl?.let {
                imageView.setImageURI(Uri.parse(it))
            }
        }

        ctaButton.setOnClickListener {
            // The flag is written before dismiss() runs, so the shown state is already recorded in
            // the configuration when the dialog closes.
            configuration.onboardingShown = true
            dismiss()
        }
    }

    companion object
}
