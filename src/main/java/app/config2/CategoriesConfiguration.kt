/*
 * Parses a JSON array of category objects into CategoryConfiguration entries, each built from one
 * element's JSON text.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

import org.json.JSONArray

class CategoriesConfiguration : JsonDataObject<CategoriesConfiguration>() {

    val categories = mutableListOf<CategoryConfiguration>()

    override fun setData(jsonData: String?): CategoriesConfiguration {
        val categoriesConfiguration = super.setData(jsonData)

        // The list is cleared first, so a repeated setData replaces the categories instead of
        // appending to them.
        categoriesConfiguration.let { item ->
            item.categories.clear()
            val jsonArray = JSONArray(jsonData)

            for (i in 0 until jsonArray.length()) {
                item.categories.add(CategoryConfiguration().setData(jsonArray.getJSONObject(i).toString()))
            }
        }
        return categoriesConfiguration
    }
}
