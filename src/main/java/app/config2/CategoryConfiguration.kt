/*
 * Holds a category's label and its item list, both filled in setData from the keys categoryLabel
 * and items.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

import org.json.JSONArray

class CategoryConfiguration : JsonDataObject<CategoryConfiguration>() {

    var label: String = ""
        private set

    val items = mutableListOf<ItemConfiguration>()

    override fun setData(jsonData: String?): CategoryConfiguration {
        val categoryConfiguration = super.setData(jsonData)

        categoryConfiguration.let { item ->
            if (item.hasKey("categoryLabel")) {
                val itemCategoryLabel = item.getStringForKey("categoryLabel")
                item.label = itemCategoryLabel
            }

            if (item.hasKey("items")) {
                // The items value is read back as text and reparsed as an array, and each element
                // becomes an ItemConfiguration.
                val itemsArray = JSONArray(item.getStringForKey("items"))

                for (i in 0 until itemsArray.length()) {
                    item.items.add(ItemConfiguration().setData(itemsArray.getJSONObject(i).toString()))
                }
            }
        }

        return categoryConfiguration
    }
}
