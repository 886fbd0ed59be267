package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment

import com.ralsavia.android.weinmagazinde.R

import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView2

/**
 * A single onboarding slide fragment.
 *
 * Binds slide data (title, content) to the layout and wires up
 * the "next step" link, the cancel link and the CTA button.
 *
 * @param data             The content data for this slide
 * @param slideNumber      1-based slide number shown in the step indicator
 * @param nextSlideNumber  Next slide's number, or 0 if this is the last slide
 * @param onNextStepClick  Callback to advance to the next slide
 * @param onCtaClick       Callback for the primary CTA button
 * @param onCancel         Callback to dismiss the dialog
 */
class OnboardingSlideFragment(
    private val data: OnboardingSlideData,
    private val slideNumber: Int,
    private val nextSlideNumber: Int,
    private val onNextStepClick: () -> Unit,
    private val onCtaClick: () -> Unit,
    private val onCancel: () -> Unit
) : Fragment() {

    private fun bindSlide() {
        // Returns early when there is no view, so calling it outside the view's lifetime does
        // nothing.
        val view = this.view ?: return

        view.findViewById<PPTextView2>(R.id.slideTitle)?.text = getString(data.title)
        view.findViewById<PPTextView2>(R.id.slideContent)?.text = getString(data.content)

        view.findViewById<PPTextView2>(R.id.stepNumber)?.text =
            "${getString(R.string.slideNumberPrefix)} $slideNumber"

        view.findViewById<PPTextView2>(R.id.nextStepNumber)?.let { nextStepNumberView ->
            if (nextSlideNumber > 0) {
                nextStepNumberView.text =
                    "${getString(R.string.slideNumberPrefix)} $nextSlideNumber"
            } else {
                // On the last slide the next-step label and its icon are hidden; the click
                // listener is still set but cannot be reached.
                nextStepNumberView.visibility = View.GONE
                view.findViewById<ImageView>(R.id.nextStepIcon)?.visibility = View.GONE
            }
            nextStepNumberView.setOnClickListener { onNextStepClick() }
        }

        view.findViewById<PPTextView2>(R.id.cancelButton)?.setOnClickListener {
            onCancel()
        }

        view.findViewById<PPButton>(R.id.ctaButton)?.let { button ->
            button.text = getString(data.ctaText)
            if (data.ctaEnabled) {
                button.isEnabled = true
                // Alpha 255 is fully opaque; alpha 102 is about 40%, which dims the disabled
                // button.
                button.background.alpha = 255
                button.setOnClickListener { onCtaClick() }
            } else {
                // A disabled CTA gets no click listener at all.
                button.isEnabled = false
                button.background.alpha = 102
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboardingSlide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSlide()
    }
}
