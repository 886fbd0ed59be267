/*
 * Turns each list position into a new slide fragment and hands every slide the same three
 * callbacks.
 */
package onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter that creates [OnboardingSlideFragment] instances
 * with the correct slide data and navigation callbacks.
 */
class OnboardingPagerAdapter(
    fa: FragmentActivity,
    private val data: List<OnboardingSlideData>,
    private val onNextStepClick: () -> Unit,
    private val onCtaClick: () -> Unit,
    private val onCancel: () -> Unit
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = data.size

    override fun createFragment(position: Int): Fragment {
        // With three slides, positions 0, 1 and 2 give slideNumber 1, 2, 3 and nextSlideNumber 2,
        // 3, 0; the 0 marks the last slide.
        return OnboardingSlideFragment(
            data = data[position],
            slideNumber = position + 1,
            nextSlideNumber = if (position < data.size - 1) position + 2 else 0,
            onNextStepClick = onNextStepClick,
            onCtaClick = onCtaClick,
            onCancel = onCancel
        )
    }
}
