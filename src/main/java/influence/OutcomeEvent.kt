/*
 * Holds the two id arrays of one outcome side and writes them into a new JSONObject on each toJson
 * call.
 */
package influence

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One side (direct or indirect) of an outcome's source: the ids of the notifications and of the
 * in-app messages involved. A null list is left out of the JSON.
 */
class OutcomeEvent(
        val notificationIds: JSONArray? = null,
        val inAppMessageIds: JSONArray? = null
) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        // A key is written only for an array that is not null, so an event with neither array
        // gives an empty object, {}.
        notificationIds?.let { json.put("notification_ids", it) }
        inAppMessageIds?.let { json.put("in_app_message_ids", it) }
        return json
    }

    override fun toString(): String {
        return "OutcomeEvent{notificationIds=$notificationIds, inAppMessageIds=$inAppMessageIds}"
    }
}
