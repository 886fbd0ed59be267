/*
 * Marks a link the app rejects as a URI error that keeps the offending text and a reason.
 */
package app.linkerrors;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A link that is not a valid ralsavia:// URI.
 */
public class InvalidUriException extends URISyntaxException {

    public InvalidUriException(String uri) {
        this(uri, "Invalid ralsavia link");
    }

    public InvalidUriException(URI uri) {
        this(String.valueOf(uri));
    }

    protected InvalidUriException(String uri, String reason) {
        // URISyntaxException throws on a null input, so String.valueOf turns a null link into the
        // text "null".
        super(String.valueOf(uri), reason);
    }
}
