/*
 * Extends IOException, so code that catches IOException also catches this rejected-request case.
 */
package exceptions;

import java.io.IOException;

/**
 * A request the server refused as bad (HTTP 400); the message is the URL asked for.
 */
public class HttpStatusException extends IOException {

    public HttpStatusException(String url) {
        super(url);
    }
}
