/*
 * Replaces accented characters with their mapped plain forms. Capital mappings are always applied,
 * and lowercase mappings only on request.
 */
package com.ralsavia.reader.util

class GreekAccentStripper {
    private val accentedCapitals = mapOf('\u0386' to '\u0391', '\u0388' to '\u0395', '\u0389' to '\u0397', '\u038a' to '\u0399', '\u038c' to '\u039f', '\u038e' to '\u03a5', '\u038f' to '\u03a9')
    private val accentedLowercase = mapOf('\u03ac' to '\u03b1', '\u03ad' to '\u03b5', '\u03ae' to '\u03b7', '\u03af' to '\u03b9', '\u03cc' to '\u03bf', '\u03cd' to '\u03c5', '\u03ce' to '\u03c9')

    // The first character is left untouched; only the rest of the string is stripped
    private fun replaceAccents(original: String, accentMapping: Map<Char, Char>): String {
        var stripped = original
        // Each pass splits off the first character again and replaces every case-sensitive
        // occurrence of one key in the rest. For example, in a four-character string whose second
        // and fourth characters are keys, both are replaced, but a key in first position stays.
        for (accented in accentMapping.keys) {
            val strippedBeginning = stripped.substring(0, 1)
            val strippedEnd = stripped.substring(1, stripped.length)
            val replaced = accentMapping.getValue(accented)
            stripped = strippedBeginning + strippedEnd.replace(accented, replaced, false)
        }
        return stripped
    }

    fun stripAccents(string: String, stripLowercaseToo: Boolean): String {
        var stripped = string
        // This check guards replaceAccents, whose substring(0, 1) would throw on an empty string.
        if (!string.isEmpty()) {
            stripped = replaceAccents(stripped, accentedCapitals)
            if (stripLowercaseToo) {
                stripped = replaceAccents(stripped, accentedLowercase)
            }
        }
        return stripped
    }
}
