package com.ralsavia.paperlitsp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.Predicate;

/** Finds what a user sees in the app's screens and dialogs (for the account and purchase tests). */
public final class AccountViews {

    private AccountViews() {
    }

    /** The shown fragment with this tag, searched through the activity's and its child managers. */
    public static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first view under the fragment's view (or null) that meets the condition. */
    public static View find(Fragment fragment, Predicate<View> condition) {
        return fragment == null || fragment.getView() == null ? null : find(fragment.getView(), condition);
    }

    public static View find(View view, Predicate<View> condition) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (condition.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Predicate<View> text(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text);
    }

    public static Predicate<View> tag(String tag) {
        return v -> tag.equals(v.getTag());
    }
}
