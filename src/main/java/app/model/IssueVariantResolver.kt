/*
 * Chooses one IssueVariant for the current device and purchase state. parseVariants builds the
 * list from the variants for this device's name, or from the "universal" ones if there are none.
 * For unowned, unrestricted ARCHIVED or DOWNLOADABLE issues, pickVariant first narrows the list by
 * tags. Otherwise it uses the whole list. pickByPriority then takes the first type in
 * VariantFallback.VARIANT_TYPES_BY_PRIORITY that yields a variant.
 */
package app.model

import android.util.DisplayMetrics
import android.util.Log
import app.issue.cache.IssuePurchaseType
import app.reader4.ReaderApplication.DisplayType
import com.ralsavia.paperlitcore.domain.IssueVariant
import com.ralsavia.reader.util.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IssueVariantResolver(
    private val metrics: DisplayMetrics,
    displayType: DisplayType
) {

    /**
     * There is one branch per DisplayType, so a new display type will not compile until it gets a
     * name here. This name is the platform that parseVariants tries first.
     */
    private val displayName: String = when (displayType) {
        DisplayType.DISPLAY_PHONE -> "phone"
        DisplayType.DISPLAY_TABLET -> "tablet"
    }

    /**
     * Appends to list without clearing it. Each non-null entry is parsed again from its JSON text
     * and kept only if it matches platform. A parse error propagates to parseVariants.
     */
    private fun addVariants(array: JSONArray, list: ArrayList<IssueVariant>, platform: String) {
        val length = array.length()
        for (index in 0 until length) {
            val jsonRepresentation = array.get(index)
            if (isValid(jsonRepresentation)) {
                val variantJSON = jsonRepresentation.toString()
                val issueVariant = IssueVariant().setData(variantJSON)
                if (issueVariant.matchesPlatform(platform)) {
                    list.add(issueVariant)
                }
            }
        }
    }

    private fun isValid(obj: Any?): Boolean {
        // Rejects Kotlin null, the string "null" and JSONObject.NULL.
        return obj != null && obj != "null" && obj != JSONObject.NULL
    }

    fun isRestrictedStatus(restricted: Boolean, issueStatus: IssuePurchaseType): Boolean {
        // True only when restricted is false and the status is ARCHIVED or DOWNLOADABLE. For
        // example, (false, ARCHIVED) gives true, while (true, ARCHIVED) gives false.
        return !restricted && (issueStatus == IssuePurchaseType.ARCHIVED || issueStatus == IssuePurchaseType.DOWNLOADABLE)
    }

    fun usesPreferredFilter(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean): Boolean {
        // An owned issue always takes the plain priority pick, whatever its status.
        return !owned && isRestrictedStatus(restricted, issueStatus)
    }

    private fun filterByType(list: ArrayList<IssueVariant>, type: String): ArrayList<IssueVariant> {
        val filteredList = ArrayList<IssueVariant>()
        for (variant in list) {
            if (variant.hasType(type)) {
                filteredList.add(variant)
            }
        }
        return filteredList
    }

    /**
     * Keeps variants that carry any of the given tags, in their original order. Like the other
     * filters, it returns a new list and leaves the input unchanged.
     */
    private fun filterBySizes(list: ArrayList<IssueVariant>, sizes: IntArray): ArrayList<IssueVariant> {
        val filteredList = ArrayList<IssueVariant>()
        for (variant in list) {
            if (variant.hasAnyTag(sizes)) {
                filteredList.add(variant)
            }
        }
        return filteredList
    }

    private fun filterUnrestricted(list: ArrayList<IssueVariant>): ArrayList<IssueVariant> {
        val filteredList = ArrayList<IssueVariant>()
        for (variant in list) {
            // A null tag list and an empty one both count as untagged.
            if (variant.tags == null || variant.tags!!.isEmpty()) {
                filteredList.add(variant)
            }
        }
        return filteredList
    }

    /**
     * Walks the types in priority order and stops at the first one that yields a variant. Types
     * other than folio, hpub and pdf never yield a variant. An empty list, or one with no matching
     * type, gives null.
     */
    private fun pickByPriority(list: ArrayList<IssueVariant>): IssueVariant? {
        var result: IssueVariant? = null
        for (type in VariantFallback.VARIANT_TYPES_BY_PRIORITY) {
            val filteredList = filterByType(list, type)
            if (filteredList.size > 0) {
                when (type) {
                    "folio" -> result = pickForMetrics(filteredList)
                    "hpub", "pdf" -> {
                        val comparator = VariantKeyComparator()
                        // Sorts by parsed uploadedOn in ascending order, so the earliest-uploaded
                        // variant of the type is chosen.
                        result = filteredList.sortedWith(comparator).first()
                    }
                }
            }
            if (result != null) {
                break
            }
        }
        return result
    }

    private fun pickForMetrics(list: List<IssueVariant>?): IssueVariant? {
        var result: IssueVariant? = null

        if (list != null && !list.isEmpty()) {
            if (list.size == 1) {
                result = list[0]
            } else {
                // Without a variant that exceeds the screen, the last (largest) one is kept.
                for (variant in list.sortedWith(VariantOrderComparator())) {
                    result = variant
                    if (variant.exceedsScreen(metrics)) {
                        break
                    }
                }
            }
        }

        return result
    }

    private fun pickPreferred(tags: IntArray?, list: ArrayList<IssueVariant>): IssueVariant? {
        val variantsForTag = if (tags != null && tags.isNotEmpty()) {
            filterBySizes(list, tags)
        } else {
            filterUnrestricted(list)
        }

        // If the narrowed list yields nothing, the default variant is searched for in the full
        // list. The result can therefore lack the requested tags.
        return pickByPriority(variantsForTag) ?: pickDefault(list)
    }

    private fun pickDefault(list: ArrayList<IssueVariant>): IssueVariant? {
        var result: IssueVariant? = null

        for (variant in list) {
            // Takes the first variant whose isDefault() is true, or null if none is.
            if (variant.isDefault()) {
                result = variant
                break
            }
        }

        return result
    }

    fun pickVariant(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, list: ArrayList<IssueVariant>?, tags: IntArray?): IssueVariant? {
        // A null list gives null. An empty list also gives null, because no filter or default
        // search finds anything in it.
        val result = if (list == null) {
            null
        } else if (usesPreferredFilter(issueStatus, restricted, owned)) {
            pickPreferred(tags, list)
        } else {
            pickByPriority(list)
        }

        return result
    }

    fun pickFromList(list: ArrayList<IssueVariant>?): IssueVariant? {
        return if (list != null) pickByPriority(list) else null
    }

    fun resolveString(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, key: String, variants: ArrayList<IssueVariant>, tags: IntArray?, fallback: VariantFallback): String {
        val picked = pickVariant(issueStatus, restricted, owned, variants, tags)
        // Uses the fallback's value for the same key when no variant is picked or its value is
        // null.
        return picked?.getStringForKey(key) ?: fallback.getStringForKey(key)
    }

    fun resolveType(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, variantToSearchIn: ArrayList<IssueVariant>, tags: IntArray?, default: String): String {
        val picked = pickVariant(issueStatus, restricted, owned, variantToSearchIn, tags)
        return picked?.type ?: default
    }

    fun resolveVariantId(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, variantToSearchIn: ArrayList<IssueVariant>, tags: IntArray?): Int {
        val picked = pickVariant(issueStatus, restricted, owned, variantToSearchIn, tags)
        // -1 means that no variant was picked.
        return picked?.variantId ?: -1
    }

    // The picks above under the names Issue calls them by.

    fun resolveVariant(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, list: ArrayList<IssueVariant>?, tags: IntArray?): IssueVariant? =
        pickVariant(issueStatus, restricted, owned, list, tags)

    fun resolveVariantValue(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, key: String, variants: ArrayList<IssueVariant>, tags: IntArray?, fallback: VariantFallback): String =
        resolveString(issueStatus, restricted, owned, key, variants, tags, fallback)

    fun getVariantType(issueStatus: IssuePurchaseType, restricted: Boolean, owned: Boolean, variants: ArrayList<IssueVariant>, tags: IntArray?, default: String): String =
        resolveType(issueStatus, restricted, owned, variants, tags, default)

    fun parseVariants(variantsJSON: JSONArray): ArrayList<IssueVariant> {
        val variants = ArrayList<IssueVariant>()

        if (variantsJSON.length() > 0) {
            try {
                // The "universal" pass runs only when the device-specific pass added nothing.
                addVariants(variantsJSON, variants, displayName)

                if (variants.isEmpty()) {
                    addVariants(variantsJSON, variants, "universal")
                }
            } catch (ex: JSONException) {
                Log.e("Issue", "Problem occurred parsing variants")
                ex.printStackTrace()
            }
        }

        return variants
    }

    private class VariantOrderComparator : Comparator<IssueVariant> {
        override fun compare(v0: IssueVariant, v1: IssueVariant): Int {
            return compareValues(v0.area, v1.area)
        }
    }

    private class VariantKeyComparator : Comparator<IssueVariant> {

        override fun compare(v0: IssueVariant, v1: IssueVariant): Int {
            val d0 = FileUtils.parseDate(v0.uploadedOn)
            val d1 = FileUtils.parseDate(v1.uploadedOn)
            return compareValues(d0, d1)
        }
    }
}
