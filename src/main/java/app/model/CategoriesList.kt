/*
 * Collects the categories from a paged JSON response. setData lets PagedResponse read its own
 * fields, then turns each object in "items" into a PublicationCategory. Pages can be merged with
 * addAll and compared through isUpdated.
 */
package app.model

import app.log.Logger
import com.ralsavia.paperlitcore.domain.PublicationCategory
import org.json.JSONException
import org.json.JSONObject

class CategoriesList : PagedResponse<CategoriesList>() {
    val categories: ArrayList<PublicationCategory> = ArrayList()

    /**
     * Appends to categories without clearing them, so parsing a second response adds to the first.
     * A JSON error is printed, and categories added before it stay in the list.
     */
    override fun setData(jsonData: String): CategoriesList {
        super.setData(jsonData)
        try {
            val jsonObject = JSONObject(jsonData)
            val itemsArray = jsonObject.getJSONArray("items")
            val length = itemsArray.length()

            for (i in 0 until length) {
                val item = itemsArray.getJSONObject(i)
                val category = PublicationCategory().setData(item.toString())
                categories.add(category)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return this
    }

    fun getSize(): Int {
        return categories.size
    }

    fun getCategory(index: Int): PublicationCategory {
        // Throws when index is outside 0 until getSize().
        return categories[index]
    }

    fun addAll(list: CategoriesList) {
        this.categories.addAll(list.categories)
    }

    fun isUpdated(other: CategoriesList): Boolean {
        // Equality is checked first. A differing timestamp counts as an update only when the lists
        // are equal.
        if (!this.equals(other)) {
            Logger.debug(String.format("CategoriesList isUpdated() true, !equals \n %s \n %s", this, other))
            return true
        } else if (this.timestamp != other.timestamp) {
            Logger.debug(
                String.format(
                    "CategoriesList isUpdated() true, !different timestamps. \n This: %s - Other: %s",
                    this.timestamp,
                    other.timestamp
                )
            )
            return true
        }

        return false
    }
}
