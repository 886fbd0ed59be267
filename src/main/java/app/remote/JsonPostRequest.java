/*
 * Collects a JSON body field by field, posts it once through HttpClient with the given
 * ConnectionFactory, and turns the reply into a Reply or an ApiException. Transport failures and
 * error replies both reach the caller as ApiException.
 */
package app.remote;

import app.cache.ConnectionFactory;

import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A POST of a JSON object built with put(); the reply is parsed like any API reply.
 */
public class JsonPostRequest extends ApiRequestBase {

    private final String url;
    private final ConnectionFactory connectionFactory;
    private final JSONObject body = new JSONObject();

    public JsonPostRequest(String url, ConnectionFactory connectionFactory) {
        this.url = url;
        this.connectionFactory = connectionFactory;
    }

    public JsonPostRequest put(String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL, so the key is still sent with null rather
            // than being dropped. A JSONException, such as one for a non-finite number, becomes an
            // unchecked IllegalArgumentException.
            body.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject execute() throws ApiException {
        String reply;
        try {
            reply = new HttpClient().postString(url, body.toString(), connectionFactory);
        } catch (IOException | RuntimeException e) {
            // A caught ApiException keeps its own code; any other failure becomes NO_CONNECTION
            // with the cause's message.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            throw new ApiException(ErrorCodes.noConnection, e.getMessage());
        }
        // A blank reply such as "  " is treated as an empty object and so counts as success. A
        // null reply stays null, and parseInto reports it as NO_CONNECTION.
        if (reply != null && reply.trim().isEmpty()) {
            reply = "{}";
        }
        return ErrorCodes.parseInto(new Reply(), reply);
    }

    /** The parsed reply of a post. */
    public static class Reply extends JsonDataObject<Reply> {
    }
}
