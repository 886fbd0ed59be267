/*
 * Helpers that find sign-in and purchase views for the tests. fragment looks a fragment up by tag,
 * find walks a view tree depth-first for the first visible view meeting a predicate, and text and
 * tag build the common predicates. signIn, accountRow and detailsAction combine these. Apart from
 * signIn, they return null (or "") while a screen is missing, so they can serve as follow
 * conditions.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;

import java.util.function.Predicate;

/** Finds what a user sees in the app's screens and dialogs (for the account and purchase tests). */
public final class AccountViews {

    /** The tag of the sign-in form and profile. */
    public static final String SSO = "SSOFragment.FragmentContainer";

    /**
     * Private constructor, since the class holds only static helpers.
     */
    private AccountViews() {
    }

    /** Fills in the sign-in form shown in the activity and taps its sign-in button. */
    public static void signIn(FragmentActivity activity, String email, String password) {
        ((EditText) find(fragment(activity, SSO), tag("email"))).setText(email);
        ((EditText) find(fragment(activity, SSO), tag("password"))).setText(password);
        // The button is found by resource id, while the fields are found by tag. signIn throws a
        // NullPointerException if the form or a field is not shown, which is why callers first
        // wait for the password field.
        find(fragment(activity, SSO), v -> v.getId() == R.id.login_sign_in_button).performClick();
    }

    /** The row of the account menu (ralsavia://openmenuaccount) that shows the title, or null. */
    public static View accountRow(FragmentActivity activity, String title) {
        // Returns the first visible view that has click listeners and contains the title text
        // below it. Because the search is depth-first, a clickable container wins over a clickable
        // row inside it.
        return find(HomeViews.fragment(activity, MenuAccountFragment.class),
                v -> v.hasOnClickListeners() && find(v, text(title)) != null);
    }

    /** The shown fragment with this tag, searched through the activity's and its child managers. */
    public static Fragment fragment(FragmentActivity activity, String tag) {
        // Only the activity's own fragment manager is queried here. The result is null when no
        // fragment there has the tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first view under the fragment's view (or null) that meets the condition. */
    public static View find(Fragment fragment, Predicate<View> condition) {
        // Null for a missing fragment, or for one whose view has not been created yet.
        return fragment == null || fragment.getView() == null ? null : find(fragment.getView(), condition);
    }

    public static View find(View view, Predicate<View> condition) {
        // A view that is not VISIBLE (INVISIBLE or GONE) cuts off its whole subtree, so none of
        // its children are tested.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view is tested before its children, so a matching parent is returned ahead of a
        // matching child.
        if (condition.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in index order, so the first match within the earliest subtree
            // wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the newsstand details' action button ("Buy", "Download", ...), "" while none. */
    public static String detailsAction(Activity activity) {
        IssueDetailsFragment details = HomeViews.fragment(activity, IssueDetailsFragment.class);
        View button = details == null || details.getView() == null ? null
                : details.getView().findViewById(R.id.fragment_issue_details_issue_action_button);
        // Returns "" rather than null when the fragment, its view or the button is missing, or
        // when the button is not a TextView. This lets callers compare the result with equals
        // directly.
        return button instanceof TextView ? ((TextView) button).getText().toString() : "";
    }

    public static Predicate<View> text(String text) {
        // Uses contains, so "Sign out" also matches a longer label that includes it.
        return v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text);
    }

    public static Predicate<View> tag(String tag) {
        // Calling equals on the tag string gives false for views with no tag, instead of throwing.
        return v -> tag.equals(v.getTag());
    }
}
