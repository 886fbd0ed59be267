/*
 * The reason names the authority, and a null URI gives "null" in both the input and the reason.
 */
package app.linkerrors;

import java.net.URI;

/**
 * A ralsavia:// link whose authority names no known deep link route.
 */
public class UnknownAuthorityException extends InvalidUriException {

    public UnknownAuthorityException(URI uri) {
        super(String.valueOf(uri), "Unknown deep link route " + (uri != null ? uri.getAuthority() : null));
    }
}
