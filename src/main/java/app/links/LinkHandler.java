/*
 * Turns a URL into an in-app action through the parser's create, resolve and execute2 chain. It
 * returns true, or returns false after printing the stack trace when the URI is malformed.
 */
package app.links;

import androidx.fragment.app.FragmentActivity;

import java.net.URISyntaxException;

import app.navigation.Navigator;

public class LinkHandler implements Navigator {

    @Override
    public boolean navigate(FragmentActivity activity, String url) {
        try {
            RalsaviaUriParser.create(activity, url).resolve().execute2();
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }
}
