/*
 * Treats the raw string itself as the boolean: "TRUE" gives true, while null or any other text
 * gives false.
 */
package app.jsbridge

import com.ralsavia.reader.util.JsonDataObject

class BooleanResult : JsonDataObject<BooleanResult>() {

    var value = false
        private set

    override fun setData(data: String?): BooleanResult {
        super.setData("{}")
        value = data?.toBoolean() == true
        return this
    }

    override fun toString(): String = value.toString()
}
