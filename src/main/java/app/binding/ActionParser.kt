/*
 * Classifies an optional JSON action as MODAL, LINK or NONE. A null object, or a JSONException
 * while reading it, yields NONE.
 */
package app.binding

import app.text.StringUtils

import org.json.JSONException
import org.json.JSONObject

object ActionParser{
    @JvmStatic fun parseActionType(actionObject: JSONObject?): ActionType {
        return try {
            // Modal is checked first, so an object with modal true and a non-empty link is MODAL.
            if (actionObject != null && actionObject.has("modal") && actionObject.getBoolean("modal")) {
                ActionType.MODAL
            }
            else if (actionObject != null && actionObject.has("link") && !StringUtils.isEmpty(actionObject.getString("link"))) {
                ActionType.LINK
            }
            else {
               ActionType.NONE
            }
        } catch (e: JSONException) {
          ActionType.NONE
        }
    }
}
