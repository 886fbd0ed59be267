package onboarding

/**
 * Data holder for a single onboarding slide.
 *
 * @param title      String resource ID for the slide title
 * @param content    String resource ID for the slide body text
 * @param ctaText    String resource ID for the CTA button label
 * @param ctaEnabled Whether the CTA button should be enabled on this slide
 */
data class OnboardingSlideData(
    val title: Int,
    val content: Int,
    val ctaText: Int,
    val ctaEnabled: Boolean = false
)
