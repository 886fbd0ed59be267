/*
 * An immutable description of one purchasable offer: nullable strings plus a whole-number
 * trial-day count, made Parcelable so it can travel through a Parcel. The Parcel constructor and
 * writeToParcel must handle the same eleven values in the same order, because a Parcel keeps no
 * field names. CREATOR is the hook the Android Parcelable mechanism uses to rebuild instances and
 * arrays.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall

import android.os.Parcel
import android.os.Parcelable

class PaywallModel(
    val productId: String? = null,
    val currency: String? = null,
    val price: String? = null,
    val title: String? = null,
    private val subtitle: String? = null,
    val period: String? = null,
    val trialDays: Int = 0,
    val termsUrl: String? = null,
    val privacyUrl: String? = null,
    val buttonText: String? = null,
    val footer: String? = null
) : Parcelable {

    /**
     * Reads values back in exactly the order writeToParcel writes them, so a field added or moved
     * in one place must be changed in the other too. Otherwise later values land in the wrong
     * properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * The destination is nullable here; when it is null the safe calls skip every write and
     * nothing is stored.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(productId)
        dest?.writeString(currency)
        dest?.writeString(price)
        dest?.writeString(title)
        dest?.writeString(subtitle)
        dest?.writeString(period)
        // trialDays is the seventh value and the only Int, so the seventh read in the Parcel
        // constructor must be readInt.
        dest?.writeInt(trialDays)
        dest?.writeString(termsUrl)
        dest?.writeString(privacyUrl)
        dest?.writeString(buttonText)
        dest?.writeString(footer)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator() : Parcelable.Creator<PaywallModel> {

        override fun createFromParcel(parcel: Parcel): PaywallModel {
            return PaywallModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PaywallModel?> {
            return arrayOfNulls(size)
        }
    }
}
