/*
 * Static helpers that read app string resources, format a date using a locale picked from a JSON
 * list of supported languages, test whether an account has more than one publication, and set a
 * tag, text resource or visibility on a view that may be null.
 */
package app.bootstrap;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import app.model.PublicationList;

import app.account.AccountManager;

public class AppUtils {

    public static String getCompanyName(Context context) {
        return context.getResources().getString(R.string.company);
    }

    public static String formatDate(Context context, Date date) {
        SimpleDateFormat formattedDate;
        // When FileUtils.isStorageAvailable() returns false, the locale lookup is skipped. The
        // fixed pattern then gives a two-digit month, a two-digit day and a four-digit year,
        // separated by dots.
        if (FileUtils.isStorageAvailable()) {
            Locale locale = getLocale(context);
            // Only the pattern comes from the chosen locale. The SimpleDateFormat is still built
            // with the default locale.
            formattedDate = new SimpleDateFormat(DateFormat.getBestDateTimePattern
                    (locale, "MM.dd.yyyy"));
        } else {
            formattedDate = new SimpleDateFormat("MM.dd.yyyy");
        }
        return formattedDate.format(date);
    }

    private static Locale getLocale(Context context) {
        Resources resources = context.getResources();
        String languages = resources.getString(R.string.languages_supported);
        JSONArray languagesArray = null;
        try {
            // If the resource is not a valid JSON array, the error is only printed and the list
            // below stays empty.
            languagesArray = new JSONArray(languages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> supportedLanguages = new ArrayList<>();
        if (languagesArray != null) {
            for (int i = 0; i < languagesArray.length(); ++i) {
                String language = languagesArray.optString(i);
                // Entries are lower-cased to match what Locale.getLanguage() reports. For example,
                // a resource of ["DE","EN"] with default language en yields en, and with default
                // language fr yields de.
                language = language.toLowerCase();
                supportedLanguages.add(language);
            }
        }
        // Prefer the current language when it is supported
        String currentLanguage = Locale.getDefault().getLanguage();
        if (supportedLanguages.contains(currentLanguage)) {
            return toLocale(currentLanguage);
        } else {
            // Otherwise use the first supported language
            String defaultLanguage = supportedLanguages.get(0);
            return toLocale(defaultLanguage);
        }
    }

    private static Locale toLocale(String value) {
        return new Locale(value);
    }

    public static boolean hasMultipleSections(AccountManager manager) {
        PublicationList publications = manager.getPublications();
        // Two or more publications give true; a null list, zero entries or one entry give false.
        return (publications != null && publications.size() > 1);
    }

    public static void setViewTag(View v, Object data) {
        if (v != null) {
            v.setTag(data);
        }
    }

    public static void setTextResource(TextView textView, int resource) {
        if (textView != null) {
            textView.setText(resource);
            textView.invalidate();
        }
    }

    public static void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
