/*
 * Exposes the default scheme name stored under defaultScheme.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class SchemeConfiguration : JsonDataObject<SchemeConfiguration>() {

    val defaultScheme: String?
        get() = getStringForKey("defaultScheme")
}
