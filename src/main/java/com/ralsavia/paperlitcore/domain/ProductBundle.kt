/*
 * Maps a bundle offer from JSON into Kotlin fields and passes it between Android components as a
 * Parcelable. setData reads the common fields, the storeProducts object, the products list under
 * validOn and the best offer under validOn. writeToParcel stores only the JSON text from
 * getDataAsJsonObject, and CREATOR rebuilds an object by feeding that text back through setData.
 * Every field therefore survives a parcel round trip only through that JSON.
 */
package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonDataObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.model.BundleBestOffer
import app.model.BundleRibbonData
import app.model.ProductBundleDetail

/**
 * Properties are mutable because setData fills them in after parsing instead of through the
 * constructor.
 */
data class ProductBundle(
    var productId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var products: List<ProductBundleDetail> = emptyList(),
    var bestOffer: BundleBestOffer? = null,
    var storeProducts: JSONObject? = null
) : JsonDataObject<ProductBundle>(), Parcelable {

    /**
     * Returns the storeProductId under the googleplay entry of storeProducts, or an empty string
     * when storeProducts is null, has no googleplay object, or that object lacks the key; the
     * JSONException from a missing key is printed and swallowed.
     */
    fun getStoreProductId(): String {
        var productId = ""
        val products = storeProducts
        if (products?.has("googleplay") == true) {
            products.optJSONObject("googleplay")?.apply {
                try {
                    productId = this.getString("storeProductId")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return productId
    }

    override fun setData(jsonData: String?): ProductBundle {
        val productBundle = super.setData(jsonData)
        with(productBundle) {
            productId = getStringForKey("productId")
            title = getStringForKey("title")
            description = getStringForKey("description")
            // The hard cast and the later get calls require validOn to be an object that holds
            // both a products key and a bestOffer key; otherwise this method throws.
            val validOn = getObjectForKey("validOn") as JSONObject

            (getObjectForKey("storeProducts") as? JSONObject)?.let {
                // A missing or non-object storeProducts leaves the previous value in place.
                storeProducts = it
            }

            val listProduct = ArrayList<ProductBundleDetail>()
            (validOn.get("products") as? JSONArray)?.let {
                for (i in 0 until it.length()) {
                    // Each product entry must carry both productId and productName, or getString
                    // throws.
                    it.getJSONObject(i)?.let { product ->
                        listProduct.add(
                            ProductBundleDetail(
                                product.getString("productId"),
                                product.getString("productName")
                            )
                        )
                    }
                }
            }

            // Falls back to a disabled offer when the best offer or its ribbon is missing
            val isValidBestOffer = (validOn.get("bestOffer") as? JSONObject)?.let { bestOffer ->
                productBundle.bestOffer = BundleBestOffer(
                    enabled = bestOffer.getBoolean("enabled")
                )
                // A missing or non-object "ribbon" yields null, so the fallback below covers it
                // as well as a missing or non-object bestOffer.
                bestOffer.optJSONObject("ribbon")?.let { ribbon ->
                    this.bestOffer!!.ribbonData = BundleRibbonData(
                        text = ribbon.getString("text"),
                        textColor = ribbon.getString("textColor"),
                        color = ribbon.getString("color")
                    )
                    true
                }
            } ?: false
            // For example, a bestOffer of {enabled: true} with no ribbon ends up as a disabled
            // offer here.
            if (!isValidBestOffer) {
                productBundle.bestOffer = BundleBestOffer(enabled = false)
            }
            products = listProduct.toList()
        }
        return productBundle
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the JSON text is written, so createFromParcel must read back exactly this one
        // string.
        parcel.writeString(this.getDataAsJsonObject().toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductBundle> {
        override fun createFromParcel(parcel: Parcel): ProductBundle {
            return ProductBundle().setData(parcel.readString())
        }

        override fun newArray(size: Int): Array<ProductBundle?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "ProductBundle(" +
                "productId=$productId" +
                ", title=$title" +
                ", description=$description" +
                ", products=$products" +
                ", bestOfferData=$bestOffer" +
                ", storeProducts=$storeProducts" +
                ")"
    }
}
