/*
 * Shows a dialog whose pager holds one of two fixed three-slide lists, chosen by coupon type once
 * the view exists. Tab dots follow the pager through TabLayoutMediator. Only the last slide in
 * each list has ctaEnabled, so the caller's onCtaClick can only be triggered from that slide.
 */
package onboarding

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.config2.PromoType


import com.ralsavia.android.weinmagazinde.R

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Onboarding dialog hosting a ViewPager2 with 3 slides.
 *
 * The slide content is selected based on the coupon type, giving
 * different messaging for promo-code vs standard flows.
 */
class OnboardingDialogFragment(
    private val couponType: PromoType,
    private val onCtaClick: () -> Unit
) : DialogFragment() {

    /**
     * Assigned in setupPager; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onboardingSlideAdapter: OnboardingPagerAdapter

    companion object {
        private val standardSlides = listOf(
            OnboardingSlideData(
                title = R.string.standardTitle1,
                content = R.string.standardContent1,
                ctaText = R.string.nextButtonText
            ),
            OnboardingSlideData(
                title = R.string.standardTitle2,
                content = R.string.standardContent2,
                ctaText = R.string.nextButtonText
            ),
            OnboardingSlideData(
                title = R.string.standardTitle3,
                content = R.string.standardContent3,
                ctaText = R.string.nextButtonText,
                ctaEnabled = true
            )
        )

        private val promoSlides = listOf(
            OnboardingSlideData(
                title = R.string.promoTitle1,
                content = R.string.promoContent1,
                ctaText = R.string.nextButtonText
            ),
            OnboardingSlideData(
                title = R.string.promoTitle2,
                content = R.string.promoContent2,
                ctaText = R.string.nextButtonText
            ),
            OnboardingSlideData(
                title = R.string.promoTitle3,
                content = R.string.promoContent3,
                ctaText = R.string.nextButtonText,
                ctaEnabled = true
            )
        )
    }

    /**
     * Creates and configures the ViewPager2 adapter, then attaches it
     * along with the tab dots layout. Called from [onViewCreated].
     */
    private fun setupPager() {
        // Only DPM_PROMO_CODE picks the promo slides; every other PromoType gets the standard
        // ones.
        val slides = if (couponType == PromoType.DPM_PROMO_CODE) promoSlides else standardSlides

        // Next looks up the pager at click time and moves it forward one page, e.g. from page 0 to
        // page 1; the CTA dismisses the dialog before running the caller's action; cancel only
        // dismisses.
        onboardingSlideAdapter = OnboardingPagerAdapter(
            fa = requireActivity(),
            data = slides,
            onNextStepClick = {
                val vp = view?.findViewById<ViewPager2>(R.id.pager)
                vp?.let { it.currentItem = it.currentItem + 1 }
            },
            onCtaClick = {
                dismiss()
                onCtaClick()
            },
            onCancel = {
                dismiss()
            }
        )

        // Called from onViewCreated, so view is set; if the pager id is missing, neither the
        // adapter nor the tab dots are attached.
        view?.findViewById<ViewPager2>(R.id.pager)?.apply {
            adapter = onboardingSlideAdapter
            // The mediator creates one tab per adapter item and calls configureTab for each;
            // attach() starts keeping the selected tab and the pager page in step.
            view?.findViewById<TabLayout>(R.id.tabLayout)?.let { tabLayout ->
                TabLayoutMediator(tabLayout, this) { tab, pos ->
                    configureTab(tab, pos)
                }.attach()
            }
        }
    }

    /**
     * Sets the icon for each tab dot.
     */
    private fun configureTab(tab: TabLayout.Tab, pos: Int) {
        // pos is unused: every dot gets the same drawable.
        tab.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.tabIcon)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.onboardingDialog, container, false)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }
}
