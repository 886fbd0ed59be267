/*
 * Sets out the contract for API requests: callers call prepare once, then may call execute any
 * number of times, and getUrl tells which call it is.
 */
package app.remote;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One call to the API: the URL it goes to and how it is sent. execute() returns the reply parsed
 * into the request's data object, or throws ApiException for an error reply ({"error": CODE})
 * and, with ErrorCodes.noConnection, when the server cannot be reached. It may be executed again
 * on the same instance (a retry after a renewed session).
 */
public abstract class ApiRequestBase {

    /**
     * Called once before the first execute.
     */
    public void prepare() {
    }

    /**
     * This can be null, as it is for the loader-only requests in ApiRequest.
     */
    public abstract String getUrl();

    @SuppressWarnings("rawtypes")
    public abstract JsonDataObject execute() throws ApiException;
}
