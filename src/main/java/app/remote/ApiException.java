/*
 * Carries the server's error code alongside the exception message; when no message is given, the
 * code is used as the message.
 */
package app.remote;

/**
 * An error reply of the API: the error code the server sent (see ErrorCodes) and its message.
 */
public class ApiException extends RuntimeException {

    private final String errorCode;

    public ApiException(String errorCode, String message) {
        super(message != null ? message : errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The error code, which ErrorMapper compares with the ErrorCodes constants.
     */
    public String errorText() {
        // Returns the same field as getErrorCode.
        return errorCode;
    }
}
