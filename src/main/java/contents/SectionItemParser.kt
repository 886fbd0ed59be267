/*
 * Reads the whole stream as UTF-8 text, parses it with org.json and builds one SectionItem for
 * each usable attachment, in order.
 */
package contents

import app.section.SectionItem
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Reads the digital contents of an issue from its table of contents JSON: the "attachments" of
 * the "post" object, each giving "kind", "title" and "url". Entries without a kind or a url are
 * left out.
 */
object SectionItemParser {

    @JvmStatic
    @Throws(IOException::class)
    fun parse(input: InputStream): MutableList<SectionItem> {
        // use closes the reader, and with it the input stream, even when reading fails.
        val text = input.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val sections = mutableListOf<SectionItem>()
        try {
            // A missing "post" object or invalid text throws JSONException, which is rethrown as
            // IOException below; a missing "attachments" array gives an empty list.
            val attachments = JSONObject(text).getJSONObject("post").optJSONArray("attachments")
                ?: return sections
            for (i in 0 until attachments.length()) {
                val entry = attachments.optJSONObject(i) ?: continue
                // optString gives "" for a missing key, so the emptiness test drops any entry that
                // lacks a kind or a url; a missing title becomes "".
                val kind = entry.optString("kind")
                val url = entry.optString("url")
                if (kind.isNotEmpty() && url.isNotEmpty()) {
                    sections.add(SectionItem(kind, entry.optString("title"), url))
                }
            }
        } catch (e: JSONException) {
            throw IOException("Not valid digital contents data", e)
        }
        return sections
    }
}
