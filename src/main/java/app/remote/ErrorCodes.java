/*
 * Reads the error code and message out of a reply and gates reply parsing: parseInto looks for an
 * error before loading the reply into the caller's object. The JSON access goes through
 * JsonDataObject's setData, hasKey and getStringForKey.
 */
package app.remote;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONObject;

/**
 * The error part of an API reply: {"error": "CODE", "message": "text"}. A reply without an "error"
 * key is a success.
 */
public class ErrorCodes extends JsonDataObject<ErrorCodes> {

    public static final String SESSION_EXPIRED = "SESSION_EXPIRED";
    public static final String INVALID_RALSAVIA_ID = "INVALID_RALSAVIA_ID";
    /**
     * parseInto also throws this code for a null reply, and JsonPostRequest throws it for
     * transport failures, so a missing reply and a server error arrive as the same exception type.
     */
    public static final String noConnection = "NO_CONNECTION";

    private static final String KEY_ERROR = "error";
    private static final String KEY_MESSAGE = "message";

    /**
     * The error code of the reply, or null when the reply carries no error.
     */
    public String getError() {
        if (!hasKey(KEY_ERROR)) {
            return null;
        }
        return getStringForKey(KEY_ERROR);
    }

    public String getMessage() {
        return hasKey(KEY_MESSAGE) ? getStringForKey(KEY_MESSAGE) : null;
    }

    /**
     * Fills target with the reply and returns it; an error reply throws ApiException instead and
     * leaves target as it was.
     */
    @SuppressWarnings("rawtypes")
    public static JsonDataObject parseInto(JsonDataObject target, String json) throws ApiException {
        if (json == null) {
            throw new ApiException(noConnection, "Empty reply");
        }
        ErrorCodes errorCodes = new ErrorCodes().setData(json);
        // When the reply does not come through as a JSON object, error stays null and the reply is
        // loaded into target without an error check.
        String error = errorCodes.getDataAsJsonObject() != null ? errorCodes.getError() : null;
        if (error != null && !JSONObject.NULL.equals(error)) {
            // Any error code, for example SESSION_EXPIRED, is thrown together with the reply's
            // message, which is null when the reply has none.
            throw new ApiException(error, errorCodes.getMessage());
        }
        target.setData(json);
        return target;
    }
}
