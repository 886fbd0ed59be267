/*
 * Offers two static views of an exception from an API call: map pulls out the API error code, and
 * toMessage hands the exception to the Kotlin localizedMessage function for display text.
 */
package app.errormapping;

import android.content.Context;

import app.errormessage.ErrorMapperKt;
import app.remote.ApiException;

/**
 * Maps an exception of an API call to its error code or to the message shown to the user (see
 * app.errormessage.ErrorMapper.kt).
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    /**
     * The API error code of an ApiException (e.g. ErrorCodes.INVALID_RALSAVIA_ID); null for other
     * exceptions.
     */
    public static String map(Exception e) {
        // A null argument also yields null, because instanceof is false for null.
        return e instanceof ApiException ? ((ApiException) e).getErrorCode() : null;
    }

    /**
     * The message for the user: localized for a missing connection, else the exception's own.
     */
    public static String toMessage(Exception e, Context context) {
        return ErrorMapperKt.localizedMessage(e, context);
    }
}
