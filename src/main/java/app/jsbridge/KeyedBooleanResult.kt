/*
 * Parses the string as JSON through the inherited setData, then takes value from its "result" key.
 */
package app.jsbridge

import com.ralsavia.reader.util.JsonDataObject

class KeyedBooleanResult : JsonDataObject<KeyedBooleanResult>() {

    private val key = "result"

    var value = false
        private set

    override fun setData(data: String?): KeyedBooleanResult {
        super.setData(data)
        value = getBooleanForKey(key)
        return this
    }

    override fun toString(): String = value.toString()
}
