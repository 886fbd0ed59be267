/*
 * Holds an optional direct and indirect outcome event and serializes them to JSON. The setters
 * return this, so calls can be chained.
 */
package influence

import org.json.JSONException
import org.json.JSONObject

class OutcomeSource(direct: OutcomeEvent?, indirect: OutcomeEvent?) {
    private var direct: OutcomeEvent? = null
    private var indirect: OutcomeEvent? = null

    fun getDirect(): OutcomeEvent? {
        return direct
    }

    fun setDirect(direct: OutcomeEvent?): OutcomeSource {
        this.direct = direct
        return this
    }

    fun getIndirect(): OutcomeEvent? {
        return indirect
    }

    fun setIndirect(indirect: OutcomeEvent?): OutcomeSource {
        this.indirect = indirect
        return this
    }

    override fun toString(): String {
        return "OSOutcomeSource{" +
                "directBody=" + direct +
                ", indirectBody=" + indirect +
                '}'
    }

    /**
     * Runs after the property initializers above, so the constructor arguments replace the null
     * defaults.
     */
    init {
        this.direct = direct
        this.indirect = indirect
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject? {
        val jsonObj = JSONObject()
        // A null event leaves its key out rather than writing a JSON null. With both events null,
        // the result is an empty object.
        direct?.let { jsonObj.put("direct", it.toJson()) }
        indirect?.let { jsonObj.put("indirect", it.toJson()) }
        return jsonObj
    }
}
