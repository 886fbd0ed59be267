/*
 * Two promotion kinds: a default one and a promo-code one.
 */
package app.config2

enum class PromoType {
    DEFAULT,
    DPM_PROMO_CODE
}
