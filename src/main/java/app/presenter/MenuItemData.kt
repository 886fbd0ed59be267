/*
 * Immutable menu entry whose items list holds child entries, so menus form a tree. Equality,
 * hashing and toString are written by hand over all six constructor properties.
 */
package app.presenter

/**
 * A model for the data required by any UI to configure a menu
 */
class MenuItemData(val title: String?,
                   val url: String? = null,
                   val tag: String? = null,
                   val iconUrl: String? = null,
                   val iconResId: Int? = -1,
                   val items: List<MenuItemData> = listOf()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItemData) return false

        if (title != other.title) return false
        if (url != other.url) return false
        if (tag != other.tag) return false
        if (iconUrl != other.iconUrl) return false
        // iconResId defaults to -1 rather than null, so an entry built without an icon is not
        // equal to one given an explicit null.
        if (iconResId != other.iconResId) return false
        // List equality compares children element by element and in order, recursing through this
        // equals for nested menus.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        // Each property is folded in as 31 * result + hash, with null contributing 0, so entries
        // equal under equals always hash alike.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (iconResId?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

    /**
     * The items list prints its children through this same method, so nested menus appear
     * recursively.
     */
    override fun toString(): String {
        return "MenuItemData(title=$title, url=$url, tag=$tag, iconUrl=$iconUrl, iconResId=$iconResId, items=$items)"
    }

}
