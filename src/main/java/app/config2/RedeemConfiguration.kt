/*
 * Gives the redeem URL, and treats only the text true, in any case, as enabled.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class RedeemConfiguration : JsonDataObject<RedeemConfiguration>() {

    val redeemUrl: String?
        get() = getStringForKey("redeemUrl")

    override fun isEnabled(): Boolean {
        return this.getStringForKey("enabled").toBoolean()
    }
}
