/*
 * Holds one category item's kind, label and icon, copied in setData from JSON keys of the same
 * names.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class ItemConfiguration : JsonDataObject<ItemConfiguration>() {

    var kind: String = ""
        private set

    var label: String = ""
        private set

    var icon: String = ""
        private set

    override fun setData(jsonData: String?): ItemConfiguration {
        val itemConfiguration = super.setData(jsonData)

        itemConfiguration.let { item ->
            if (item.hasKey("kind")) {
                val itemKind = item.getStringForKey("kind")
                item.kind = itemKind
            }

            if (item.hasKey("label")) {
                val itemKind = item.getStringForKey("label")
                item.label = itemKind
            }

            if (item.hasKey("icon")) {
                val itemKind = item.getStringForKey("icon")
                item.icon = itemKind
            }
        }

        return itemConfiguration
    }
}
