/*
 * Static lookups over fragments and views for home-screen tests. Each walks its tree depth first,
 * a node before its children, and returns the first match or null. When several match, the order
 * in which fragments or child views were added decides which one is found.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.function.Predicate;

/** Finds the home's content screens and their texts (for the home content tests). */
public final class HomeViews {

    private HomeViews() {
    }

    /** The first added fragment of the type, searched through the activity's and child managers. */
    public static <T> T fragment(Activity activity, Class<T> type) {
        return fragment(activity, type, f -> true);
    }

    /** The first added fragment of the type that meets the condition. */
    public static <T> T fragment(Activity activity, Class<T> type, Predicate<T> condition) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type, condition);
    }

    /**
     * A fragment that is not added is never returned, and its child manager is never searched. A
     * fragment that matches is returned before any match among its own children.
     */
    private static <T> T fragment(FragmentManager manager, Class<T> type, Predicate<T> condition) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && condition.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T found = fragment(fragment.getChildFragmentManager(), type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under the view (the view itself included) that meets the condition. */
    public static <T> T view(View view, Class<T> type, Predicate<T> condition) {
        // The condition only ever sees views already of the type, so it can use them as that type
        // directly.
        if (type.isInstance(view) && condition.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = view(((ViewGroup) view).getChildAt(i), type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view under the view shows a text containing the words. */
    public static boolean hasText(View view, String text) {
        // String.valueOf turns a null text into "null", so the check cannot throw. Visibility is
        // not tested, so hidden text views count too.
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
