/*
 * Turns a deep-link string into a command. create rejects null or empty input. The constructor
 * parses the string with java.net.URI, then checks the scheme and the authority. resolve maps the
 * authority to a DeepLinkRoute and asks it for a command bound to the activity and URI.
 */
package app.links;

import androidx.fragment.app.FragmentActivity;

import app.deeplink2.BaseCommand;
import app.deeplink2.DeepLinkRoute;
import app.text.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import app.linkerrors.UnknownAuthorityException;
import app.linkerrors.InvalidUriException;

/**
 * Accepts only "ralsavia:" URIs whose authority names a DeepLinkRoute constant.
 */
public class RalsaviaUriParser {
    private final FragmentActivity activity;
    private URI uri;

    /**
     * Only URISyntaxException is caught and rethrown with the raw string; the scheme and authority
     * exceptions thrown inside the try pass through unchanged.
     */
    private RalsaviaUriParser(FragmentActivity activity, String uri) throws InvalidUriException {
        try {
            this.uri = new URI(uri);
            this.activity = activity;

            if (!hasRalsaviaScheme(this.uri)) {
                throw new InvalidUriException(this.uri);
            }
            if (!isValidAuthority(this.uri.getAuthority())) {
                throw new UnknownAuthorityException(this.uri);
            }
        } catch (
                URISyntaxException e) {
            throw new InvalidUriException(uri);
        }
    }

    private DeepLinkRoute parseType(String authority) {
        // The authority is upper-cased with the root locale and hyphens are removed. For
        // example, "web-content" becomes WEBCONTENT.
        return DeepLinkRoute.valueOf(authority.toUpperCase(Locale.ROOT).replace("-", ""));
    }

    /**
     * Any exception counts as invalid, including a null authority. For example, the opaque URI
     * "ralsavia:route" has no authority and is rejected.
     */
    private boolean isValidAuthority(String authority) {
        try {
            parseType(authority);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The comparison is case-sensitive, so "Ralsavia" as a scheme is rejected.
     */
    private static boolean hasRalsaviaScheme(URI uri) {
        return "ralsavia".equals(uri.getScheme());
    }

    public static RalsaviaUriParser create(FragmentActivity activity, String uri) throws InvalidUriException {
        if (uri == null || StringUtils.isEmpty(uri)) {
            throw new InvalidUriException(uri);
        }

        return new RalsaviaUriParser(activity, uri);
    }

    /**
     * The authority was already checked at construction, so valueOf cannot fail here.
     */
    public BaseCommand resolve() {
        String authority = uri.getAuthority();
        DeepLinkRoute type = parseType(authority);
        return type.createCommand(activity, uri);
    }
}
