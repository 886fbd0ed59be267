/*
 * Parses the "items" array of a paged JSON response into ProductBundle objects, after
 * PagedResponse has parsed its own fields.
 */
package app.model

import com.ralsavia.paperlitcore.domain.ProductBundle
import org.json.JSONException
import org.json.JSONObject

class ProductBundleList : PagedResponse<ProductBundleList>() {
    val bundles: ArrayList<ProductBundle> = ArrayList()

    /**
     * Appends to bundles without clearing them. A JSON error is printed and stops parsing, and
     * earlier bundles are kept. Returns this so calls can be chained.
     */
    override fun setData(jsonData: String): ProductBundleList {
        super.setData(jsonData)
        try {
            val jsonObject = JSONObject(jsonData)
            val itemsArray = jsonObject.getJSONArray("items")
            val length = itemsArray.length()

            for (i in 0 until length) {
                val item = itemsArray.getJSONObject(i)
                val bundle: ProductBundle =
                    ProductBundle().setData(item.toString())
                bundles.add(bundle)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return this
    }

    fun getSize(): Int {
        return bundles.size
    }
}
